/*
 * Editor action listener for the search box that reacts only to the IME search action.
 */
package com.daldedex.video.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * The keyboard's search key starts a new search.
 */
final class OnEditorActionHandler implements TextView.OnEditorActionListener {
    private final SearchActivity activity;

    OnEditorActionHandler(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            activity.search(true);
            // Returning true consumes the action. Every other action returns false, so the system
            // handles it as usual.
            return true;
        }
        return false;
    }
}
