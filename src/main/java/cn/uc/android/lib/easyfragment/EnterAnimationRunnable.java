/*
 * Runs the enter transition after a fragment has been pushed onto a FragmentStack. It first tells
 * the fragment below that it is being covered, then picks one way to animate. A shared
 * TransitionListener finishes the push: it clears the stack's animating flag, fires onCovered on
 * the previous fragment and fires onShown on the new one. Either the fragment animates itself, or
 * the stack's SlideAnimator slides the shadow and both views, or, when no transitioner is set, the
 * end callback runs at once.
 */
package cn.uc.android.lib.easyfragment;

import android.view.View;
import android.view.animation.Animation;

import cn.uc.android.lib.easyfragment.anim.AnimationProvider;
import cn.uc.android.lib.easyfragment.anim.TransitionListener;

final class EnterAnimationRunnable implements Runnable {

    final FragmentStack stack;
    /**
     * The fragment that was on top before the push; null when the new fragment is the first in the
     * stack.
     */
    final EasyFragment previous;
    final EasyFragment fragment;
    /**
     * Compared with DIRECTION_ALTERNATE to choose between the two mirrored slides.
     */
    final int direction;

    EnterAnimationRunnable(FragmentStack stack, EasyFragment previous,
            EasyFragment fragment, int direction) {
        this.stack = stack;
        this.previous = previous;
        this.fragment = fragment;
        this.direction = direction;
    }

    @Override
    public void run() {
        if (previous != null) {
            previous.onCover();
        }
        // Finishing callback shared by every branch. In the slide branch only the new view's slide
        // receives it, so the push completes when that slide ends, not when the shadow or the
        // previous view finish.
        TransitionListener emt = new TransitionListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                stack.animating = false;
                if (previous != null) {
                    previous.onCovered();
                }
                fragment.onShown();
            }
        };
        View next = fragment.getView();
        View lastView = previous != null ? previous.getView() : null; // null-able
        // push动画
        if (fragment.onEnterTransitionAnimation(next, lastView, emt)) {
            // 完全自定义动画
        } else if (stack.slideAnimator.canSlide()) {
            // 执行手势动画
            SlideAnimator anim = stack.slideAnimator;
            // 显示阴影
            anim.slideContainer.shadow.setVisibility(View.VISIBLE);
            anim.slideContainer.shadow.bringToFront();
            // 执行阴影侧滑动画
            SlideAnimator.SlideEnd se = anim.new SlideEnd(anim);
            // The shadow's two position arguments, an absolute offset of container width minus
            // shadow width and -1f of its own size, swap places between the two directions.
            if (direction == AnimationProvider.AnimationDefaults.DIRECTION_ALTERNATE) {
                anim.slide(anim.slideContainer.shadow, Animation.ABSOLUTE,
                        anim.slideContainer.getWidth() - anim.slideContainer.shadow.getWidth(),
                        Animation.RELATIVE_TO_SELF, -1f, true, se);
            } else {
                anim.slide(anim.slideContainer.shadow, Animation.RELATIVE_TO_SELF, -1f, Animation.ABSOLUTE,
                        anim.slideContainer.getWidth() - anim.slideContainer.shadow.getWidth(), true, se);
            }
            // 执行新换入页面的位置变化动画
            if (direction == AnimationProvider.AnimationDefaults.DIRECTION_ALTERNATE) {
                if (lastView != null) {
                    anim.slide(lastView, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT,
                            -0.5f, true, null);
                }
                // With DIRECTION_ALTERNATE the previous view gets 0f then -0.5f of the parent and
                // the new view 1f then 0; the other direction uses -0.5f then 0f and -1f then 0.
                anim.slide(next, Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0, true, emt);
            } else {
                if (lastView != null) {
                    anim.slide(lastView, Animation.RELATIVE_TO_PARENT, -0.5f, Animation.RELATIVE_TO_PARENT,
                            0f, true, null);
                }
                anim.slide(next, Animation.RELATIVE_TO_PARENT, -1f, Animation.RELATIVE_TO_PARENT, 0, true, emt);
            }
        } else if (stack.transitioner == null) {
            // Without any animation the push completes synchronously here; when a transitioner is
            // set, this method does not call emt itself.
            emt.onAnimationEnd(null);
        }
    }
}
