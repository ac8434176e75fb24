/*
 * Looks up the task's wrapper by id. When found, it stores the downloaded byte count, a formatted
 * speed label and a recomputed normalizedProgress.
 */
package com.daldedex.video.activity;

import cn.uc.android.library.easydownload.event.DownloadEventProgressUpdate;
import cn.uc.android.library.easyipc.Callback;
import cn.uc.common.util.format.SpeedFormatter;

import com.daldedex.video.bean.DownloadTaskInfoWrapper;

/**
 * Progress update: stores bytes, speed and progress of the task.
 */
final class TaskProgressListener implements Callback<DownloadEventProgressUpdate> {
    private final TestActivity activity;

    TaskProgressListener(TestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCallback(DownloadEventProgressUpdate event) {
        DownloadTaskInfoWrapper wrapper = activity.taskInfoMap.get(event.taskId);
        // Updates for ids that are not in the map are ignored.
        if (wrapper != null) {
            wrapper.taskInfo.downloadedBytes = event.downloadedBytes;
            // For example, 500 bytes per second becomes "500 B/s" and 2048 becomes "2.0 KB/s".
            wrapper.speedText = SpeedFormatter.format(event.speedBytesPerSecond);
            // Progress is recomputed after downloadedBytes is stored, so the new count is
            // included.
            wrapper.normalizedProgress = TestActivity.getProgress(wrapper);
        }
    }
}
