/*
 * Runs the download side. onRegisterServices opens the task database, resets rows left active,
 * creates the DownloadManager engine and registers both controller implementations for remote
 * callers. Client calls go through TaskControllerImpl into the engine, and the engine reports back
 * through EngineListener, which writes the new state into the task row before dispatching the
 * matching event, so a client that reloads tasks on an event sees the updated row. enabled,
 * logEnabled and progressInterval are volatile because remote calls set them while engine
 * callbacks read them, possibly on other threads.
 */
package cn.uc.android.library.easydownload.service;

import android.os.SystemClock;

import cn.uc.android.library.easydownload.DownloadController;
import cn.uc.android.library.easydownload.TaskController;
import cn.uc.android.library.easydownload.event.DownloadEventAddedToWaitingQueue;
import cn.uc.android.library.easydownload.event.DownloadEventCancel;
import cn.uc.android.library.easydownload.event.DownloadEventComplete;
import cn.uc.android.library.easydownload.event.DownloadEventError;
import cn.uc.android.library.easydownload.event.DownloadEventProgressUpdate;
import cn.uc.android.library.easydownload.event.DownloadEventReceiveFileInfo;
import cn.uc.android.library.easydownload.persistence.DownloadTaskDbHelper;
import cn.uc.android.library.easydownload.persistence.DownloadTaskInfo;
import cn.uc.android.library.easydownload.util.DownloadTaskManagerState;
import cn.uc.android.library.easyipc.IPCEventBus;
import cn.uc.android.library.easyipc.RemoteService;
import cn.uc.android.library.log.Logger;
import cn.uc.cache.disk.DownloadManager;
import cn.uc.net.download.DownloaderFactory;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The download service (process ":download"): runs the engine, keeps the task table up to date
 * and dispatches the download events to the client through IPCEventBus.
 */
public class DefaultDownloadService extends RemoteService {

    /** String taskId: the task's row was deleted. */
    public static final String EVENT_TASK_REMOVED = "task_removed";
    /** List of DownloadTaskInfo: all stored tasks, newest first. */
    public static final String EVENT_TASKS_LOADED = "tasks_loaded";
    /** DownloadTaskInfo: a new task's row. */
    public static final String EVENT_TASK_INSERTED = "task_inserted";
    public static final String EVENT_ADDED_TO_WAITING_QUEUE = "added_to_waiting_queue";
    public static final String EVENT_RECEIVE_FILE_INFO = "receive_file_info";
    public static final String EVENT_PROGRESS_UPDATE = "progress_update";
    public static final String EVENT_COMPLETE = "complete";
    public static final String EVENT_ERROR = "error";
    public static final String EVENT_CANCEL = "cancel";

    /**
     * Row state codes: addTask stores 0, onTaskAdded 1, onMetadata 2 and completion 3, while a
     * stop or an error puts 0 back.
     */
    static final int STATE_STOPPED = 0;
    static final int STATE_QUEUED = 1;
    static final int STATE_DOWNLOADING = 2;
    static final int STATE_COMPLETE = 3;

    private DownloadTaskDbHelper db;
    private DownloadManager manager;
    private final TaskControllerImpl tasks = new TaskControllerImpl();

    /**
     * While false, start does nothing, so addTask still stores the row but the task stays stopped
     * until startTask is called after re-enabling.
     */
    private volatile boolean enabled = true;
    private volatile boolean logEnabled;
    /**
     * Milliseconds, compared against differences of SystemClock.elapsedRealtime in onProgress.
     */
    private volatile long progressInterval = 1000;
    /**
     * Last progress time per taskId; entries are dropped on completion and on error.
     */
    private final Map<String, Long> lastProgressTimes = new ConcurrentHashMap<>();

    @Override
    protected void onRegisterServices() {
        db = new DownloadTaskDbHelper(this);
        // Tasks left queued or downloading by a previous process are stopped now.
        db.resetActiveStates();
        manager = new DownloadManager(3, new DownloaderFactory(), null, new EngineListener());
        registerImplementation(tasks, true);
        registerImplementation(new DownloadControllerImpl(), true);
    }

