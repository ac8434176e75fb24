/*
 * Connects MainActivity's @BindView fields to the views in a given root view. Its constructor also
 * wires the two clickable layouts to MainActivity.onViewClicked through debounced listeners.
 * unbind clears every bound field and removes those listeners, and it may run only once per
 * binding.
 */
package com.daldedex.video.activity;

import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.StringDecoder;
import com.daldedex.video.R;
import com.daldedex.video.weiget.ShimmerTextView;
import com.daldedex.video.weiget.SmoothProgressBar;

public class MainActivity_ViewBinding implements Unbinder {
    /**
     * This is set to null in unbind and doubles as the guard against a second unbind.
     */
    private MainActivity target;

    /**
     * The clickable views are held here so that unbind can remove their listeners.
     */
    private View rlSearchView;

    private View rlDownloadView;

    public MainActivity_ViewBinding(final MainActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is missing from the layout or has another type.
        // The string argument is used in that error message.
        target.ivSearch = Utils.findRequiredViewAsType(source, R.id.iv_search, StringDecoder.decode(new byte[]{}, ""), ImageView.class);
        view = Utils.findRequiredView(source, R.id.rl_search_layout, StringDecoder.decode(new byte[]{}, ""));
        target.rlSearch = Utils.castView(view, R.id.rl_search_layout, StringDecoder.decode(new byte[]{}, ""), RelativeLayout.class);
        rlSearchView = view;
        // DebouncingOnClickListener filters rapid repeated clicks, so a double tap opens the
        // target screen once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_download, StringDecoder.decode(new byte[]{}, ""));
        target.rlDownload = Utils.castView(view, R.id.rl_download, StringDecoder.decode(new byte[]{}, ""), RelativeLayout.class);
        rlDownloadView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.tvTaskCount = Utils.findRequiredViewAsType(source, R.id.tv_task_count, StringDecoder.decode(new byte[]{}, ""), TextView.class);
        target.gradientBar = Utils.findRequiredViewAsType(source, R.id.gradientBar, StringDecoder.decode(new byte[]{}, ""), SmoothProgressBar.class);
        target.viewLine = Utils.findRequiredView(source, R.id.view_line, StringDecoder.decode(new byte[]{}, ""));
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, StringDecoder.decode(new byte[]{}, ""), Toolbar.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, StringDecoder.decode(new byte[]{}, ""), TabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, StringDecoder.decode(new byte[]{}, ""), ViewPager.class);
        target.navView = Utils.findRequiredViewAsType(source, R.id.nav_view, StringDecoder.decode(new byte[]{}, ""), NavigationView.class);
        target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, StringDecoder.decode(new byte[]{}, ""), DrawerLayout.class);
        target.ivDownload = Utils.findRequiredViewAsType(source, R.id.iv_download, StringDecoder.decode(new byte[]{}, ""), ImageView.class);
        target.ivNew = Utils.findRequiredViewAsType(source, R.id.iv_new, StringDecoder.decode(new byte[]{}, ""), ShimmerTextView.class);
    }

    @Override
    public void unbind() {
        MainActivity target = this.target;
        if (target == null) {
            // A second call to unbind fails here, because target was already set to null.
            throw new IllegalStateException(StringDecoder.decode(new byte[]{}, ""));
        }
        this.target = null;

        target.ivSearch = null;
        target.rlSearch = null;
        target.rlDownload = null;
        target.tvTaskCount = null;
        target.gradientBar = null;
        target.viewLine = null;
        target.toolbar = null;
        target.tabLayout = null;
        target.viewPager = null;
        target.navView = null;
        target.drawerLayout = null;
        target.ivDownload = null;
        target.ivNew = null;

        // Removing the listeners stops these views from keeping the anonymous listeners, and
        // through them the activity, reachable.
        rlSearchView.setOnClickListener(null);
        rlSearchView = null;
        rlDownloadView.setOnClickListener(null);
        rlDownloadView = null;
    }
}
