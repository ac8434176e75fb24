/*
 * Opens YtbWebVewActivity with a URL extra through open and finds its WebView through webView. The
 * tests then check the URL loaded into it and the path a tap on the download button takes. Both
 * helpers are package-visible statics.
 */
package com.daldedex.video.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.daldedex.video.AppHost;
import com.daldedex.video.R;
import com.daldedex.video.util.ToastUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class YtbWebVewActivityTest extends AppHost {
    /**
     * Port 1 on the loopback address means no real server answers any load.
     */
    static final String PAGE = "http://127.0.0.1:1/watch/abc";

    static YtbWebVewActivity open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YtbWebVewActivity.class)
                .putExtra(YtbWebVewActivity.EXTRA_URL, url);
        return Robolectric.buildActivity(YtbWebVewActivity.class, intent).setup().get();
    }

    static WebView webView(YtbWebVewActivity activity) {
        // The WebView has no id of its own; it is added as child 0 of ll_ytb_content, so the cast
        // depends on that position.
        return (WebView) ((ViewGroup) activity.findViewById(R.id.ll_ytb_content)).getChildAt(0);
    }

    @Test
    public void loadsItsUrlThroughAgentWeb() {
        assertEquals(PAGE, shadowOf(webView(open(PAGE))).getLastLoadedUrl());
    }

    /**
     * The video marker is hidden (YtbWebVewActivity:114-115), so any page shows the button. The click
     * shows the progress and queues the key in PrefetchQueue; PageLoader's base URL is hidden
     * (PageLoader:136) and no HttpManager was set up (MateApplication:99), so no formats come back and
     * the error toast meets the empty ContextHolder.
     */
    @Test
    public void downloadButtonStopsAtFormatsLoad() throws Exception {
        YtbWebVewActivity activity = open(PAGE);
        WebView web = webView(activity);
        // Calling the client's history callback as a navigation would lets the activity check the
        // page URL and decide whether to show its download button.
        shadowOf(web).getWebViewClient().doUpdateVisitedHistory(web, PAGE, false);
        assertEquals(View.VISIBLE, activity.ibDownload.getVisibility());

        activity.ibDownload.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The condition never holds, so await keeps polling until the failure from the format load
        // comes out of it as a NullPointerException.
        NullPointerException e = assertThrows(NullPointerException.class, () -> AppHost.await(() -> false));
        assertEquals(ToastUtil.class.getName(), e.getStackTrace()[0].getClassName());
    }
}
