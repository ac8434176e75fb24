/*
 * Binds YtbWebVewActivity's download ImageButton from a source view, forwards debounced clicks to
 * onViewClicked, and on unbind clears the field and listener. A second unbind throws because
 * target is already null.
 */
package com.daldedex.video.activity;

import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.StringDecoder;
import com.daldedex.video.R;

public class YtbWebVewActivity_ViewBinding implements Unbinder {
    private YtbWebVewActivity target;

    /**
     * Kept so unbind can remove the click listener from the same view it was set on.
     */
    private View view2131296361;

    public YtbWebVewActivity_ViewBinding(final YtbWebVewActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.ib_download, StringDecoder.decode(new byte[] {  }, ""));
        // Throws if the found view is not an ImageButton.
        target.ibDownload = Utils.castView(view, R.id.ib_download, StringDecoder.decode(new byte[] {  }, ""), ImageButton.class);
        view2131296361 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        YtbWebVewActivity target = this.target;
        if (target == null) throw new IllegalStateException(StringDecoder.decode(new byte[] {  }, ""));
        // Cleared first so this binding can be unbound only once.
        this.target = null;

        target.ibDownload = null;
        view2131296361.setOnClickListener(null);
        view2131296361 = null;
    }
}
