/*
 * Returns the animators to run on the given item view.
 */
package com.ralnelix.library.adapter.base.animation;

import android.animation.Animator;
import android.view.View;

/** Animators for an item view. */
public interface AnimatorProvider {
    Animator[] getAnimators(View view);
}
