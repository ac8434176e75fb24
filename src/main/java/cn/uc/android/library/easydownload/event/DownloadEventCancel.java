/*
 * Immutable event reporting that a download task was cancelled, holding the task ID and the output
 * file path. writeToParcel writes the ID and then the path. The protected Parcel constructor,
 * reached through CREATOR, must read them in that same order, because Parcel values are positional
 * and carry no field names.
 */
package cn.uc.android.library.easydownload.event;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 下载任务被取消
 */
public class DownloadEventCancel implements Parcelable {
    /** 下载任务ID */
    public final String taskId;
    /** 下载结果文件存放路径 */
    public final String outputFilePath;

    /**
     * 构造方法
     * 
     * @param taskId 下载任务ID
     * @param outputFilePath 下载结果文件存放路径
     */
    public DownloadEventCancel(final String taskId, final String outputFilePath) {
        this.taskId = taskId;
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
        dest.writeString(this.outputFilePath);
    }

    /**
     * Both values are strings, so swapping these two reads would not fail. It would only put the
     * path into taskId and the ID into outputFilePath.
     */
    protected DownloadEventCancel(Parcel in) {
        this.taskId = in.readString();
        this.outputFilePath = in.readString();
    }

    public static final Creator<DownloadEventCancel> CREATOR = new Creator<DownloadEventCancel>() {
        @Override
        public DownloadEventCancel createFromParcel(Parcel source) {
            return new DownloadEventCancel(source);
        }

        @Override
        public DownloadEventCancel[] newArray(int size) {
            return new DownloadEventCancel[size];
        }
    };
    /** 序列化相关实现 - Finish */

    @Override
    public String toString() {
        return "DownloadEventCancel{" + "id='" + this.taskId + '\'' + // 下载任务ID
                ", outputFilePath='" + this.outputFilePath + '\'' + // 下载结果文件存放路径
                '}';
    }
}
