/*
 * Declares the task operations that DefaultDownloadService implements in TaskControllerImpl; a
 * client holds a proxy of it. Each task is keyed by its taskId string, which every method after
 * addTask uses to find the stored row.
 */
package cn.uc.android.library.easydownload;

import cn.uc.android.library.easydownload.util.DownloadTaskManagerState;

/**
 * Download tasks of the download service, called through an IPCClient proxy. Methods returning
 * void run asynchronously in the service; their results come back as events.
 */
public interface TaskController {

    /** Stores the task (event "task_inserted") and hands it to the engine. */
    void addTask(String taskId, String url, String tmpOutputFilePath, String finalOutputFilePath,
                 int threadCount, boolean overwrite, int priority, String title, String iconUrl,
                 long customFlags, String extendedData);

    /** Hands a stored task to the engine again. */
    void startTask(String taskId, int threadCount, boolean overwrite);

    /** Cancels the task in the engine; its row goes to state 0 (event "cancel"). */
    void stopTask(String taskId);

    /**
     * Stops every stored task the engine still holds, one stopTask per task, so each one sends its
     * own cancel event.
     */
    void stopAllTasks();

    /** Cancels the task and deletes its row (event "task_removed" with the task id). */
    void removeTask(String taskId);

    /** Delivers all stored tasks, newest first (event "tasks_loaded"). */
    void loadTasks();

    /**
     * Turns on or off the logging of every event the service dispatches.
     */
    void setLogEnabled(boolean enabled);

    /** Minimum time between two progress events of a task. */
    void setProgressInterval(long intervalMillis);

    /** Running, pending and completed task counts; null when the service is not connected. */
    DownloadTaskManagerState getState();
}
