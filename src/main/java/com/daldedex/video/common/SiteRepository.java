/*
 * Builds in-memory lists of site entries from three static arrays that are read in step, so index
 * i in each array describes the same site. getSites turns every entry into a Sites object, and
 * getHomeVideos takes only the first nine as HomeVideo items. Both methods share these arrays and
 * read from them on each call, so any new site must be added at the same position in all three
 * arrays.
 */
package com.daldedex.video.common;

import com.StringDecoder;
import com.daldedex.video.R;
import com.daldedex.video.bean.HomeVideo;
import com.daldedex.video.bean.Sites;

import java.util.ArrayList;
import java.util.List;

public final class SiteRepository {

    /**
     * Display names, filled once when the class is first loaded. The length of this array sets how
     * many entries getSites returns, so it acts as the master count for the other two arrays.
     */
    private static String[] siteNames = new String[]{
            StringDecoder.decode(new byte[]{}, ""),
            StringDecoder.decode(new byte[]{}, ""),
            StringDecoder.decode(new byte[]{}, ""),
            StringDecoder.decode(new byte[]{}, ""),
            StringDecoder.decode(new byte[]{}, ""),
            StringDecoder.decode(new byte[]{}, ""),
            StringDecoder.decode(new byte[]{}, ""),
            StringDecoder.decode(new byte[]{}, ""),
            StringDecoder.decode(new byte[]{}, ""),
            StringDecoder.decode(new byte[]{}, ""),
            StringDecoder.decode(new byte[]{}, ""),
            StringDecoder.decode(new byte[]{}, ""),
            StringDecoder.decode(new byte[]{}, ""),
            StringDecoder.decode(new byte[]{}, ""),
            StringDecoder.decode(new byte[]{}, ""),
            StringDecoder.decode(new byte[]{}, ""),
            StringDecoder.decode(new byte[]{}, ""),
            StringDecoder.decode(new byte[]{}, ""),
            StringDecoder.decode(new byte[]{}, ""),
            StringDecoder.decode(new byte[]{}, ""),
            StringDecoder.decode(new byte[]{}, ""),
            StringDecoder.decode(new byte[]{}, ""),
            StringDecoder.decode(new byte[]{}, ""),
            StringDecoder.decode(new byte[]{}, ""),
            StringDecoder.decode(new byte[]{}, ""),
            StringDecoder.decode(new byte[]{}, ""),
            StringDecoder.decode(new byte[]{}, ""),
            StringDecoder.decode(new byte[]{}, ""),
            StringDecoder.decode(new byte[]{}, ""),
            StringDecoder.decode(new byte[]{}, "")
    };


    /**
     * Web addresses, kept in the same order as siteNames. getSites reads siteUrls[i] for every
     * index of siteNames, so this array needs at least as many entries or the loop throws
     * ArrayIndexOutOfBoundsException.
     */
    private static String[] siteUrls = new String[]{
            StringDecoder.decode(new byte[]{}, ""),
            StringDecoder.decode(new byte[]{}, ""),
            StringDecoder.decode(new byte[]{}, ""),
            StringDecoder.decode(new byte[]{}, ""),
            StringDecoder.decode(new byte[]{}, ""),
            StringDecoder.decode(new byte[]{}, ""),
            StringDecoder.decode(new byte[]{}, ""),
            StringDecoder.decode(new byte[]{}, ""),
            StringDecoder.decode(new byte[]{}, ""),
            StringDecoder.decode(new byte[]{}, ""),
            StringDecoder.decode(new byte[]{}, ""),
            StringDecoder.decode(new byte[]{}, ""),
            StringDecoder.decode(new byte[]{}, ""),
            StringDecoder.decode(new byte[]{}, ""),
            StringDecoder.decode(new byte[]{}, ""),
            StringDecoder.decode(new byte[]{}, ""),
            StringDecoder.decode(new byte[]{}, ""),
            StringDecoder.decode(new byte[]{}, ""),
            StringDecoder.decode(new byte[]{}, ""),
            StringDecoder.decode(new byte[]{}, ""),
            StringDecoder.decode(new byte[]{}, ""),
            StringDecoder.decode(new byte[]{}, ""),
            StringDecoder.decode(new byte[]{}, ""),
            StringDecoder.decode(new byte[]{}, ""),
            StringDecoder.decode(new byte[]{}, ""),
            StringDecoder.decode(new byte[]{}, ""),
            StringDecoder.decode(new byte[]{}, ""),
            StringDecoder.decode(new byte[]{}, ""),
            StringDecoder.decode(new byte[]{}, ""),
            StringDecoder.decode(new byte[]{}, "")
    };

    /**
     * Drawable resource ids, where index i holds site_(i+1), so index 0 is site_1 and index 29 is
     * site_30. Like siteUrls, this array must be at least as long as siteNames.
     */
    private static int[] siteImgIds = new int[]{
            R.drawable.site_1, R.drawable.site_2, R.drawable.site_3, R.drawable.site_4, R.drawable.site_5,
            R.drawable.site_6, R.drawable.site_7, R.drawable.site_8, R.drawable.site_9, R.drawable.site_10,
            R.drawable.site_11, R.drawable.site_12, R.drawable.site_13, R.drawable.site_14, R.drawable.site_15,
            R.drawable.site_16, R.drawable.site_17, R.drawable.site_18, R.drawable.site_19, R.drawable.site_20,
            R.drawable.site_21, R.drawable.site_22, R.drawable.site_23, R.drawable.site_24, R.drawable.site_25,
            R.drawable.site_26, R.drawable.site_27, R.drawable.site_28, R.drawable.site_29, R.drawable.site_30
    };


    /**
     * Returns a new list on each call, with one Sites object per index of siteNames. For example,
     * i = 0 yields siteNames[0], siteUrls[0] and R.drawable.site_1. With the current arrays the
     * list has 30 entries, all tagged Sites.KEY_SITES.
     */
    public static List<Sites> getSites() {
        List<Sites> sitesList = new ArrayList<>();
        for (int i = 0; i < siteNames.length; i++) {
            Sites sites = new Sites();
            sites.name = siteNames[i];
            sites.webUrl = siteUrls[i];
            sites.imgId = siteImgIds[i];
            sites.type = Sites.KEY_SITES;
            sitesList.add(sites);
        }
        return sitesList;
    }

    public static List<HomeVideo> getHomeVideos() {
        List<HomeVideo> homeVideoList = new ArrayList<>();
        // The bound 9 is fixed and does not depend on the array lengths, so each array needs at
        // least nine entries. The bound must change together with the i == 8 check below, or the
        // TYPE_MORE item disappears or moves.
        for (int i = 0; i < 9; i++) {
            HomeVideo homeVideo = new HomeVideo();
            homeVideo.webName = siteNames[i];
            homeVideo.webUrl = siteUrls[i];
            homeVideo.imgId = siteImgIds[i];
            // the last home entry uses a different item layout
            if (i == 8) {
                // The ninth item still takes its name, URL and image (site_9) from the arrays.
                // Only its item type differs from the other eight.
                homeVideo.itemType = HomeVideo.TYPE_MORE;
            } else {
                homeVideo.itemType = HomeVideo.TYPE_WEB;
            }
            homeVideoList.add(homeVideo);
        }
        return homeVideoList;
    }
}
