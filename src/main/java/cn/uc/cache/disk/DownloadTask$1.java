package cn.uc.cache.disk;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The counter starts at 1 and is atomic, so concurrent calls name threads EasyDownload-pool-1, -2,
 * and so on without repeats.
 */
final class DownloadTask$1 implements ThreadFactory {
    private final AtomicInteger counter;

    DownloadTask$1() {
        this.counter = new AtomicInteger(1);
    }

    @Override
    public final Thread newThread(Runnable r) {
        Thread t = new Thread(r);
        t.setName("EasyDownload-pool-" + this.counter.getAndIncrement());
        return t;
    }
}
