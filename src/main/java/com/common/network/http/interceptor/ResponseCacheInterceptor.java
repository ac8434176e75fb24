package com.common.network.http.interceptor;

import O000000o.O000OO;
import O000000o.O000OO00;
import O000000o.O000o00;
import O000000o.O00O0Oo;

import com.bravozo.library.http.HttpManager;
import com.common.network.http.utils.NetworkUtils;

import java.io.IOException;

/** Rewrites the Cache-Control header of responses depending on the network state. */
public final class ResponseCacheInterceptor implements O000OO {
    /** Cache-Control max-age in seconds while online */
    private int maxAge = 600;

    private O000OO00 headers = null;

    public ResponseCacheInterceptor(int maxAge, O000OO00 headers) {
    }


    @Override
    public final O000o00 O000000o(O000OO.O000000o_2 chain) throws IOException {
        O00O0Oo request = chain.O000000o();
        O00O0Oo.O000000o_2 builder = request.O000000o();

        if (headers != null) {
            for ( String key : headers.O000000o() ) {
                String value = headers.O000000o(key);
                builder.O00000Oo(key, value);
            }
        }

        request = builder.O000000o();

        // Network state is read after the response arrives, so the rewrite reflects connectivity
        // at that moment.
        O000o00 originalResponse = chain.O000000o(request);
        if (NetworkUtils.isNetworkAvailable(HttpManager.appContext)) {
            // Online get
            int onlineCacheTime = maxAge;
            // Overwrites the server's Cache-Control. With maxAge 600 the body counts as fresh for
            // ten minutes. Offline, only-if-cached with max-stale 2147483647 seconds allows any
            // stored copy.
            return originalResponse.O00000Oo().O000000o("Cache-Control", "public, max-age=" + onlineCacheTime)
                    .O000000o();
        } else {
            // Offline get
            return originalResponse.O00000Oo().O000000o("Cache-Control", "public, only-if-cached, max-stale=" +
                    Integer.MAX_VALUE).O000000o();
        }

    }
}
