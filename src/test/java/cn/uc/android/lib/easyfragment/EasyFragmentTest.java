/*
 * Robolectric tests for a fragment stack. Pages shown on an EasyFragmentActivity record their page
 * events into the shared EVENTS list. The tests check the event order on push and on back, that
 * the last back finishes the activity, and that layout insertion and view injection work on a page
 * subclass. Page transactions run through the main looper, so each step is followed by idle before
 * the state is read.
 */
package cn.uc.android.lib.easyfragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.uc.android.lib.easyfragment.annotation.FragmentLayout;
import cn.uc.android.lib.easyfragment.annotation.InjectView;
import cn.uc.android.lib.easyfragment.annotation.InsertFragmentLayout;

import com.ralnelix.library.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EasyFragmentTest {
    /**
     * Static, so every Page writes to the same list; the event test clears it before each step it
     * checks.
     */
    static final List<String> EVENTS = new ArrayList<>();

    public static class StackActivity extends EasyFragmentActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate so that the window is built with it.
            setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
            super.onCreate(savedInstanceState);
        }
    }

    /** A page built in code that records its page events. */
    public static class Page extends EasyFragment {
        String name;

        @Override
        protected View createFragmentLayout(LayoutInflater inflater, ViewGroup container, Bundle state) {
            // Built in code, so the page needs no layout resource.
            return new FrameLayout(getContext());
        }

        @Override public void onShow() { EVENTS.add(name + ":show"); }
        @Override public void onShown() { super.onShown(); EVENTS.add(name + ":shown"); }
        @Override public void onCover() { EVENTS.add(name + ":cover"); }
        @Override public void onCovered() { EVENTS.add(name + ":covered"); }
        @Override public void onUncover() { EVENTS.add(name + ":uncover"); }
        @Override public void onUncovered() { EVENTS.add(name + ":uncovered"); }
        @Override public void onHide() { EVENTS.add(name + ":hide"); }
        @Override public void onHidden() { super.onHidden(); EVENTS.add(name + ":hidden"); }
    }

    /**
     * Uses the library's load-more layout; its fail view is injected as the container field.
     */
    @FragmentLayout(layoutId = R.layout.brvah_quick_view_load_more)
    public static class BasePage extends EasyFragment {
        @InjectView(id = R.id.load_more_load_fail_view)
        FrameLayout container;
    }

    /**
     * Inserts the support spinner item layout into the inherited container view, then injects
     * text1 from the inserted layout.
     */
    @InsertFragmentLayout(layoutId = android.support.v7.appcompat.R.layout.support_simple_spinner_dropdown_item, containerId = R.id.load_more_load_fail_view)
    public static class InsertingPage extends BasePage {
        @InjectView(id = android.R.id.text1)
        TextView inserted;
    }

    private static Page page(String name) {
        Page page = new Page();
        page.name = name;
        return page;
    }

    private static void idle() {
        // Drains the main looper so that posted transactions and page callbacks finish before the
        // test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pushesAndPopsPagesWithTheirEventsInOrder() {
        EVENTS.clear();
        StackActivity activity = Robolectric.buildActivity(StackActivity.class).setup().get();
        Page a = page("A");
        Page b = page("B");
        a.show(activity, false);
        idle();
        b.show(activity, false);
        idle();
        assertSame(b, activity.fragmentManager.getTopFragment());
        // Pushing B covers A, so A's cover events fall between B:show and B:shown.
        assertEquals(Arrays.asList("A:show", "A:shown", "B:show", "A:cover", "A:covered", "B:shown"), EVENTS);

        EVENTS.clear();
        activity.onBackPressed();
        idle();
        // Popping reverses this: B hides fully before A is uncovered.
        assertEquals(Arrays.asList("B:hide", "B:hidden", "A:uncover", "A:uncovered"), EVENTS);
        assertSame(a, activity.fragmentManager.getTopFragment());
        assertTrue(!b.isAdded());

        // With only A left, back finishes the activity instead of popping a page.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** The stack activity itself, with no subclass, starts with its stack. */
    @Test
    public void startsAsTheStackActivityItself() {
        ActivityController<EasyFragmentActivity> controller = Robolectric.buildActivity(EasyFragmentActivity.class);
        // The theme is set on the created activity before setup runs onCreate, because this class
        // has no StackActivity override to set it.
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        assertNotNull(controller.setup().get().fragmentManager);
    }

    @Test
    public void insertsTheSubclassLayoutIntoTheNamedContainerAndInjectsViews() {
        StackActivity activity = Robolectric.buildActivity(StackActivity.class).setup().get();
        InsertingPage page = new InsertingPage();
        page.show(activity, false);
        idle();
        assertNotNull(page.container);
        assertNotNull(page.inserted);
        // The inserted view hangs directly under the container, which shows the layout went into
        // the containerId view.
        assertSame(page.container, page.inserted.getParent());
    }
}
