/*
 * Shows photo entries in a two-column grid with pull-to-refresh and paged load-more. fetchData and
 * the refresh gesture request page 1, whose results replace the adapter data, while load-more
 * requests mPage and appends. mPage is raised after each successful response, so it names the next
 * page to fetch, and an error leaves it as it was. Tapping a photo opens BigPhotoActivity with a
 * shared-element transition. The request callback is wrapped together with this fragment as its
 * AliveCheckable, with isAlive reporting isAdded().
 */
package com.daldedex.video.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.StringDecoder;
import com.request.callback.AliveCheckable;
import com.request.callback.LoadCallback;
import com.request.callback.RequestCallback;
import com.daldedex.video.adapter.BeautyAdapter;
import com.daldedex.video.detail.BeautyInfoLoader;
import com.daldedex.video.notification.EventTracker;
import com.daldedex.video.R;
import com.daldedex.video.activity.BigPhotoActivity;
import com.daldedex.video.bean.BeautyInfo;

import java.util.ArrayList;
import java.util.Objects;

public class BeautyFragment extends BaseLazyFragment implements AliveCheckable {
    private static final String TAG = StringDecoder.decode(new byte[]{},"");

    @BindView(R.id.rv_beauty)
    RecyclerView rvBeauty;
    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout swipeLayout;
    Unbinder unbinder;

    private BeautyAdapter mBeautyAdapter;
    /**
     * The next page for load-more to request; it starts at 1 and is set back to 1 by a page-1
     * success before being raised.
     */
    private int mPage = 1;

    /**
     * @return A new instance of fragment BeautyFragment.
     */
    public static Fragment newInstance() {
        return new BeautyFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The BaseLazyFragment hook always loads the first page.
     */
    @Override
    public void fetchData() {
        send(1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                      Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_beauty, container, false);
        // The Unbinder is kept so onDestroyView can clear the bound views.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // send dereferences mBeautyAdapter, so the adapter must be set up here before any request
        // result arrives.
        initAdapter();
        initRefreshLayout();
    }

    private void initAdapter() {
        rvBeauty.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        mBeautyAdapter = new BeautyAdapter(getActivity(),
                R.layout.item_beauty_layout,
                new ArrayList<BeautyInfo.ResultsBean>());
        rvBeauty.setAdapter(mBeautyAdapter);
        // After a successful page n, mPage holds n + 1, so this asks for the following page.
        mBeautyAdapter.setOnLoadMoreListener(() -> {
            send(mPage);
        }, rvBeauty);
        // Only clicks on the iv_photo child are handled; any other child id falls through.
        mBeautyAdapter.onItemChildClickListener = (adapter, view, position) -> {
            switch (view.getId()) {
                case R.id.iv_photo:
                    BeautyInfo.ResultsBean resultsBean = mBeautyAdapter.getData().get(position);
                    Intent intent = new Intent(getContext(), BigPhotoActivity.class);
                    // The extras carry the clicked item's url and id for BigPhotoActivity.
                    intent.putExtra(StringDecoder.decode(new byte[]{},""), resultsBean.getUrl());
                    intent.putExtra(StringDecoder.decode(new byte[]{},""), resultsBean.get_id());
                    // Requires an attached activity; requireNonNull throws here, outside the try,
                    // when it is detached.
                    ActivityOptionsCompat activityOption = ActivityOptionsCompat.makeSceneTransitionAnimation(Objects.requireNonNull(getActivity()),
                            view,
                            StringDecoder.decode(new byte[]{},""));
                    // When the context is null or the transition start throws, the activity is
                    // started without the transition.
                    try {
                        Objects.requireNonNull(getContext());
                        ActivityCompat.startActivity(getContext(),intent, activityOption.toBundle());
                    } catch (Exception e) {
                        startActivity(intent);
                    }
                    EventTracker.logEvent(StringDecoder.decode(new byte[]{},""));
                    break;
                default:
                    break;
            }
        };
    }

    /**
     * A page-1 request turns load-more off, so a scroll cannot start a second request while the
     * list is being replaced.
     */
    private void send(int page) {
        if (page == 1)
            mBeautyAdapter.setLoadMoreEnabled(false);
        // The callback is wrapped with this fragment, whose isAlive supplies the liveness check.
        BeautyInfoLoader.loadBeautyInfo(getActivity(), page, new LoadCallback<>(new RequestCallback<BeautyInfo>() {
            @Override
            public void onSuccess(BeautyInfo beautyInfo) {
                EventTracker.logEvent(StringDecoder.decode(new byte[]{},""));
                // For example, a refresh success replaces the data and sets mPage to 1, which
                // becomes 2. The next load-more then asks for page 2, and a success appends it and
                // moves mPage to 3.
                if (page == 1) {
                    mBeautyAdapter.setNewData(beautyInfo.getResults());
                    mPage = 1;
                } else {
                    mBeautyAdapter.addData(beautyInfo.getResults());
                }
                // An empty page means there is nothing more to load, and any other page marks the
                // current load as complete.
                if (beautyInfo.getResults().isEmpty()) {
                    mBeautyAdapter.loadMoreEnd();
                } else {
                    mBeautyAdapter.loadMoreComplete();
                }
                mPage++;
                swipeLayout.setRefreshing(false);
            }

            @Override
            public void onError(String msg) {
                // mPage is not changed here, so the next load-more asks for the same page again.
                mBeautyAdapter.loadMoreFailed();
                swipeLayout.setRefreshing(false);
                EventTracker.logEvent(StringDecoder.decode(new byte[]{},""));
            }
        }, this));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Sets a red spinner, and turning refreshing on shows it at once. Both request outcomes turn
     * it off.
     */
    private void initRefreshLayout() {
        swipeLayout.setColorSchemeColors(Color.rgb(230, 33, 33));
        swipeLayout.setOnRefreshListener(() -> send(1));
        swipeLayout.setRefreshing(true);
    }

    @Override
    public boolean isAlive() {
        return isAdded();
    }
}
