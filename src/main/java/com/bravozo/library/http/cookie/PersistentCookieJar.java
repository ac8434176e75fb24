package com.bravozo.library.http.cookie;

import O000000o.O000OO0o;
import O000000o.O00oOooO;

import com.bravozo.library.http.cookie.cache.CookieCache;
import com.common.network.http.cookie.persistence.PersistentCookieStore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class PersistentCookieJar implements CookieStore {
    private CookieCache storage;
    private PersistentCookieStore source;

    public PersistentCookieJar(CookieCache storage, PersistentCookieStore source) {
        this.storage = storage;
        this.source = source;
        // Storage starts with everything source.loadAll() returns.
        this.storage.addAll(source.loadAll());
    }

    /**
     * Every cookie goes into storage, but only those with O0000O0o set are saved to source.
     */
    @Override
    public final synchronized void O000000o(O000OO0o url, List<O00oOooO> cookies) {
        this.storage.addAll(cookies);
        this.source.saveAll(filterPersistentCookies(cookies));
    }

    /**
     * Both methods are synchronized, so this iteration never overlaps an addAll.
     */
    @Override
    public final synchronized List<O00oOooO> O000000o(O000OO0o url) {
        List<O00oOooO> removed = new ArrayList();
        List<O00oOooO> validated = new ArrayList();

        boolean prefix;
        for (Iterator<O00oOooO> iterator = this.storage.iterator(); iterator.hasNext(); ) {
            O00oOooO cookie = iterator.next();
            // A cookie whose O00000o0 is earlier than the current millisecond time is dropped from
            // storage here. It is also removed from source afterwards.
            prefix = cookie.O00000o0 < System.currentTimeMillis();
            if (prefix) {
                removed.add(cookie);
                iterator.remove();
            } else if ((cookie.O0000OOo ? url.O00000Oo.equals(cookie.O00000o_3) : O00oOooO.O000000o(url, cookie.O00000o_3))
                    && O00oOooO.O00000Oo(url, cookie.O00000oO)
                    && (!cookie.O00000oo || url.O00000o0())) {
                // domain, path and secure-scheme match for the request
                validated.add(cookie);
            }
        }

        // Source is updated once, after the loop. The returned list is new and empty when nothing
        // matches.
        this.source.removeAll(removed);
        return validated;
    }

    private static List<O00oOooO> filterPersistentCookies(List<O00oOooO> cookies) {
        List<O00oOooO> persistentCookies = new ArrayList();
        Iterator iterator = cookies.iterator();

        while (iterator.hasNext()) {
            O00oOooO cookie = (O00oOooO) iterator.next();
            if (cookie.O0000O0o) {
                persistentCookies.add(cookie);
            }
        }

        return persistentCookies;
    }
}
