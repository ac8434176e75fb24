/*
 * Robolectric tests that bind a RecyclerView to a BaseViewModel property named "list" and drive it
 * with setBindingValue: whole lists, null, and DataChange edits that find items by key. Rows are
 * checked by laying the view out and reading each child's text. Rows never laid out are checked by
 * recording the adapter's insert and remove notifications instead. Some tests wrap the inner
 * adapter in header and footer rows to check that rows and positions sit between them.
 */
package cn.uc.android.lib.valuebinding.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.uc.android.lib.valuebinding.mvvm.BaseViewModel;
import cn.uc.android.lib.valuebinding.recycler.HeaderFooterAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecyclerViewBindingTest {
    private static final int ROW = android.R.layout.simple_list_item_1;

    /** Items are "key:text"; each row shows the text. */
    private static RecyclerViewBinding bind(RecyclerView recyclerView, BaseViewModel vm) {
        RecyclerViewBinding.Builder builder = new RecyclerViewBinding.Builder();
        builder.recyclerView = recyclerView;
        // The key is the part before the colon, so "2:TWO" matches the item "2:two".
        builder.keyProvider = (RecyclerViewBinding.ItemKeyProvider<String>) item -> item.split(":")[0];
        // No per-view setup is needed, because the data binder sets the row's text.
        builder.viewBinders.put(ROW, (rv, target) -> { });
        builder.dataBinders.put(ROW, (RecyclerViewBinding.ItemDataBinder<String>) (rv, target, item, index) ->
                target.bindData(android.R.id.text1, item.split(":")[1]));
        RecyclerViewBinding binding = builder.build();
        // From here on, values set on the view model's "list" property reach this binding.
        vm.bind("list", binding);
        return binding;
    }

    private static TextView row(RecyclerView recyclerView, String text, int visibility) {
        TextView view = new TextView(recyclerView.getContext());
        view.setId(android.R.id.text1);
        view.setText(text);
        view.setVisibility(visibility);
        return view;
    }

    /** Puts the list between header and footer rows as the builder does when it has them. */
    private static RecyclerViewBinding.ItemAdapter wrap(RecyclerView recyclerView, RecyclerViewBinding binding, List<View> headers, List<View> footers) {
        RecyclerViewBinding.ItemAdapter adapter = (RecyclerViewBinding.ItemAdapter) recyclerView.getAdapter();
        // The inner adapter is returned as well, so a test can edit its data and notify it
        // directly.
        binding.wrappedAdapter = new HeaderFooterAdapter(adapter).addHeaders(headers).addFooters(footers);
        recyclerView.setAdapter(binding.wrappedAdapter);
        binding.observer = new WrapperDataObserver(adapter, binding);
        return adapter;
    }

    private static List<String> rows(RecyclerView recyclerView) {
        shadowOf(Looper.getMainLooper()).idle();
        // Measuring and laying out at 480 by 2000 creates a child view for every row these short
        // lists need. Without it, getChildCount stays 0.
        recyclerView.measure(0, 0);
        recyclerView.layout(0, 0, 480, 2000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            texts.add(((TextView) recyclerView.getChildAt(i).findViewById(android.R.id.text1)).getText().toString());
        }
        return texts;
    }

    @Test
    public void showsThePostedListAndFollowsAddUpdateAndDelete() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView recyclerView = new RecyclerView(activity);
        activity.setContentView(recyclerView);
        BaseViewModel vm = new BaseViewModel();
        bind(recyclerView, vm);

        // Keys 1 and 2 show as one and two.
        vm.setBindingValue("list", new ArrayList<>(Arrays.asList("1:one", "2:two")));
        assertEquals(Arrays.asList("one", "two"), rows(recyclerView));
        // The expected rows show where each edit lands: 3:three goes to the end.
        vm.setBindingValue("list", DataChange.of(2, "3:three"));
        assertEquals(Arrays.asList("one", "two", "three"), rows(recyclerView));
        // 0:zero goes to the front, and 2:TWO then replaces two in place because it has the same
        // key.
        vm.setBindingValue("list", DataChange.of(0, "0:zero"));
        vm.setBindingValue("list", DataChange.of(4, "2:TWO"));
        assertEquals(Arrays.asList("zero", "one", "TWO", "three"), rows(recyclerView));
        // Removing by key 1 drops one and keeps the other rows in order.
        vm.setBindingValue("list", DataChange.of(5, "1:one"));
        assertEquals(Arrays.asList("zero", "TWO", "three"), rows(recyclerView));
    }

    /** After a null list, a key of the old list is no longer found. */
    @Test
    public void forgetsTheKeysOfAListSetToNull() {
        RecyclerView recyclerView = new RecyclerView(Robolectric.buildActivity(Activity.class).setup().get());
        BaseViewModel vm = new BaseViewModel();
        bind(recyclerView, vm);
        vm.setBindingValue("list", new ArrayList<>(Arrays.asList("1:one", "2:two")));
        // The null list empties the rows and clears the keys, so the update on key 2 that follows
        // finds nothing and adds nothing.
        vm.setBindingValue("list", null);
        vm.setBindingValue("list", DataChange.of(4, "2:TWO"));
        assertEquals(Collections.emptyList(), rows(recyclerView));
    }

    /** Hidden headers and footers are left out; the inner adapter's own changes and a null list show between the rest. */
    @Test
    public void keepsTheListBetweenTheShownHeadersAndFooters() {
        RecyclerView recyclerView = new RecyclerView(Robolectric.buildActivity(Activity.class).setup().get());
        BaseViewModel vm = new BaseViewModel();
        RecyclerViewBinding.ItemAdapter inner = wrap(recyclerView, bind(recyclerView, vm),
                Arrays.asList(row(recyclerView, "H0", View.GONE), row(recyclerView, "H1", View.VISIBLE)),
                Arrays.asList(row(recyclerView, "F0", View.VISIBLE), row(recyclerView, "F1", View.GONE)));
        // Without an item animator, removed rows leave the layout at once instead of lingering as
        // animating children that rows() would still count.
        recyclerView.setItemAnimator(null);
        vm.setBindingValue("list", new ArrayList<>(Arrays.asList("1:one", "2:two")));
        // H0 and F1 are GONE and do not appear; H1 and F0 frame the list.
        assertEquals(Arrays.asList("H1", "one", "two", "F0"), rows(recyclerView));
        inner.data.remove(0);
        // The inner adapter's own notify, at its own position 0, still removes the right row below
        // the header.
        inner.notifyItemRemoved(0);
        assertEquals(Arrays.asList("H1", "two", "F0"), rows(recyclerView));
        vm.setBindingValue("list", null);
        vm.setBindingValue("list", DataChange.of(4, "2:TWO"));
        // The update after null finds no key, so only the visible header and footer remain.
        assertEquals(Arrays.asList("H1", "F0"), rows(recyclerView));
    }

    /** A long press on a row whose item was just deleted has no item and is not handled. */
    @Test
    public void ignoresALongPressOnARowJustDeleted() {
        RecyclerView recyclerView = new RecyclerView(Robolectric.buildActivity(Activity.class).setup().get());
        BaseViewModel vm = new BaseViewModel();
        bind(recyclerView, vm);
        ((RecyclerViewBinding.ItemAdapter) recyclerView.getAdapter()).longClickHandler =
                (RecyclerViewBinding.ItemLongClickHandler<String>) (view, item, position) -> true;
        vm.setBindingValue("list", new ArrayList<>(Arrays.asList("1:one", "2:two")));
        rows(recyclerView);
        // Captured while the row still has its item; the delete below leaves this view without
        // one.
        View second = recyclerView.getChildAt(1);
        vm.setBindingValue("list", DataChange.of(5, "2:two"));
        // The handler always returns true, so false means the press was not reported as handled.
        assertFalse(second.performLongClick());
    }

    /** Rows never bound (off screen): the adapter still hears of a tail add and a delete at their positions. */
    @Test
    public void notifiesTailAddAndDeleteOfRowsNotOnScreen() {
        RecyclerView recyclerView = new RecyclerView(Robolectric.buildActivity(Activity.class).setup().get());
        BaseViewModel vm = new BaseViewModel();
        bind(recyclerView, vm);
        List<String> events = new ArrayList<>();
        // Registered on the adapter directly, and no layout is run, so no row is ever bound.
        recyclerView.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override public void onItemRangeInserted(int start, int count) { events.add("insert " + start); }
            @Override public void onItemRangeRemoved(int start, int count) { events.add("remove " + start); }
        });
        // Setting the whole list fires no range insert, since only the two edits show up in
        // events.
        vm.setBindingValue("list", new ArrayList<>(Arrays.asList("1:one", "2:two")));
        vm.setBindingValue("list", DataChange.of(2, "3:three"));
        vm.setBindingValue("list", DataChange.of(5, "2:two"));
        // The add lands after the two items, at position 2; deleting key 2 then removes position
        // 1.
        assertEquals(Arrays.asList("insert 2", "remove 1"), events);
    }

    /** With a header and a footer, a head add is notified after the header, a tail add before the footer. */
    @Test
    public void notifiesHeadAndTailAddsBetweenHeaderAndFooter() {
        RecyclerView recyclerView = new RecyclerView(Robolectric.buildActivity(Activity.class).setup().get());
        BaseViewModel vm = new BaseViewModel();
        wrap(recyclerView, bind(recyclerView, vm), Collections.singletonList(row(recyclerView, "H", View.VISIBLE)),
                Collections.singletonList(row(recyclerView, "F", View.VISIBLE)));
        List<String> events = new ArrayList<>();
        // Registered on the wrapper, so the positions count the header row.
        recyclerView.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override public void onItemRangeInserted(int start, int count) { events.add("insert " + start); }
        });
        vm.setBindingValue("list", new ArrayList<>(Arrays.asList("1:one", "2:two")));
        vm.setBindingValue("list", DataChange.of(0, "0:zero"));
        vm.setBindingValue("list", DataChange.of(2, "3:three"));
        // A list of items is accepted as well; only the start of each inserted range is recorded.
        vm.setBindingValue("list", DataChange.of(3, Arrays.asList("4:four", "5:five")));
        // Head add: header 1 + index 0 = 1. Tail add after zero, one, two: 1 + 3 = 4. The two-item
        // add after four items: 1 + 4 = 5.
        assertEquals(Arrays.asList("insert 1", "insert 4", "insert 5"), events);
    }
}
