/*
 * Ignores its payload and empties the activity's taskInfoMap, so later events for old ids find no
 * wrapper and are skipped.
 */
package com.daldedex.video.activity;

import cn.uc.android.library.easyipc.Callback;

/**
 * Task list cleared: empties the test list.
 */
final class TaskListClearedListener implements Callback<Object> {
    private final TestActivity activity;

    TaskListClearedListener(TestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCallback(Object event) {
        activity.taskInfoMap.clear();
    }
}
