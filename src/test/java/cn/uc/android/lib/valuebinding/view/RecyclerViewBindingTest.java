package cn.uc.android.lib.valuebinding.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.uc.android.lib.valuebinding.mvvm.BaseViewModel;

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
public class RecyclerViewBindingTest {
    private static final int ROW = android.R.layout.simple_list_item_1;

    /** Items are "key:text"; each row shows the text. */
    private static RecyclerViewBinding bind(RecyclerView recyclerView, BaseViewModel vm) {
        RecyclerViewBinding.Builder builder = new RecyclerViewBinding.Builder();
        builder.recyclerView = recyclerView;
        builder.keyProvider = (RecyclerViewBinding.ItemKeyProvider<String>) item -> item.split(":")[0];
        builder.viewBinders.put(ROW, (rv, target) -> { });
        builder.dataBinders.put(ROW, (RecyclerViewBinding.ItemDataBinder<String>) (rv, target, item, index) ->
                target.bindData(android.R.id.text1, item.split(":")[1]));
        RecyclerViewBinding binding = builder.build();
        vm.bind("list", binding);
        return binding;
    }

    private static List<String> rows(RecyclerView recyclerView) {
        shadowOf(Looper.getMainLooper()).idle();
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

        vm.setBindingValue("list", new ArrayList<>(Arrays.asList("1:one", "2:two")));
        assertEquals(Arrays.asList("one", "two"), rows(recyclerView));
        vm.setBindingValue("list", DataChange.of(2, "3:three"));
        assertEquals(Arrays.asList("one", "two", "three"), rows(recyclerView));
        vm.setBindingValue("list", DataChange.of(0, "0:zero"));
        vm.setBindingValue("list", DataChange.of(4, "2:TWO"));
        assertEquals(Arrays.asList("zero", "one", "TWO", "three"), rows(recyclerView));
        vm.setBindingValue("list", DataChange.of(5, "1:one"));
        assertEquals(Arrays.asList("zero", "TWO", "three"), rows(recyclerView));
    }

    /** Rows never bound (off screen): the adapter still hears of a tail add and a delete at their positions. */
    @Test
    public void notifiesTailAddAndDeleteOfRowsNotOnScreen() {
        RecyclerView recyclerView = new RecyclerView(Robolectric.buildActivity(Activity.class).setup().get());
        BaseViewModel vm = new BaseViewModel();
        bind(recyclerView, vm);
        List<String> events = new ArrayList<>();
        recyclerView.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override public void onItemRangeInserted(int start, int count) { events.add("insert " + start); }
            @Override public void onItemRangeRemoved(int start, int count) { events.add("remove " + start); }
        });
        vm.setBindingValue("list", new ArrayList<>(Arrays.asList("1:one", "2:two")));
        vm.setBindingValue("list", DataChange.of(2, "3:three"));
        vm.setBindingValue("list", DataChange.of(5, "2:two"));
        assertEquals(Arrays.asList("insert 2", "remove 1"), events);
    }
}
