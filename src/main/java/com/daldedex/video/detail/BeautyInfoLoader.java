/*
 * Fetches a BeautyInfo record for a numeric id through the GetRequestBuilder HTTP client and
 * forwards the outcome to a LoadCallback. The URL is a decoded template whose placeholder is
 * replaced by the id, and the Context is attached as the request tag. A response that parses but
 * reports isError() is sent to onError, as is a transport failure.
 */
package com.daldedex.video.detail;

import android.content.Context;

import com.StringDecoder;
import com.bravozo.library.http.ValueCallback;
import com.common.network.http.request.GetRequestBuilder;
import com.request.callback.LoadCallback;
import com.daldedex.video.bean.BeautyInfo;

import mblog.core.MBLog;

/**
 * 加载Beauty信息
 */

public final class BeautyInfoLoader {
    private static final String logTag = StringDecoder.decode(new byte[]{}, "");


    public static void loadBeautyInfo(final Context context, final int beautyId, final LoadCallback<BeautyInfo> callback) {
        String beautyUrl = StringDecoder.decode(new byte[]{}, "");
        // Every occurrence of the placeholder receives the id as decimal text, e.g. id 42 puts
        // "42" into the URL.
        beautyUrl = beautyUrl.replace(StringDecoder.decode(new byte[]{}, ""), String.valueOf(beautyId));

        new GetRequestBuilder()
                .setUrl(beautyUrl)
                .setTag(context)
                .build()
                .enqueue(new ValueCallback<BeautyInfo>() {
                    @Override
                    public void onSuccess(BeautyInfo result) {
                        MBLog.error(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                        if (callback != null) {
                            // A null result is passed to onSuccess unchanged; only a non-null
                            // result whose isError() is true becomes an error.
                            if (result != null && result.isError()) {
                                callback.onError("");
                            } else {
                                callback.onSuccess(result);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Exception exception) {
                        MBLog.error(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                        if (callback != null) {
                            callback.onError("");
                        }
                        exception.printStackTrace();
                    }
                });
    }
}
