/*
 * Multi-type grid adapter. The constructor pairs each HomeVideo item type with its layout, and
 * convert fills views by type. Site tiles show a drawable and a name, and the "more" tile shows
 * only a drawable. Every other type is drawn as a video, with its title and cover taken from
 * item.bean and the download text registered for child clicks. The static titleOf and coverOf
 * helpers are shared with SearchResultAdapter.
 */
package com.daldedex.video.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.daldedex.video.R;
import com.daldedex.video.bean.HomeVideo;
import com.daldedex.video.bean.SearchInfo;
import com.daldedex.video.util.ImageLoader;
import com.ralnelix.library.adapter.base.BaseViewHolder;
import com.ralnelix.library.adapter.base.QuickAdapter;

import java.util.List;

/**
 * The home grid: site tiles, the "more" tile, then videos (cover, title and a download button
 * whose clicks go to onItemChildClickListener).
 */
public class HomeVideoAdapter extends QuickAdapter<HomeVideo, BaseViewHolder> {
    private final Context context;

    public HomeVideoAdapter(Context context, List<HomeVideo> data) {
        // The data-only super constructor is used because layouts are registered per type just
        // below.
        super(data);
        this.context = context;
        // These four ids are the only types with a layout, and convert's switch expects exactly
        // these.
        addItemType(HomeVideo.TYPE_WEB, R.layout.item_home_site_layout);
        addItemType(HomeVideo.TYPE_MORE, R.layout.item_home_more_layout);
        addItemType(HomeVideo.TYPE_LARGE_VIDEO, R.layout.item_home_large_video_layout);
        addItemType(HomeVideo.TYPE_NORMAL_VIDEO, R.layout.item_home_video_layout);
    }

    @Override
    protected void convert(BaseViewHolder holder, HomeVideo item) {
        switch (item.getItemType()) {
            case HomeVideo.TYPE_WEB:
                ((ImageView) holder.getView(R.id.iv_site)).setImageResource(item.imgId);
                holder.setText(R.id.tv_site_name, item.webName);
                break;
            case HomeVideo.TYPE_MORE:
                // the tile's label is the layout's fixed "more"
                ((ImageView) holder.getView(R.id.iv_site)).setImageResource(item.imgId);
                break;
            // Both large and normal video types land here, so their layouts need the same three
            // view ids.
            default:
                holder.setText(R.id.tv_video_title, titleOf(item.bean));
                ImageLoader.loadImage(context, holder.getView(R.id.iv_video_cover), coverOf(item.bean));
                holder.addOnClickListener(R.id.tv_download);
                break;
        }
    }

    /**
     * A missing snippet yields an empty title, but a snippet whose title is null still returns
     * null.
     */
    static String titleOf(SearchInfo.ItemsBean item) {
        return item.getSnippet() == null ? "" : item.getSnippet().getTitle();
    }

    /** The medium thumbnail's address, or null when the result has none. */
    static String coverOf(SearchInfo.ItemsBean item) {
        SearchInfo.ItemsBean.SnippetBean snippet = item.getSnippet();
        // Every level of the thumbnail chain is checked, so any missing link yields null instead
        // of throwing.
        if (snippet == null || snippet.getThumbnails() == null || snippet.getThumbnails().getMedium() == null) {
            return null;
        }
        return snippet.getThumbnails().getMedium().getUrl();
    }
}
