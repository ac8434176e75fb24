package cn.uc.cache.disk;

/**
 * Forwards one error with the task id and tag. The manager listener must be non-null when this
 * runs.
 */
final class ErrorCallback implements Runnable {
    private final DownloadManager.TaskListenerAdapter adapter;
    private final Throwable error;

    ErrorCallback(DownloadManager.TaskListenerAdapter adapter, Throwable error) {
        this.adapter = adapter;
        this.error = error;
    }

    @Override
    public final void run() {
        DownloadManager.TaskListenerAdapter taskListenerAdapter = this.adapter;
        Throwable e = this.error;
        taskListenerAdapter.manager.listener.onError(taskListenerAdapter.info.taskId, taskListenerAdapter.info.tag, e);
    }
}
