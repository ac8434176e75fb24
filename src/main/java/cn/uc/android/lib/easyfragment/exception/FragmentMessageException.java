/*
 * Unchecked exception that carries only a non-null detail message, with no cause.
 */
package cn.uc.android.lib.easyfragment.exception;

import android.support.annotation.NonNull;

public final class FragmentMessageException extends RuntimeException {
    public FragmentMessageException(@NonNull final String detailMessage) {
        super(detailMessage);
    }
}
