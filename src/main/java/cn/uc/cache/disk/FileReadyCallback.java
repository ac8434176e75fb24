package cn.uc.cache.disk;

import java.io.File;

/**
 * Forwards the ready file with the task id and tag. The manager listener must be non-null when
 * this runs.
 */
final class FileReadyCallback implements Runnable {
    private final DownloadManager.TaskListenerAdapter adapter;
    private final File file;

    FileReadyCallback(DownloadManager.TaskListenerAdapter adapter, File file) {
        this.adapter = adapter;
        this.file = file;
    }

    @Override
    public final void run() {
        DownloadManager.TaskListenerAdapter taskListenerAdapter = this.adapter;
        File file = this.file;
        taskListenerAdapter.manager.listener.onFileReady(taskListenerAdapter.info.taskId, taskListenerAdapter.info.tag, file);
    }
}
