/*
 * Looks up the task's wrapper in the activity's taskInfoMap by id. When found, it stores the
 * reported file length and sets state 2.
 */
package com.daldedex.video.activity;

import cn.uc.android.library.easydownload.event.DownloadEventReceiveFileInfo;
import cn.uc.android.library.easyipc.Callback;

import com.daldedex.video.bean.DownloadTaskInfoWrapper;

/**
 * File info received: stores the length and marks the task downloading (state 2).
 */
final class TaskFileInfoListener implements Callback<DownloadEventReceiveFileInfo> {
    private final TestActivity activity;

    TaskFileInfoListener(TestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCallback(DownloadEventReceiveFileInfo event) {
        DownloadTaskInfoWrapper wrapper = activity.taskInfoMap.get(event.taskId);
        // An unknown id leaves the map unchanged.
        if (wrapper != null) {
            wrapper.taskInfo.fileLength = event.fileLength;
            // Progress is not recomputed here; the next progress or completion event recomputes it
            // against the new length.
            wrapper.taskInfo.state = 2;
        }
    }
}
