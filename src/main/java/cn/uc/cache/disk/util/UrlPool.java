/*
 * Hands out URLs in round-robin order under one lock and lets callers drop URLs without ever
 * emptying the list.
 */
package cn.uc.cache.disk.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * URL池
 */
public final class UrlPool {
    public List<RedirectUrl> urls = new ArrayList<>();//原始url
    private int nextIndex = 0;//下次url的索引
    public final Object lock = new Object();

    public final RedirectUrl next() {
        synchronized(this.lock) {
            if(this.urls.isEmpty()) {
                throw new IllegalArgumentException("urlList cannot be empty");
            }
            int count = this.urls.size();
            int i = nextIndex;
            // Wrapping to 0 keeps the index non-negative; with 3 URLs, successive calls return
            // entries 0, 1, 2, 0.
            if(nextIndex == Integer.MAX_VALUE) {
                nextIndex = 0;
            } else {
                nextIndex++;
            }
            return urls.get(i % count);
        }
    }

    public final void keepOnlyFirst() {
        synchronized(this.lock) {
            while(this.urls.size() > 1) {
                this.urls.remove(urls.size() - 1);
            }
        }
    }

    /**
     * False only when the URL is present and is the last one; an absent URL also gives true.
     * Matching uses the original URL.
     */
    public final boolean removeUrl(RedirectUrl downloadUrl) {
        synchronized(this.lock) {
            if(this.urls.contains(downloadUrl)) {
                if(this.urls.size() > 1) {
                    this.urls.remove(downloadUrl);
                } else {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public final String toString() {
        return "DownloadUrls = " + Arrays.toString(this.urls.toArray());
    }
}
