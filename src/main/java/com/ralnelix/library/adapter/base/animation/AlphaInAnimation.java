/*
 * Supplies a single ObjectAnimator that fades a view's alpha from startAlpha up to 1.
 */
package com.ralnelix.library.adapter.base.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

public final class AlphaInAnimation implements AnimatorProvider {
    private final float startAlpha;

    public AlphaInAnimation() {
        this(0.0F);
    }

    private AlphaInAnimation(float alpha) {
        // startAlpha is always 0, so each animation runs from fully transparent to opaque.
        this.startAlpha = 0.0F;
    }

    @Override
    public final Animator[] getAnimators(View view) {
        return new Animator[]{ObjectAnimator.ofFloat(view, "alpha", this.startAlpha, 1.0F)};
    }
}
