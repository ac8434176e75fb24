/*
 * Binds SearchActivity's views from a root view and routes four clickable views to its
 * onViewClicked method. The constructor looks up each view by id and casts it to its field's type.
 * It also keeps each clickable view in a field of its own so unbind can later detach that view's
 * listener. unbind nulls target first, so a second call throws IllegalStateException; it then
 * nulls every bound field and detaches all four listeners.
 */
package com.daldedex.video.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.StringDecoder;
import com.daldedex.video.R;
import com.daldedex.video.weiget.SmoothProgressBar;

public class SearchActivity_ViewBinding implements Unbinder {
    /**
     * Null after unbind, which also serves as the already-unbound check.
     */
    private SearchActivity target;

    /**
     * Keeps the back button so unbind can detach its listener; the next three fields keep the
     * clear, search and download views the same way.
     */
    private View view2131296362;

    private View view2131296531;

    private View view2131296530;

    private View view2131296373;

    public SearchActivity_ViewBinding(final SearchActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is missing from source, and castView throws when the
        // view is not the expected type, so layout and bindings must agree.
        view = Utils.findRequiredView(source, R.id.ic_back_btn, StringDecoder.decode(new byte[]{}, ""));
        target.icBackBtn = Utils.castView(view, R.id.ic_back_btn, StringDecoder.decode(new byte[]{}, ""), ImageView.class);
        view2131296362 = view;
        // DebouncingOnClickListener ignores repeated rapid clicks, so a quick double tap does not
        // call onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Views without click handling are found and cast in one step and need no field here.
        target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, StringDecoder.decode(new byte[]{}, ""), EditText.class);
        view = Utils.findRequiredView(source, R.id.tv_search_clean, StringDecoder.decode(new byte[]{}, ""));
        target.tvSearchClean = Utils.castView(view, R.id.tv_search_clean, StringDecoder.decode(new byte[]{}, ""), ImageView.class);
        view2131296531 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_search, StringDecoder.decode(new byte[]{}, ""));
        target.tvSearch = Utils.castView(view, R.id.tv_search, StringDecoder.decode(new byte[]{}, ""), TextView.class);
        view2131296530 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.rlSearchHead = Utils.findRequiredViewAsType(source, R.id.rl_search_head, StringDecoder.decode(new byte[]{}, ""), RelativeLayout.class);
        target.rvSearchList = Utils.findRequiredViewAsType(source, R.id.rv_search_list, StringDecoder.decode(new byte[]{}, ""), RecyclerView.class);
        target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, StringDecoder.decode(new byte[]{}, ""), TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_download, StringDecoder.decode(new byte[]{}, ""));
        target.ivDownload = Utils.castView(view, R.id.iv_download, StringDecoder.decode(new byte[]{}, ""), ImageView.class);
        view2131296373 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvTaskCount = Utils.findRequiredViewAsType(source, R.id.tv_task_count, StringDecoder.decode(new byte[]{}, ""), TextView.class);
        target.gradientBar = Utils.findRequiredViewAsType(source, R.id.gradientBar, StringDecoder.decode(new byte[]{}, ""), SmoothProgressBar.class);
        // viewLine is a plain View, so no cast is needed.
        target.viewLine = Utils.findRequiredView(source, R.id.view_line, StringDecoder.decode(new byte[]{}, ""));
        target.rlDownload = Utils.findRequiredViewAsType(source, R.id.rl_download, StringDecoder.decode(new byte[]{}, ""), RelativeLayout.class);
    }

    @Override
    public void unbind() {
        SearchActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException(StringDecoder.decode(new byte[]{}, ""));
        }
        // Clearing target before the fields means a repeated unbind throws instead of running
        // twice.
        this.target = null;

        target.icBackBtn = null;
        target.etSearch = null;
        target.tvSearchClean = null;
        target.tvSearch = null;
        target.rlSearchHead = null;
        target.rvSearchList = null;
        target.tvEmpty = null;
        target.ivDownload = null;
        target.tvTaskCount = null;
        target.gradientBar = null;
        target.viewLine = null;
        target.rlDownload = null;

        // The anonymous listeners hold target, so detaching them stops the views from keeping the
        // activity reachable.
        view2131296362.setOnClickListener(null);
        view2131296362 = null;
        view2131296531.setOnClickListener(null);
        view2131296531 = null;
        view2131296530.setOnClickListener(null);
        view2131296530 = null;
        view2131296373.setOnClickListener(null);
        view2131296373 = null;
    }
}
