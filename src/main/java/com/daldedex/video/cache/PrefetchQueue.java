/*
 * Runs one background worker that fetches page lists by key through PageLoader and delivers each
 * result on the main thread. load marks the key pending, stores its callback and pushes the key to
 * the front of a blocking deque. The worker takes keys from the front, fetches, then removes the
 * key from pending and callbacks under the pending set's lock. Because the callback is looked up
 * only after the fetch, a load for a key already being fetched replaces the callback and reuses
 * that fetch instead of queuing it again.
 */
package com.daldedex.video.cache;

import com.StringCipher;
import com.request.callback.RequestCallback;
import com.daldedex.video.common.ContextHolder;
import com.daldedex.video.common.MainHandler;
import com.daldedex.video.notification.EventTracker;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;

public class PrefetchQueue implements Runnable {
    private static volatile PrefetchQueue instance;
    private static final String LOG_TAG;
    /**
     * Holds keys that are queued or being fetched. Its monitor also guards callbacks and the
     * check-then-update sequence in load.
     */
    private final Set<String> pending;
    private Map<String, String> resolved;
    private Map<String, LoadCallback> callbacks;
    private BlockingDeque<String> queue;
    private int capacity;

    static {
        LOG_TAG = StringCipher.decrypt(new byte[]{}, "");
        instance = null;
    }

    private PrefetchQueue() {
        this.pending = new HashSet<>();
        this.resolved = new HashMap<>();
        this.callbacks = new HashMap<>();
        this.queue = new LinkedBlockingDeque<>();
        this.capacity = 18;
        // The worker starts inside the constructor and never leaves its loop, so exactly one fetch
        // runs at a time.
        Thread thread = new Thread(this);
        thread.setName(StringCipher.decrypt(new byte[]{}, ""));
        thread.start();
    }

    /**
     * Because instance is volatile, double-checked locking creates a single queue and a single
     * worker thread.
     */
    public static PrefetchQueue getInstance() {
        if (instance == null) {
            synchronized (PrefetchQueue.class) {
                if (instance == null) {
                    instance = new PrefetchQueue();
                }
            }
        }
        return instance;
    }

    @Override
    public void run() {
        while (true) {
            try {
                // take blocks until a key arrives and removes from the front, so keys added with
                // addFirst make the newest key come out first.
                String key = this.queue.take();
                // The fetch runs outside the lock, so load callers are not blocked meanwhile. It
                // may return null.
                List pages = PageLoader.loadPages(ContextHolder.getContext(), key);
                synchronized (this.pending) {
                    this.pending.remove(key);
                    // Only one callback per key is held, since load overwrites earlier ones for
                    // the same key, and those are never called.
                    LoadCallback loadCallback = this.callbacks.remove(key);
                    if (loadCallback != null) {
                        // Covers queue wait plus fetch, measured from when load created the
                        // callback. For example, a start at 1000 ms and this line at 1450 ms give
                        // 450.
                        loadCallback.elapsedTime = System.currentTimeMillis() - loadCallback.startTime;
                        // deliver the result on the main thread
                        Runnable delivery = new Runnable() {
                            @Override
                            public final void run() {
                                Map hashMap = new HashMap<>();
                                hashMap.put(StringCipher.decrypt(new byte[]{}, ""), key);
                                // A null list counts as failure, while an empty list still counts
                                // as success.
                                if (pages != null) {
                                    EventTracker.logEvent(StringCipher.decrypt(new byte[]{}, ""), hashMap);
                                    loadCallback.onSuccess(pages);
                                    return;
                                }
                                loadCallback.onError(loadCallback.elapsedTime);
                                EventTracker.logEvent(StringCipher.decrypt(new byte[]{}, ""), hashMap);
                            }
                        };
                        MainHandler.getMainHandler().post(delivery);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Wraps resultCallback so that null is tolerated. Errors reach it with an empty message, and
     * the elapsed time is not passed on.
     */
    public final void load(String key, RequestCallback<List<PageInfo>> resultCallback) {
        LoadCallback wrapper = new LoadCallback() {
            @Override
            public final void onSuccess(List<PageInfo> list) {
                if (resultCallback != null) {
                    resultCallback.onSuccess(list);
                }
            }

            @Override
            public final void onError(long elapsed) {
                if (resultCallback != null) {
                    resultCallback.onError("");
                }
            }
        };
        wrapper.startTime = System.currentTimeMillis();
        boolean running;
        synchronized (this.pending) {
            // pending but no longer queued: the worker is fetching it and hands its result to this callback
            running = !this.queue.remove(key) && this.pending.contains(key);
            this.pending.add(key);
            this.callbacks.put(key, wrapper);
        }
        // newest requests are served first
        if (!running) {
            // When the key was still waiting, the remove above plus this addFirst move it to the
            // front instead of queuing a duplicate.
            this.queue.addFirst(key);
        }
    }
}
