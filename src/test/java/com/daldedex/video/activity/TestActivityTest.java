/*
 * Stores one task through DownloadClient, opens TestActivity, and checks three things: the
 * activity's load brings the stored tasks back, its map stays empty, and its button inserts a
 * second task. Listeners for the insert and load events are registered before any work, so no
 * event is missed. Each step waits through AppHost.await because the service answers on its own
 * threads.
 */
package com.daldedex.video.activity;

import static cn.uc.android.library.easydownload.service.DefaultDownloadService.EVENT_TASKS_LOADED;
import static cn.uc.android.library.easydownload.service.DefaultDownloadService.EVENT_TASK_INSERTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.uc.android.library.easydownload.persistence.DownloadTaskInfo;

import com.daldedex.video.AppHost;
import com.daldedex.video.download.DownloadClient;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest extends AppHost {
    /**
     * Set-up loads the stored tasks, but the listeners subscribe under hidden event names (TestActivity:53-62),
     * so none reaches taskInfoMap. The button adds a task in addTask's form; its id, URL and file name are
     * built from hidden strings (TestActivity:182-187), so each is the bare random number.
     */
    @Test
    public void setUpLoadsTasksAndButtonAddsOne() throws Exception {
        // CopyOnWriteArrayList is used because events are added from service threads while the
        // test thread polls the lists.
        List<Object> inserted = new CopyOnWriteArrayList<>();
        List<Object> loaded = new CopyOnWriteArrayList<>();
        DownloadClient.subscribe(EVENT_TASK_INSERTED, inserted::add);
        DownloadClient.subscribe(EVENT_TASKS_LOADED, loaded::add);
        // The task only has to be stored; its URL points at port 1 on the loopback address, where
        // nothing is expected to answer.
        DownloadClient.getTaskController().addTask("g4-test", "http://127.0.0.1:1/t.mp4", tmp.getRoot() + "/t.tmp",
                tmp.getRoot() + "/t.mp4", 1, false, 0, "Stored", null, 0, null);
        AppHost.await(() -> !inserted.isEmpty());

        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        AppHost.await(() -> !loaded.isEmpty());
        // The first loaded value is the list from the activity's load, and it must contain at
        // least the task seeded above.
        assertFalse(((List<?>) loaded.get(0)).isEmpty());
        assertTrue(activity.taskInfoMap.isEmpty());

        activity.tvDownload.performClick();
        // The seeded task is the first insert event, so the task added by the button is the
        // second.
        AppHost.await(() -> inserted.size() == 2);
        DownloadTaskInfo task = (DownloadTaskInfo) inserted.get(1);
        assertEquals(task.taskId, task.urls.get(0));
        assertEquals(task.taskId, task.finalOutputFilePath);
        assertEquals(task.taskId, task.title);
    }
}
