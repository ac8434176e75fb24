/*
 * Mutable record of one download task that mirrors a row of the download_task_info table and can
 * be sent through a Parcel. The no-argument constructor starts with an empty URL list and state
 * -1, which DownloadTaskDbHelper.update treats as leaving the stored state unchanged. joinUrls
 * flattens urls into the tab-separated form that insert stores in the url column and loadAll
 * splits back apart.
 */
package cn.uc.android.library.easydownload.persistence;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载任务信息，用于在数据库中映射一条下载任务数据
 */
public class DownloadTaskInfo implements Parcelable {
    /** 下载任务ID */
    public String taskId;
    /** 下载任务标题 */
    public String title;
    /** 下载文件图标URL */
    public String iconUrl;
    /** 下载文件的MIME type */
    public String mimeType;
    /** 下载服务器原始URLs */
    public List<String> urls;
    /** 下载临时文件存放路径 */
    public String tmpOutputFilePath;
    /** 下载最终文件存放路径 */
    public String finalOutputFilePath;
    /** 下载任务状态 */
    public int state;
    /** 下载优先级 */
    public int priority;
    /** 已下载字节数 */
    public long downloadedBytes;
    /** 文件总长度 */
    public long fileLength;
    /** 自定义标记 */
    public long customFlags;
    /** 扩展数据 */
    public String extendedData;
    /** 下载任务创建时间 */
    public long createTime;

    /** 构造方法 */
    public DownloadTaskInfo() {
        this.urls = new ArrayList<String>();
        this.state = -1;
    }

    /** 序列化相关实现 - Start */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The Parcel order differs from the table's column order, and urls is written last as a
        // string list. The Parcel constructor must read the values in exactly this order.
        dest.writeString(this.taskId);
        dest.writeString(this.title);
        dest.writeString(this.iconUrl);
        dest.writeString(this.mimeType);
        dest.writeString(this.tmpOutputFilePath);
        dest.writeString(this.finalOutputFilePath);
        dest.writeInt(this.state);
        dest.writeInt(this.priority);
        dest.writeLong(this.downloadedBytes);
        dest.writeLong(this.fileLength);
        dest.writeLong(this.customFlags);
        dest.writeString(this.extendedData);
        dest.writeLong(this.createTime);
        dest.writeStringList(this.urls);
    }

    protected DownloadTaskInfo(Parcel in) {
        this.taskId = in.readString();
        this.title = in.readString();
        this.iconUrl = in.readString();
        this.mimeType = in.readString();
        this.tmpOutputFilePath = in.readString();
        this.finalOutputFilePath = in.readString();
        this.state = in.readInt();
        this.priority = in.readInt();
        this.downloadedBytes = in.readLong();
        this.fileLength = in.readLong();
        this.customFlags = in.readLong();
        this.extendedData = in.readString();
        this.createTime = in.readLong();
        // createStringArrayList rebuilds the list written by writeStringList. It is read last
        // because it was written last.
        this.urls = in.createStringArrayList();
    }

    public static final Creator<DownloadTaskInfo> CREATOR = new Creator<DownloadTaskInfo>() {
        public DownloadTaskInfo createFromParcel(Parcel source) {
            return new DownloadTaskInfo(source);
        }

        public DownloadTaskInfo[] newArray(int size) {
            return new DownloadTaskInfo[size];
        }
    };
    /** 序列化相关实现 - Finish */

    /**
     * 合并urls字段
     * 
     * @return 连接好的urls字符串
     */
    final String joinUrls() {
        final StringBuilder sb = new StringBuilder();
        // Appends every element except the last with a trailing tab, then the last one alone: [a,
        // b, c] gives "a\tb\tc" and [a] gives "a". An empty list makes get(-1) throw.
        for (int i = 0; i < this.urls.size() - 1; i++) {
            sb.append(this.urls.get(i)).append('\t');
        }
        sb.append(this.urls.get(this.urls.size() - 1));
        return sb.toString();
    }
}
