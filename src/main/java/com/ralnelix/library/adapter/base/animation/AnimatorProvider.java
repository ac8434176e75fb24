package com.ralnelix.library.adapter.base.animation;

import android.animation.Animator;
import android.view.View;

/** Animators a QuickAdapter runs on an item view the first time it appears. */
public interface AnimatorProvider {
    Animator[] getAnimators(View view);
}
