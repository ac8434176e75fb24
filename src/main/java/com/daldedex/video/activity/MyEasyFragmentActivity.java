/*
 * Hosts the download task list fragment and adds it on first creation only. The static start()
 * opens the activity from any Context.
 */
package com.daldedex.video.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.uc.android.lib.easyfragment.EasyFragmentActivity;

import com.daldedex.video.fragment.DownloadTaskListFragment;

/**
 * Fragment-stack activity showing the download task list (also the download notification's target).
 */
public class MyEasyFragmentActivity extends EasyFragmentActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, MyEasyFragmentActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first so that restored fragments are already in place before the
        // null check decides whether to add a new one.
        super.onCreate(savedInstanceState);
        // a recreated activity gets its fragments back from the saved state
        if (savedInstanceState == null) {
            new DownloadTaskListFragment().show(this, false);
        }
    }
}
