/*
 * Downloads one file from one or more mirror urls, optionally as parallel byte ranges, and can
 * resume from saved segment progress. A Worker first runs a probe job inline: it reads the first
 * url's metadata, names the destination, and keeps or resets the SegmentConfig. download() then
 * submits SegmentJobs to the shared pool; each one allocates segments from the config and reads
 * them into the partial output file, either directly or through a TaskExecutor writer. A
 * CountDownLatch counts the finished jobs, and the first error recorded by reportError stops every
 * loop. On success the config is deleted, output is renamed to destFile and the listener is told.
 */
package cn.uc.cache.disk;

import cn.uc.android.library.log.Logger;
import cn.uc.cache.disk.error.ConfigException;
import cn.uc.cache.disk.error.DownloadException;
import cn.uc.cache.disk.error.UrlException;
import cn.uc.cache.disk.util.RedirectUrl;
import cn.uc.cache.disk.util.SegmentConfig;
import cn.uc.cache.disk.util.TaskExecutor;
import cn.uc.cache.disk.util.UrlPool;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * One download: a probe of the first url, then threadCount jobs that fetch the file's ranges into
 * output, then the move of output to destFile. Built by {@link Builder}, started and cancelled by
 * {@link DownloadManager}.
 */
public final class DownloadTask {
    /**
     * progress() reports to the listener and flushes segment progress at most once per this many
     * milliseconds.
     */
    private static final long PROGRESS_INTERVAL_MS = 500;

    /**
     * Shared by every task: download() submits SegmentJobs here and the probe job submits the
     * async writer here, and the cached pool adds threads as demand grows.
     */
    private static final ExecutorService POOL = Executors.newCachedThreadPool(new ThreadFactory() {
        /**
         * The counter starts at 1 and is atomic, so concurrent calls name threads EasyDownload-pool-1, -2,
         * and so on without repeats.
         */
        private final AtomicInteger counter;

        {
            this.counter = new AtomicInteger(1);
        }

        @Override
        public final Thread newThread(Runnable r) {
            Thread t = new Thread(r);
            t.setName("EasyDownload-pool-" + this.counter.getAndIncrement());
            return t;
        }
    });

    Object taskInfo;
    /**
     * Set by prepare() and cleared at the end of Worker.call; volatile so that other threads read
     * the current value.
     */
    volatile boolean running;
    FutureTask<?> future;
    /**
     * Shared by all segment jobs; it holds the stored file length and the resumable flag, and
     * hands out the segments to fetch.
     */
    SegmentConfig segmentConfig;
    /** Open transfers, cancelled by {@link #cancel()}. */
    Set<Transfer> writingSegments = new HashSet<>();
    File output;
    /**
     * Null until the probe job names it from the server's suggestion, when the builder gave no
     * outputFile.
     */
    File destFile;
    int threadCount;
    int segmentSize = 1024 * 1024;
    boolean overwrite;
    boolean asyncWrite;
    /**
     * When true, the probe job drops saved progress even if the server supports ranges.
     */
    boolean sequential;
    boolean alreadyDownloaded;
    boolean finished;
    final UrlPool urls = new UrlPool();
    Listener listener;
    TaskExecutor writerExecutor;
    DownloadFactory downloader;
    /**
     * Holds the first failure only; reportError sets it under the task lock and stopped() reads it
     * without the lock, hence volatile.
     */
    private volatile Throwable error;
    /**
     * Recreated for each phase: a count of one for the probe job, then one per SegmentJob.
     * Job.finish counts it down and the worker waits on it.
     */
    private CountDownLatch jobsLeft;

    private DownloadTask() {
    }

    static Future<?> submit(Runnable runnable) {
        return POOL.submit(runnable);
    }

    /** Reports the task's first error only; the listener is optional. */
    static void reportError(DownloadTask task, Throwable e) {
        // Checking and setting under the task lock lets only the first of several concurrent
        // failures through; the log and listener calls run outside the lock.
        synchronized (task) {
            if (task.error != null) {
                return;
            }
            task.error = e;
        }
        Logger.warn("download failed: %s, %s", e, task.urls);
        if (task.listener != null) {
            task.listener.onError(e);
        }
    }

    /** Stops a started task; a task that never started has nothing to stop. */
    void cancel() {
        if (this.future != null) {
            // cancel(true) interrupts the future's thread if it is running; open transfers are
            // cancelled below as well.
            this.future.cancel(true);
        }
        cancelTransfers();
    }

