package cn.uc.cache.disk;

/**
 * Reports the task's destination file as ready. task.listener must be non-null when this runs.
 */
final class TaskRunnable implements Runnable {
    private final DownloadTask task;

    TaskRunnable(DownloadTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        this.task.listener.onFileReady(this.task.destFile);
    }
}
