/*
 * Forwards each count update unchanged to showDownloadProgress, together with the search screen's
 * badge text, download icon and gradient bar.
 */
package com.daldedex.video.activity;

import com.daldedex.video.notification.DownloadNotifier;

/**
 * Shows the running-task count on the search screen's download badge (and in the notification).
 */
final class SearchDownloadListener implements com.daldedex.video.util.DownloadNotifier.ProgressListener {
    private final SearchActivity activity;

    SearchDownloadListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(int size, int completedCount) {
        // This DownloadNotifier is the imported notification class. The listener type comes from
        // the util class of the same name.
        DownloadNotifier.showDownloadProgress(size, completedCount, activity.tvTaskCount, activity.ivDownload,
                activity.gradientBar);
    }
}
