/*
 * A cookie collection that takes a batch of cookies and can be iterated.
 */
package com.common.network.http.cookie.cache;

import okhttp3.Cookie;

import java.util.Collection;

public interface CookieStore extends Iterable<Cookie> {
    void addAll(Collection<Cookie> cookies);
}