    /**
     * The log line is written before the event goes out, only while logging is on.
     */
    private void dispatch(String name, Object value) {
        if (logEnabled) {
            Logger.d("download event %s: %s", name, value);
        }
        IPCEventBus.getInstance().dispatch(name, value);
    }

    /**
     * Builds a partial row with only these five fields set, passing values such as the -1 state
     * from onProgress to db.update as they are.
     */
    private void updateRow(String taskId, int state, long downloadedBytes, long fileLength, String finalOutputFilePath) {
        final DownloadTaskInfo info = new DownloadTaskInfo();
        info.taskId = taskId;
        info.state = state;
        info.downloadedBytes = downloadedBytes;
        info.fileLength = fileLength;
        info.finalOutputFilePath = finalOutputFilePath;
        db.update(info);
    }

    /**
     * Loads every row and scans them in order, so each lookup costs a full table read; gives the
     * first match, or null.
     */
    private DownloadTaskInfo findRow(String taskId) {
        for (DownloadTaskInfo info : db.loadAll()) {
            if (info.taskId.equals(taskId)) {
                return info;
            }
        }
        return null;
    }

    /**
     * When disabled, the call returns silently without telling the caller; otherwise the row's url
     * list and priority go to the engine.
     */
    private void start(DownloadTaskInfo info, int threadCount, boolean overwrite) {
        if (enabled) {
            manager.addTask(info.taskId, info.urls, info.tmpOutputFilePath, info.finalOutputFilePath,
                    threadCount, overwrite, false, info.priority, null);
        }
    }

    private final class TaskControllerImpl implements TaskController {

        @Override
        public void addTask(String taskId, String url, String tmpOutputFilePath, String finalOutputFilePath,
                            int threadCount, boolean overwrite, int priority, String title, String iconUrl,
                            long customFlags, String extendedData) {
            final DownloadTaskInfo info = new DownloadTaskInfo();
            info.taskId = taskId;
            info.urls.add(url);
            info.tmpOutputFilePath = tmpOutputFilePath;
            info.finalOutputFilePath = finalOutputFilePath;
            // Stored as stopped; the queued state is written only when the engine calls
            // onTaskAdded.
            info.state = STATE_STOPPED;
            info.priority = priority;
            info.title = title;
            info.iconUrl = iconUrl;
            info.customFlags = customFlags;
            info.extendedData = extendedData;
            info.createTime = System.currentTimeMillis();
            // If insert reports failure, no inserted event is sent, but the task is still handed
            // to the engine.
            if (db.insert(info)) {
                dispatch(EVENT_TASK_INSERTED, info);
            }
            start(info, threadCount, overwrite);
        }

        @Override
        public void startTask(String taskId, int threadCount, boolean overwrite) {
            final DownloadTaskInfo info = findRow(taskId);
            // An unknown taskId is ignored without any event.
            if (info != null) {
                start(info, threadCount, overwrite);
            }
        }

        @Override
        public void stopTask(String taskId) {
            // If the engine does not hold the task, cancel returns false and neither the row nor
            // the client hears about it.
            if (manager.cancel(taskId)) {
                updateRow(taskId, STATE_STOPPED, 0, 0, null);
                // Read after the update so the cancel event carries the final path still stored in
                // the row.
                final DownloadTaskInfo info = findRow(taskId);
                dispatch(EVENT_CANCEL, new DownloadEventCancel(taskId, info != null ? info.finalOutputFilePath : null));
            }
        }

        @Override
        public void stopAllTasks() {
            for (DownloadTaskInfo info : db.loadAll()) {
                if (manager.contains(info.taskId)) {
                    stopTask(info.taskId);
                }
            }
        }

        @Override
        public void removeTask(String taskId) {
            // The cancel result is ignored, so the row is deleted and the removed event sent even
            // for a task that was not running; no cancel event is sent.
            manager.cancel(taskId);
            db.delete(taskId);
            dispatch(EVENT_TASK_REMOVED, taskId);
        }

