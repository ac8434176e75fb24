/*
 * Immutable triple of task counts built by DefaultDownloadService.getState and returned through
 * the IPC proxy, which is why it is Parcelable. writeToParcel and the Parcel constructor must keep
 * the same order, running, pending, completed; changing either side alone would silently swap
 * counts.
 */
package cn.uc.android.library.easydownload.util;

import android.os.Parcel;
import android.os.Parcelable;

/** Task counts of the download service. */
public class DownloadTaskManagerState implements Parcelable {
    public final int runningTaskCount;
    public final int pendingTaskCount;
    public final int completedTaskCount;

    public DownloadTaskManagerState(int runningTaskCount, int pendingTaskCount, int completedTaskCount) {
        this.runningTaskCount = runningTaskCount;
        this.pendingTaskCount = pendingTaskCount;
        this.completedTaskCount = completedTaskCount;
    }

    protected DownloadTaskManagerState(Parcel in) {
        this.runningTaskCount = in.readInt();
        this.pendingTaskCount = in.readInt();
        this.completedTaskCount = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(runningTaskCount);
        dest.writeInt(pendingTaskCount);
        dest.writeInt(completedTaskCount);
    }

    /**
     * The Parcelable mechanism looks this static field up by name to rebuild instances on the
     * receiving side.
     */
    public static final Creator<DownloadTaskManagerState> CREATOR = new Creator<DownloadTaskManagerState>() {
        @Override
        public DownloadTaskManagerState createFromParcel(Parcel source) {
            return new DownloadTaskManagerState(source);
        }

        @Override
        public DownloadTaskManagerState[] newArray(int size) {
            return new DownloadTaskManagerState[size];
        }
    };
}
