package com.common.network.http.interceptor;

import O000000o.O00000o;
import O000000o.O000OO;
import O000000o.O000OO00;
import O000000o.O000o00;
import O000000o.O00O0Oo;

import com.bravozo.library.http.HttpManager;
import com.common.network.http.utils.NetworkUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/** Sets cache control on requests and falls back to the cache when offline or when the network fails. */
public final class RequestCacheInterceptor implements O000OO {
    /** Cache-Control max-age in seconds */
    private int maxAge = 600;

    private O000OO00 headers = null;

    public RequestCacheInterceptor(int maxAge, O000OO00 headers) {
    }


    @Override
    public final O000o00 O000000o(O000OO.O000000o_2 chain) throws IOException {
        O00000o cacheControl = new O00000o.O000000o_2()
                .O000000o(maxAge, TimeUnit.SECONDS)
                .O00000Oo(0, TimeUnit.SECONDS)
                .O000000o();
        
        O00O0Oo request = chain.O000000o();
        O00O0Oo.O000000o_2 builder = request.O000000o().O000000o(cacheControl);

        if (headers != null) {
            for ( String key : headers.O000000o() ) {
                String value = headers.O000000o(key);
                builder.O00000Oo(key, value);
            }
        }

        request = builder.O000000o();

        // With no network the live request is skipped and only the cache is asked.
        if (NetworkUtils.isNetworkAvailable(HttpManager.appContext)) {
            // online: try the network first
            try {
                O000o00 response = chain.O000000o(request);
                // An unsuccessful response is dropped, and the request is sent again with the
                // forced cache control below.
                if (response.O000000o()) {
                    return response;
                }
            } catch (Exception e) {
                // e.g. a timeout; fall back to the cache below
                com.google.O000000o.O000000o.O000000o.O000000o.O000000o.O000000o_2.O000000o(e);
            }
        }
        // force cache
        O00000o newCacheControl = new O00000o.O000000o_2()
                .O000000o(Integer.MAX_VALUE, TimeUnit.SECONDS)
                .O00000Oo(Integer.MAX_VALUE, TimeUnit.SECONDS)
                .O000000o();
        // Reuses the builder and its added headers, replacing only the cache control.
        O00O0Oo forceCacheRequest = builder.O000000o(newCacheControl).O000000o();
        // Not caught, so a failure here propagates to the caller.
        O000o00 forceCacheResponse = chain.O000000o(forceCacheRequest);
        return forceCacheResponse;
    }
}
