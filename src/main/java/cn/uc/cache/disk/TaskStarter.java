package cn.uc.cache.disk;

/**
 * Reports the task's destination file as ready. task.listener must be non-null when this runs.
 */
final class TaskStarter implements Runnable {
    private final DownloadTask task;

    TaskStarter(DownloadTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        this.task.listener.onFileReady(this.task.destFile);
    }
}
