package com.common.network.http.interceptor;

import okhttp3.CacheControl;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import com.bravozo.library.http.HttpManager;
import com.common.network.http.utils.NetworkUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/** Sets cache control on requests and falls back to the cache when offline or when the network fails. */
public final class RequestCacheInterceptor implements Interceptor {
    /** Cache-Control max-age in seconds */
    private int maxAge = 600;

    private Headers headers = null;

    public RequestCacheInterceptor(int maxAge, Headers headers) {
        this.maxAge = maxAge;
        this.headers = headers;
    }


    @Override
    public final Response intercept(Chain chain) throws IOException {
        CacheControl cacheControl = new CacheControl.Builder()
                .maxAge(maxAge, TimeUnit.SECONDS)
                .maxStale(0, TimeUnit.SECONDS)
                .build();
        
        Request request = chain.request();
        Request.Builder builder = request.newBuilder().cacheControl(cacheControl);

        if (headers != null) {
            for ( String key : headers.names() ) {
                String value = headers.get(key);
                builder.addHeader(key, value);
            }
        }

        request = builder.build();

        // With no network the live request is skipped and only the cache is asked.
        if (NetworkUtils.isNetworkAvailable(HttpManager.appContext)) {
            // online: try the network first
            try {
                Response response = chain.proceed(request);
                // An unsuccessful response is closed, and the request is sent again with the
                // forced cache control below.
                if (response.isSuccessful()) {
                    return response;
                }
                response.close();
            } catch (Exception e) {
                // e.g. a timeout; fall back to the cache below
                e.printStackTrace();
            }
        }
        // force cache
        CacheControl newCacheControl = new CacheControl.Builder()
                .maxAge(Integer.MAX_VALUE, TimeUnit.SECONDS)
                .maxStale(Integer.MAX_VALUE, TimeUnit.SECONDS)
                .build();
        // Reuses the builder and its added headers, replacing only the cache control.
        Request forceCacheRequest = builder.cacheControl(newCacheControl).build();
        // Not caught, so a failure here propagates to the caller.
        return chain.proceed(forceCacheRequest);
    }
}
