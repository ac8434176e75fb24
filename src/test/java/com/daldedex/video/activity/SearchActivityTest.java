/*
 * Checks that building SearchActivity throws a NullPointerException whose top frame is in
 * DensityUtil, called directly from SearchActivity, so a change in where onCreate stops fails the
 * test.
 */
package com.daldedex.video.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.daldedex.video.AppHost;
import com.daldedex.video.util.DensityUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Empty-keyword message, search and paging, result click and download action all start in a created
 * SearchActivity. MateApplication asks for the ActivityManager under a hidden service name
 * (MateApplication:99), gets null and skips its main-process set-up, so ContextHolder stays empty and
 * onCreate stops at the list divider's DensityUtil.dpToPx (SearchActivity:107).
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest extends AppHost {
    @Test
    public void searchScreenStopsInOnCreateWithoutAppContext() {
        NullPointerException e = assertThrows(NullPointerException.class,
                () -> Robolectric.buildActivity(SearchActivity.class).setup());
        // Frame 0 is where the NPE arose and frame 1 is its caller; checking both ties the failure
        // to the dpToPx call in SearchActivity rather than to some other DensityUtil use.
        assertEquals(DensityUtil.class.getName(), e.getStackTrace()[0].getClassName());
        assertEquals(SearchActivity.class.getName(), e.getStackTrace()[1].getClassName());
    }
}
