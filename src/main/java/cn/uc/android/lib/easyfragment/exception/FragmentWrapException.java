/*
 * Unchecked exception that wraps another throwable as its cause, or carries neither cause nor
 * message when built without arguments.
 */
package cn.uc.android.lib.easyfragment.exception;

import android.support.annotation.Nullable;

public final class FragmentWrapException extends RuntimeException {
    public FragmentWrapException(@Nullable final Throwable cause) {
        super(cause);
    }

    public FragmentWrapException() {
        super();
    }
}
