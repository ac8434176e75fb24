/*
 * Binds TestActivity's button and RecyclerView from a source view and routes button clicks to
 * onViewClicked; unbind undoes this. Clearing target on unbind means a second unbind throws
 * IllegalStateException.
 */
package com.daldedex.video.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.StringDecoder;
import com.daldedex.video.R;

public class TestActivity_ViewBinding implements Unbinder {
    private TestActivity target;

    /**
     * Kept only so unbind can detach the click listener from the same view.
     */
    private View view2131296517;

    public TestActivity_ViewBinding(final TestActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.tv_download, StringDecoder.decode(new byte[] {  }, ""));
        target.tvDownload = Utils.castView(view, R.id.tv_download, StringDecoder.decode(new byte[] {  }, ""), Button.class);
        view2131296517 = view;
        // Rapid repeat clicks are filtered before onViewClicked is called.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
        // Throws if the view is missing or is not a RecyclerView.
        target.rvDownload = Utils.findRequiredViewAsType(source, R.id.rv_download, StringDecoder.decode(new byte[] {  }, ""), RecyclerView.class);
    }

    @Override
    public void unbind() {
        TestActivity target = this.target;
        if (target == null) throw new IllegalStateException(StringDecoder.decode(new byte[] {  }, ""));
        // Cleared before releasing the views, which makes any later unbind call fail fast.
        this.target = null;

        target.tvDownload = null;
        target.rvDownload = null;
        view2131296517.setOnClickListener(null);
        view2131296517 = null;
    }
}
