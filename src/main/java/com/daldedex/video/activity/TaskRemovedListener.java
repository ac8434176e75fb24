/*
 * Uses the String payload directly as the key removed from the activity's taskInfoMap. An unknown
 * id changes nothing.
 */
package com.daldedex.video.activity;

import cn.uc.android.library.easyipc.Callback;

/**
 * Task removed (payload: its id): drops it from the test list.
 */
final class TaskRemovedListener implements Callback<String> {
    private final TestActivity activity;

    TaskRemovedListener(TestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCallback(String event) {
        activity.taskInfoMap.remove(event);
    }
}
