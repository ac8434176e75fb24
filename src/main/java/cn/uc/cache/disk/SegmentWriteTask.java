package cn.uc.cache.disk;

import java.io.File;

/**
 * 任务：通知分段下载完毕回调
 */
final class SegmentWriteTask implements Runnable {
    private final DownloadManager.TaskListenerAdapter owner;
    private final long startOffset;
    private final long endOffset;
    private final File file;

    SegmentWriteTask(DownloadManager.TaskListenerAdapter owner, long start, long end, File file) {
        this.owner = owner;
        this.startOffset = start;
        this.endOffset = end;
        this.file = file;
    }

    /**
     * Reads the task id and tag from the owner's info when the task runs, not when it is built, so the
     * callback reports whatever the owner holds at that moment.
     */
    @Override
    public final void run() {
        this.owner.manager.listener.onFinished(this.owner.info.taskId, this.owner.info.tag, this.startOffset, this.endOffset, this.file);
    }
}
