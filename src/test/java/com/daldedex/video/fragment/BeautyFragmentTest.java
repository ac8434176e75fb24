/*
 * Builds MainActivity through HomeFragmentTest.mainScreen and selects pager pages 1 and 2. It
 * checks that the beauty tab's load throws from BeautyInfoLoader and that an album tab finishes
 * refreshing with no items.
 */
package com.daldedex.video.fragment;

import static org.junit.Assert.*;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.daldedex.video.AppHost;
import com.daldedex.video.R;
import com.daldedex.video.detail.BeautyInfoLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The beauty tab and a picture-album tab, each loaded when its page is selected in MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class BeautyFragmentTest extends AppHost {
    /** The beauty list's URL is hidden: "" with the page put in is "1", which throws when built (BeautyInfoLoader:22-23). */
    @Test
    public void beautyTabStopsAtItsUrl() {
        ViewPager pager = HomeFragmentTest.mainScreen().findViewById(R.id.view_pager);
        // Selecting page 1 starts its load on the calling thread, so the throw comes straight out
        // of setCurrentItem.
        HomeFragmentTest.assertUrlStops(BeautyInfoLoader.class, () -> pager.setCurrentItem(1));
    }

    /** An album tab's URL is hidden (MainActivity.beautyCategories): jsoup refuses "1", the tab shows no albums. */
    @Test
    public void albumTabStopsAtItsUrl() throws Exception {
        ViewPager pager = HomeFragmentTest.mainScreen().findViewById(R.id.view_pager);
        pager.setCurrentItem(2);
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(2).getView();
        SwipeRefreshLayout swipe = page.findViewById(R.id.swipeLayout);
        // Refreshing is on right after the page is selected; await then waits for the load to end
        // before the item count is read.
        assertTrue(swipe.isRefreshing());
        AppHost.await(() -> !swipe.isRefreshing());
        assertEquals(0, ((RecyclerView) page.findViewById(R.id.rv_beauty)).getAdapter().getItemCount());
    }
}
