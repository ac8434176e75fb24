/*
 * Fills HomeFragment's list and refresh-layout fields from the inflated root, following the
 * ButterKnife generated-binding pattern, and clears them again when unbound.
 */
package com.daldedex.video.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.StringDecoder;
import com.daldedex.video.R;

public class HomeFragment_ViewBinding implements Unbinder {

    private HomeFragment target;

    public HomeFragment_ViewBinding(HomeFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the view is missing or of another type; the decoded
        // text describes the field in that error.
        target.mRvWebList = Utils.findRequiredViewAsType(source, R.id.rv_web_list,
                StringDecoder.decode(new byte[]{}, ""), RecyclerView.class);
        target.mSwipeLayout = Utils.findRequiredViewAsType(source,
                R.id.swipeLayout, StringDecoder.decode(new byte[]{}, ""),
                SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        HomeFragment target = this.target;
        // Because the target is cleared below, a second unbind throws instead of running twice.
        if (target == null) {
            throw new IllegalStateException(StringDecoder.decode(new byte[]{}, ""));
        }
        this.target = null;

        target.mRvWebList = null;
        target.mSwipeLayout = null;
    }
}
