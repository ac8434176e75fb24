/*
 * Queues download tasks by priority and runs at most maxConcurrent of them at a time. addTask
 * builds a DownloadTask whose listener is a TaskListenerAdapter, inserts it into pendingTasks and
 * calls startNext, which moves the queue head into runningTasks and submits its worker. When a
 * task finishes, fails or reports its file ready, the adapter removes it from runningTasks,
 * forwards the event to the DownloadListener, and calls startNext again. Events are posted through
 * TaskHandle when one is given, otherwise delivered on the reporting thread. Every access to the
 * two lists shown here holds lock.
 */
package cn.uc.cache.disk;

import cn.uc.android.library.log.Logger;
import cn.uc.cache.disk.util.SegmentConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.FutureTask;

public final class DownloadManager {
    /**
     * Upper bound on runningTasks size checked in startNext; with zero or a negative value no task
     * ever starts.
     */
    private final int maxConcurrent;
    private final DownloadTask.DownloadFactory downloader;
    final DownloadListener listener;
    /**
     * Monitor guarding both task lists; methods here re-enter it (getTotalCount, onFinished via
     * startNext), which works because Java monitors are reentrant.
     */
    public final Object lock;
    /**
     * Kept in descending priority order, with equal priorities in insertion order, so pollFirst
     * yields the highest, oldest task.
     */
    public final LinkedList<DownloadTask> pendingTasks;
    public final List<DownloadTask> runningTasks;
    /**
     * When null, listener callbacks run synchronously on whichever thread reports the event.
     */
    final TaskHandle taskHandle;

    /**
     * Per-task identity stored in DownloadTask.taskInfo and cast back; taskId is the key for
     * duplicate checks, cancel and removal.
     */
    static final class TaskInfo {
        final String taskId;
        final Object tag;
        final int priority;

        TaskInfo(String id, int priority, Object tag) {
            this.taskId = id;
            this.priority = priority;
            this.tag = tag;
        }
    }

    public interface DownloadListener {
        void onError(String taskId, Object tag, Throwable error);

        void onFileReady(String taskId, Object tag, File file);

        void onFinished(String taskId, Object tag, long downloadedBytes, long downloadSpeed, File file);

        void onMetadata(String taskId, Object tag, String contentType, long length);

        void onProgress(String taskId, Object tag, long downloadedBytes, long totalBytes, long downloadSpeed);

        void onTaskAdded(String taskId);
    }

    static final class TaskListenerAdapter implements DownloadTask.Listener {
        final DownloadManager manager;
        final TaskInfo info;

        TaskListenerAdapter(DownloadManager manager, TaskInfo info) {
            this.manager = manager;
            this.info = info;
        }

        @Override
        public final void onMetadata(String contentType, long size) {
            // Metadata and progress leave the lists untouched; only the three terminal events
            // below remove the task and start the next one.
            if (this.manager.listener != null) {
                if (this.manager.taskHandle != null) {
                    this.manager.taskHandle.post(new FileSizeCallback(this, contentType, size));
                } else {
                    this.manager.listener.onMetadata(this.info.taskId, this.info.tag, contentType, size);
                }
            }
        }

        @Override
        public final void onProgress(long downloadedBytes, long totalBytes, long downloadSpeed) {
            if (this.manager.listener != null) {
                if (this.manager.taskHandle != null) {
                    this.manager.taskHandle.post(new ProgressCallback(this, downloadedBytes, totalBytes, downloadSpeed));
                } else {
                    this.manager.listener.onProgress(this.info.taskId, this.info.tag, downloadedBytes, totalBytes, downloadSpeed);
                }
            }
        }

        @Override
        public final void onFinished(long downloadedBytes, long downloadSpeed, File destFile) {
            // Matches by id under lock; a task already removed by cancel finds no match, yet
            // startNext still runs below.
            synchronized (this.manager.lock) {
                Iterator<DownloadTask> it = this.manager.runningTasks.iterator();
                while (it.hasNext()) {
                    if (this.info.taskId.equals(((TaskInfo) it.next().taskInfo).taskId)) {
                        it.remove();
                        break;
                    }
                }
            }
            if (this.manager.listener != null) {
                if (this.manager.taskHandle != null) {
                    this.manager.taskHandle.post(new SegmentWriteTask(this, downloadedBytes, downloadSpeed, destFile));
                } else {
                    this.manager.listener.onFinished(this.info.taskId, this.info.tag, downloadedBytes, downloadSpeed, destFile);
                }
            }
            // Called after the lock block, so listener dispatch above happens without holding
            // lock; startNext re-acquires it.
            this.manager.startNext();
        }

