/*
 * Shows the splash layout, then after SHOW_MILLIS opens MainActivity and finishes. One Handler and
 * one Runnable are kept so the pending jump can be cancelled.
 */
package com.daldedex.video.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.daldedex.video.R;

/**
 * Launcher screen: shows the app image for a moment, then opens MainActivity and finishes.
 */
public class SplashActivity extends BaseActivity {
    /**
     * The delay is 1500 ms, passed to postDelayed in onCreate.
     */
    static final long SHOW_MILLIS = 1500L;

    @BindView(R.id.iv_mate)
    ImageView ivMate;

    /**
     * The Handler is created while the activity is being constructed on the main thread, so
     * openMain runs on that thread.
     */
    private final Handler handler = new Handler();
    private final Runnable openMain = new Runnable() {
        @Override
        public void run() {
            startActivity(new Intent(SplashActivity.this, MainActivity.class));
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);
        handler.postDelayed(openMain, SHOW_MILLIS);
    }

    @Override
    protected void onDestroy() {
        // Removing the pending Runnable keeps a splash screen that was left early from opening
        // MainActivity anyway.
        handler.removeCallbacks(openMain);
        super.onDestroy();
    }
}
