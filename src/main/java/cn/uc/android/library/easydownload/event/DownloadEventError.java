/*
 * Immutable event reporting a failed download task with a numeric error code and a text message.
 * The values are parcelled as string, int, string, and the protected constructor reached through
 * CREATOR reads them back in that order.
 */
package cn.uc.android.library.easydownload.event;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 下载任务错误
 */
public class DownloadEventError implements Parcelable {
    /** 下载任务ID */
    public final String taskId;
    /** 错误码 */
    public final int code;
    /** 错误描述 */
    public final String message;

    /**
     * 构造方法
     * 
     * @param taskId 下载任务ID
     * @param code 错误码
     * @param message 错误描述
     */
    public DownloadEventError(final String taskId, final int code, final String message) {
        this.taskId = taskId;
        this.code = code;
        this.message = message;
    }

    /** 序列化相关实现 - Start */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.taskId);
        dest.writeInt(this.code);
        dest.writeString(this.message);
    }

    /**
     * Order must match writeToParcel. Inserting a field between code and message in one method but
     * not the other would shift every later read.
     */
    protected DownloadEventError(Parcel in) {
        this.taskId = in.readString();
        this.code = in.readInt();
        this.message = in.readString();
    }

    public static final Creator<DownloadEventError> CREATOR = new Creator<DownloadEventError>() {
        @Override
        public DownloadEventError createFromParcel(Parcel source) {
            return new DownloadEventError(source);
        }

        @Override
        public DownloadEventError[] newArray(int size) {
            return new DownloadEventError[size];
        }
    };
    /** 序列化相关实现 - Finish */

    @Override
    public String toString() {
        // Single-line summary of all three fields, with the task ID labelled id rather than
        // taskId.
        return "DownloadEventError{" + "id='" + this.taskId + '\'' + ", code=" + this.code + ", message='" + this.message + '\'' + '}';
    }
}
