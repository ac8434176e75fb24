/*
 * A home list entry tagged by itemType, which getItemType hands to the list adapter; it holds site
 * fields and a search item bean side by side.
 */
package com.daldedex.video.bean;

import com.ralnelix.library.adapter.base.entity.ItemTypeProvider;

public class HomeVideo implements ItemTypeProvider {
    public static final int TYPE_WEB = 1;
    public static final int TYPE_MORE = 2;
    public static final int TYPE_LARGE_VIDEO = 3;
    public static final int TYPE_NORMAL_VIDEO = 4;
    /**
     * Defaults to 0, which matches none of the four TYPE constants until a caller sets it.
     */
    public int itemType;


    public int imgId;
    public String webName;
    public String webUrl;

    public SearchInfo.ItemsBean bean;

    @Override
    public int getItemType() {
        return itemType;
    }
}
