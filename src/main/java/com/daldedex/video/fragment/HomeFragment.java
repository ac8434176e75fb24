/*
 * Runs the home screen: a four-column grid of HomeVideo items that starts from SiteRepository's
 * list and grows through SearchLoader pages linked by a page token. Pull-to-refresh rebuilds the
 * list from the first page, and load-more appends the next page. Taps on the first cells open a
 * web page or a keyword search, and later cells open a video page. A download button resolves page
 * info through PrefetchQueue behind a progress dialog, then shows a VideoDownloadDialog that hands
 * the chosen video to VideoDownloader. HTTP requests tagged with the activity are cancelled when
 * the view or the fragment is destroyed.
 */
package com.daldedex.video.fragment;

import android.app.ProgressDialog;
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
import com.bravozo.library.http.HttpManager;
import com.request.callback.AliveCheckable;
import com.request.callback.LoadCallback;
import com.request.callback.RequestCallback;
import com.daldedex.video.R;
import com.daldedex.video.activity.MainActivity;
import com.daldedex.video.activity.SearchActivity;
import com.daldedex.video.activity.YtbWebVewActivity;
import com.daldedex.video.adapter.HomeVideoAdapter;
import com.daldedex.video.bean.HomeResult;
import com.daldedex.video.bean.HomeVideo;
import com.daldedex.video.bean.SearchInfo;
import com.daldedex.video.cache.PageInfo;
import com.daldedex.video.cache.PrefetchQueue;
import com.daldedex.video.common.SiteRepository;
import com.daldedex.video.detail.SearchLoader;
import com.daldedex.video.dialog.VideoDownloadDialog;
import com.daldedex.video.download.VideoDownloader;
import com.daldedex.video.notification.EventTracker;
import com.daldedex.video.util.ToastUtil;

import java.util.List;

public class HomeFragment extends Fragment implements AliveCheckable {

    @BindView(R.id.rv_web_list)
    RecyclerView mRvWebList;
    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout mSwipeLayout;

    private HomeVideoAdapter mHomeAdapter;
    /**
     * Token for the next search page; it is replaced with each successful result.
     */
    private String mPageToken;
    private ProgressDialog mProgress;
    private MainActivity mContext;
    Unbinder unbinder;
    /**
     * Decoded prefix that is joined to a video id to build the web URL for the later grid cells.
     */
    private static final String mUrl = StringDecoder.decode(new byte[]{}, "");
    private static final String TAG = HomeFragment.class.getSimpleName();

    public static Fragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        // The returned Unbinder is kept so onDestroyView can clear the bound views.
        unbinder = ButterKnife.bind(this, rootView);
        mProgress = new ProgressDialog(getActivity());
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast requires the host activity to be a MainActivity; any other host throws
        // ClassCastException.
        mContext = (MainActivity) getActivity();
        initRefreshLayout();
        adapterInit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // Cancels requests tagged with the activity once the views are unbound.
        HttpManager.cancelTag(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the stored MainActivity, since getActivity may already be unavailable here.
        HttpManager.cancelTag(mContext);
    }

