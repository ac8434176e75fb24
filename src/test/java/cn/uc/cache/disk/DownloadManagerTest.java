/*
 * Tests a segmented downloader against a loopback MockWebServer whose dispatcher serves a fixed
 * random payload, answering "bytes=start-end" Range headers with 206 and Content-Range unless
 * honourRange is off. Each test builds a DownloadManager with a DownloaderFactory and the shared
 * Events listener, adds tasks, then blocks on Events.ends, which gets an entry when a task reaches
 * onFileReady or onError. The ranges list records every Range the server honoured, so tests can
 * count bytes fetched. throttle slows bodies so a task can be cancelled part-way, and gate holds
 * "/slow" requests until tearDown releases them.
 */
package cn.uc.cache.disk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.uc.cache.disk.util.SegmentConfig;
import cn.uc.net.download.DownloaderFactory;

import java.io.File;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** DownloadManager + DownloaderFactory against a local server that serves byte ranges. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DownloadManagerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final MockWebServer server = new MockWebServer();
    /**
     * 3 MiB plus 123 bytes, so the payload does not end on a MiB boundary and the last 1 MiB
     * segment is only 123 bytes long.
     */
    private final byte[] data = new byte[3 * 1024 * 1024 + 123];
    /**
     * Written on the server's dispatcher thread while the test thread reads and clears it, hence a
     * concurrent list.
     */
    private final List<String> ranges = new CopyOnWriteArrayList<>();
    /**
     * Counted down only in tearDown, so a request for "/slow" stays blocked, and its task keeps
     * its slot, for the whole test.
     */
    private final CountDownLatch gate = new CountDownLatch(1);
    private final Events events = new Events();
    /**
     * Volatile because the test thread sets these flags and the dispatcher thread reads them.
     */
    private volatile boolean honourRange = true;
    private volatile boolean throttle;

    @Before
    public void setUp() throws Exception {
        // Fixed seed 7 gives the same payload every run, so byte-for-byte comparisons are
        // repeatable.
        new Random(7).nextBytes(data);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                return serve(request);
            }
        });
        // Port 0 lets the system pick a free port; url() builds addresses from whatever port was
        // chosen.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    @After
    public void tearDown() throws Exception {
        // Releases any dispatcher thread still parked in gate.await before shutdown, so shutdown
        // does not wait on a blocked "/slow" request.
        gate.countDown();
        server.shutdown();
    }

    private MockResponse serve(RecordedRequest request) throws InterruptedException {
        // After the gate opens, "/slow" falls through and is served exactly like "/video.mp4";
        // every other path gets a 404.
        if (request.getPath().equals("/slow")) {
            gate.await();
        } else if (!request.getPath().equals("/video.mp4")) {
            return new MockResponse().setResponseCode(404).setBody("not found");
        }
        MockResponse response = new MockResponse().setHeader("Content-Type", "video/mp4");
        if (throttle) {
            // 16 KiB every 25 ms is about 640 KiB/s, so the first MiB takes roughly 1.6 s, leaving
            // time to cancel before the file completes.
            response.throttleBody(16 * 1024, 25, TimeUnit.MILLISECONDS);
        }
        String range = request.getHeader("Range");
        // With no Range header, or with honourRange off, the whole payload comes back as a plain
        // 200, like a server without range support.
        if (range == null || !honourRange) {
            return response.setBody(new Buffer().write(data));
        }
        ranges.add(range);
        // Expects both bounds present, as in "bytes=1048576-2097151", which splits into start
        // 1048576 and end 2097151.
        String[] bounds = range.substring("bytes=".length()).split("-");
        int start = Integer.parseInt(bounds[0]);
        // Clamps the end to the last byte: bytes=3145728-4194303 on the 3145851-byte payload is
        // answered with bytes 3145728-3145850, that is 123 bytes.
        int end = Math.min(Integer.parseInt(bounds[1]), data.length - 1);
        return response.setResponseCode(206)
                .setHeader("Content-Range", "bytes " + start + "-" + end + "/" + data.length)
                .setBody(new Buffer().write(data, start, end - start + 1));
    }

    /**
     * A one-element mirror list, the form addTask takes for its URLs.
     */
    private List<String> url(String path) {
        return Collections.singletonList(server.url(path).toString());
    }

    private String path(String name) {
        return new File(tmp.getRoot(), name).getPath();
    }

    @Test
    public void fetchesFileInSegmentsAndReportsWithIdAndTag() throws Exception {
        DownloadManager manager = new DownloadManager(2, new DownloaderFactory(), Runnable::run, events);
        // No target path is given here; the assertions below expect the finished file in the temp
        // folder, named after the URL's last path segment.
        assertTrue(manager.addTask("t1", url("/video.mp4"), path("t1.part"), null, 3, false, true, 0, "tag1"));

        // Only terminal callbacks feed ends, so this poll waits for the task to finish or fail;
        // the 30 s limit turns a hang into a test failure.
        assertEquals("ready t1", events.ends.poll(30, TimeUnit.SECONDS));
        File out = new File(tmp.getRoot(), "video.mp4");
        assertArrayEquals(data, Files.readAllBytes(out.toPath()));
        // Counts only Range requests the server honoured; a single whole-file fetch would leave
        // the list empty and fail here.
        assertTrue(ranges.toString(), ranges.size() >= 5); // the probe and 4 segments of 1 MiB
        assertTrue(events.log.contains("metadata t1 tag1 video/mp4 " + data.length));
        assertTrue(events.log.contains("progress t1 tag1"));
        assertTrue(events.log.contains("finished t1 tag1 " + data.length + " " + out));
        assertTrue(events.log.contains("ready t1 tag1 " + out));
        // The segment-state file, named after the part path plus ".downloadcfg", must be removed
        // once the task completes.
        assertFalse(new File(path("t1.part.downloadcfg")).exists());
        // A finished task must no longer be counted as running or pending.
        assertEquals(0, manager.getTotalCount());
    }

    @Test
    public void cancelledTaskResumesFromSavedSegments() throws Exception {
        DownloadManager manager = new DownloadManager(1, new DownloaderFactory(), null, events);
        // Slow bodies give the test time to see progress and cancel before all segments arrive.
        throttle = true;
        manager.addTask("t2", url("/video.mp4"), path("t2.part"), path("t2.mp4"), 2, false, false, 0, null);
        // With one slot, the task just added is the only running one, at index 0.
        DownloadTask first = manager.runningTasks.get(0);
        // Polls the volatile lastDone from onProgress until at least 1 MiB has been reported, so
        // the second run has saved data to resume from.
        while (events.lastDone < 1024 * 1024) {
            Thread.sleep(20);
        }
        assertTrue(manager.cancel("t2"));
        // Waits until the task's own running flag drops before checking its final state and
        // re-adding it.
        while (first.running) {
            Thread.sleep(20);
        }
        assertFalse(first.finished);
        assertFalse(new File(path("t2.mp4")).exists());

        throttle = false;
        // Clearing here makes the sum below cover only the resumed run's requests.
        ranges.clear();
        manager.addTask("t2", url("/video.mp4"), path("t2.part"), path("t2.mp4"), 2, false, false, 0, null);
        assertEquals("ready t2", events.ends.poll(30, TimeUnit.SECONDS));
        assertArrayEquals(data, Files.readAllBytes(new File(path("t2.mp4")).toPath()));
        // Adds up each honoured range's span; for example bytes=0-1048575 counts 1048576 bytes.
        long fetched = 0;
        for (String range : ranges) {
            String[] bounds = range.substring("bytes=".length()).split("-");
            fetched += Long.parseLong(bounds[1]) - Long.parseLong(bounds[0]) + 1;
        }
        // The resumed run must have fetched at least 1 MiB less than the whole file, proving saved
        // segments were reused.
        assertTrue(fetched + " of " + data.length, fetched <= data.length - 1024 * 1024);
    }

    @Test
    public void notFoundFailsAndServerIgnoringRangeStillGivesWholeFile() throws Exception {
        DownloadManager manager = new DownloadManager(1, new DownloaderFactory(), null, events);
        // serve answers "/gone.mp4" with 404, so this task must end in onError.
        manager.addTask("gone", url("/gone.mp4"), path("gone.part"), path("gone.mp4"), 2, false, false, 0, null);
        String end = events.ends.poll(30, TimeUnit.SECONDS);
        // The error's string form must carry the HTTP status code.
        assertTrue(end, end.startsWith("error gone") && end.contains("404"));

        // From here on, range requests get the whole body with status 200.
        honourRange = false;
        // The manager must accept a 200 reply to its range requests and still write the complete
        // file.
        manager.addTask("plain", url("/video.mp4"), path("plain.part"), path("plain.mp4"), 3, false, true, 0, null);
        assertEquals("ready plain", events.ends.poll(30, TimeUnit.SECONDS));
        assertArrayEquals(data, Files.readAllBytes(new File(path("plain.mp4")).toPath()));
    }

    @Test
    public void mirrorLackingTheFileIsDroppedAndItsResponseClosed() throws Exception {
        DownloadManager manager = new DownloadManager(1, new DownloaderFactory(), null, events);
        // Two mirrors of the same file; the second one answers 404.
        List<String> urls = Arrays.asList(url("/video.mp4").get(0), url("/gone.mp4").get(0));
        manager.addTask("m", urls, path("m.part"), path("m.mp4"), 2, false, false, 0, null);
        assertEquals("ready m", events.ends.poll(30, TimeUnit.SECONDS));
        assertArrayEquals(data, Files.readAllBytes(new File(path("m.mp4")).toPath()));
        // the engine's client: a response left open keeps its connection busy
        Method client = Class.forName("cn.uc.net.download.HttpClients").getMethod("getDefaultClient");
        client.setAccessible(true);
        ConnectionPool pool = ((OkHttpClient) client.invoke(null)).connectionPool();
        // Equal counts mean every pooled connection is idle, so the 404 response from the dropped
        // mirror was closed and not left holding its connection.
        assertEquals("connections held by a response", pool.connectionCount(), pool.idleConnectionCount());
    }

    @Test
    public void configResetAboveThirtySegmentsStopsAtThirty() {
        SegmentConfig config = new SegmentConfig(path("big.downloadcfg"), 2, true);
        // Asks for 31 segments, while a 64 MiB file would fit 64 segments of 1 MiB; allocation is
        // still expected to stop at 30.
        config.reset(31);
        config.setFileLength(64L * 1024 * 1024);
        config.setFlag(true);
        int segments = 0;
        // allocateSegment returns null once no further segment can be handed out; the loop counts
        // allocations until then.
        while (config.allocateSegment(1024 * 1024) != null) {
            segments++;
        }
        assertEquals(30, segments);
        config.close();
    }

    @Test
    public void extraTasksWaitAndStartByPriorityAsRunningOnesEnd() throws Exception {
        DownloadManager manager = new DownloadManager(1, new DownloaderFactory(), null, events);
        // "a" requests "/slow", which blocks on gate, so it holds the only slot while the other
        // two queue.
        manager.addTask("a", url("/slow"), path("a.part"), path("a.mp4"), 2, false, false, 0, null);
        manager.addTask("b", url("/video.mp4"), path("b.part"), path("b.mp4"), 2, false, false, 1, null);
        // "c" is given 5 in the argument where "b" has 1, and is expected to start first once the
        // slot frees.
        manager.addTask("c", url("/video.mp4"), path("c.part"), path("c.mp4"), 2, false, false, 5, null);
        assertEquals(1, manager.getRunningCount());
        assertEquals(2, manager.getPendingCount());

        assertTrue(manager.cancel("a")); // a cancelled task frees its slot too
        // With one slot, "c" must finish before "b" can start, so its ready event arrives first.
        assertEquals("ready c", events.ends.poll(30, TimeUnit.SECONDS));
        assertEquals("ready b", events.ends.poll(30, TimeUnit.SECONDS));
        assertArrayEquals(data, Files.readAllBytes(new File(path("b.mp4")).toPath()));
    }

    /**
     * Records every callback as a line in log and pushes terminal events onto ends for blocking
     * waits; its collections are concurrent and lastDone is volatile because download work runs on
     * threads other than the test's.
     */
    static final class Events implements DownloadManager.DownloadListener {
        final List<String> log = new CopyOnWriteArrayList<>();
        final BlockingQueue<String> ends = new LinkedBlockingQueue<>();
        volatile long lastDone;

        @Override
        public void onTaskAdded(String taskId) {
            log.add("added " + taskId);
        }

        @Override
        public void onMetadata(String taskId, Object tag, String contentType, long length) {
            log.add("metadata " + taskId + " " + tag + " " + contentType + " " + length);
        }

        @Override
        public void onProgress(String taskId, Object tag, long downloadedBytes, long totalBytes, long downloadSpeed) {
            log.add("progress " + taskId + " " + tag);
            // Keeps the latest reported byte count, which the cancel test polls.
            lastDone = downloadedBytes;
        }

        @Override
        public void onFinished(String taskId, Object tag, long downloadedBytes, long downloadSpeed, File file) {
            log.add("finished " + taskId + " " + tag + " " + downloadedBytes + " " + file);
        }

        @Override
        public void onFileReady(String taskId, Object tag, File file) {
            log.add("ready " + taskId + " " + tag + " " + file);
            // Only onFileReady and onError add to ends, so a poll on ends waits for a task to
            // complete or fail.
            ends.add("ready " + taskId);
        }

        @Override
        public void onError(String taskId, Object tag, Throwable error) {
            // Errors are only queued, not logged; the exception's string form carries details such
            // as the status code.
            ends.add("error " + taskId + " " + error);
        }
    }
}
