/*
 * Drives MainActivity under Robolectric. launch builds a fresh activity for each test, expects the
 * exception at the end of onCreate, and then attaches the window. Each test then taps a drawer
 * item, a header link or a toolbar button, or posts an EventBus event, and reads the resulting
 * Intent through nextStarted. The controller and activity fields are filled anew in launch and
 * torn down in destroy, so no test sees another's screen.
 */
package com.daldedex.video.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.view.View;
import android.widget.ImageButton;

import com.daldedex.video.AppHost;
import com.daldedex.video.R;
import com.daldedex.video.fragment.BeautyFragment;
import com.daldedex.video.fragment.HomeFragment;
import com.daldedex.video.fragment.NewBeautyFragment;
import com.daldedex.video.tag.NameHolder;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppHost {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /**
     * onCreate builds drawer, toolbar, tabs, buttons, badge listener and install subscriber, then runs the
     * update check, whose URL is a hidden string: the request to "" throws there (TubemateUpdateChecker:23).
     */
    @Before
    public void launch() {
        controller = Robolectric.buildActivity(MainActivity.class);
        // assertThrows lets set-up continue past the throw, and the message check ties the stop to
        // a missing URL scheme, so any other IllegalArgumentException from onCreate fails every
        // test here.
        IllegalArgumentException stop = assertThrows(IllegalArgumentException.class, controller::create);
        assertTrue(stop.getMessage(), stop.getMessage().contains("URL scheme"));
        // the window is attached so that ButterKnife's click debouncer re-arms (it re-enables through View.post)
        activity = controller.visible().get();
    }

    @After
    public void destroy() {
        // Every test builds its own controller in launch, so each one is destroyed here to end
        // that activity's lifecycle before the next test starts.
        controller.destroy();
    }

    /**
     * Queued main-looper work runs first because clicks and EventBus deliveries may start their
     * screen through posted messages; getNextStartedActivity then removes and returns the oldest
     * started Intent, or null if none.
     */
    private Intent nextStarted() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void toolbarAndFiveTabsInPager() {
        assertTrue(activity.getSupportActionBar() != null);
        assertEquals(5, activity.tabLayout.getTabCount());
        Class<?>[] pages = {HomeFragment.class, BeautyFragment.class, NewBeautyFragment.class, NewBeautyFragment.class,
                NewBeautyFragment.class};
        for (int i = 0; i < pages.length; i++) {
            // instantiateItem returns the fragment the adapter holds for each position; the last
            // three tabs share NewBeautyFragment, so only the class is compared, not which album a
            // tab shows.
            assertEquals(pages[i], activity.viewPager.getAdapter().instantiateItem(activity.viewPager, i).getClass());
        }
        // A limit of 5 keeps every page alive, so later tests can reach any tab's view without
        // swiping to it first.
        assertEquals(5, activity.viewPager.getOffscreenPageLimit());
    }

    @Test
    public void drawerAboutAndHeaderHelpOpenHelpScreen() {
        activity.drawerLayout.openDrawer(GravityCompat.START, false);
        // performIdentifierAction fires the navigation item's listener just as a tap on that menu
        // row would.
        activity.navView.getMenu().performIdentifierAction(R.id.nav_about, 0);
        assertEquals(HelpActivity.class.getName(), nextStarted().getComponent().getClassName());
        // nextStarted removed the first Intent, so the next call sees only the one started by the
        // header link.
        activity.navView.getHeaderView(0).findViewById(R.id.tv_help).performClick();
        Intent help = nextStarted();
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());

        HelpActivity helpActivity = Robolectric.buildActivity(HelpActivity.class, help).setup().get();
        // The toolbar's navigation icon is an ImageButton child; clicking every ImageButton
        // reaches it without relying on its index among the children.
        for (int i = 0; i < helpActivity.tbHelp.getChildCount(); i++) {
            View child = helpActivity.tbHelp.getChildAt(i);
            if (child instanceof ImageButton) {
                child.performClick();
            }
        }
        assertTrue(helpActivity.isFinishing());
    }

    @Test
    public void searchAndDownloadButtonsOpenTheirScreens() {
        activity.rlSearch.performClick();
        assertEquals(SearchActivity.class.getName(), nextStarted().getComponent().getClassName());
        activity.rlDownload.performClick();
        assertEquals(MyEasyFragmentActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** A finished APK (NameHolder, as the download list posts it) goes to the installer through the FileProvider. */
    @Test
    public void installEventStartsInstaller() {
        // The URI asserted below maps the external storage root to the provider's "external" path,
        // so update.apk sits directly under it.
        File apk = new File(Environment.getExternalStorageDirectory(), "update.apk");
        EventBus.getDefault().post(new NameHolder(apk.getPath()));
        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.daldedex.video.fileprovider/external/update.apk", install.getData().toString());
        // Without the read grant the installer could not open the content URI it is handed.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
