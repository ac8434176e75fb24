/*
 * Scrapes an album page and turns each matching HTML element into an ImageTypeBean holding an
 * album link and a cover link. The URL first loses a decoded suffix, is fetched with Jsoup on the
 * RxJava io scheduler, and the resulting list is delivered on the Android main thread to the
 * LoadCallback. A 404 response is reported as success with an empty list, and every other failure
 * goes to onError. Each outcome is recorded through EventTracker before the callback runs.
 */
package com.daldedex.video.detail;

import android.annotation.SuppressLint;

import com.StringDecoder;
import com.request.callback.LoadCallback;
import com.daldedex.video.notification.EventTracker;
import com.daldedex.video.bean.ImageTypeBean;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import mblog.core.MBLog;
import org.jsoup.HttpStatusException;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

/**
 * Tubemate图集图片读取
 */
public final class AlbumImageTypeLoader {

    private static final String logTag = StringDecoder.decode(new byte[]{}, "");

    /**
     * The subscription's Disposable is ignored in onSubscribe, which is why the unused-result lint
     * check is suppressed; callers get no handle to stop the request once it starts.
     */
    @SuppressLint("CheckResult")
    public static void loadAlbumImageTypes(final String url, final LoadCallback<List<ImageTypeBean>> callback) {
        MBLog.error(logTag, StringDecoder.decode(new byte[]{}, "") + url);
        Observable.just(url).map(pageUrl -> {
            // Only a URL ending in the decoded suffix is rewritten, but String.replace removes
            // every occurrence of that text, not just the trailing one.
            if (pageUrl.endsWith(StringDecoder.decode(new byte[]{}, ""))) {
                pageUrl = pageUrl.replace(StringDecoder.decode(new byte[]{}, ""), "");
            }
            List<ImageTypeBean> list = new ArrayList<>();
            MBLog.error(logTag, StringDecoder.decode(new byte[]{}, "") + pageUrl);
            // Jsoup's get() blocks for the network round trip, which is why this map step runs on
            // the io scheduler; a non-success HTTP status is thrown as HttpStatusException and
            // reaches onError.
            for (Element element : Jsoup.connect(pageUrl).get()
                    .select(StringDecoder.decode(new byte[]{}, ""))) {
                // Album URL and cover are each read from the first match of a separate
                // sub-selection inside the element, not from the element itself.
                String albumUrl = element.select(StringDecoder.decode(new byte[]{}, "")).first().attr(StringDecoder.decode(new byte[]{}, ""));
                String cover = element.select(StringDecoder.decode(new byte[]{}, "")).first().attr(StringDecoder.decode(new byte[]{}, ""));
                ImageTypeBean bean = new ImageTypeBean();
                bean.albumUrl = albumUrl;
                bean.coverUrl = cover;
                list.add(bean);
            }
            return list;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Object o) {
                // The raw Observer receives Object, so the list is cast back; the map step above
                // only ever emits a List<ImageTypeBean>.
                List<ImageTypeBean> result = (List<ImageTypeBean>) o;
                EventTracker.logEvent(StringDecoder.decode(new byte[]{}, ""));
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                EventTracker.logEvent(StringDecoder.decode(new byte[]{}, ""));
                // A 404 becomes success with an empty list, and the early return skips both
                // onError and the stack trace.
                if (throwable instanceof HttpStatusException) {
                    //如果是404，则返回空list
                    if (((HttpStatusException) throwable).getStatusCode() == 404) {
                        if (callback != null) {
                            callback.onSuccess(new ArrayList<>());
                        }
                        return;
                    }
                }
                if (callback != null) {
                    // The message passed is empty, so callers learn only that the load failed, not
                    // why.
                    callback.onError("");
                }
                throwable.printStackTrace();
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
