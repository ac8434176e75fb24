/*
 * Connects download-library events to UI progress listeners and to VideoDownloader's shared task
 * map. register() adds a listener and, while no subscriptions are held, subscribes through
 * DownloadClient to a set of event names, keeping each Disposable. Every event handler calls
 * notifyProgress(), which reads the task controller's counts and posts them to each listener on
 * the main thread. Handlers also keep VideoDownloader.tasks in step, resume tasks after completion
 * or error, and log analytics events. unregisterAll() drops listeners and disposes subscriptions,
 * so the next register() subscribes again.
 */
package com.daldedex.video.util;

import android.widget.Toast;

import cn.uc.android.library.easydownload.event.DownloadEventAddedToWaitingQueue;
import cn.uc.android.library.easydownload.event.DownloadEventCancel;
import cn.uc.android.library.easydownload.event.DownloadEventComplete;
import cn.uc.android.library.easydownload.event.DownloadEventError;
import cn.uc.android.library.easydownload.persistence.DownloadTaskInfo;
import cn.uc.android.library.easydownload.util.DownloadTaskManagerState;

import com.StringDecoder;
import com.daldedex.video.common.ContextHolder;
import com.daldedex.video.common.MainHandler;
import com.daldedex.video.download.DownloadClient;
import com.daldedex.video.download.VideoDownloader;
import com.daldedex.video.notification.EventTracker;
import com.daldedex.video.tag.NameHolder;

import io.reactivex.disposables.Disposable;

import mblog.core.MBLog;

import java.util.ArrayList;
import java.util.List;

public final class DownloadNotifier {


  /**
   * Receives the unfinished (running plus pending) and completed task counts; notifyProgress
   * invokes it through the main handler.
   */
  public interface ProgressListener {

    void onProgress(int size, int completedCount);
  }


  /**
   * Handles from DownloadClient.subscribe; a non-empty list tells register() that the event
   * subscriptions already exist.
   */
  private static List<Disposable> subscriptions = new ArrayList<>();

  private static List<ProgressListener> listeners = new ArrayList<>();

