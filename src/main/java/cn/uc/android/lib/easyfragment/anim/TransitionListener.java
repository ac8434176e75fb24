/*
 * Empty bodies for all three callbacks, so a subclass such as SlideAnimator.SlideEnd only
 * overrides onAnimationEnd.
 */
package cn.uc.android.lib.easyfragment.anim;

import android.view.animation.Animation;

/** Animation listener of a push or pop; subclasses override the events they need. */
public abstract class TransitionListener implements Animation.AnimationListener {
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
