package com.bravozo.library.http.cookie;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import com.common.network.http.cookie.persistence.PersistentCookieStore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class PersistentCookieJar implements CookieStore {
    private com.common.network.http.cookie.cache.CookieStore storage;
    private PersistentCookieStore source;

    public PersistentCookieJar(com.common.network.http.cookie.cache.CookieStore storage, PersistentCookieStore source) {
        this.storage = storage;
        this.source = source;
        // Storage starts with everything source.loadAll() returns.
        this.storage.addAll(source.loadAll());
    }

    /**
     * Every cookie goes into storage, but only persistent ones are saved to source.
     */
    @Override
    public final synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        this.storage.addAll(cookies);
        this.source.saveAll(filterPersistentCookies(cookies));
    }

    /**
     * Both methods are synchronized, so this iteration never overlaps an addAll.
     */
    @Override
    public final synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> removed = new ArrayList();
        List<Cookie> validated = new ArrayList();

        boolean expired;
        for (Iterator<Cookie> iterator = this.storage.iterator(); iterator.hasNext(); ) {
            Cookie cookie = iterator.next();
            // A cookie whose expiresAt is earlier than the current millisecond time is dropped from
            // storage here. It is also removed from source afterwards.
            expired = cookie.expiresAt() < System.currentTimeMillis();
            if (expired) {
                removed.add(cookie);
                iterator.remove();
            } else if (cookie.matches(url)) {
                // domain, path and secure-scheme match for the request
                validated.add(cookie);
            }
        }

        // Source is updated once, after the loop. The returned list is new and empty when nothing
        // matches.
        this.source.removeAll(removed);
        return validated;
    }

    private static List<Cookie> filterPersistentCookies(List<Cookie> cookies) {
        List<Cookie> persistentCookies = new ArrayList();
        Iterator<Cookie> iterator = cookies.iterator();

        while (iterator.hasNext()) {
            Cookie cookie = iterator.next();
            if (cookie.persistent()) {
                persistentCookies.add(cookie);
            }
        }

        return persistentCookies;
    }
}
