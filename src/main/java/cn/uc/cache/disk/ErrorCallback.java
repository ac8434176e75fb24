/*
 * Replays one deferred error to the manager's listener with the task's id and tag, when run
 * through TaskHandle; the adapter only posts it when the listener is non-null.
 */
package cn.uc.cache.disk;

final class ErrorCallback implements Runnable {
    private final DownloadManager.TaskListenerAdapter adapter;
    private final Throwable error;

    ErrorCallback(DownloadManager.TaskListenerAdapter adapter, Throwable error) {
        this.adapter = adapter;
        this.error = error;
    }

    @Override
    public final void run() {
        this.adapter.manager.listener.onError(this.adapter.info.taskId, this.adapter.info.tag, this.error);
    }
}
