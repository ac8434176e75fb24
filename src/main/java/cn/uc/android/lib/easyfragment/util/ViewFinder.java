/*
 * Lookup abstraction, so ViewInjector can resolve views from any source.
 */
package cn.uc.android.lib.easyfragment.util;

import android.view.View;

/** Where ViewInjector looks views and id names up. */
public interface ViewFinder {
    View findViewById(int id);

    /** The id of the given id name, or 0. */
    int findIdByName(String idString);
}