    private void cancelTransfers() {
        // Locked on the set because jobs on other threads add and remove transfers while this loop
        // iterates over it.
        synchronized (this.writingSegments) {
            for (Transfer transfer : this.writingSegments) {
                transfer.cancelRequest();
            }
        }
    }

    private void track(Transfer transfer, boolean open) {
        synchronized (this.writingSegments) {
            if (open) {
                this.writingSegments.add(transfer);
            } else {
                this.writingSegments.remove(transfer);
            }
        }
    }

    private boolean stopped() {
        // Every loop checks this, so the first error or a cancellation stops all jobs; future must
        // be set before any job runs.
        return this.error != null || this.future.isCancelled();
    }

    /**
     * Callbacks run on the worker and pool threads, and onProgress can come from any SegmentJob's
     * thread.
     */
    public interface Listener {
        void onMetadata(String contentType, long length);

        void onProgress(long downloadedBytes, long totalBytes, long downloadSpeed);

        void onFinished(long downloadedBytes, long downloadSpeed, File destFile);

        void onFileReady(File destFile);

        void onError(Throwable error);
    }

    /**
     * cancel() calls cancelRequest from another thread while a job may still be reading.
     */
    public interface Transfer {
        void closeResponse();

        void cancelRequest();

        URL getResponseUrl() throws IOException;

        long getContentLength() throws IOException;
    }

    /**
     * fetch must run first; the Worker reads the response url, range support, length, name and
     * type only after it.
     */
    public interface FileInfoSource extends Transfer {
        void fetch(URL url) throws IOException;

        String getFileName() throws IOException;

        String getContentType() throws IOException;

        boolean isRangeSupported() throws IOException;
    }

    /**
     * fetch treats a negative read count as the end of the stream.
     */
    public interface ContentSource extends Transfer {
        void open(URL url, boolean ranged, long offset, long end) throws IOException;

        int read(byte[] buf, int offset, int maxLen) throws IOException;
    }

    public interface DownloadFactory {
        FileInfoSource createFileInfoSource();

        ContentSource createContentSource();

        int getRetries();
    }

    public static final class Builder {
        public final List<String> urls = new ArrayList<>();
        public int threadCount = 1;
        public boolean overwrite;
        public boolean asyncWrite;
        /** The partial file written while downloading; its .downloadcfg lies beside it. */
        public String outputDir;
        /** The final file, or null for the server's name in outputDir's directory. */
        public String outputFile;
        public DownloadFactory downloader;
        public Listener listener;
        public Object taskInfo;

        public DownloadTask build() {
            // All four checks fail with the same ConfigException; outputFile is optional.
            if (this.urls.isEmpty() || this.outputDir == null || this.downloader == null || this.threadCount <= 0) {
                throw new ConfigException("urls, output, downloader and threadCount are required");
            }
            DownloadTask task = new DownloadTask();
            for (String url : this.urls) {
                try {
                    // The first malformed url aborts the build with a UrlException.
                    task.urls.urls.add(new RedirectUrl(new URL(url)));
                } catch (MalformedURLException e) {
                    throw new UrlException("invalid url: " + url);
                }
            }
            task.threadCount = this.threadCount;
            task.overwrite = this.overwrite;
            task.asyncWrite = this.asyncWrite;
            task.output = new File(this.outputDir);
            task.destFile = this.outputFile == null ? null : new File(this.outputFile);
            task.downloader = this.downloader;
            task.listener = this.listener;
            task.taskInfo = this.taskInfo;
            return task;
        }
    }

    /** A piece of a download run by the worker; finish() counts it off the worker's wait. */
    abstract class Job implements Runnable {
        abstract void doDownload() throws Exception;

        void finish() {
            DownloadTask.this.jobsLeft.countDown();
        }

        @Override
        public void run() {
            // run never calls finish(), so each doDownload must call it on every path, or the
            // worker waits on jobsLeft forever.
            try {
                doDownload();
            } catch (Exception e) {
                reportError(DownloadTask.this, e);
            }
        }
    }

    final class Worker implements Callable<Void> {
        final DownloadTask task = DownloadTask.this;
        /**
         * Bytes counted so far, including resumed ones; atomic because every SegmentJob adds to
         * it.
         */
        private final AtomicLong done = new AtomicLong();
        /**
         * Bytes already on disk at start, which speed() leaves out.
         */
        private long startBytes;
        private long startTime;
        /**
         * Time of the last report, read and set only under the Worker's lock in progress(); its
         * starting value of 0 makes the first call report.
         */
        private long lastReport;