        @Override
        public void loadTasks() {
            dispatch(EVENT_TASKS_LOADED, db.loadAll());
        }

        @Override
        public void setLogEnabled(boolean enabled) {
            logEnabled = enabled;
        }

        @Override
        public void setProgressInterval(long intervalMillis) {
            progressInterval = intervalMillis;
        }

        @Override
        public DownloadTaskManagerState getState() {
            // Completed tasks are counted from stored rows, while running and pending counts come
            // from the engine.
            int completed = 0;
            for (DownloadTaskInfo info : db.loadAll()) {
                if (info.state == STATE_COMPLETE) {
                    completed++;
                }
            }
            return new DownloadTaskManagerState(manager.getRunningCount(), manager.getPendingCount(), completed);
        }
    }

    private final class DownloadControllerImpl implements DownloadController {

        @Override
        public void setEnabled(boolean enabled) {
            // The flag is set before stopping, so start refuses new work while the tasks are being
            // stopped; re-enabling does not restart them.
            DefaultDownloadService.this.enabled = enabled;
            if (!enabled) {
                tasks.stopAllTasks();
            }
        }
    }

    /** Engine events: the task row is updated, then the event goes to the client. */
    private final class EngineListener implements DownloadManager.DownloadListener {

        @Override
        public void onTaskAdded(String taskId) {
            updateRow(taskId, STATE_QUEUED, 0, 0, null);
            dispatch(EVENT_ADDED_TO_WAITING_QUEUE, new DownloadEventAddedToWaitingQueue(taskId));
        }

        @Override
        public void onMetadata(String taskId, Object tag, String contentType, long length) {
            updateRow(taskId, STATE_DOWNLOADING, 0, length, null);
            dispatch(EVENT_RECEIVE_FILE_INFO, new DownloadEventReceiveFileInfo(taskId, contentType, length));
        }

        @Override
        public void onProgress(String taskId, Object tag, long downloadedBytes, long totalBytes, long downloadSpeed) {
            // elapsedRealtime is monotonic, so a change to the wall clock cannot stall or flood
            // progress events.
            final long now = SystemClock.elapsedRealtime();
            final Long last = lastProgressTimes.get(taskId);
            // With an interval of 1000 and a last event at 5000, an update at 5600 is dropped,
            // while one at 6000 passes because 1000 is not less than 1000; a task's first update
            // always passes.
            if (last != null && now - last < progressInterval) {
                return;
            }
            lastProgressTimes.put(taskId, now);
            // The state argument is -1 here, so the row's state is not set to any of the four
            // codes.
            updateRow(taskId, -1, downloadedBytes, totalBytes, null);
            dispatch(EVENT_PROGRESS_UPDATE, new DownloadEventProgressUpdate(taskId, downloadedBytes, totalBytes, downloadSpeed));
        }

        @Override
        public void onFinished(String taskId, Object tag, long downloadedBytes, long downloadSpeed, File file) {
            // onFileReady follows and reports the end.
        }

        @Override
        public void onFileReady(String taskId, Object tag, File file) {
            // The file's length serves as the downloaded byte count; onFinished's counts are not
            // used.
            complete(taskId, file.length(), file);
        }

        private void complete(String taskId, long downloadedBytes, File file) {
            lastProgressTimes.remove(taskId);
            updateRow(taskId, STATE_COMPLETE, downloadedBytes, file.length(), file.getAbsolutePath());
            dispatch(EVENT_COMPLETE, new DownloadEventComplete(taskId, downloadedBytes, file.length(), file.getAbsolutePath()));
        }

        @Override
        public void onError(String taskId, Object tag, Throwable error) {
            lastProgressTimes.remove(taskId);
            updateRow(taskId, STATE_STOPPED, 0, 0, null);
            // The error code is always 0 and the message is the throwable's string form, which is
            // "null" for a null error.
            dispatch(EVENT_ERROR, new DownloadEventError(taskId, 0, String.valueOf(error)));
        }
    }
}
