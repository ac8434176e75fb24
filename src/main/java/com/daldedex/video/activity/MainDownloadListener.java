/*
 * Forwards each count update unchanged to showDownloadProgress, together with the main screen's
 * badge text, download icon and gradient bar.
 */
package com.daldedex.video.activity;

import com.daldedex.video.notification.DownloadNotifier;

/**
 * Shows the running-task count on the main screen's download badge (and in the notification).
 */
final class MainDownloadListener implements com.daldedex.video.util.DownloadNotifier.ProgressListener {
    private final MainActivity activity;

    MainDownloadListener(MainActivity activity) {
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
