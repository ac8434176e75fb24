/*
 * Contract for a durable cookie store: load every saved cookie, save a batch, and delete a batch.
 */
package com.common.network.http.cookie.persistence;

import okhttp3.Cookie;

import java.util.Collection;
import java.util.List;

public interface PersistentCookieStore {
    List<Cookie> loadAll();

    void saveAll(Collection<Cookie> cookies);

    void removeAll(Collection<Cookie> removeCookies);
}
