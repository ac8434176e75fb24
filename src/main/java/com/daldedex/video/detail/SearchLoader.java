/*
 * Runs a video search through GetRequestBuilder and converts the SearchInfo response into a
 * HomeResult of HomeVideo entries for a SearchCallback. The query carries fixed decoded parameters
 * plus the device country, the search tag and the current DailyPicker item. Each search item
 * becomes a normal-video HomeVideo, and an empty item list marks the end of results. A failed
 * request calls fail() and then DailyPicker.resetDaily().
 */
package com.daldedex.video.detail;

import android.content.Context;

import com.StringDecoder;
import com.bravozo.library.http.ValueCallback;
import com.common.network.http.request.GetRequestBuilder;
import com.daldedex.video.bean.HomeResult;
import com.daldedex.video.bean.HomeVideo;
import com.daldedex.video.bean.SearchInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import mblog.core.MBLog;

/**
 * 加载搜索结果
 */

public final class SearchLoader {
    private static final String logTag = StringDecoder.decode(new byte[]{}, "");

    /**
     * The DailyPicker value is read once, when the request is built, so a reset during this
     * request affects only later searches.
     */
    public static void searchVideos(final Context context, final String searchTag, final SearchCallback callback) {
        // Locale.getDefault().getCountry() supplies the ISO country code, e.g. "US", and can be
        // empty when the default locale has no country.
        new GetRequestBuilder()
                .setUrl(StringDecoder.decode(new byte[]{}, ""))
                .setTag(context)
                .addParam(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""))
                .addParam(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""))
                .addParam(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""))
                .addParam(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""))
                .addParam(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""))
                .addParam(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""))
                .addParam(StringDecoder.decode(new byte[]{}, ""), Locale.getDefault().getCountry())
                .addParam(StringDecoder.decode(new byte[]{}, ""), searchTag)
                .addParam(StringDecoder.decode(new byte[]{}, ""), DailyPicker.getDailyItem())
                .build()
                .enqueue(new ValueCallback<SearchInfo>() {
                    @Override
                    public void onSuccess(SearchInfo result) {
                        MBLog.info(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                        // The list is allocated up front but only filled and used in the non-empty
                        // branch.
                        List<HomeVideo> list = new ArrayList<>();
                        if (result != null && callback != null) {
                            String nextToken = result.getNextPageToken();
                            List<SearchInfo.ItemsBean> items = result.getItems();

                            HomeResult homeResult = new HomeResult();
                            // Unlike ParseCallback, an empty page keeps the server's next-page
                            // token instead of blanking it, while still setting noMoreData.
                            if (items.isEmpty()) {
                                homeResult.noMoreData = true;
                                homeResult.data = new ArrayList<>();
                                homeResult.nextPageToken = nextToken;
                                callback.success(homeResult);
                            } else {
                                // Items are wrapped in order, one HomeVideo each, all typed
                                // TYPE_NORMAL_VIDEO; e.g. 20 search items yield 20 entries in the
                                // same order.
                                for (int i = 0, size = items.size(); i < size; i++) {
                                    HomeVideo homeVideo = new HomeVideo();
                                    homeVideo.itemType = HomeVideo.TYPE_NORMAL_VIDEO;
                                    homeVideo.bean = items.get(i);
                                    list.add(homeVideo);
                                }

                                homeResult.noMoreData = false;
                                homeResult.data = list;
                                homeResult.nextPageToken = nextToken;
                                callback.success(homeResult);
                            }
                        } else if (callback != null) {
                            callback.fail();
                        }
                    }

                    @Override
                    public void onFailure(Exception exception) {
                        if (callback != null) {
                            callback.fail();
                        }
                        MBLog.info(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                        // resetDaily runs on every transport failure, whether or not a callback
                        // was given.
                        DailyPicker.resetDaily();
                        exception.printStackTrace();
                    }
                });
    }

    /**
     * success always receives a newly built, non-null HomeResult; fail carries no detail.
     */
    public interface SearchCallback {
        void success(HomeResult result);
        void fail();
    }
}
