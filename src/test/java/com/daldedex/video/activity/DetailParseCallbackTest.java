package com.daldedex.video.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.daldedex.video.R;
import com.daldedex.video.cache.PageInfo;
import com.daldedex.video.common.ContextHolder;
import com.daldedex.video.download.DownloadClient;
import com.daldedex.video.download.VideoDownloader;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A search result's formats open the format dialog with the video's title; picking one hands the video to the downloader. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DetailParseCallbackTest {
    /** Leaves no state for the next test class: ContextHolder unset as the app has it; ButterKnife's click debouncer re-enabled. */
    @After
    public void unset() throws Exception {
        java.lang.reflect.Field context = ContextHolder.class.getDeclaredField("appContext");
        context.setAccessible(true);
        context.set(null, null);
        java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true); // the dialog's click posted its re-enable to a view no window runs
        enabled.set(null, true);
    }

    @Test
    public void formatDialogShowsTitleAndDownloadAddsTask() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // MateApplication's main-process set-up (ContextHolder is what DensityUtil reads)
        java.lang.reflect.Field context = ContextHolder.class.getDeclaredField("appContext");
        context.setAccessible(true);
        context.set(ContextHolder.getInstance(), app);
        DownloadClient.init(app);
        SearchActivity activity = Robolectric.setupActivity(SearchActivity.class);
        PageInfo format = new PageInfo("");
        format.video.url = "http://127.0.0.1:1/v.mp4";
        format.video.size = "1 MB";

        new DetailParseCallback(activity, "v1", "Cat video").onSuccess(Collections.singletonList(format));

        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Cat video", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView formats = dialog.findViewById(R.id.rv_video_info);
        formats.measure(0, 0);
        formats.layout(0, 0, 1000, 1000);
        formats.findViewHolderForAdapterPosition(0).itemView.performClick();
        dialog.findViewById(R.id.tv_button_download).performClick();
        assertTrue(VideoDownloader.getInstance().tasks.containsKey(String.valueOf(format.video.url.hashCode())));
    }
}