        @Override
        public final void onFileReady(File destFile) {
            synchronized (this.manager.lock) {
                Iterator<DownloadTask> it = this.manager.runningTasks.iterator();
                while (it.hasNext()) {
                    if (this.info.taskId.equals(((TaskInfo) it.next().taskInfo).taskId)) {
                        it.remove();
                        break;
                    }
                }
            }
            if (this.manager.listener != null) {
                if (this.manager.taskHandle != null) {
                    this.manager.taskHandle.post(new FileReadyCallback(this, destFile));
                } else {
                    this.manager.listener.onFileReady(this.info.taskId, this.info.tag, destFile);
                }
            }
            this.manager.startNext();
        }

        @Override
        public final void onError(Throwable t) {
            synchronized (this.manager.lock) {
                Iterator<DownloadTask> it = this.manager.runningTasks.iterator();
                while (it.hasNext()) {
                    if (this.info.taskId.equals(((TaskInfo) it.next().taskInfo).taskId)) {
                        it.remove();
                        break;
                    }
                }
            }
            if (this.manager.listener != null) {
                if (this.manager.taskHandle != null) {
                    this.manager.taskHandle.post(new ErrorCallback(this, t));
                } else {
                    this.manager.listener.onError(this.info.taskId, this.info.tag, t);
                }
            }
            this.manager.startNext();
        }
    }

    public interface TaskHandle {
        void post(Runnable callback);
    }

    /**
     * Only downloader is checked; a null listener silently drops all events and a null taskHandle
     * means direct calls.
     */
    public DownloadManager(int maxConcurrent, DownloadTask.DownloadFactory downloader, TaskHandle taskHandle, DownloadListener listener) {
        this.lock = new Object();
        if (downloader == null) {
            throw new IllegalArgumentException("downloader cannot be null");
        }
        this.maxConcurrent = maxConcurrent;
        this.downloader = downloader;
        this.taskHandle = taskHandle;
        this.listener = listener;
        this.runningTasks = new ArrayList<>();
        this.pendingTasks = new LinkedList<>();
    }

    /**
     * Returns false and changes nothing when the id is already running or pending. Thread count is
     * raised to at least one per url: threadCount 2 with 3 urls gives 3.
     */
    public final boolean addTask(String taskId, List<String> urls, String outputDir, String outputFile, int threadCount, boolean overwrite, boolean async, int priority, Object tag) {
        if (taskId == null || taskId.length() == 0) {
            throw new IllegalArgumentException("id cannot be empty");
        }
        synchronized (this.lock) {
            DownloadTask task = findTask(taskId, this.runningTasks);
            if (task == null) {
                task = findTask(taskId, this.pendingTasks);
            }
            if (task != null) {
                Logger.warn("Task exists, id=%s, running=%b, url=%s, output=%s", taskId, task.running, urls, outputFile);
                return false;
            }
            TaskInfo info = new TaskInfo(taskId, priority, tag);
            DownloadTask.Builder builder = new DownloadTask.Builder();
            builder.urls.addAll(urls);
            builder.threadCount = Math.max(threadCount, urls.size());
            builder.overwrite = overwrite;
            builder.asyncWrite = async;
            builder.outputDir = outputDir;
            builder.outputFile = outputFile;
            builder.downloader = this.downloader;
            builder.listener = new TaskListenerAdapter(this, info);
            builder.taskInfo = info;
            insertByPriority(builder.build());
            // onTaskAdded is called directly on the caller's thread while lock is held, never
            // through taskHandle.
            if (this.listener != null) {
                this.listener.onTaskAdded(taskId);
            }
            // May start this task at once if a slot is free, or another pending task of equal or
            // higher priority ahead of it.
            startNext();
            return true;
        }
    }

