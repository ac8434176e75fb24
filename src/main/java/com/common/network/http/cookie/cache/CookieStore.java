package com.common.network.http.cookie.cache;

import O000000o.O00oOooO;

import java.util.Collection;

/**
 * Holds cookies; how addAll treats a cookie equal to one already stored is left to
 * implementations.
 */
public interface CookieStore extends Iterable<O00oOooO> {
    void addAll(Collection<O00oOooO> cookies);
}
