/*
 * Returns whatever client HttpManager.getClient gives, so every caller here shares its
 * configuration.
 */
package com.network.http.client;

import com.bravozo.library.http.HttpManager;

import okhttp3.OkHttpClient;

/**
 * The app's shared OkHttp client, as HttpManager configures it.
 */
public final class HttpClientProvider {
    public static OkHttpClient getInstance() {
        return HttpManager.getClient();
    }
}
