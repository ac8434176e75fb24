/*
 * Wraps each newly inserted DownloadTaskInfo and stores it in the activity's taskInfoMap under its
 * taskId.
 */
package com.daldedex.video.activity;

import cn.uc.android.library.easydownload.persistence.DownloadTaskInfo;
import cn.uc.android.library.easyipc.Callback;

import com.daldedex.video.bean.DownloadTaskInfoWrapper;

/**
 * Task added (payload: its DownloadTaskInfo): puts it into the test list.
 */
final class TaskInsertedListener implements Callback<DownloadTaskInfo> {
    private final TestActivity activity;

    TaskInsertedListener(TestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCallback(DownloadTaskInfo event) {
        // A repeated taskId replaces the earlier wrapper, discarding its stored speed text and
        // progress.
        activity.taskInfoMap.put(event.taskId, new DownloadTaskInfoWrapper(event));
    }
}
