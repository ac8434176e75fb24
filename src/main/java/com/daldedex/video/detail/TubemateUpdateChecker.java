/*
 * Asks an update endpoint about a newer build, sending the app's version code from ApkUtils
 * alongside fixed decoded parameters, and hands the nested update entry to a LoadCallback. The
 * callback fires only when the body's code is 200 and both the data object and the update object
 * are non-null; every other outcome, including a network failure, produces no callback.
 */
package com.daldedex.video.detail;

import android.content.Context;

import com.StringDecoder;
import com.bravozo.library.http.ValueCallback;
import com.common.network.http.request.GetRequestBuilder;
import com.request.callback.LoadCallback;
import com.daldedex.video.bean.UpdateInfo;
import com.daldedex.video.util.ApkUtils;

/**
 * 检查 Tubemate 版本更新
 */

public final class TubemateUpdateChecker {

    private static final String logTag = StringDecoder.decode(new byte[]{}, "");

    /**
     * The Context is used only to read the version code; unlike the other loaders it is not set as
     * a request tag.
     */
    public static void loadTubemateUpdate(final Context context, final LoadCallback<UpdateInfo.DataBean.TubemateUpdateBean> callback) {

        new GetRequestBuilder()
                .setUrl(StringDecoder.decode(new byte[]{}, "")).addParam(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "")).addParam(StringDecoder.decode(new byte[]{}, ""), ApkUtils.getVersionCode(context)).addParam(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "")).build().enqueue(new ValueCallback<UpdateInfo>() {
            @Override
            public void onSuccess(UpdateInfo result) {
                if (result != null) {
                    // The 200 check reads the code field of the parsed body, not the HTTP status;
                    // e.g. a body with code 500 is dropped without any callback.
                    if (result.getCode() == 200) {
                        UpdateInfo.DataBean data = result.getData();
                        if (data != null) {
                            UpdateInfo.DataBean.TubemateUpdateBean updateInfo = data.getTubemate_update();
                            if (updateInfo != null) {
                                // Only the nested update bean is delivered; the rest of the
                                // response is discarded.
                                callback.onSuccess(updateInfo);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Exception exception) {

            }
        });
    }
}
