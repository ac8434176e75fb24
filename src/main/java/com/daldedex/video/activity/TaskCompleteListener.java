package com.daldedex.video.activity;

import cn.uc.android.library.easyipc.Callback;

/**
 * Task removed (payload: its id): drops it from the test list.
 */
final class TaskCompleteListener implements Callback<String> {
    private final TestActivity activity;

    TaskCompleteListener(TestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCallback(String event) {
        activity.taskInfoMap.remove(event);
    }
}