    /**
     * Searches running tasks first, then pending; returns false when the id is in neither.
     */
    public final boolean cancel(String taskId) {
        synchronized (this.lock) {
            if (!cancelFrom(taskId, this.runningTasks)) {
                if (!cancelFrom(taskId, this.pendingTasks)) {
                    return false;
                }
            }
            // A cancelled running task frees its slot for the next pending one.
            startNext();
            return true;
        }
    }

    public final int getRunningCount() {
        synchronized (this.lock) {
            return this.runningTasks.size();
        }
    }

    public final int getPendingCount() {
        synchronized (this.lock) {
            return this.pendingTasks.size();
        }
    }

    public final int getTotalCount() {
        synchronized (this.lock) {
            // Both getters re-enter lock, so the sum is taken from one consistent state.
            return getPendingCount() + getRunningCount();
        }
    }

    public final boolean contains(String taskId) {
        synchronized (this.lock) {
            return findTask(taskId, this.runningTasks) != null || findTask(taskId, this.pendingTasks) != null;
        }
    }

    // Inserts the task after the last pending task whose priority is equal or higher.
    private void insertByPriority(DownloadTask task) {
        // Walks from the tail while i tracks the index of the element just returned. Example:
        // priorities [5,3,1] and new 3: tail 1 is lower, i becomes 1; 3 <= 3 inserts at index 2,
        // giving [5,3,new,1]. An empty list or no element at or above the new priority leaves i at
        // -1.
        Iterator<DownloadTask> it = this.pendingTasks.descendingIterator();
        int priority = ((TaskInfo) task.taskInfo).priority;
        int i = this.pendingTasks.size() - 1;
        while (it.hasNext()) {
            if (priority <= ((TaskInfo) it.next().taskInfo).priority) {
                // The list is modified while the iterator is live, but break leaves the loop
                // before it is used again.
                this.pendingTasks.add(i + 1, task);
                break;
            }
            i--;
        }
        if (i < 0) {
            this.pendingTasks.addFirst(task);
        }
    }

    /**
     * Cancels and removes only the first match; ids are unique because addTask rejects duplicates.
     */
    private static boolean cancelFrom(String taskId, Collection<DownloadTask> tasks) {
        Iterator<DownloadTask> it = tasks.iterator();
        while (it.hasNext()) {
            DownloadTask task = it.next();
            if (taskId.equals(((TaskInfo) task.taskInfo).taskId)) {
                task.cancel();
                it.remove();
                return true;
            }
        }
        return false;
    }

    private static DownloadTask findTask(String taskId, Collection<DownloadTask> tasks) {
        for (DownloadTask task : tasks) {
            if (taskId.equals(((TaskInfo) task.taskInfo).taskId)) {
                return task;
            }
        }
        return null;
    }

    /**
     * Starts at most one task per call; add, cancel and each terminal event call it once, so freed
     * slots refill one at a time.
     */
    final void startNext() {
        synchronized (this.lock) {
            if (this.runningTasks.size() < this.maxConcurrent) {
                DownloadTask task = this.pendingTasks.pollFirst();
                if (task != null) {
                    this.runningTasks.add(task);
                    // The task is already in runningTasks, so if this throws it stays there.
                    if (task.future != null) {
                        throw new IllegalStateException("Task already started");
                    }
                    // The segment config file is the output path plus ".downloadcfg"; the last
                    // argument is true when overwrite was requested or the output is not an
                    // existing file.
                    task.segmentConfig = new SegmentConfig(task.output.getAbsolutePath() + ".downloadcfg", task.threadCount, task.overwrite || !task.output.isFile());
                    task.writingSegments = new HashSet<>();
                    // future is set before submitting, so a second start of the same task trips
                    // the check above.
                    task.future = new FutureTask<>(task.new Worker());
                    DownloadTask.submit(task.future);
                    Logger.info("Started DownloadTask: threads=%d, segment_size=%d, overwrite_existing=%b, async_write=%b, url=%s, output=%s", task.threadCount, task.segmentSize, task.overwrite, task.asyncWrite, task.urls, task.output);
                }
            }
        }
    }
}
