/*
 * Immutable event carrying what a download task learned about its target file: the task ID, its
 * MIME type and its total length. The values go into a Parcel as string, string, long, and the
 * protected constructor behind CREATOR reads them back in that order. toString prints all three
 * for logging.
 */
package cn.uc.android.library.easydownload.event;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 下载任务获取到文件信息
 */
public class DownloadEventReceiveFileInfo implements Parcelable {
    /** 下载任务ID */
    public final String taskId;
    /** MIME type */
    public final String mimeType;
    /** 文件总长度 */
    public final long fileLength;

    /**
     * 构造方法
     * 
     * @param taskId 下载任务ID
     * @param mimeType MIME type
     * @param fileLength 文件总长度
     */
    public DownloadEventReceiveFileInfo(final String taskId, final String mimeType, final long fileLength) {
        this.taskId = taskId;
        this.mimeType = mimeType;
        this.fileLength = fileLength;
    }

    /** 序列化相关实现 - Start */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.taskId);
        dest.writeString(this.mimeType);
        dest.writeLong(this.fileLength);
    }

    /**
     * mimeType is the second string read, so it must stay after taskId exactly as written.
     * Reordering the writes without the reads would swap the ID and the MIME type.
     */
    protected DownloadEventReceiveFileInfo(Parcel in) {
        this.taskId = in.readString();
        this.mimeType = in.readString();
        this.fileLength = in.readLong();
    }

    public static final Creator<DownloadEventReceiveFileInfo> CREATOR = new Creator<DownloadEventReceiveFileInfo>() {
        @Override
        public DownloadEventReceiveFileInfo createFromParcel(Parcel source) {
            return new DownloadEventReceiveFileInfo(source);
        }

        // Only allocates an empty array of the requested length for the Parcelable framework.
        @Override
        public DownloadEventReceiveFileInfo[] newArray(int size) {
            return new DownloadEventReceiveFileInfo[size];
        }
    };
    /** 序列化相关实现 - Finish */

    @Override
    public String toString() {
        return "DownloadEventReceiveFileInfo{" + "id='" + this.taskId + '\'' + // 下载任务ID
                ", mimeType='" + this.mimeType + '\'' + // MIME type
                ", fileLength=" + this.fileLength + // 文件总长度
                '}';
    }
}
