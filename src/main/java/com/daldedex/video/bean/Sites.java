/*
 * A site list entry whose type, KEY_SITES or KEY_MORE, is returned as the adapter item type; it
 * also holds the site URL, name and image resource id.
 */
package com.daldedex.video.bean;

import com.ralnelix.library.adapter.base.entity.ItemTypeProvider;

public class Sites implements ItemTypeProvider {
    public static final int KEY_SITES = 1;
    public static final int KEY_MORE = 2;
    public int type;

    public String webUrl;
    public String name;
    public int imgId;

    @Override
    public int getItemType() {
        return type;
    }
}
