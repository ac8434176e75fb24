/*
 * Click handler that keeps the AlbumActivity it was built with and finishes it on any click,
 * whichever view is passed.
 */
package com.daldedex.video.activity;

import android.view.View;

/**
 * The album screen's up arrow: closes the screen.
 */
final class ToolbarNavigationListener implements View.OnClickListener {
    private final AlbumActivity activity;

    ToolbarNavigationListener(AlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
