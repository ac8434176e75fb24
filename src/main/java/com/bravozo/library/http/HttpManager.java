package com.bravozo.library.http;

import O000000o.O00000o0_2;
import O000000o.O0000O0o;
import O000000o.O000OOOo;
import O000000o.O000OOo0;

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

/**
 * Shared static state. clientBuilder is set only by the constructor, so getClient throws until one
 * HttpManager exists.
 */
public final class HttpManager {
    private static O000OOo0.O000000o_2 clientBuilder;
    private static O000OOo0 client;
    public static Context appContext;
    public static Map<String, String> headers;
    public static List<HeaderPair> extraHeaders;
    public static Handler mainHandler;

    private HttpManager(ClientConfig clientConfig) {
        clientBuilder = clientConfig.builder;
    }

    public static void cancelTag(Object tag) {
        // A null tag does nothing. Matching uses the tag's own equals.
        if (tag != null) {
            // Both collections from O00000o0 are scanned. Each call whose O000000o().O00000oO
            // equals the tag gets O00000o0().
            Iterator iterator = getClient().O00000o0.O000000o().iterator();

            O0000O0o call;
            while (iterator.hasNext()) {
                call = (O0000O0o) iterator.next();
                if (tag.equals(call.O000000o().O00000oO)) {
                    call.O00000o0();
                }
            }

            iterator = getClient().O00000o0.O00000Oo().iterator();

            while (iterator.hasNext()) {
                call = (O0000O0o) iterator.next();
                if (tag.equals(call.O000000o().O00000oO)) {
                    call.O00000o0();
                }
            }

        }
    }

    public static O000OOo0 getClient() {
        return client == null ? clientBuilder.O000000o() : client;
    }

    public static final class ClientConfig {
        public static final O000OOOo jsonType;
        private static String cacheDir;
        private static O00000o0_2 cache;
        public O000OOo0.O000000o_2 builder;

        public ClientConfig() {
            builder = new O000OOo0.O000000o_2();
            //timeout time
            builder.O000000o(10000L, TimeUnit.MILLISECONDS);
            builder.O00000Oo(10000L, TimeUnit.MILLISECONDS);
            // headers is static, so every ClientConfig overwrites the same Accept-Language and
            // User-Agent entries. LinkedHashMap keeps insertion order.
            if (headers == null) {
                headers = new LinkedHashMap<>();
            }

            Map<String, String> map = headers;
            Locale locale = Locale.getDefault();
            String language = locale.getLanguage();
            String country = locale.getCountry();
            StringBuilder acceptLanguage = new StringBuilder(language);
            // With en/US the value is "en-US,en;q=0.8". With an empty country it is just "en".
            if (!TextUtils.isEmpty(country)) {
                acceptLanguage.append('-').append(country).append(',').append(language).append(";q=0.8");
            }

            map.put("Accept-Language", acceptLanguage.toString());
            map.put("User-Agent", UserAgent.getUserAgent());
        }

        static {
            jsonType = O000OOOo.O000000o("text/json; charset=utf-8");
            cacheDir = Environment.getExternalStorageDirectory() + "/caches";
            // The size is 20 × 1024 × 1024 bytes, which is 20 MiB.
            cache = new O00000o0_2(new File(cacheDir), 20971520L);
        }
    }

}
