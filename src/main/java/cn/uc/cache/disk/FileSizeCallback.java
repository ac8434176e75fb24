package cn.uc.cache.disk;

/**
 * Carries one metadata report. id holds the url from onMetadata and is forwarded with the length.
 * The manager listener must be non-null when this runs.
 */
final class FileSizeCallback implements Runnable {
    private final DownloadManager.TaskListenerAdapter adapter;
    private final String id;
    private final long size;

    FileSizeCallback(DownloadManager.TaskListenerAdapter adapter, String id, long size) {
        this.adapter = adapter;
        this.id = id;
        this.size = size;
    }

    @Override
    public final void run() {
        DownloadManager.TaskListenerAdapter taskListenerAdapter = this.adapter;
        String url = this.id;
        long length = this.size;
        taskListenerAdapter.manager.listener.onMetadata(taskListenerAdapter.info.taskId, taskListenerAdapter.info.tag, url, length);
    }
}
