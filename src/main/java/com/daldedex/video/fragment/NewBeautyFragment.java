/*
 * Shows a lazily loaded two-column grid of image albums, fetched page by page from a base URL
 * passed in the fragment's arguments. newInstance stores the URL, onCreate reads it into mPageUrl,
 * onCreateView binds the views, and onViewCreated builds the adapter and the refresh layout. The
 * first page is requested from fetchData, pull-to-refresh requests page 1 again, and load-more
 * requests mPage. Every request goes through send, whose callback replaces or appends items, moves
 * mPage forward and stops the spinner. isAlive lets the wrapping LoadCallback check that the
 * fragment is still added before it delivers a result.
 */
package com.daldedex.video.fragment;

import android.graphics.Color;
import android.os.Bundle;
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
import com.daldedex.video.adapter.ImageTypeAdapter;
import com.daldedex.video.detail.AlbumImageTypeLoader;
import com.daldedex.video.R;
import com.daldedex.video.activity.AlbumActivity;
import com.daldedex.video.bean.ImageTypeBean;

import java.util.ArrayList;
import java.util.List;

public class NewBeautyFragment extends BaseLazyFragment implements AliveCheckable {

    private static final String TAG = StringDecoder.decode(new byte[]{}, "");
    private static final String ARG_PARAM_URL = StringDecoder.decode(new byte[]{}, "");
    @BindView(R.id.rv_beauty)
    RecyclerView rvBeauty;
    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout swipeLayout;
    Unbinder unbinder;

    private ImageTypeAdapter mBeautyAdapter;

    /**
     * Next page to ask for. A first-page success resets it to 1 and every success then adds 1, so
     * after page 1 loads it is 2 and load-more asks for page 2.
     */
    private int mPage = 1;
    private String mPageUrl = StringDecoder.decode(new byte[]{}, "");

    public static Fragment newInstance(String url) {
        Bundle bundle = new Bundle();
        bundle.putString(ARG_PARAM_URL, url);
        NewBeautyFragment fragment = new NewBeautyFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null only when the fragment was built without newInstance; mPageUrl then
        // keeps its initial value.
        if (getArguments() != null) {
            mPageUrl = getArguments().getString(ARG_PARAM_URL);
        }
    }

    @Override
    public void fetchData() {
        // Always starts from the first page, so a lazy fetch behaves like a refresh.
        send(1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_beauty, container, false);
        // The Unbinder is kept so onDestroyView can clear the bound view fields.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter is built before the refresh layout, because every send call goes through
        // mBeautyAdapter.
        initAdapter();

        initRefreshLayout();
    }

    private void initAdapter() {
        rvBeauty.setLayoutManager(new GridLayoutManager(getActivity(), 2));

        mBeautyAdapter = new ImageTypeAdapter(getActivity(), R.layout.item_new_beauty_layout, new ArrayList<>());

        rvBeauty.setAdapter(mBeautyAdapter);

        // Load-more requests mPage, the page after the last one that loaded successfully.
        mBeautyAdapter.setOnLoadMoreListener(() -> send(mPage), rvBeauty);

        mBeautyAdapter.onItemClickListener = (adapter, view, position) -> {
            // The listener receives a generic adapter, so the item is cast back to ImageTypeBean,
            // and a null item opens nothing.
            ImageTypeBean beautyResult = (ImageTypeBean) adapter.getData().get(position);
            if (beautyResult != null) {
                AlbumActivity.start(getContext(), beautyResult.albumUrl);
            }
        };
    }

    private void send(int page) {
        // Load-more is turned off only for first-page requests, so a refresh does not run
        // alongside a scroll-triggered load.
        if (page == 1) {
            mBeautyAdapter.setLoadMoreEnabled(false);
        }
        // The page number is appended to the base URL as text, so with page 3 the request URL is
        // mPageUrl followed by "3". Passing this as the AliveCheckable ties delivery to isAlive.
        AlbumImageTypeLoader.loadAlbumImageTypes(mPageUrl + page, new LoadCallback<>(new RequestCallback<List<ImageTypeBean>>() {
                    @Override
                    public void onSuccess(List<ImageTypeBean> response) {
                        //刷新
                        if (page == 1) {
                            // A first-page result replaces the list and resets mPage, which the
                            // increment below turns into 2.
                            mBeautyAdapter.setNewData(response);
                            mPage = 1;
                        }
                        //增加
                        else {
                            mBeautyAdapter.addData(response);
                        }

                        // An empty page marks the end of the list, including an empty first page.
                        // Otherwise load-more is marked complete so the next scroll can fetch
                        // again.
                        if (response.isEmpty()) {
                            mBeautyAdapter.loadMoreEnd();
                        }else {
                            mBeautyAdapter.loadMoreComplete();
                        }

                        // The page advances after every success, even an empty one.
                        mPage++;

                        swipeLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(String msg) {
                        // mPage is left unchanged on error, so the next load-more retries the same
                        // page.
                        mBeautyAdapter.loadMoreFailed();

                        swipeLayout.setRefreshing(false);
                    }
                }, this));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    private void initRefreshLayout() {
        // Sets the spinner colour from fixed RGB components.
        swipeLayout.setColorSchemeColors(Color.rgb(0xE6, 0x21, 0x21));
        swipeLayout.setOnRefreshListener(() -> send(1));
        //自动刷新
        swipeLayout.setRefreshing(true);
    }

    @Override
    public boolean isAlive() {
        // Results are only delivered while the fragment is attached to its activity.
        return isAdded();
    }
}
