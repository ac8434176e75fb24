/*
 * Opens MyEasyFragmentActivity, which hosts the download list, and checks three things. A task
 * stored through DownloadClient comes back in the first load while the list shows no rows. The
 * first fragment's error view shows its retry button once retry is requested. DeleteVideoDialog
 * closes on its "no" button. The first test registers its listeners before adding the task and
 * waits on both events, because the service answers on its own threads.
 */
package com.daldedex.video.fragment;

import static cn.uc.android.library.easydownload.service.DefaultDownloadService.EVENT_TASKS_LOADED;
import static cn.uc.android.library.easydownload.service.DefaultDownloadService.EVENT_TASK_INSERTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import cn.uc.android.library.easydownload.persistence.DownloadTaskInfo;

import com.daldedex.video.AppHost;
import com.daldedex.video.R;
import com.daldedex.video.activity.MyEasyFragmentActivity;
import com.daldedex.video.dialog.DeleteVideoDialog;
import com.daldedex.video.download.DownloadClient;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadTaskListFragmentTest extends AppHost {
    /**
     * The screen asks the service for its stored tasks and they come back, but the view model subscribes under
     * hidden event names (DownloadTaskListFragment:76-85), so the list stays empty: no row to pause, resume,
     * open, install or delete.
     */
    @Test
    public void storedTasksComeBackButListStaysEmpty() throws Exception {
        List<Object> inserted = new CopyOnWriteArrayList<>();
        List<Object> loaded = new CopyOnWriteArrayList<>();
        DownloadClient.subscribe(EVENT_TASK_INSERTED, inserted::add);
        DownloadClient.subscribe(EVENT_TASKS_LOADED, loaded::add);
        // The task only has to be stored; nothing answers on port 1 of the loopback address.
        DownloadClient.getTaskController().addTask("g4-list", "http://127.0.0.1:1/a.mp4", tmp.getRoot() + "/a.tmp",
                tmp.getRoot() + "/a.mp4", 1, false, 0, "Stored", null, 0, null);
        AppHost.await(() -> !inserted.isEmpty());

        MyEasyFragmentActivity activity = Robolectric.buildActivity(MyEasyFragmentActivity.class).setup().get();
        AppHost.await(() -> !loaded.isEmpty());
        boolean stored = false;
        // The seeded task is looked up by title rather than by position, so other stored rows in
        // the load don't matter.
        for (DownloadTaskInfo info : (List<DownloadTaskInfo>) loaded.get(0)) {
            stored |= "Stored".equals(info.title);
        }
        assertTrue(stored);
        Toolbar toolbar = activity.findViewById(R.id.easyfragment_contrib_toolbar);
        assertEquals(activity.getString(R.string.download_video), toolbar.getTitle());
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.rv_list)).getAdapter().getItemCount());
    }

    /** An error view shown without retry, then with it, shows the retry button. */
    @Test
    public void errorViewShownAgainWithRetryShowsRetryButton() {
        MyEasyFragmentActivity activity = Robolectric.buildActivity(MyEasyFragmentActivity.class).setup().get();
        // The list screen's fragment is the first one in the activity's fragment manager and is a
        // BaseFragment.
        BaseFragment<?> page = (BaseFragment<?>) activity.getSupportFragmentManager().getFragments().get(0);
        // The error view is shown first without retry and then again with the retry flag set; the
        // second call must turn the button on even though the view already exists.
        page.showErrorView();
        page.showErrorView("Failed", null, true, null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.easyfragment_btn_retry).getVisibility());
    }

    /** The delete confirmation dialog opens and closes on "no". */
    @Test
    public void deleteDialogOpensAndClosesOnNo() {
        MyEasyFragmentActivity activity = Robolectric.buildActivity(MyEasyFragmentActivity.class).setup().get();
        // An empty anonymous subclass supplies the instance; nothing is overridden, so the
        // dialog's own "no" handler is what closes it.
        DeleteVideoDialog dialog = new DeleteVideoDialog(activity) {};
        dialog.show();
        dialog.findViewById(R.id.tv_no).performClick();
        assertFalse(dialog.isShowing());
    }
}