        void prepare() {
            running = true;
            this.startTime = System.currentTimeMillis();
        }

        /** Fetches the first url's info; true when its server serves byte ranges. */
        boolean checkSource(FileInfoSource source) throws IOException {
            RedirectUrl first = urls.urls.get(0);
            source.fetch(first.getUrl(false));
            // Stores the response url on the first RedirectUrl, as fetch does for every url it
            // opens.
            first.redirectedUrl = source.getResponseUrl();
            boolean ranged = source.isRangeSupported();
            if (!ranged) {
                // one plain stream: only the probed url is used
                urls.keepOnlyFirst();
            }
            return ranged;
        }

        /** Drops the saved segments and the partial file. */
        void reset(int segments) {
            segmentConfig.reset(segments);
            output.delete();
        }

        void writeBuffer(RandomAccessFile file, byte[] buffer, int len) throws IOException {
            file.write(buffer, 0, len);
        }

        @Override
        public Void call() {
            final DownloadTask.FileInfoSource fileInfoSource = downloader.createFileInfoSource();
            track(fileInfoSource, true);
            // The probe job runs inline below, and its finish() needs this latch to count down.
            jobsLeft = new CountDownLatch(1);
            try {
                /*
                 * First job of a download. It probes the first source, picks the destination name, and decides
                 * whether saved segment progress can be kept.
                 */
                new DownloadTask.Job() {
                    @Override
                    public final void doDownload() throws Exception {
                        try {
                            prepare();
                            boolean resumable = checkSource(fileInfoSource);
                            long realLength = fileInfoSource.getContentLength();
                            if (task.destFile == null) {
                                // With no outputFile given, the server's suggested name is
                                // required.
                                String suggest = fileInfoSource.getFileName();
                                if (suggest == null) {
                                    throw new IllegalStateException("must provide suggested file name for urls: " + task.urls);
                                }
                                // Backslashes are normalized and only the last path element is kept, so
                                // "..\\x.bin" becomes "x.bin" and stays in the output's parent directory.
                                String name = new File(suggest.replace('\\', '/')).getName();
                                if (name.length() == 0 || name.equals(".") || name.equals("..")) {
                                    throw new IllegalStateException("invalid suggested file name for urls: " + task.urls);
                                }
                                task.destFile = new File(task.output.getParentFile(), name);
                            }
                            // An unknown length (0 or less) never counts as already downloaded. Only an exact size
                            // match skips the transfer.
                            if (realLength > 0 && task.destFile.isFile() && realLength == task.destFile.length()) {
                                task.alreadyDownloaded = true;
                                Logger.info("file was already downloaded: %s", task.urls);
                                return;
                            }
                            // True when an earlier run left a stored length; the branches below
                            // decide whether its segments are kept.
                            if (task.segmentConfig.hasFileLength()) {
                                // Saved progress is dropped when ranges can't be used or the stored length differs.
                                if (!(resumable && !task.sequential && realLength > 0)) {
                                    Logger.warn("range download not supported, the file will be re-downloaded: %s", task.urls);
                                    reset(1);
                                } else if (!task.segmentConfig.isResumable() || task.segmentConfig.getFileLength() != realLength) {
                                    Logger.warn("file length not matched(%d, %d, %b), the file will be re-downloaded: %s", task.segmentConfig.getFileLength(), realLength, task.segmentConfig.isResumable(), task.urls);
                                    reset(0);
                                }
                            }
                            // A reset above clears the length too, so it is set again here.
                            if (!task.segmentConfig.hasFileLength()) {
                                // A non-positive length is stored as -1. The resumable flag is flushed to disk
                                // right away so a later run reads it through hasFileLength().
                                task.segmentConfig.setFileLength(realLength > 0 ? realLength : -1);
                                task.segmentConfig.setFlag(resumable);
                                task.segmentConfig.flush();
                            }
                            // The listener is optional, so metadata is reported only when one is set.
                            if (task.listener != null) {
                                task.listener.onMetadata(fileInfoSource.getContentType(), realLength);
                            }
                            if (task.asyncWrite) {
                                // The writer queue gets twice the thread count; for example, 4 threads give 8.
                                task.writerExecutor = TaskExecutor.create(task.threadCount * 2, 65536);
                                // The writer runs on the shared pool until stopWriter() queues its
                                // stop task.
                                DownloadTask.submit(task.writerExecutor);
                            }
                        } catch (Throwable e) {
                            // Failures after cancellation are not reported as errors.
                            if (!task.future.isCancelled()) {
                                DownloadTask.reportError(task, e);
                            }
                        } finally {
                            // This runs on every path, including the early return and any failure, so the job
                            // always ends with finish().
                            finish();
                        }
                    }
                }.run();
            } finally {
                // The probe's response is closed and untracked on every path, before any segment
                // transfer opens.
                fileInfoSource.closeResponse();
                track(fileInfoSource, false);
            }
            try {
                // A size match skips the transfer: the saved config is removed, and TaskStarter
                // runs when a listener is set.
                if (alreadyDownloaded) {
                    finished = true;
                    segmentConfig.close();
                    segmentConfig.deleteFile();
                    if (listener != null) {
                        new TaskStarter(DownloadTask.this).run();
                    }
                } else if (!stopped()) {
                    download();
                }
            } catch (RuntimeException e) {
                // an end event is due in every case, or the manager keeps the running slot
                if (!future.isCancelled()) {
                    reportError(DownloadTask.this, e);
                }
            } finally {
                // stopWriter() returns at once when there is no writer or it has already stopped,
                // so this second call after the one in download() has no effect.
                stopWriter();
                segmentConfig.close();
                running = false;
            }
            return null;
        }

