/*
 * Static wrapper over View.generateViewId for views created in code.
 */
package cn.uc.android.lib.easyfragment.util;

import android.view.View;

/** View ids that clash with no resource id. */
public final class IdGenerator {
    private IdGenerator() {
    }

    public static int newId() {
        return View.generateViewId();
    }
}
