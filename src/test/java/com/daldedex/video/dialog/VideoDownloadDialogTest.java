/*
 * Builds the web page screen, then builds VideoDownloadDialog on it with one PageInfo made from an
 * empty string and a callback that hands the chosen video to VideoDownloader. It then checks that
 * show() throws a NullPointerException from DensityUtil called by the dialog itself.
 */
package com.daldedex.video.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Intent;

import com.daldedex.video.AppHost;
import com.daldedex.video.R;
import com.daldedex.video.activity.YtbWebVewActivity;
import com.daldedex.video.cache.PageInfo;
import com.daldedex.video.download.VideoDownloader;
import com.daldedex.video.util.DensityUtil;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The format dialog as the web page screen opens it. PageInfo's separators and charset are hidden
 * (PageInfo:57-68), so a format carries no URL, quality or size, and the size fetch stops at its hidden
 * charset (VideoDownloadDialog:72). show() then stops at the list divider's DensityUtil.dpToPx
 * (VideoDownloadDialog:112): MateApplication:99's hidden service name left ContextHolder empty.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoDownloadDialogTest extends AppHost {
    @Test
    public void formatDialogStopsAtShowWithoutAppContext() {
        YtbWebVewActivity activity = Robolectric.buildActivity(YtbWebVewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), YtbWebVewActivity.class)
                        .putExtra(YtbWebVewActivity.EXTRA_URL, "http://127.0.0.1:1/watch/abc")).setup().get();
        // The callback is never reached because show fails first; it is wired the way the web page
        // screen passes the download on.
        VideoDownloadDialog dialog = new VideoDownloadDialog(activity, R.style.VideoDownloadDialog, "abc",
                Collections.singletonList(new PageInfo("")), "Title", video -> VideoDownloader.getInstance().download(video));
        NullPointerException e = assertThrows(NullPointerException.class, dialog::show);
        // Frames 0 and 1 tie the NPE to a DensityUtil call made straight from VideoDownloadDialog,
        // not from deeper view code.
        assertEquals(DensityUtil.class.getName(), e.getStackTrace()[0].getClassName());
        assertEquals(VideoDownloadDialog.class.getName(), e.getStackTrace()[1].getClassName());
    }
}
