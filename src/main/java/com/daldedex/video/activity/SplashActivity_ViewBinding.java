/*
 * Binds SplashActivity's single image view from a root view by id and clears it again in unbind. A
 * second unbind throws IllegalStateException because target is nulled by the first.
 */
package com.daldedex.video.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.StringDecoder;
import com.daldedex.video.R;

public class SplashActivity_ViewBinding implements Unbinder {
    private SplashActivity target;

    public SplashActivity_ViewBinding(SplashActivity target, View source) {
        this.target = target;

        // Throws when the id is absent from source or when the view is not an ImageView.
        target.ivMate = Utils.findRequiredViewAsType(source, R.id.iv_mate, StringDecoder.decode(new byte[]{}, ""), ImageView.class);
    }

    @Override
    public void unbind() {
        SplashActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException(StringDecoder.decode(new byte[]{}, ""));
        }
        this.target = null;

        target.ivMate = null;
    }
}
