/*
 * Reads the AppCompatSeekBar attributes on top of those read by the base progress bar helper, sets
 * the thumb when the style gives one, and installs the tick mark drawable on the seek bar. Tinting
 * is split into stored flags and values plus applyTickMarkTint, so the tint list and mode read
 * from attributes survive in fields and can be applied again to the current mTickMark.
 * loadFromAttributes runs the tint step twice: once for a fresh tick mark with whatever flags were
 * already set, and once after the tint attributes have been read.
 */
package android.support.v7.widget;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Loads the thumb and tick mark drawables from AppCompatSeekBar attributes and keeps the tick
 * mark's tint list and mode so they can be applied again.
 */
final class SeekBarTickMarkHelper extends AppCompatProgressBarHelper {
    /**
     * Starts as the drawable read from attributes but is replaced by the mutated, wrapped drawable
     * once a tint is applied, so other code must read this field after the tint step rather than
     * keep an older reference.
     */
    Drawable mTickMark;
    private ColorStateList mTickMarkTintList = null;
    private PorterDuff.Mode mTickMarkTintMode = null;
    /**
     * These flags, not null checks, say whether a tint was set, so a tint attribute that resolves
     * to a null list still counts as set.
     */
    private boolean mHasTickMarkTint = false;
    private boolean mHasTickMarkTintMode = false;
    final SeekBar mView;

    SeekBarTickMarkHelper(SeekBar view) {
        super(view);
        this.mView = view;
    }

    @Override
    final void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        super.loadFromAttributes(attrs, defStyleAttr);
        // A defStyleRes of 0 means only the theme's defStyleAttr and the XML attributes supply
        // values.
        TintTypedArray a = TintTypedArray.obtainStyledAttributes(this.mView.getContext(), attrs, android.support.v7.appcompat.R.styleable.AppCompatSeekBar, defStyleAttr, 0);
        // When the attribute is absent, the thumb the seek bar already has is left in place.
        Drawable drawableThumb = a.getDrawableIfKnown(android.support.v7.appcompat.R.styleable.AppCompatSeekBar_android_thumb);
        if (drawableThumb != null) {
            this.mView.setThumb(drawableThumb);
        }
        Drawable tickMark = a.getDrawable(android.support.v7.appcompat.R.styleable.AppCompatSeekBar_tickMark);
        // The old tick mark's callback is cleared so that, once replaced, it can no longer
        // invalidate this seek bar.
        if (this.mTickMark != null) {
            this.mTickMark.setCallback(null);
        }
        this.mTickMark = tickMark;
        if (tickMark != null) {
            // The seek bar becomes the callback so tick mark invalidations redraw it. Layout
            // direction and the current drawable state are copied before it is first drawn.
            tickMark.setCallback(this.mView);
            android.support.v4.graphics.drawable.DrawableCompat.setLayoutDirection(tickMark, android.support.v4.view.ViewCompat.getLayoutDirection(this.mView));
            if (tickMark.isStateful()) {
                tickMark.setState(this.mView.getDrawableState());
            }
            // At this point only tint flags set before this call apply. The call at the end
            // reapplies the tint after the tint attributes are read.
            applyTickMarkTint();
        }
        // Runs even when the new tick mark is null, so removing a tick mark also redraws the seek
        // bar.
        this.mView.invalidate();
        if (a.hasValue(android.support.v7.appcompat.R.styleable.AppCompatSeekBar_tickMarkTintMode)) {
            // The current mode is passed as the fallback, and -1 is the default read when the
            // attribute holds no integer.
            this.mTickMarkTintMode = DrawableUtils.parseTintMode(a.getInt(android.support.v7.appcompat.R.styleable.AppCompatSeekBar_tickMarkTintMode, -1), this.mTickMarkTintMode);
            this.mHasTickMarkTintMode = true;
        }
        if (a.hasValue(android.support.v7.appcompat.R.styleable.AppCompatSeekBar_tickMarkTint)) {
            this.mTickMarkTintList = a.getColorStateList(android.support.v7.appcompat.R.styleable.AppCompatSeekBar_tickMarkTint);
            this.mHasTickMarkTint = true;
        }
        // The typed array is recycled after the last attribute read and must not be used after
        // this.
        a.recycle();
        applyTickMarkTint();
    }

    // Applies the tick mark tint list and tint mode, if any was set.
    private void applyTickMarkTint() {
        // With neither flag set the drawable is left as it is, neither mutated nor wrapped.
        if (this.mTickMark != null && (this.mHasTickMarkTint || this.mHasTickMarkTintMode)) {
            // mutate() comes before tinting so the tint does not reach other drawables that share
            // the same constant state.
            this.mTickMark = android.support.v4.graphics.drawable.DrawableCompat.wrap(this.mTickMark.mutate());
            if (this.mHasTickMarkTint) {
                android.support.v4.graphics.drawable.DrawableCompat.setTintList(this.mTickMark, this.mTickMarkTintList);
            }
            if (this.mHasTickMarkTintMode) {
                android.support.v4.graphics.drawable.DrawableCompat.setTintMode(this.mTickMark, this.mTickMarkTintMode);
            }
            // The state is set again so the tinted drawable picks the color for the seek bar's
            // current state.
            if (this.mTickMark.isStateful()) {
                this.mTickMark.setState(this.mView.getDrawableState());
            }
        }
    }
}
