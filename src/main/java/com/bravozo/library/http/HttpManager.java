/*
 * Keeps shared HTTP state in static fields: a client builder, default headers, extra parameters,
 * an application context and a main-thread Handler. Constructing a ClientConfig makes a builder
 * with 10-second connect and read timeouts and puts Accept-Language and User-Agent into the shared
 * headers map. Passing that config to the HttpManager constructor stores its builder. getClient
 * and cancelTag both read that builder, so an HttpManager must be constructed before either is
 * called.
 */
package com.bravozo.library.http;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import com.bravozo.library.http.model.HeaderPair;
import com.bravozo.library.http.utils.UserAgent;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public final class HttpManager {
    /**
     * Null until an HttpManager is constructed; before that, getClient dereferences it and throws
     * NullPointerException.
     */
    private static OkHttpClient.Builder clientBuilder;
    private static OkHttpClient client;
    public static Context appContext;
    public static Map<String, String> headers;
    public static List<HeaderPair> extraParams;
    public static Handler mainHandler;

    public HttpManager(ClientConfig clientConfig) {
        clientBuilder = clientConfig.builder;
    }

    /**
     * A null tag does nothing, and matching uses tag.equals, so the tag's own equals decides which
     * calls are cancelled.
     */
    public static void cancelTag(Object tag) {
        if (tag != null) {
            // Both the queued and the running calls of the dispatcher are scanned. Each call whose
            // request().tag() equals the tag is cancelled.
            Iterator<Call> iterator = getClient().dispatcher().queuedCalls().iterator();

            Call call;
            while (iterator.hasNext()) {
                call = iterator.next();
                if (tag.equals(call.request().tag())) {
                    call.cancel();
                }
            }

            iterator = getClient().dispatcher().runningCalls().iterator();

            while (iterator.hasNext()) {
                call = iterator.next();
                if (tag.equals(call.request().tag())) {
                    call.cancel();
                }
            }

        }
    }

    public static OkHttpClient getClient() {
        // While client is null, each call builds a new OkHttpClient from the stored builder.
        return client == null ? clientBuilder.build() : client;
    }

    public static final class ClientConfig {
        public static final MediaType jsonType;
        private static String cacheDir;
        private static Cache cache;
        public OkHttpClient.Builder builder;

        public ClientConfig() {
            builder = new OkHttpClient.Builder();
            //timeout time
            builder.connectTimeout(10000L, TimeUnit.MILLISECONDS);
            builder.readTimeout(10000L, TimeUnit.MILLISECONDS);
            // The map is created once and shared, and each later ClientConfig overwrites the same
            // two keys.
            if (headers == null) {
                headers = new LinkedHashMap<>();
            }

            Map<String, String> map = headers;
            Locale locale = Locale.getDefault();
            String language = locale.getLanguage();
            String country = locale.getCountry();
            StringBuilder acceptLanguage = new StringBuilder(language);
            if (!TextUtils.isEmpty(country)) {
                // For a locale with language en and country US this yields en-US,en;q=0.8, and
                // with an empty country the value stays just en.
                acceptLanguage.append('-').append(country).append(',').append(language).append(";q=0.8");
            }

            map.put("Accept-Language", acceptLanguage.toString());
            map.put("User-Agent", UserAgent.getUserAgent());
        }

        static {
            jsonType = MediaType.parse("text/json; charset=utf-8");
            cacheDir = Environment.getExternalStorageDirectory() + "/caches";
            // 20971520 bytes is 20 × 1024 × 1024, a 20 MiB limit for a cache kept in the caches
            // folder of external storage.
            cache = new Cache(new File(cacheDir), 20971520L);
        }
    }

}
