/*
 * Click handler holding the main activity and its drawer. On a click it closes the start-side
 * drawer first, then launches HelpActivity using the activity as the context.
 */
package com.daldedex.video.activity;

import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

/**
 * The drawer header's help entry: closes the drawer and opens the help screen.
 */
final class HelpClickListener implements View.OnClickListener {
    private final MainActivity activity;
    private final DrawerLayout drawer;

    HelpClickListener(MainActivity activity, DrawerLayout drawer) {
        this.activity = activity;
        this.drawer = drawer;
    }

    @Override
    public void onClick(View v) {
        drawer.closeDrawer(GravityCompat.START);
        HelpActivity.start(activity);
    }
}
