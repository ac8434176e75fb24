/*
 * Holds one progress report for delivery through TaskHandle, replayed with the task's id and tag.
 * The constructor takes totalBytes before downloadSpeed, matching the listener's order. The
 * adapter posts it only when the listener is non-null.
 */
package cn.uc.cache.disk;

final class ProgressCallback implements Runnable {
    private final DownloadManager.TaskListenerAdapter adapter;
    private final long downloadedBytes;
    private final long downloadSpeed;
    private final long totalBytes;

    ProgressCallback(DownloadManager.TaskListenerAdapter adapter, long downloadedBytes, long totalBytes, long downloadSpeed) {
        this.adapter = adapter;
        this.downloadedBytes = downloadedBytes;
        this.totalBytes = totalBytes;
        this.downloadSpeed = downloadSpeed;
    }

    @Override
    public final void run() {
        this.adapter.manager.listener.onProgress(this.adapter.info.taskId, this.adapter.info.tag, this.downloadedBytes, this.totalBytes, this.downloadSpeed);
    }
}
