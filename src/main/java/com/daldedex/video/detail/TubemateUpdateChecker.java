package com.daldedex.video.detail;

import android.content.Context;

import com.StringDecoder;
import com.O00000Oo.O000000o.O000000o.O000000o.O00000o0_2;
import com.O00000Oo.O000000o.O000000o.O00000oO.O00000o;
import com.request.callback.LoadCallback;
import com.daldedex.video.bean.UpdateInfo;
import com.daldedex.video.util.ApkUtils;

/**
 * 检查 Tubemate 版本更新
 */

public final class TubemateUpdateChecker {

    private static final String logTag = StringDecoder.decode(new byte[]{}, "");

    public static void loadTubemateUpdate(final Context context, final LoadCallback<UpdateInfo.DataBean.TubemateUpdateBean> callback) {

        new O00000o()
                .O000000o(StringDecoder.decode(new byte[]{}, "")).O000000o(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "")).O000000o(StringDecoder.decode(new byte[]{}, ""), ApkUtils.getVersionCode(context)).O000000o(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "")).O000000o().O000000o(new O00000o0_2() {
            @Override
            public void O000000o(Object o) {
                UpdateInfo result = (UpdateInfo) o;
                if (result != null) {
                    if (result.getCode() == 200) {
                        UpdateInfo.DataBean data = result.getData();
                        if (data != null) {
                            UpdateInfo.DataBean.TubemateUpdateBean updateInfo = data.getTubemate_update();
                            if (updateInfo != null) {
                                callback.onSuccess(updateInfo);
                            }
                        }
                    }
                }
            }

            @Override
            public void O000000o(Exception exception) {

            }
        });
    }
}
