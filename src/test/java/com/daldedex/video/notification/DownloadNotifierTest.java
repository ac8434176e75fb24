/*
 * Runs one download task through DownloadClient under Robolectric and checks that the progress
 * listener registered on the util DownloadNotifier is never called and that no notification is
 * posted. The event lists are copy-on-write so they can be filled from another thread while
 * AppHost.await polls them.
 */
package com.daldedex.video.notification;

import static cn.uc.android.library.easydownload.service.DefaultDownloadService.EVENT_ERROR;
import static cn.uc.android.library.easydownload.service.DefaultDownloadService.EVENT_TASK_INSERTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import com.daldedex.video.AppHost;
import com.daldedex.video.download.DownloadClient;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadNotifierTest extends AppHost {
    /**
     * The badge listener (as MainActivity registers it) subscribes under hidden event names
     * (util/DownloadNotifier:44-57): a task's events reach the client, but no listener is called, so
     * showDownloadProgress and its notification are never reached.
     */
    @Test
    public void taskEventsReachNoProgressListener() throws Exception {
        // Records the size from each progress call; the list must stay empty.
        List<Integer> progress = new CopyOnWriteArrayList<>();
        com.daldedex.video.util.DownloadNotifier.register((size, completed) -> progress.add(size));
        List<Object> events = new CopyOnWriteArrayList<>();
        // Subscribing to the inserted and error events directly on DownloadClient shows that the
        // task's events are raised. An empty progress list therefore points at the listener, not
        // at the download.
        DownloadClient.subscribe(EVENT_TASK_INSERTED, events::add);
        DownloadClient.subscribe(EVENT_ERROR, events::add);
        DownloadClient.getTaskController().addTask("g4-notify", "http://127.0.0.1:1/n.mp4", tmp.getRoot() + "/n.tmp",
                tmp.getRoot() + "/n.mp4", 1, false, 0, "N", null, 0, null);
        // Waits for both events, the insertion and then the download's failure, before asserting
        // anything.
        AppHost.await(() -> events.size() == 2);

        assertTrue(progress.isEmpty());
        Context app = RuntimeEnvironment.getApplication();
        // Robolectric's shadow NotificationManager keeps every posted notification, so a count of
        // zero means none was shown.
        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().size());
    }
}
