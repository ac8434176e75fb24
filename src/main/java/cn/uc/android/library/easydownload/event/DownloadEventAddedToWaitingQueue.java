/*
 * Immutable event carrying only the ID of a download task, written into an Android Parcel as a
 * single string and rebuilt from it through CREATOR. The protected Parcel constructor reads the
 * same one value that writeToParcel writes.
 */
package cn.uc.android.library.easydownload.event;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 下载任务加入等待下载队列
 */
public class DownloadEventAddedToWaitingQueue implements Parcelable {
    /** 下载任务ID */
    public final String taskId;

    /**
     * 构造方法
     * 
     * @param taskId 下载任务ID
     */
    public DownloadEventAddedToWaitingQueue(final String taskId) {
        this.taskId = taskId;
    }

    /** 序列化相关实现 - Start */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.taskId);
    }

    /**
     * Reads exactly one string to match writeToParcel. A new field needs a write and a read added
     * at the same position in both methods.
     */
    protected DownloadEventAddedToWaitingQueue(Parcel in) {
        this.taskId = in.readString();
    }

    /**
     * Android looks up this public static field to unparcel the event. newArray only allocates an
     * empty array of the requested size.
     */
    public static final Creator<DownloadEventAddedToWaitingQueue> CREATOR = new Creator<DownloadEventAddedToWaitingQueue>() {
        @Override
        public DownloadEventAddedToWaitingQueue createFromParcel(Parcel source) {
            return new DownloadEventAddedToWaitingQueue(source);
        }

        @Override
        public DownloadEventAddedToWaitingQueue[] newArray(int size) {
            return new DownloadEventAddedToWaitingQueue[size];
        }
    };
    /** 序列化相关实现 - Finish */

    @Override
    public String toString() {
        return "DownloadEventAddedToWaitingQueue{" + "id='" + this.taskId + '\'' + '}';
    }
}
