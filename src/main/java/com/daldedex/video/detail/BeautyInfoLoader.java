package com.daldedex.video.detail;

import android.content.Context;

import com.StringDecoder;
import com.O00000Oo.O000000o.O000000o.O000000o.O00000o0_2;
import com.O00000Oo.O000000o.O000000o.O00000oO.O00000o;
import com.request.callback.LoadCallback;
import com.google.O000000o.O000000o.O000000o.O000000o.O000000o.O000000o_2;
import com.daldedex.video.bean.BeautyInfo;

import mblog.core.MBLog;

/**
 * 加载Beauty信息
 */

public final class BeautyInfoLoader {
    private static final String logTag = StringDecoder.decode(new byte[]{}, "");


    public static void loadBeautyInfo(final Context context, final int beautyId, final LoadCallback<BeautyInfo> callback) {
        String beautyUrl = StringDecoder.decode(new byte[]{}, "");
        beautyUrl = beautyUrl.replace(StringDecoder.decode(new byte[]{}, ""), String.valueOf(beautyId));

        new O00000o()
                .O000000o(beautyUrl)
                .O000000o(context)
                .O000000o()
                .O000000o(new O00000o0_2() {
                    @Override
                    public void O000000o(Object o) {
                        BeautyInfo result = (BeautyInfo) o;
                        MBLog.error(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                        if (callback != null) {
                            if (result != null && result.isError()) {
                                callback.onError("");
                            } else {
                                callback.onSuccess(result);
                            }
                        }
                    }

                    @Override
                    public void O000000o(Exception exception) {
                        MBLog.error(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                        if (callback != null) {
                            callback.onError("");
                        }
                        O000000o_2.O000000o(exception);
                    }
                });
    }
}
