package com.daldedex.video.activity;

import com.daldedex.video.dialog.VideoDownloadDialog;
import com.daldedex.video.download.VideoDownloader;

/**
 * What the format dialog does with the picked video.
 */
final class DownloadListeners {
    /** Hands the video to the downloader. */
    static final VideoDownloadDialog.DownloadListener defaultListener = video -> VideoDownloader.getInstance().download(video);
}
