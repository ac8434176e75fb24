package com.daldedex.video.weiget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;

/**
 * Runs the shimmer band across a {@link ShimmerTextView} until cancelled.
 */
public class Shimmer {
    private ObjectAnimator animator;

    public Shimmer start(final ShimmerTextView view) {
        cancel();
        view.shimmering = true;
        animator = ObjectAnimator.ofFloat(view, "gradientX", 0f, 2f * view.getWidth());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setDuration(1000L);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.shimmering = false;
                view.invalidate();
            }
        });
        animator.start();
        return this;
    }

    public void cancel() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }
}
