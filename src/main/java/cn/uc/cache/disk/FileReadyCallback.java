/*
 * Replays one deferred file-ready event to the manager's listener with the task's id and tag; the
 * adapter posts it through TaskHandle only when the listener is non-null.
 */
package cn.uc.cache.disk;

import java.io.File;

final class FileReadyCallback implements Runnable {
    private final DownloadManager.TaskListenerAdapter adapter;
    private final File file;

    FileReadyCallback(DownloadManager.TaskListenerAdapter adapter, File file) {
        this.adapter = adapter;
        this.file = file;
    }

    @Override
    public final void run() {
        this.adapter.manager.listener.onFileReady(this.adapter.info.taskId, this.adapter.info.tag, this.file);
    }
}
