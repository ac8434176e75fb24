/*
 * One page of search items, with the token for the next request and an end-of-data flag.
 */
package com.daldedex.video.bean;

import java.util.List;

public class SearchResult {

    public String nextPageToken;
    public List<SearchInfo.ItemsBean> data;
    public boolean noMoreData;


}
