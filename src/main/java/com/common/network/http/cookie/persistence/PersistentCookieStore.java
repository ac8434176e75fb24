package com.common.network.http.cookie.persistence;

import O000000o.O00oOooO;

import java.util.Collection;
import java.util.List;

/**
 * Durable cookie storage. removeAll matches entries by the same key that saveAll writes.
 */
public interface PersistentCookieStore {
    List<O00oOooO> loadAll();

    void saveAll(Collection<O00oOooO> cookies);

    void removeAll(Collection<O00oOooO> removeCookies);
}
