/*
 * Has only cancel, whose body is empty, so calling it changes nothing.
 */
package com.daldedex.video.weiget;

/**
 * Shimmer of a {@link ShimmerTextView}; the app only cancels it (nothing starts one).
 */
public class Shimmer {

    public void cancel() {
    }
}