  public static void register(ProgressListener listener) {
    if (!listeners.contains(listener)) {
      listeners.add(listener);
    }
    // Subscriptions are shared by all listeners, so only the first register() after startup or
    // after unregisterAll() creates them.
    if (!subscriptions.isEmpty()) {
      return;
    }
    // Event names the dispatch below compares against; each branch's handler parameter type shows
    // the payload that event carries.
    final String[] names = new String[]{
            StringDecoder.decode(new byte[]{}, ""),
            StringDecoder.decode(new byte[]{}, ""),
            StringDecoder.decode(new byte[]{}, ""),
            StringDecoder.decode(new byte[]{}, ""),
            StringDecoder.decode(new byte[]{}, ""),
            StringDecoder.decode(new byte[]{}, ""),
            StringDecoder.decode(new byte[]{}, ""),
            StringDecoder.decode(new byte[]{}, ""),
    };
    // Subscribe to each known download event and keep the handle for unregisterAll().
    for (String name : names) {
      Disposable cancelable = null;
      if (name.equals(StringDecoder.decode(new byte[]{}, ""))) {
        // Task-list event: refreshes listeners first, then caches each DownloadTaskInfo by taskId,
        // overwriting any entry already held for that id.
        cancelable = DownloadClient.subscribe(name, (List<DownloadTaskInfo> tasks) -> {
          notifyProgress();
          VideoDownloader videoDownloader = VideoDownloader.getInstance();
          for (DownloadTaskInfo info : tasks) {
            videoDownloader.tasks.put(info.taskId, info);
          }
        });
      } else if (name.equals(StringDecoder.decode(new byte[]{}, ""))) {
        cancelable = DownloadClient.subscribe(name, (String taskId) -> {
          MBLog.debug(StringDecoder.decode(new byte[]{}, ""), taskId);
          notifyProgress();
          VideoDownloader videoDownloader = VideoDownloader.getInstance();
          // An id that is not in the cached map is ignored.
          if (videoDownloader.tasks.containsKey(taskId)) {
            videoDownloader.tasks.remove(taskId);
          }
          EventTracker.logEvent(StringDecoder.decode(new byte[]{}, ""));
        });
      } else if (name.equals(StringDecoder.decode(new byte[]{}, ""))) {
        cancelable = DownloadClient.subscribe(name, initCompleted -> {
          MBLog.debug(StringDecoder.decode(new byte[]{}, ""));
          notifyProgress();
          // Empties the whole cached map, so later error events find no taskInfo until a task-list
          // event fills it again.
          VideoDownloader.getInstance().tasks.clear();
        });
      } else if (name.equals(StringDecoder.decode(new byte[]{}, ""))) {
        cancelable = DownloadClient.subscribe(name, (DownloadEventAddedToWaitingQueue event) -> {
          MBLog.debug(StringDecoder.decode(new byte[]{}, ""), event);
          notifyProgress();
          EventTracker.logEvent(StringDecoder.decode(new byte[]{}, ""));
        });
      } else if (name.equals(StringDecoder.decode(new byte[]{}, ""))) {
        cancelable = DownloadClient.subscribe(name, (DownloadEventComplete downloadEventComplete) -> {
          MBLog.debug(StringDecoder.decode(new byte[]{}, ""), downloadEventComplete.taskId);
          notifyProgress();
          // The finished task's id goes to resumeTask, the same call the error handler makes.
          VideoDownloader.getInstance().resumeTask(downloadEventComplete.taskId);
          EventTracker.logEvent(StringDecoder.decode(new byte[]{}, ""));
          String filepath = downloadEventComplete.outputFilePath;
          // Only output paths with a particular suffix are posted on the default EventBus as a
          // NameHolder, along with an extra analytics event.
          if (filepath.endsWith(StringDecoder.decode(new byte[]{}, ""))) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new NameHolder(filepath));
            EventTracker.logEvent(StringDecoder.decode(new byte[]{}, ""));
          }

        });
      } else if (name.equals(StringDecoder.decode(new byte[]{}, ""))) {
        cancelable = DownloadClient.subscribe(name, (DownloadEventError event) -> {
          MBLog.debug(StringDecoder.decode(new byte[]{}, ""), event.toString());
          notifyProgress();
          // The toast is posted to the main handler so it runs on the UI thread whatever thread
          // delivers the event; appending "" turns a null message into the text "null".
          MainHandler.getMainHandler().post(() ->
                  Toast.makeText(ContextHolder.getContext(), event.message + "", Toast.LENGTH_SHORT).show());
          VideoDownloader videoDownloader = VideoDownloader.getInstance();
          videoDownloader.resumeTask(event.taskId);
          DownloadTaskInfo taskInfo = null;
          if (videoDownloader.tasks.containsKey(event.taskId)) {
            taskInfo = videoDownloader.tasks.get(event.taskId);
          }
          // The three error analytics events are logged only while the task is still in the cached
          // map, so none are sent after the init event has cleared it.
          if (taskInfo != null) {
            EventTracker.logEvent(StringDecoder.decode(new byte[]{}, ""), taskInfo.extendedData + "");
            EventTracker.logEvent(StringDecoder.decode(new byte[]{}, ""), event.code + "");
            EventTracker.logEvent(StringDecoder.decode(new byte[]{}, ""), event.message);
          }
        });
      } else if (name.equals(StringDecoder.decode(new byte[]{}, ""))) {
        cancelable = DownloadClient.subscribe(name, (DownloadEventCancel cancel) -> {
          MBLog.debug(StringDecoder.decode(new byte[]{}, ""), cancel.taskId);
          notifyProgress();
          EventTracker.logEvent(StringDecoder.decode(new byte[]{}, ""));
        });
      }
      // If no branch matched a name, cancelable is null; this check keeps at most one null entry,
      // which unregisterAll skips.
      if (!subscriptions.contains(cancelable)) {
        subscriptions.add(cancelable);
      }
    }
  }

  private static void notifyProgress() {
    DownloadTaskManagerState state = DownloadClient.getTaskController().getState();
    if (state != null) {
      // Size counts unfinished work: for example 2 running plus 3 pending gives 5, reported
      // together with the completed count.
      int size = state.runningTaskCount + state.pendingTaskCount;
      int completedCount = state.completedTaskCount;
      MBLog.error("", StringDecoder.decode(new byte[]{}, "") + size + StringDecoder.decode(new byte[]{}, "") + completedCount);
      for (ProgressListener listener : listeners) {
        if (listener != null) {
          // Each listener gets its own posted callback carrying the counts captured at this
          // moment.
          MainHandler.getMainHandler().post(() -> listener.onProgress(size, completedCount));
        }
      }
    }
  }

  /**
   * Clears listeners first, then disposes each non-null subscription and empties the list so that
   * a later register() subscribes again.
   */
  public static void unregisterAll() {
    listeners.clear();
    for (Disposable cancelable : subscriptions) {
      if (cancelable != null) {
        cancelable.dispose();
      }
    }
    subscriptions.clear();
  }

}
