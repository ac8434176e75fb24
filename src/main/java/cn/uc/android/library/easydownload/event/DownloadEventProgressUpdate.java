/*
 * Immutable snapshot of a running download: task ID, bytes downloaded so far, total file length
 * and current speed in bytes per second. It is parcelled as one string followed by three longs,
 * and the protected constructor behind CREATOR reads them back in the same order. Nothing here
 * derives one value from another. A percentage can be taken as downloadedBytes / fileLength, e.g.
 * 512000 of 2048000 is 25%.
 */
package cn.uc.android.library.easydownload.event;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 下载任务进度更新
 */
public class DownloadEventProgressUpdate implements Parcelable {
    /** 下载任务ID */
    public final String taskId;
    /** 已下载的字节数 */
    public final long downloadedBytes;
    /** 文件总长度 */
    public final long fileLength;
    /** 下载速度（Bytes/Second） */
    public final long speedBytesPerSecond;

    /**
     * 构造方法
     * 
     * @param taskId 下载任务ID
     * @param downloadedBytes 已下载的字节数
     * @param fileLength 文件总长度
     * @param speedBytesPerSecond 下载速度（Bytes/Second）
     */
    public DownloadEventProgressUpdate(final String taskId, final long downloadedBytes, final long fileLength, final long speedBytesPerSecond) {
        this.taskId = taskId;
        this.downloadedBytes = downloadedBytes;
        this.fileLength = fileLength;
        this.speedBytesPerSecond = speedBytesPerSecond;
    }

    /** 序列化相关实现 - Start */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.taskId);
        dest.writeLong(this.downloadedBytes);
        dest.writeLong(this.fileLength);
        dest.writeLong(this.speedBytesPerSecond);
    }

    /**
     * The three longs carry no tags in the Parcel, so they must be read in the order
     * downloadedBytes, fileLength, speedBytesPerSecond, matching writeToParcel. A mismatch would
     * not fail; it would only swap values.
     */
    protected DownloadEventProgressUpdate(Parcel in) {
        this.taskId = in.readString();
        this.downloadedBytes = in.readLong();
        this.fileLength = in.readLong();
        this.speedBytesPerSecond = in.readLong();
    }

    public static final Creator<DownloadEventProgressUpdate> CREATOR = new Creator<DownloadEventProgressUpdate>() {
        @Override
        public DownloadEventProgressUpdate createFromParcel(Parcel source) {
            return new DownloadEventProgressUpdate(source);
        }

        @Override
        public DownloadEventProgressUpdate[] newArray(int size) {
            return new DownloadEventProgressUpdate[size];
        }
    };
    /** 序列化相关实现 - Finish */

    @Override
    public String toString() {
        return "DownloadEventProgressUpdate{" + "id='" + this.taskId + '\'' + // 下载任务ID
                ", downloadedBytes=" + this.downloadedBytes + // 已下载的字节数
                ", fileLength=" + this.fileLength + // 文件总长度
                ", speedBytesPerSecond=" + this.speedBytesPerSecond + // 下载速度（Bytes/Second）
                '}';
    }
}
