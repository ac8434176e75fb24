/*
 * Inflates the help layout and installs its toolbar as the action bar, with an up arrow that
 * finishes the activity. The static start() launches it from any Context.
 */
package com.daldedex.video.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.daldedex.video.R;

/**
 * Help screen opened from the drawer; its toolbar's up arrow closes it.
 */
public class HelpActivity extends BaseActivity {
    @BindView(R.id.tb_help)
    Toolbar tbHelp;

    public static void start(Context context) {
        context.startActivity(new Intent(context, HelpActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        // Binding must follow setContentView, so that tbHelp is looked up in the inflated layout
        // before it is used below.
        ButterKnife.bind(this);
        setSupportActionBar(tbHelp);
        // getSupportActionBar() can return null, so the up arrow is enabled only when an action
        // bar exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        tbHelp.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
