package com.common.network.http.interceptor;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import com.bravozo.library.http.HttpManager;
import com.common.network.http.utils.NetworkUtils;

import java.io.IOException;

/** Rewrites the Cache-Control header of responses depending on the network state. */
public final class ResponseCacheInterceptor implements Interceptor {
    /** Cache-Control max-age in seconds while online */
    private int maxAge = 600;

    private Headers headers = null;

    public ResponseCacheInterceptor(int maxAge, Headers headers) {
        this.maxAge = maxAge;
        this.headers = headers;
    }


    @Override
    public final Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();

        if (headers != null) {
            for ( String key : headers.names() ) {
                String value = headers.get(key);
                builder.addHeader(key, value);
            }
        }

        request = builder.build();

        // Network state is read after the response arrives, so the rewrite reflects connectivity
        // at that moment.
        Response originalResponse = chain.proceed(request);
        if (NetworkUtils.isNetworkAvailable(HttpManager.appContext)) {
            // Online get
            // Overwrites the server's Cache-Control. With maxAge 600 the body counts as fresh for
            // ten minutes. Offline, only-if-cached with max-stale 2147483647 seconds allows any
            // stored copy.
            return originalResponse.newBuilder().header("Cache-Control", "public, max-age=" + maxAge)
                    .build();
        } else {
            // Offline get
            return originalResponse.newBuilder().header("Cache-Control", "public, only-if-cached, max-stale=" +
                    Integer.MAX_VALUE).build();
        }

    }
}
