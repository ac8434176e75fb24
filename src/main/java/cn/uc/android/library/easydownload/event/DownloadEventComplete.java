/*
 * Immutable event reporting a finished download: task ID, bytes downloaded, total file length and
 * output file path. The four values travel through a Parcel in the fixed order string, long, long,
 * string. writeToParcel and the protected constructor used by CREATOR must stay in step. toString
 * lists all four fields for logging.
 */
package cn.uc.android.library.easydownload.event;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 下载任务完成
 */
public class DownloadEventComplete implements Parcelable {
    /** 下载任务ID */
    public final String taskId;
    /** 已下载的字节数 */
    public final long downloadedBytes;
    /** 文件总长度 */
    public final long fileLength;
    /** 下载结果文件存放路径 */
    public final String outputFilePath;

    /**
     * 构造方法
     * 
     * @param taskId 下载任务ID
     * @param downloadedBytes 已下载的字节数
     * @param fileLength 文件总长度
     * @param outputFilePath 下载结果文件存放路径
     */
    public DownloadEventComplete(final String taskId, final long downloadedBytes, final long fileLength, final String outputFilePath) {
        this.taskId = taskId;
        this.downloadedBytes = downloadedBytes;
        this.fileLength = fileLength;
        this.outputFilePath = outputFilePath;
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
        dest.writeString(this.outputFilePath);
    }

    /**
     * Reads mirror writeToParcel exactly. The two longs are told apart only by position, so
     * downloadedBytes must be read before fileLength, just as it is written first.
     */
    protected DownloadEventComplete(Parcel in) {
        this.taskId = in.readString();
        this.downloadedBytes = in.readLong();
        this.fileLength = in.readLong();
        this.outputFilePath = in.readString();
    }

    /**
     * Android looks up this public static field to rebuild the event from a Parcel. newArray only
     * allocates an empty array of the requested length.
     */
    public static final Creator<DownloadEventComplete> CREATOR = new Creator<DownloadEventComplete>() {
        @Override
        public DownloadEventComplete createFromParcel(Parcel source) {
            return new DownloadEventComplete(source);
        }

        @Override
        public DownloadEventComplete[] newArray(int size) {
            return new DownloadEventComplete[size];
        }
    };
    /** 序列化相关实现 - Finish */

    @Override
    public String toString() {
        return "DownloadEventComplete{" + "id='" + this.taskId + '\'' + // 下载任务ID
                ", downloadedBytes=" + this.downloadedBytes + // 已下载的字节数
                ", fileLength=" + this.fileLength + // 文件总长度
                ", outputFilePath='" + this.outputFilePath + '\'' + // 下载结果文件存放路径
                '}';
    }
}
