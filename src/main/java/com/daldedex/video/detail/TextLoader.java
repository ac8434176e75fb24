/*
 * Runs a blocking OkHttp GET on an RxJava io thread and turns the body into trimmed text. It then
 * switches to the main thread to hand the text to a LoadCallback, which drops it once its owner is
 * gone. Any failure, a non-2xx status included, reaches onError as the throwable's string.
 */
package com.daldedex.video.detail;

import com.network.http.client.HttpClientProvider;
import com.request.callback.LoadCallback;

import java.io.IOException;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches the text an address answers with (the big photo's image address) and delivers it on the
 * main thread.
 */
public final class TextLoader {

    public static void fetchText(final String url, final LoadCallback<String> callback) {
        Observable.just(url).map(address -> {
            // try-with-resources closes the response, and with it the connection, on every path.
            try (Response response = HttpClientProvider.getInstance()
                    .newCall(new Request.Builder().url(address).build()).execute()) {
                if (!response.isSuccessful()) {
                    // Sends a non-2xx status down the error path instead of passing an error page
                    // on as text.
                    throw new IOException("HTTP " + response.code());
                }
                return response.body().string().trim();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::onSuccess, throwable -> callback.onError(String.valueOf(throwable)));
    }
}
