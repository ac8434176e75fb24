/*
 * Fetches only when three conditions hold together: the view exists (set in onActivityCreated),
 * the fragment is the visible page (its user-visible hint), and no fetch has yet happened for this
 * view. Either event can complete the set, so both run the same check. onDestroyView clears both
 * flags so that a recreated view fetches again.
 */
package com.daldedex.video.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * A pager page that loads its data only once it is both set up and the page the user sees:
 * {@link #fetchData()} runs once per view, after the subclass has built its view.
 */
public abstract class BaseLazyFragment extends Fragment {
    private boolean viewReady;
    private boolean dataFetched;

    public abstract void fetchData();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewReady = true;
        fetchIfVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        fetchIfVisible();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewReady = false;
        dataFetched = false;
    }

    private void fetchIfVisible() {
        // Example: a pager sets the hint to true before the view exists, so nothing runs;
        // onActivityCreated then finds all three conditions true and fetches.
        if (viewReady && !dataFetched && getUserVisibleHint()) {
            // Set before fetchData so that a hint change during the fetch cannot start a second
            // one.
            dataFetched = true;
            fetchData();
        }
    }
}
