/*
 * Base screen that tracks whether it is still usable, so code handed the activity as an
 * AliveCheckable can ask isAlive, and that forces a default resource configuration on every
 * getResources call. The activity reference is set in onCreate and cleared in onDestroy, which
 * bounds the window in which isAlive can return true.
 */
package com.daldedex.video.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.request.callback.AliveCheckable;

public class BaseActivity extends AppCompatActivity implements AliveCheckable {
    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
    }

    @Override
    public boolean isAlive() {
        if (activity == null) {
            return false;
        } else {
            // isDestroyed exists only from API 17, so older devices fall back to checking
            // isFinishing alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                return !activity.isDestroyed() && !activity.isFinishing();
            } else {
                return !activity.isFinishing();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cleared before the superclass call so isAlive already returns false for the rest of
        // destruction.
        activity = null;
        super.onDestroy();
    }

    /**
     * Resets the resources' configuration to defaults on every access.
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // setToDefaults resets values such as font scale, so text sizes ignore user settings;
        // updateConfiguration runs again on every call.
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }
}
