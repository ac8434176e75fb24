package cn.uc.cache.disk;

/**
 * Carries one progress report to the manager listener, which must be non-null when run() executes.
 */
final class ProgressCallback implements Runnable {
    private final DownloadManager.TaskListenerAdapter adapter;
    private final long downloadedBytes;
    private final long segmentBytes;
    private final long totalBytes;

    /**
     * segmentBytes receives the adapter's download speed and is passed on in the speed position of
     * onProgress.
     */
    ProgressCallback(DownloadManager.TaskListenerAdapter adapter, long downloadedBytes, long totalBytes, long segmentBytes) {
        this.adapter = adapter;
        this.downloadedBytes = downloadedBytes;
        this.totalBytes = totalBytes;
        this.segmentBytes = segmentBytes;
    }

    @Override
    public final void run() {
        DownloadManager.TaskListenerAdapter taskListenerAdapter = this.adapter;
        long downloaded = this.downloadedBytes;
        long total = this.totalBytes;
        long segment = this.segmentBytes;
        taskListenerAdapter.manager.listener.onProgress(taskListenerAdapter.info.taskId, taskListenerAdapter.info.tag, downloaded, total, segment);
    }
}
