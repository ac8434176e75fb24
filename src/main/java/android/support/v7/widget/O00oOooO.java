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
final class O00oOooO extends AppCompatProgressBarHelper {
    Drawable O00000o0;
    private ColorStateList O00000o = null;
    private PorterDuff.Mode O00000oO = null;
    private boolean O00000oo = false;
    private boolean O0000O0o = false;
    final SeekBar O00000Oo;

    O00oOooO(SeekBar view) {
        super(view);
        this.O00000Oo = view;
    }

    @Override
    final void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        super.loadFromAttributes(attrs, defStyleAttr);
        TintTypedArray a = TintTypedArray.obtainStyledAttributes(this.O00000Oo.getContext(), attrs, android.support.v7.appcompat.R.styleable.AppCompatSeekBar, defStyleAttr, 0);
        Drawable drawableThumb = a.getDrawableIfKnown(android.support.v7.appcompat.R.styleable.AppCompatSeekBar_android_thumb);
        if (drawableThumb != null) {
            this.O00000Oo.setThumb(drawableThumb);
        }
        Drawable tickMark = a.getDrawable(android.support.v7.appcompat.R.styleable.AppCompatSeekBar_tickMark);
        // The old tick mark's callback is cleared so that, once replaced, it can no longer
        // invalidate this seek bar.
        if (this.O00000o0 != null) {
            this.O00000o0.setCallback(null);
        }
        this.O00000o0 = tickMark;
        if (tickMark != null) {
            // The seek bar becomes the callback so tick mark invalidations redraw it. Layout
            // direction and the current drawable state are copied before it is first drawn.
            tickMark.setCallback(this.O00000Oo);
            android.support.v4.graphics.drawable.DrawableCompat.setLayoutDirection(tickMark, android.support.v4.view.ViewCompat.getLayoutDirection(this.O00000Oo));
            if (tickMark.isStateful()) {
                tickMark.setState(this.O00000Oo.getDrawableState());
            }
            // At this point only tint flags set before this call apply. The call at the end
            // reapplies the tint after the tint attributes are read.
            O000000o();
        }
        this.O00000Oo.invalidate();
        if (a.hasValue(android.support.v7.appcompat.R.styleable.AppCompatSeekBar_tickMarkTintMode)) {
            this.O00000oO = DrawableUtils.parseTintMode(a.getInt(android.support.v7.appcompat.R.styleable.AppCompatSeekBar_tickMarkTintMode, -1), this.O00000oO);
            this.O0000O0o = true;
        }
        if (a.hasValue(android.support.v7.appcompat.R.styleable.AppCompatSeekBar_tickMarkTint)) {
            this.O00000o = a.getColorStateList(android.support.v7.appcompat.R.styleable.AppCompatSeekBar_tickMarkTint);
            this.O00000oo = true;
        }
        // The typed array is recycled after the last attribute read and must not be used after
        // this.
        a.recycle();
        O000000o();
    }

    // Applies the tick mark tint list and tint mode, if any was set.
    private void O000000o() {
        if (this.O00000o0 != null && (this.O00000oo || this.O0000O0o)) {
            // mutate() comes before tinting so the tint does not reach other drawables that share
            // the same constant state.
            this.O00000o0 = android.support.v4.graphics.drawable.DrawableCompat.wrap(this.O00000o0.mutate());
            if (this.O00000oo) {
                android.support.v4.graphics.drawable.DrawableCompat.setTintList(this.O00000o0, this.O00000o);
            }
            if (this.O0000O0o) {
                android.support.v4.graphics.drawable.DrawableCompat.setTintMode(this.O00000o0, this.O00000oO);
            }
            // The state is set again so the tinted drawable picks the color for the seek bar's
            // current state.
            if (this.O00000o0.isStateful()) {
                this.O00000o0.setState(this.O00000Oo.getDrawableState());
            }
        }
    }
}
