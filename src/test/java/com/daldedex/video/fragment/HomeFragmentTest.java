/*
 * Reaches HomeFragment through MainActivity. mainScreen builds the activity past its throwing
 * create, runs the rest of the lifecycle and returns it once shown. assertUrlStops checks that a
 * job throws IllegalArgumentException with a frame in a given loader class. The tests then read
 * the home RecyclerView's tiles, click them and a video row added by hand, and follow the started
 * Intents, the progress dialog and the failure that ends each load. BeautyFragmentTest reuses both
 * helpers for the other tabs.
 */
package com.daldedex.video.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.daldedex.video.AppHost;
import com.daldedex.video.R;
import com.daldedex.video.activity.MainActivity;
import com.daldedex.video.activity.SearchActivity;
import com.daldedex.video.activity.YtbWebVewActivity;
import com.daldedex.video.adapter.HomeVideoAdapter;
import com.daldedex.video.bean.HomeVideo;
import com.daldedex.video.bean.SearchInfo;
import com.daldedex.video.detail.SearchLoader;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The home tab in MainActivity. MainActivity.onCreate's last statement, the update check, throws on its hidden URL
 * (TubemateUpdateChecker:23); the tabs are built by then, so the screen is carried on through its lifecycle.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest extends AppHost {
    /** Shown, the home list's load-more footer asks for the first page of videos, which stops as below. */
    static MainActivity mainScreen() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        // create is allowed to throw; the controller still holds the activity, so start,
        // postCreate and resume carry it on by hand.
        assertThrows(IllegalArgumentException.class, controller::create);
        controller.start().postCreate(null).resume();
        assertUrlStops(SearchLoader.class, controller::visible);
        // The activity is returned after visible has thrown, and its views stay usable for the
        // tests.
        return controller.get();
    }

    /** A loader whose URL is hidden: its request to "" throws when built (the video search: SearchLoader:27, :38). */
    static void assertUrlStops(Class<?> loader, Runnable job) {
        // Any frame may match, not only the top one, since the exception can arise in code the
        // loader calls.
        StackTraceElement[] stop = assertThrows(IllegalArgumentException.class, job::run).getStackTrace();
        assertTrue(Arrays.stream(stop).anyMatch(frame -> frame.getClassName().equals(loader.getName())));
    }

    @Test
    public void tilesShownThenLoadMoreAndRefreshStopAtSearchUrl() throws Exception {
        MainActivity activity = mainScreen();
        RecyclerView list = activity.findViewById(R.id.rv_web_list);
        assertEquals(10, list.getAdapter().getItemCount()); // 8 site tiles, "more", load-more footer
        // Position 8 is the "more" tile, right after the eight site tiles at 0 to 7; the load-more
        // footer is at 9.
        assertEquals(HomeVideo.TYPE_MORE, list.getAdapter().getItemViewType(8));
        // SwipeRefreshLayout keeps its listener in the private field mListener; reflection fetches
        // it, so onRefresh can be called as a pull gesture would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        Object swipe = listener.get(activity.findViewById(R.id.swipeLayout));
        assertUrlStops(SearchLoader.class, ((SwipeRefreshLayout.OnRefreshListener) swipe)::onRefresh);
    }

    @Test
    public void firstTileOpensWebPageOthersSearchTheSiteName() {
        MainActivity activity = mainScreen();
        RecyclerView list = activity.findViewById(R.id.rv_web_list);
        // Child 0 is the first site tile, which opens a web page; child 3 is one of the tiles that
        // start a search instead.
        list.getChildAt(0).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(YtbWebVewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("", web.getStringExtra(YtbWebVewActivity.EXTRA_URL)); // site URLs are hidden (SiteRepository)
        list.getChildAt(3).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        list.getChildAt(8).performClick(); // "more" does nothing
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * No video row comes in the app (the search stops); given one, its click opens the page and its download button
     * asks PrefetchQueue for the formats, whose URL is hidden (PageLoader:30). onError then toasts through
     * ContextHolder, which MateApplication never set (hidden service name, MateApplication:99), and throws.
     */
    @Test
    public void videoRowOpensPageAndDownloadStopsAtFormatLookup() throws Exception {
        MainActivity activity = mainScreen();
        RecyclerView list = activity.findViewById(R.id.rv_web_list);
        HomeVideo video = new HomeVideo();
        video.itemType = HomeVideo.TYPE_NORMAL_VIDEO;
        video.bean = new Gson().fromJson("{id:{videoId:'v1'},snippet:{title:'T'}}", SearchInfo.ItemsBean.class);
        ((HomeVideoAdapter) list.getAdapter()).addData(Collections.singletonList(video));
        // Measuring and laying out at 4000 px tall creates a holder for every row, including the
        // added video at position 9 ahead of the footer, so findViewHolderForAdapterPosition does
        // not return null.
        list.measure(0, 0);
        list.layout(0, 0, 320, 4000);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(9);
        row.itemView.performClick();
        // The row's click passes the video id as the page URL extra.
        assertEquals("v1", shadowOf(activity).getNextStartedActivity().getStringExtra(YtbWebVewActivity.EXTRA_URL));

        row.itemView.findViewById(R.id.tv_download).performClick();
        // The progress dialog is already showing before the format lookup fails.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing());
        // The condition never holds, so await runs until the error from the failed format lookup
        // is thrown out of it.
        NullPointerException stop = assertThrows(NullPointerException.class, () -> AppHost.await(() -> false));
        assertEquals("com.daldedex.video.util.ToastUtil", stop.getStackTrace()[0].getClassName());
    }
}
