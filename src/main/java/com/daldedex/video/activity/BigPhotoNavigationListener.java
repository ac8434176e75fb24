/*
 * Click handler that keeps the BigPhotoActivity it was built with and finishes it on any click,
 * whichever view is passed.
 */
package com.daldedex.video.activity;

import android.view.View;

/**
 * The big photo screen's up arrow: closes the screen.
 */
final class BigPhotoNavigationListener implements View.OnClickListener {
    private final BigPhotoActivity activity;

    BigPhotoNavigationListener(BigPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
