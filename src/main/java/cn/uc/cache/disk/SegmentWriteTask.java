package cn.uc.cache.disk;

import java.io.File;

/**
 * 任务：通知分段下载完毕回调
 */
final class SegmentWriteTask implements Runnable {
    private final DownloadManager.TaskListenerAdapter owner;
    private final long downloadedBytes;
    private final long downloadSpeed;
    private final File file;

    SegmentWriteTask(DownloadManager.TaskListenerAdapter owner, long downloadedBytes, long downloadSpeed, File file) {
        this.owner = owner;
        this.downloadedBytes = downloadedBytes;
        this.downloadSpeed = downloadSpeed;
        this.file = file;
    }

    /**
     * Reads the task id and tag from the owner's info when the task runs, not when it is built, so the
     * callback reports whatever the owner holds at that moment.
     */
    @Override
    public final void run() {
        this.owner.manager.listener.onFinished(this.owner.info.taskId, this.owner.info.tag, this.downloadedBytes, this.downloadSpeed, this.file);
    }
}