        private void download() {
            boolean resumable = segmentConfig.isResumable();
            // Example: a threadCount of 4 with ranges gives 4 SegmentJobs; without ranges a single
            // job reads the whole stream.
            int jobs = resumable ? threadCount : 1;
            // Resumed bytes seed the counter, so progress totals include them and speed() leaves
            // them out.
            this.startBytes = resumable ? segmentConfig.computeDownloaded() : 0;
            this.done.set(this.startBytes);
            jobsLeft = new CountDownLatch(jobs);
            for (int i = 0; i < jobs; i++) {
                submit(new SegmentJob());
            }
            // An interrupt from cancellation cancels the transfers and the loop waits again, so
            // the worker returns only after every job has called finish().
            while (true) {
                try {
                    jobsLeft.await();
                    break;
                } catch (InterruptedException e) {
                    // cancelled: the jobs end once their transfers are cancelled
                    cancelTransfers();
                }
            }
            // The writer is drained first so that all queued writes land in output before the
            // rename.
            stopWriter();
            if (stopped()) {
                return;
            }
            segmentConfig.close();
            segmentConfig.deleteFile();
            // No rename is done when output already is the destination file.
            if (!output.equals(destFile) && !output.renameTo(destFile)) {
                reportError(DownloadTask.this, new DownloadException("cannot move " + output + " to " + destFile));
                return;
            }
            finished = true;
            long speed = speed();
            if (listener != null) {
                // A last progress report uses the final file size as the total, because the
                // throttled reports may have skipped the end.
                listener.onProgress(this.done.get(), destFile.length(), speed);
                listener.onFinished(this.done.get(), speed, destFile);
                new TaskRunnable(DownloadTask.this).run();
            }
        }

        /** Stops the async writer after the writes queued before. */
        private void stopWriter() {
            // Read once into a local so the checks and the submit use the same executor.
            final TaskExecutor writer = writerExecutor;
            if (writer == null || !writer.running) {
                return;
            }
            final CountDownLatch stopped = new CountDownLatch(1);
            try {
                // The stop task queues behind the pending writes, so when it counts down every
                // earlier write has run. The wait polls every 100 ms and gives up once the writer
                // stops running.
                writer.submit(() -> TaskExecutor.countDownAndInterrupt(stopped));
                while (writer.running && !stopped.await(100, TimeUnit.MILLISECONDS)) {
                    // the writer may also end on a failure
                }
            } catch (IOException | InterruptedException e) {
                // the writer failed, or the task was cancelled meanwhile
            }
        }

        private long speed() {
            // A minimum of 1 ms avoids dividing by zero. Example: 3,000,000 new bytes over 1500 ms
            // give 2,000,000 bytes per second.
            long millis = Math.max(1, System.currentTimeMillis() - this.startTime);
            return (this.done.get() - this.startBytes) * 1000 / millis;
        }

