package com.daldedex.video.activity;

import cn.uc.android.library.easyipc.Callback;

/**
 * Task list cleared: empties the test list.
 */
final class TaskProgressListener implements Callback<Object> {
    private final TestActivity activity;

    TaskProgressListener(TestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCallback(Object event) {
        activity.taskInfoMap.clear();
    }
}