    private void initRefreshLayout() {
        mSwipeLayout.setColorSchemeColors(Color.rgb(230, 33, 33));
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                search(true);
            }
        });
    }

    /**
     * A refresh turns off load-more and asks for the first page with an empty token. A load-more
     * call continues from mPageToken.
     */
    private void search(final boolean refresh) {
        if (refresh) {
            mHomeAdapter.setLoadMoreEnabled(false);
        }
        SearchLoader.searchVideos(getActivity(), refresh ? "" : mPageToken, new SearchLoader.SearchCallback() {
            @Override
            public void fail() {
                // On failure, load-more is marked failed, any refresh spinner stops, tagged
                // requests are cancelled, and a retry toast appears.
                mHomeAdapter.loadMoreFailed();
                if (mSwipeLayout != null && mSwipeLayout.isRefreshing()) {
                    mSwipeLayout.setRefreshing(false);
                }
                HttpManager.cancelTag(mContext);
                ToastUtil.showToast(R.string.try_again);
            }

            @Override
            public void success(HomeResult result) {
                try {
                    // Any exception thrown while applying the result is caught here.
                    requestSuccess(result.nextPageToken, result.data, refresh);
                } catch (Exception e) {
                    StringDecoder.decode(new byte[]{}, "");
                }
            }
        });
    }

    /**
     * A refresh replaces the adapter data with SiteRepository's home videos followed by the new
     * results. A load-more only appends the results.
     */
    private void requestSuccess(String pageToken, List<HomeVideo> data, boolean refresh) {
        if (!refresh) {
            mHomeAdapter.addData(data);
        } else {
            mPageToken = "";
            List<HomeVideo> homeVideoList = SiteRepository.getHomeVideos();
            homeVideoList.addAll(data);
            mHomeAdapter.setNewData(homeVideoList);
        }

        // An empty page ends load-more; a non-empty page marks it complete, so another page can be
        // requested.
        if (data.isEmpty()) {
            mHomeAdapter.loadMoreEnd();
        } else {
            mHomeAdapter.loadMoreComplete();
        }
        mPageToken = pageToken;
        if (null != mSwipeLayout) {
            mSwipeLayout.setRefreshing(false);
        }
    }

    private void adapterInit() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 4);
        mRvWebList.setLayoutManager(gridLayoutManager);
        mHomeAdapter = new HomeVideoAdapter(getActivity(), SiteRepository.getHomeVideos());
        mRvWebList.setAdapter(mHomeAdapter);
        mHomeAdapter.onItemClickListener = (adapter, view, position) -> {
            List list = adapter.getData();
            // Position 0 opens its webUrl, positions 1 to 7 search by webName, and positions 9 and
            // up open mUrl plus the video id. Position 8 triggers nothing.
            if (position == 0) {
                YtbWebVewActivity.start(getContext(), ((HomeVideo) list.get(position)).webUrl);
            } else if (position <= 7) {
                SearchActivity.startWithKeyword(getContext(), ((HomeVideo) list.get(position)).webName);
            } else if (position > 8) {
                YtbWebVewActivity.start(getContext(), mUrl + ((HomeVideo) list.get(position)).bean.getId().getVideoId());
            }
        };

        // Only taps on the tv_download child start a download lookup.
        mHomeAdapter.onItemChildClickListener = (adapter, view, position) -> {
            if (view.getId() == R.id.tv_download) {
                List list = adapter.getData();
                SearchInfo.ItemsBean itemsBean = ((HomeVideo) list.get(position)).bean;
                String videoId = itemsBean.getId().getVideoId();
                EventTracker.logEvent(StringDecoder.decode(new byte[]{}, ""));
                startParse(videoId, itemsBean.getSnippet().getTitle());
            }
        };

        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Positions 0 to 7 take one of the four spans each, forming two rows of four.
                // Later positions take all four spans; for example, position 8 fills a whole row.
                if (position <= 7) {
                    return 1;
                }
                return 4;
            }
        });

        // Scrolling to the end requests the next page using the stored token.
        mHomeAdapter.setOnLoadMoreListener(() -> search(false), mRvWebList);
    }

    /**
     * Shows the progress dialog, then loads page info for the video. Passing this as the
     * AliveCheckable lets LoadCallback check isAlive before the callbacks run.
     */
    private void startParse(final String videoId, final String title) {
        mProgress.setMessage(getResources().getString(R.string.get_video_info));
        mProgress.show();
        PrefetchQueue.getInstance().load(videoId, new LoadCallback<>(
                new RequestCallback<List<PageInfo>>() {
                    @Override
                    public void onSuccess(List<PageInfo> pageInfoList) {
                        // The dialog returns the chosen video, which is handed to VideoDownloader.
                        // The progress dialog is dismissed in both outcomes.
                        new VideoDownloadDialog(mContext, R.style.VideoDownloadDialog, videoId, pageInfoList, title,
                                video -> {
                                    VideoDownloader.getInstance().download(video);
                                }).show();
                        dismissDialog();
                    }

                    @Override
                    public void onError(String errMsg) {
                        ToastUtil.showToast(R.string.try_again);
                        dismissDialog();
                    }
                }, this));
    }

    private void dismissDialog() {
        mProgress.dismiss();
    }

    /**
     * Reports alive only while the fragment is added to an activity.
     */
    @Override
    public boolean isAlive() {
        return isAdded();
    }
}
