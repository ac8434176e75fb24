package com.daldedex.video.detail;

import android.annotation.SuppressLint;

import com.StringDecoder;
import com.request.callback.LoadCallback;
import com.google.O000000o.O000000o.O000000o.O000000o.O000000o.O000000o_2;
import com.daldedex.video.notification.EventTracker;
import com.daldedex.video.bean.ImageTypeBean;

import io.O000000o.O00000Oo.O00000Oo_2;
import io.O000000o.O0000O0o_2;

import java.util.ArrayList;
import java.util.List;

import mblog.core.MBLog;
import org.O000000o.O00000o0_2;

/**
 * Tubemate图集图片读取
 */
public final class AlbumImageTypeLoader {

    private static final String logTag = StringDecoder.decode(new byte[]{}, "");

    @SuppressLint("CheckResult")
    public static void loadAlbumImageTypes(final String url, final LoadCallback<List<ImageTypeBean>> callback) {
        MBLog.error(logTag, StringDecoder.decode(new byte[]{}, "") + url);
        io.O000000o.O00000o0_2.O000000o(url).O000000o(strBody -> {
            if (strBody.endsWith(StringDecoder.decode(new byte[]{}, ""))) {
                strBody = strBody.replace(StringDecoder.decode(new byte[]{}, ""), "");
            }
            List<ImageTypeBean> list = new ArrayList<>();
            MBLog.error(logTag, StringDecoder.decode(new byte[]{}, "") + strBody);
            for (org.jsoup.nodes.O0000o00 element : O00000o0_2.O000000o(strBody).O000000o()
                    .O00000oo(StringDecoder.decode(new byte[]{}, ""))) {
                String albumUrl = element.O00000oO(StringDecoder.decode(new byte[]{}, "")).O000000o().O00000o0(StringDecoder.decode(new byte[]{}, ""));
                String cover = element.O00000oO(StringDecoder.decode(new byte[]{}, "")).O000000o().O00000o0(StringDecoder.decode(new byte[]{}, ""));
                ImageTypeBean bean = new ImageTypeBean();
                bean.albumUrl = albumUrl;
                bean.coverUrl = cover;
                list.add(bean);
            }
            return list;
        }).O00000Oo(io.O000000o.O0000OOo.O000000o_2.O000000o()).O000000o(io.O000000o.O000000o.O00000Oo.O000000o_2.O000000o()).O000000o(new O0000O0o_2() {
            @Override
            public void O000000o(O00000Oo_2 downloadCancelable) {
            }

            @Override
            public void a_(Object o) {
                List<ImageTypeBean> result = (List<ImageTypeBean>) o;
                EventTracker.track(StringDecoder.decode(new byte[]{}, ""));
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void O000000o(Throwable throwable) {
                EventTracker.track(StringDecoder.decode(new byte[]{}, ""));
                if (throwable instanceof org.O000000o.O00000Oo_2) {
                    //如果是404，则返回空list
                    if (((org.O000000o.O00000Oo_2) throwable).O000000o == 404) {
                        if (callback != null) {
                            callback.onSuccess(new ArrayList<>());
                        }
                        return;
                    }
                }
                if (callback != null) {
                    callback.onError("");
                }
                O000000o_2.O000000o(throwable);
            }

            @Override
            public void c_() {

            }
        });
    }
}
