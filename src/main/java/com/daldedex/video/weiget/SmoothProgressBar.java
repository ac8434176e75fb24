/*
 * Each onDraw paints a half-width gradient segment at a position taken from offset, then advances
 * offset and schedules the next frame while the view is shown. Drawing itself therefore drives the
 * animation.
 */
package com.daldedex.video.weiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * Indeterminate bar: a coloured gradient slides from left to right for as long as the bar is
 * shown (the download badge shows it while tasks run).
 */
public class SmoothProgressBar extends View {
    private static final int COLOR = Color.rgb(230, 33, 33);
    private static final float STEP = 0.02f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float offset;

    public SmoothProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        if (width == 0) {
            // An unmeasured view draws nothing and posts no frame.
            return;
        }
        float segment = width / 2f;
        // At offset 0 the segment sits just off the left edge, and at offset 1 just off the right.
        // Width 400 at offset 0.5 gives segment 200 and left 0.5 * 600 - 200 = 100.
        float left = offset * (width + segment) - segment;
        paint.setShader(new LinearGradient(left, 0, left + segment, 0,
                new int[]{Color.TRANSPARENT, COLOR, Color.TRANSPARENT}, null, Shader.TileMode.CLAMP));
        canvas.drawRect(left, 0, left + segment, getHeight(), paint);
        if (isShown()) {
            // Wraps to 0 after passing 1, so one sweep takes about fifty frames.
            offset = offset + STEP > 1f ? 0f : offset + STEP;
            // Once the view is hidden the loop stops, and it starts again when the view is next
            // drawn.
            postInvalidateOnAnimation();
        }
    }
}
