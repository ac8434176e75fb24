/*
 * Runs the download library end to end under Robolectric. A MockWebServer serves a random body
 * with byte ranges, and DefaultDownloadService is bound in-process. Tasks added through
 * DownloadClient or IPCClient are followed through the events map and through rows read back with
 * DownloadTaskDbHelper. Each step waits in AppHost.await because the service works on its own
 * threads. The last test binds a small RemoteService implementing NamedCounter to check calls
 * through a parent interface and a method that throws.
 */
package com.daldedex.video.download;

import static cn.uc.android.library.easydownload.service.DefaultDownloadService.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import cn.uc.android.library.easydownload.event.DownloadEventAddedToWaitingQueue;
import cn.uc.android.library.easydownload.event.DownloadEventComplete;
import cn.uc.android.library.easydownload.event.DownloadEventProgressUpdate;
import cn.uc.android.library.easydownload.persistence.DownloadTaskDbHelper;
import cn.uc.android.library.easydownload.persistence.DownloadTaskInfo;
import cn.uc.android.library.easydownload.service.DefaultDownloadService;
import cn.uc.android.library.easydownload.TaskController;
import cn.uc.android.library.easyipc.IPCClient;
import cn.uc.android.library.easyipc.RemoteService;

import com.daldedex.video.AppHost;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The plain Application replaces the app's own application class, so only what each test sets up,
 * such as the service binding, is in place.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadClientTest {
    /**
     * Each test gets a fresh folder for its temporary and output files.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** Values received through DownloadClient.subscribe, by event name. */
    private final Map<String, List<Object>> events = new ConcurrentHashMap<>();

    /** Serves the body with byte ranges; paths under /slow trickle out. */
    static MockWebServer server(byte[] body) throws Exception {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Range handling, e.g. "bytes=100000-" splits to ["100000"], giving from 100000
                // and leaving to at 199999; "bytes=0-99" gives 0 and 99.
                String range = request.getHeader("Range");
                int from = 0, to = body.length - 1;
                MockResponse response = new MockResponse().setHeader("Accept-Ranges", "bytes");
                if (range != null) {
                    // substring(6) drops the "bytes=" prefix; only a single range is handled.
                    String[] r = range.substring(6).split("-");
                    from = Integer.parseInt(r[0]);
                    // Math.min caps an end past the body at body.length - 1, so the slice below
                    // never reads beyond the array.
                    to = r.length > 1 ? Math.min(Integer.parseInt(r[1]), to) : to;
                    // A ranged request gets 206 and a Content-Range such as "bytes
                    // 100000-199999/200000"; without a Range header the reply is a 200 with the
                    // whole body.
                    response.setResponseCode(206).setHeader("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
                }
                // The range is inclusive, so it takes to - from + 1 bytes, e.g. 0-99 writes 100
                // bytes.
                response.setBody(new Buffer().write(body, from, to - from + 1));
                // At 64 bytes per second a 200,000-byte body would take hours, so task 2 stays
                // running long enough to be stopped.
                return request.getPath().startsWith("/slow") ? response.throttleBody(64, 1, TimeUnit.SECONDS) : response;
            }
        });
        // Port 0 picks a free port; server.url then builds URLs with it.
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        return server;
    }

    /**
     * Opened lazily by row and closed after each test by closeDb.
     */
    private DownloadTaskDbHelper db;

    @After
    public void closeDb() {
        if (db != null) {
            db.close();
        }
    }

    /**
     * Scans every stored task on each call and returns the one with that id, or null before it is
     * stored or after it is removed.
     */
    private DownloadTaskInfo row(String taskId) {
        if (db == null) {
            db = new DownloadTaskDbHelper(RuntimeEnvironment.getApplication());
        }
        for (DownloadTaskInfo info : db.loadAll()) {
            if (info.taskId.equals(taskId)) {
                return info;
            }
        }
        return null;
    }

    private Object last(String name) {
        List<Object> values = events.get(name);
        // Returns the most recent value of the named event, or null if none has arrived yet.
        return values == null ? null : values.get(values.size() - 1);
    }

    @Test
    public void taskAddedThroughClientDownloadsToFileAndRow() throws Exception {
        // Seed 7 gives the same bytes on every run, so a content mismatch can be reproduced.
        byte[] body = new byte[200_000];
        new Random(7).nextBytes(body);
        MockWebServer server = server(body);
        Application app = RuntimeEnvironment.getApplication();
        DefaultDownloadService service = Robolectric.setupService(DefaultDownloadService.class);
        // Robolectric's bindService hands this binder to anyone binding the service's component,
        // so DownloadClient.init connects to the in-process service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DefaultDownloadService.class), service.onBind(null));

        DownloadClient.init(app);
        // Subscribing before addTask ensures the early queue and progress events are not missed.
        for (String name : new String[]{EVENT_ADDED_TO_WAITING_QUEUE, EVENT_PROGRESS_UPDATE, EVENT_COMPLETE, EVENT_CANCEL, EVENT_TASK_REMOVED, EVENT_TASKS_LOADED}) {
            DownloadClient.subscribe(name, value -> events.computeIfAbsent(name, k -> new CopyOnWriteArrayList<>()).add(value));
        }
        File out = new File(dir.getRoot(), "video.mp4");
        // Task "1" downloads to a temporary file, then ends at out; the complete event and the row
        // report that final path, and "Title" is stored as its title.
        DownloadClient.getTaskController().addTask("1", server.url("/video.mp4").toString(), dir.getRoot() + "/1.tmp",
                out.getPath(), 3, false, 0, "Title", null, 0, null);

        AppHost.await(() -> last(EVENT_COMPLETE) != null);
        assertEquals("1", ((DownloadEventAddedToWaitingQueue) last(EVENT_ADDED_TO_WAITING_QUEUE)).taskId);
        assertEquals("1", ((DownloadEventProgressUpdate) last(EVENT_PROGRESS_UPDATE)).taskId);
        DownloadEventComplete complete = (DownloadEventComplete) last(EVENT_COMPLETE);
        assertEquals(out.getAbsolutePath(), complete.outputFilePath);
        assertArrayEquals(body, Files.readAllBytes(out.toPath()));
        DownloadTaskInfo info = row("1");
        // A completed task's row holds state 3; below, 2 is seen while the slow task runs and 0
        // after it is stopped or fails.
        assertEquals(3, info.state);
        assertEquals("Title", info.title);
        assertEquals(out.getAbsolutePath(), info.finalOutputFilePath);

        DownloadClient.getTaskController().addTask("2", server.url("/slow.mp4").toString(), dir.getRoot() + "/2.tmp",
                dir.getRoot() + "/slow.mp4", 1, false, 0, "Slow", null, 0, null);
        // row("2") is null until the service stores the task, so the null check must come before
        // reading its state.
        AppHost.await(() -> row("2") != null && row("2").state == 2);
        DownloadClient.getTaskController().stopTask("2");
        // Stopping is confirmed both in the stored row and through the cancel event.
        AppHost.await(() -> row("2").state == 0 && last(EVENT_CANCEL) != null);
        DownloadClient.getTaskController().removeTask("2");
        AppHost.await(() -> "2".equals(last(EVENT_TASK_REMOVED)));
        assertNull(row("2"));

        // Only task 1 remains after task 2 was removed, so the load returns one row, in the
        // completed state.
        DownloadClient.getTaskController().loadTasks();
        AppHost.await(() -> last(EVENT_TASKS_LOADED) != null);
        List<DownloadTaskInfo> loaded = (List<DownloadTaskInfo>) last(EVENT_TASKS_LOADED);
        assertEquals(1, loaded.size());
        assertEquals(3, loaded.get(0).state);
        server.shutdown();
    }

    /** The service in its own process: calls cross as Parcels; a failing task ends in state 0 with an error event. */
    @Test
    public void callsAcrossProcessesAndFailedTask() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        IBinder stub = Robolectric.setupService(DefaultDownloadService.class).onBind(null);
        // This Binder forwards each transact to the service's stub, so arguments and results
        // travel as Parcels, as they would between processes, rather than through a direct local
        // call.
        IBinder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return stub.transact(code, data, reply, flags);
            }
        };
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DefaultDownloadService.class), remote);
        IPCClient client = new IPCClient(app, DefaultDownloadService.class);
        client.connect();
        // IPCClient publishes each service event with a name and a value; they are collected the
        // same way as the DownloadClient events above.
        client.observable.subscribe(args -> events.computeIfAbsent(args.name, k -> new CopyOnWriteArrayList<>()).add(args.value));
        TaskController tasks = client.getRemoteInterface(TaskController.class);
        // Nothing listens on port 1, so the download fails and the service reports EVENT_ERROR.
        tasks.addTask("9", "http://127.0.0.1:1/x.mp4", dir.getRoot() + "/9.tmp", dir.getRoot() + "/x.mp4", 1, false, 0, "T", null, 0, null);

        AppHost.await(() -> last(EVENT_ERROR) != null);
        assertEquals(0, row("9").state);
        // getState also crosses the binder; no task is left running after the failure.
        assertEquals(0, tasks.getState().runningTaskCount);
        tasks.loadTasks();
        AppHost.await(() -> last(EVENT_TASKS_LOADED) != null);
        assertEquals("T", ((List<DownloadTaskInfo>) last(EVENT_TASKS_LOADED)).get(0).title);
    }

    /**
     * Parent interface: the test asks for it even though the service is bound as a NamedCounter.
     */
    public interface Counter {
        int count(String number);
    }

    public interface NamedCounter extends Counter {
        String name();
    }

    /**
     * Service side of the parent-interface test: count parses its argument, so a non-number makes
     * it throw NumberFormatException.
     */
    public static class CounterService extends RemoteService implements NamedCounter {
        @Override
        public int count(String number) {
            return Integer.parseInt(number);
        }

        @Override
        public String name() {
            return "counter";
        }
    }

    /** A call through the parent interface reaches the service; a method that throws fails the call. */
    @Test
    public void parentInterfaceCallsAndFailingMethod() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        IBinder binder = Robolectric.setupService(CounterService.class).onBind(null);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CounterService.class), binder);
        IPCClient client = new IPCClient(app, CounterService.class);
        client.connect();
        // name() is polled until it returns non-null, which waits until the binding requested by
        // connect can be used.
        AppHost.await(() -> client.getRemoteInterface(NamedCounter.class).name() != null);
        Counter counter = client.getRemoteInterface(Counter.class);
        assertEquals(12, counter.count("12"));
        try {
            // The service's NumberFormatException must reach the caller as IllegalStateException;
            // a call that returns a value instead fails the test.
            counter.count("twelve");
            fail("returned a default value");
        } catch (IllegalStateException expected) {
        }
    }
}
