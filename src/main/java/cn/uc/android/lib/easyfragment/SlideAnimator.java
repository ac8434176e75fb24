/*
 * Builds the fixed 300 ms horizontal TranslateAnimations used for a FragmentStack's page changes.
 * transition runs two slides at once: the page below comes in from half a width away while the top
 * page leaves by a full width. Only the top page's animation carries the listener, so its end
 * marks the end of the pop. canSlide depends on slideContainer being set and given a shadow, and
 * SlideEnd expects both the container and its shadow to exist when the animation ends.
 */
package cn.uc.android.lib.easyfragment;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import cn.uc.android.lib.easyfragment.anim.AnimationProvider;
import cn.uc.android.lib.easyfragment.anim.TransitionListener;

/**
 * Slide transitions of a FragmentStack's pages. Sliding is on once FragmentStack.addEdgeShadow has
 * given the container its edge shadow.
 */
public final class SlideAnimator {
    static final long DURATION = 300L;

    final FragmentStack stack;
    /** The stack's container view. */
    public SlideContainer slideContainer;

    SlideAnimator(FragmentStack stack) {
        this.stack = stack;
    }

    public boolean canSlide() {
        return slideContainer != null && slideContainer.hasShadow;
    }

    /** Slides the view horizontally from one x to another (TranslateAnimation types and values). */
    void slide(View view, int fromType, float fromX, int toType, float toX, boolean decelerate,
            Animation.AnimationListener listener) {
        // Both y values are absolute zero, so only the x position changes.
        TranslateAnimation animation = new TranslateAnimation(fromType, fromX, toType, toX,
                Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f);
        animation.setDuration(DURATION);
        // Without decelerate, the interpolator the animation already has is kept.
        if (decelerate) {
            animation.setInterpolator(new DecelerateInterpolator());
        }
        animation.setAnimationListener(listener);
        view.startAnimation(animation);
    }

    /**
     * Pop transition: the top page (cView) leaves and the page below (lView) comes back. Without
     * fromStart the top page starts where a drag has left it.
     */
    void transition(View cView, View lView, int direction, TransitionListener listener, boolean fromStart) {
        // With DIRECTION_ALTERNATE out is -1, so the top page leaves to x = -1 parent width and
        // the lower page starts at +0.5 width; otherwise the top page leaves to +1 and the lower
        // page starts at -0.5.
        float out = direction == AnimationProvider.AnimationDefaults.DIRECTION_ALTERNATE ? -1f : 1f;
        int left = fromStart ? 0 : cView.getLeft();
        // After a drag that left the page at left = 120, the layout is shifted back by -120 and
        // the slide starts from absolute x 120, so the page carries on from where it was without
        // jumping.
        if (left != 0) {
            cView.offsetLeftAndRight(-left);
        }
        slide(lView, Animation.RELATIVE_TO_PARENT, -0.5f * out, Animation.RELATIVE_TO_PARENT, 0f, true, null);
        slide(cView, Animation.ABSOLUTE, left, Animation.RELATIVE_TO_PARENT, out, true, listener);
    }

    /** The stack's container: pages, the click blocker and the edge shadow. */
    public final class SlideContainer extends FrameLayout {
        boolean hasShadow;
        boolean shadowShown;
        ShadowView shadow;

        SlideContainer(Context context) {
            super(context);
        }
    }

    /** The shadow drawn along the left edge of a sliding page. */
    final class ShadowView extends View {
        ShadowView(Context context) {
            super(context);
            // A left-to-right gradient between the two colors, drawn as the view's background.
            setBackground(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                    new int[] {0x00000000, 0x33000000}));
        }
    }

    /** Hides the edge shadow when its slide ends. */
    final class SlideEnd extends TransitionListener {
        final SlideAnimator animator;

        SlideEnd(SlideAnimator animator) {
            this.animator = animator;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Assumes both slideContainer and its shadow are set by the time the slide ends.
            animator.slideContainer.shadow.setVisibility(View.INVISIBLE);
        }
    }
}
