/*
 * Downloads a page on an RxJava io thread and parses it with jsoup. Then, on the main thread, it
 * reads the content attributes of three meta tags into VideoInfoCallback.onLoaded. A non-2xx
 * status is thrown as an IOException, so it takes the same path as network and parse errors, which
 * are only printed.
 */
package com.daldedex.video.detail;

import android.content.Context;

import com.network.http.client.HttpClientProvider;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import java.io.IOException;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads a video page and reads its cover, view count and duration from the page's metadata
 * (Open Graph image, schema.org interactionCount and duration); the result comes on the main
 * thread. A page that cannot be loaded gives no callback.
 */
public final class VideoInfoLoader {

    public interface VideoInfoCallback {
        /**
         * Each argument is the content attribute as written in the page. A missing tag gives
         * jsoup's empty attribute value rather than an error.
         */
        void onLoaded(String cover, String viewCount, String duration);
    }

    public static void loadDetail(Context context, final String pageUrl, final VideoInfoCallback callback) {
        Observable.just(pageUrl).map(url -> {
            try (Response response = HttpClientProvider.getInstance()
                    .newCall(new Request.Builder().url(url).build()).execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code());
                }
                // The page address is given as the base URI, so relative links in the document can
                // be resolved against it.
                return Jsoup.parse(response.body().string(), url);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe((Document document) -> callback.onLoaded(
                        document.select("meta[property=og:image]").attr("content"),
                        document.select("meta[itemprop=interactionCount]").attr("content"),
                        document.select("meta[itemprop=duration]").attr("content")),
                        Throwable::printStackTrace);
    }
}
