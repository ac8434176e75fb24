package cn.uc.cache.disk;

/**
 * Carries one metadata report: the content type and the length. The manager listener must be
 * non-null when this runs.
 */
final class FileSizeCallback implements Runnable {
    private final DownloadManager.TaskListenerAdapter adapter;
    private final String contentType;
    private final long length;

    FileSizeCallback(DownloadManager.TaskListenerAdapter adapter, String contentType, long length) {
        this.adapter = adapter;
        this.contentType = contentType;
        this.length = length;
    }

    @Override
    public final void run() {
        this.adapter.manager.listener.onMetadata(this.adapter.info.taskId, this.adapter.info.tag, this.contentType, this.length);
    }
}
