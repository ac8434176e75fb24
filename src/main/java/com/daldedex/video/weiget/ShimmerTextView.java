/*
 * A plain TextView whose two-argument constructor is the one the layout inflater calls, so it can
 * be declared in XML.
 */
package com.daldedex.video.weiget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView of the main screen's "new" label, which {@link Shimmer} would animate.
 */
public class ShimmerTextView extends TextView {

    public ShimmerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
