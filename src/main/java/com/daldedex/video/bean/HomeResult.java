/*
 * One page of home feed items, with the next-page token and an end-of-data flag.
 */
package com.daldedex.video.bean;

import java.util.List;

public class HomeResult {
    public String nextPageToken;
    public List<HomeVideo> data;
    public boolean noMoreData;
}
