/*
 * Shows the activity's progress dialog and asks PrefetchQueue for the video's page list. The reply
 * goes to a LoadCallback that wraps a DetailParseCallback built from the activity, the video id
 * and the title.
 */
package com.daldedex.video.activity;

import com.daldedex.video.R;
import com.daldedex.video.adapter.SearchResultAdapter;
import com.daldedex.video.bean.SearchInfo;
import com.daldedex.video.cache.PageInfo;
import com.daldedex.video.cache.PrefetchQueue;
import com.request.callback.LoadCallback;

import java.util.List;

/**
 * A search result's download button: loads the video's formats, then opens the format dialog.
 */
final class ItemActionListener implements SearchResultAdapter.ItemListener {
    private final SearchActivity activity;

    ItemActionListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onItem(SearchInfo.ItemsBean item) {
        // Requires item.getId() here and item.getSnippet() below to be non-null, since both are
        // dereferenced without checks.
        String videoId = item.getId().getVideoId();
        activity.progressDialog.setMessage(activity.getResources().getString(R.string.get_video_info));
        // The dialog is shown before loading starts, and nothing in this method dismisses it.
        activity.progressDialog.show();
        PrefetchQueue.getInstance().load(videoId, new LoadCallback<List<PageInfo>>(
                new DetailParseCallback(activity, videoId, item.getSnippet().getTitle()), activity));
    }
}
