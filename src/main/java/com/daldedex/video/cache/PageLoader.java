/*
 * Fetches a response body from BASE_URL plus a key and turns it into PageInfo records. loadPages
 * splits the body into key/value pairs, URL-decoding each value. If one marker key is present, it
 * hands the map to parsePages; otherwise a body containing a certain text is logged as an error.
 * parsePages builds an ItemId from each part of one value and a PageInfo from each part of
 * another. Any failure is printed and makes loadPages return null.
 */
package com.daldedex.video.cache;

import okhttp3.Request;
import okhttp3.Response;

import android.content.Context;
import android.text.TextUtils;

import com.StringCipher;
import com.network.http.client.HttpClientProvider;

import mblog.core.MBLog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PageLoader {
    private static final String LOG_TAG;
    private static final String BASE_URL;
    private static final String PARSE_TAG;

    static {
        LOG_TAG = StringCipher.decrypt(new byte[]{}, "");
        BASE_URL = StringCipher.decrypt(new byte[]{}, "");
        PARSE_TAG = StringCipher.decrypt(new byte[]{}, "");
    }

    /**
     * Executes a blocking GET through the shared OkHttp client, so it is called from the worker
     * thread rather than the main thread. Any exception or missing body leaves the empty string as
     * the result.
     */
    private static String fetchBody(Context context, String url) {
        StringCipher.decrypt(new byte[]{}, "");
        String body = "";
        try {
            Request request = new Request.Builder().url(url).method("GET", null).build();
            Response response = HttpClientProvider.getInstance().newCall(request).execute();
            if (response != null && response.body() != null) {
                // OkHttp's string() reads the whole body into memory and closes it.
                body = response.body().string();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return body;
    }

    public static List<PageInfo> loadPages(Context context, String key) {
        // Stays null unless parsing succeeds, so callers see null both for failures and for bodies
        // without the marker key.
        List<PageInfo> list = null;
        try {
            String body = fetchBody(context, BASE_URL + key);
            if (!TextUtils.isEmpty(body)) {
                String[] entries = body.split(StringCipher.decrypt(new byte[]{}, ""));
                Map<String, String> hashMap = new HashMap<>();
                for (String entry : entries) {
                    String[] pair = entry.split(StringCipher.decrypt(new byte[]{}, ""));
                    if (pair.length >= 2) {
                        // Each value is URL-decoded once here; an empty body or a decoding error
                        // ends in the catch below with a null result.
                        hashMap.put(pair[0], URLDecoder.decode(pair[1], StringCipher.decrypt(new byte[]{}, "")));
                    }
                }
                if (hashMap.containsKey(StringCipher.decrypt(new byte[]{}, ""))) {
                    list = parsePages(hashMap);
                } else if (body.contains(StringCipher.decrypt(new byte[]{}, ""))) {
                    MBLog.error(StringCipher.decrypt(new byte[]{}, "") + body);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    private static List<PageInfo> parsePages(Map<String, String> map) throws UnsupportedEncodingException {
        List<PageInfo> pages = new ArrayList<>();
        // This value was already decoded once in loadPages and is decoded a second time here.
        String decoded = URLDecoder.decode(map.get(StringCipher.decrypt(new byte[]{}, "")), StringCipher.decrypt(new byte[]{}, ""));
        List ids = new ArrayList<>();
        if (decoded != null) {
            String[] split = decoded.split(StringCipher.decrypt(new byte[]{}, ""));
            MBLog.error(LOG_TAG, StringCipher.decrypt(new byte[]{}, "") + Arrays.toString(split));
            for (String itemId : split) {
                // Each part must begin with an integer field. Otherwise ItemId throws, the
                // exception leaves parsePages, and loadPages returns null.
                ids.add(new ItemId(itemId));
            }
        }
        // When this value is absent, the returned list is empty rather than null.
        String entries = map.get(StringCipher.decrypt(new byte[]{}, ""));
        if (entries != null) {
            for (String pageInfo : entries.split(StringCipher.decrypt(new byte[]{}, ""))) {
                pages.add(new PageInfo(pageInfo));
            }
        }
        return pages;
    }
}
