/*
 * Tests QuickAdapter under Robolectric through a small String subclass shown in a RecyclerView
 * inside a bare Activity. It checks that items are bound in order after addData. It checks that
 * item and child clicks reach their listeners with adapter positions. It also checks that the
 * load-more footer moves between its loading, fail and end views as loadMoreFailed, a footer
 * click, loadMoreComplete and loadMoreEnd are called. footer() runs layout() before every read so
 * that the RecyclerView has applied the latest change.
 */
package com.ralnelix.library.adapter.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralnelix.library.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QuickAdapterTest {
    private RecyclerView recyclerView;

    /**
     * Binds each string into text1 and makes text2 a child click target, so the test expects a
     * text2 click to reach only onItemChildClickListener.
     */
    static class TextAdapter extends QuickAdapter<String, BaseViewHolder> {
        TextAdapter(List<String> data) {
            super(android.R.layout.simple_list_item_2, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, String item) {
            holder.setText(android.R.id.text1, item).addOnClickListener(android.R.id.text2);
        }
    }

    /**
     * Idles the main looper on both sides of a manual measure and layout. The first idle applies
     * queued adapter updates, and the second runs anything posted during layout before views are
     * read. The 480 by 2000 box is tall enough for all three rows and the footer.
     */
    private void layout() {
        shadowOf(Looper.getMainLooper()).idle();
        recyclerView.measure(0, 0);
        recyclerView.layout(0, 0, 480, 2000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Which of the footer's loading, fail and end views is visible. */
    private String footer() {
        layout();
        // The footer is the adapter's last row, so it is the last child once every row fits on
        // screen.
        View footer = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
        int[] ids = {R.id.load_more_loading_view, R.id.load_more_load_fail_view, R.id.load_more_load_end_view};
        String[] names = {"loading", "fail", "end"};
        String shown = "";
        for (int i = 0; i < ids.length; i++) {
            // Concatenating the names makes two visible views read as "loadingfail" and no visible
            // view read as an empty string, and both fail the equality checks.
            shown += footer.findViewById(ids[i]).getVisibility() == View.VISIBLE ? names[i] : "";
        }
        return shown;
    }

    @Test
    public void showsItemsFiresClicksAndMovesTheLoadMoreFooter() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(recyclerView);
        TextAdapter adapter = new TextAdapter(new ArrayList<>(Arrays.asList("a", "b")));
        recyclerView.setAdapter(adapter);
        List<String> events = new ArrayList<>();
        adapter.onItemClickListener = (a, view, position) -> events.add("item " + position);
        adapter.onItemChildClickListener = (a, view, position) -> events.add("child " + position + " " + view.getId());
        // With a load-more listener set, the adapter shows a footer after the data, so three items
        // give four children below.
        adapter.setOnLoadMoreListener(() -> events.add("load"), recyclerView);
        adapter.addData(Arrays.asList("c"));

        // The footer starts in loading, and showing it has already requested more: "load" is the
        // first event recorded.
        assertEquals("loading", footer());
        assertEquals(4, recyclerView.getChildCount());
        assertEquals("c", ((TextView) recyclerView.getChildAt(2).findViewById(android.R.id.text1)).getText());
        // Child 1 is item b, so a click on its row reports position 1.
        recyclerView.getChildAt(1).performClick();
        // Clicking text2 of item c calls the child listener with position 2 and the clicked view's
        // id.
        recyclerView.getChildAt(2).findViewById(android.R.id.text2).performClick();
        assertEquals(Arrays.asList("load", "item 1", "child 2 " + android.R.id.text2), events);

        events.clear();
        adapter.loadMoreFailed();
        assertEquals("fail", footer());
        // Child 3 is the footer; clicking it in the fail state retries, putting the footer back to
        // loading.
        recyclerView.getChildAt(3).performClick();
        assertEquals("loading", footer());
        adapter.loadMoreComplete();
        assertEquals("loading", footer());
        // Two loads have fired since the clear, across the retry and the completed load.
        assertEquals(Arrays.asList("load", "load"), events);
        adapter.loadMoreEnd();
        // After loadMoreEnd the footer shows end, and laying it out requests no further load, so
        // the count stays at two.
        assertEquals("end", footer());
        assertEquals(2, events.size());
    }
}