        private void progress(int bytes) {
            // The byte count is added before the time check, so it stays exact even when the
            // report is skipped.
            long downloaded = this.done.addAndGet(bytes);
            long now = System.currentTimeMillis();
            synchronized (this) {
                // Only one thread per interval gets past this check. Example: with the last report
                // at 1000 ms, calls at 1200 and 1400 return and a call at 1600 reports.
                if (now - this.lastReport < PROGRESS_INTERVAL_MS) {
                    return;
                }
                this.lastReport = now;
            }
            // Saved segment progress reaches disk at the same pace as the reports.
            segmentConfig.flush();
            if (listener != null) {
                // The total comes from the config and is -1 when the length was unknown.
                listener.onProgress(downloaded, segmentConfig.getFileLength(), speed());
            }
        }

        /** Fetches one segment into file, which each job keeps for itself. */
        private void fetch(ContentSource source, RandomAccessFile file, SegmentConfig.Segment segment) throws Throwable {
            RedirectUrl url = urls.next();
            boolean ranged = segmentConfig.isResumable();
            try {
                source.open(url.getUrl(true), ranged, segment.startOffset, segment.endOffset);
            } catch (UrlException e) {
                // a mirror that lacks the file is dropped while others remain
                if (urls.removeUrl(url)) {
                    return;
                }
                throw e;
            }
            url.redirectedUrl = source.getResponseUrl();
            // Writes start at the segment's own offset, so parallel jobs fill their own ranges of
            // the same file.
            file.seek(segment.startOffset);
            long position = segment.startOffset;
            AtomicInteger pending = new AtomicInteger();
            // Sync mode reuses one 64 KiB buffer for the whole fetch; async mode takes a pooled
            // buffer for each read and hands it to the writer.
            byte[] own = asyncWrite ? null : new byte[65536];
            try {
                // A negative endOffset means the end is unknown, so reading goes on until the
                // stream ends.
                while ((segment.endOffset < 0 || position < segment.endOffset) && !stopped()) {
                    byte[] buffer = asyncWrite ? writerExecutor.takeBuffer() : own;
                    if (buffer == null) {
                        throw new IOException("writer stopped");
                    }
                    // Example: a 65536-byte buffer with 1000 bytes left before endOffset reads at
                    // most 1000, so no job writes into the next segment.
                    int max = segment.endOffset < 0 ? buffer.length : (int) Math.min(buffer.length, segment.endOffset - position);
                    int n = source.read(buffer, 0, max);
                    if (n < 0) {
                        if (asyncWrite) {
                            // The unused pooled buffer goes back to the writer.
                            writerExecutor.returnBuffer(buffer);
                        }
                        break;
                    }
                    if (asyncWrite) {
                        pending.incrementAndGet();
                        // pending counts queued writes, and the finally block below waits for it
                        // to fall to zero.
                        writerExecutor.submit(new SegmentWriter(this, file, buffer, n, pending, segment));
                    } else {
                        writeBuffer(file, buffer, n);
                        // The segment start moves past the bytes written, so a later resume
                        // continues from here.
                        segment.startOffset += n;
                        segmentConfig.updateSegment(segment);
                    }
                    position += n;
                    // Progress counts bytes read, which in async mode may still be queued for
                    // writing.
                    progress(n);
                }
            } finally {
                // the segment is released only after its queued writes are recorded
                while (pending.get() > 0 && writerExecutor.running) {
                    Thread.sleep(5);
                }
                source.closeResponse();
            }
        }

        /** Takes segments from the config and fetches them until none is left. */
        final class SegmentJob extends Job {
            @Override
            void doDownload() {
                // Each job has its own source and file handle, both closed when the job ends.
                ContentSource source = downloader.createContentSource();
                track(source, true);
                try (RandomAccessFile file = new RandomAccessFile(output, "rw")) {
                    SegmentConfig.Segment segment;
                    do {
                        // A null segment means none is left to fetch.
                        segment = segmentConfig.allocateSegment(segmentSize);
                        if (segment == null) {
                            break;
                        }
                        try {
                            fetch(source, file, segment);
                        } finally {
                            // Released on every path, including a failed fetch.
                            segmentConfig.releaseSegment(segment);
                        }
                        // without ranges the whole file is one pass
                    } while (segmentConfig.isResumable() && !stopped());
                } catch (Throwable e) {
                    // Errors raised by a cancelled task stay unreported.
                    if (!future.isCancelled()) {
                        reportError(DownloadTask.this, e);
                    }
                } finally {
                    track(source, false);
                    finish();
                }
            }
        }
    }
}
