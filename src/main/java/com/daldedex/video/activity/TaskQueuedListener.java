/*
 * Looks up the task's wrapper in the activity's taskInfoMap by id and, when present, sets its
 * state to 1. No other field changes.
 */
package com.daldedex.video.activity;

import cn.uc.android.library.easydownload.event.DownloadEventAddedToWaitingQueue;
import cn.uc.android.library.easyipc.Callback;

import com.daldedex.video.bean.DownloadTaskInfoWrapper;

/**
 * Task queued: marks it waiting (state 1).
 */
final class TaskQueuedListener implements Callback<DownloadEventAddedToWaitingQueue> {
    private final TestActivity activity;

    TaskQueuedListener(TestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCallback(DownloadEventAddedToWaitingQueue event) {
        // An id that is not in the map is ignored, so a queue event arriving before insertion is
        // lost.
        DownloadTaskInfoWrapper wrapper = activity.taskInfoMap.get(event.taskId);
        if (wrapper != null) {
            wrapper.taskInfo.state = 1;
        }
    }
}
