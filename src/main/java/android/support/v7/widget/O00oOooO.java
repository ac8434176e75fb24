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
final class O00oOooO extends O0000o {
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
    final void O000000o(AttributeSet attrs, int defStyleAttr) {
        super.O000000o(attrs, defStyleAttr);
        TintTypedArray a = TintTypedArray.obtainStyledAttributes(this.O00000Oo.getContext(), attrs, android.support.v7.O000000o.O000000o_2.O0000o0.AppCompatSeekBar, defStyleAttr, 0);
        Drawable drawableThumb = a.O00000Oo(android.support.v7.O000000o.O000000o_2.O0000o0.AppCompatSeekBar_android_thumb);
        if (drawableThumb != null) {
            this.O00000Oo.setThumb(drawableThumb);
        }
        Drawable tickMark = a.O000000o(android.support.v7.O000000o.O000000o_2.O0000o0.AppCompatSeekBar_tickMark);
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
            android.support.v4.O000000o.O000000o.O000000o_2.O00000Oo(tickMark, android.support.v4.view.O000O0o.O00000oO(this.O00000Oo));
            if (tickMark.isStateful()) {
                tickMark.setState(this.O00000Oo.getDrawableState());
            }
            // At this point only tint flags set before this call apply. The call at the end
            // reapplies the tint after the tint attributes are read.
            O000000o();
        }
        this.O00000Oo.invalidate();
        if (a.O00000oo(android.support.v7.O000000o.O000000o_2.O0000o0.AppCompatSeekBar_tickMarkTintMode)) {
            this.O00000oO = O000OOOo.O000000o(a.O000000o(android.support.v7.O000000o.O000000o_2.O0000o0.AppCompatSeekBar_tickMarkTintMode, -1), this.O00000oO);
            this.O0000O0o = true;
        }
        if (a.O00000oo(android.support.v7.O000000o.O000000o_2.O0000o0.AppCompatSeekBar_tickMarkTint)) {
            this.O00000o = a.O00000oO(android.support.v7.O000000o.O000000o_2.O0000o0.AppCompatSeekBar_tickMarkTint);
            this.O00000oo = true;
        }
        // The typed array is recycled after the last attribute read and must not be used after
        // this.
        a.O00000Oo.recycle();
        O000000o();
    }

    // Applies the tick mark tint list and tint mode, if any was set.
    private void O000000o() {
        if (this.O00000o0 != null && (this.O00000oo || this.O0000O0o)) {
            // mutate() comes before tinting so the tint does not reach other drawables that share
            // the same constant state.
            this.O00000o0 = android.support.v4.O000000o.O000000o.O000000o_2.O00000oO(this.O00000o0.mutate());
            if (this.O00000oo) {
                android.support.v4.O000000o.O000000o.O000000o_2.O000000o(this.O00000o0, this.O00000o);
            }
            if (this.O0000O0o) {
                android.support.v4.O000000o.O000000o.O000000o_2.O000000o(this.O00000o0, this.O00000oO);
            }
            // The state is set again so the tinted drawable picks the color for the seek bar's
            // current state.
            if (this.O00000o0.isStateful()) {
                this.O00000o0.setState(this.O00000Oo.getDrawableState());
            }
        }
    }
}
