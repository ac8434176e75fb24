/*
 * Handles the result of parsing one video's details for SearchActivity. On success it casts the
 * result to a list of video infos and opens a download dialog for them under the stored id and
 * title. Both outcomes dismiss the activity's progress dialog.
 */
package com.daldedex.video.activity;

import com.request.callback.RequestCallback;
import com.daldedex.video.R;
import com.daldedex.video.dialog.VideoDownloadDialog;
import com.daldedex.video.util.ToastUtil;

import java.util.List;

final class DetailParseCallback implements RequestCallback {
    final SearchActivity activity;
    final String videoId;
    final String title;

    DetailParseCallback(SearchActivity activity, String videoId, String title) {
        this.activity = activity;
        this.videoId = videoId;
        this.title = title;
    }

    @Override
    public void onSuccess(Object result) {
        // The result is a raw List; a non-List result would throw ClassCastException here, before
        // the progress dialog is dismissed.
        List videoInfos = (List) result;
        new VideoDownloadDialog(activity, R.style.VideoDownloadDialog, videoId, videoInfos, title, DownloadListeners.defaultListener).show();
        activity.progressDialog.dismiss();
    }

    @Override
    public void onError(String error) {
        ToastUtil.showToast(R.string.parse_error);
        activity.progressDialog.dismiss();
    }
}
