/*
 * Looks up the task's wrapper in the activity's taskInfoMap by id. When found, it records the
 * final byte count, sets state 3 and recomputes normalizedProgress.
 */
package com.daldedex.video.activity;

import cn.uc.android.library.easydownload.event.DownloadEventComplete;
import cn.uc.android.library.easyipc.Callback;

import com.daldedex.video.bean.DownloadTaskInfoWrapper;

/**
 * Task complete: marks it done (state 3).
 */
final class TaskCompleteListener implements Callback<DownloadEventComplete> {
    private final TestActivity activity;

    TaskCompleteListener(TestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCallback(DownloadEventComplete event) {
        DownloadTaskInfoWrapper wrapper = activity.taskInfoMap.get(event.taskId);
        // Events for ids that are not in the map are dropped silently.
        if (wrapper != null) {
            wrapper.taskInfo.downloadedBytes = event.downloadedBytes;
            wrapper.taskInfo.state = 3;
            // Progress is recomputed after downloadedBytes is stored, so the result reflects the
            // final count.
            wrapper.normalizedProgress = TestActivity.getProgress(wrapper);
        }
    }
}
