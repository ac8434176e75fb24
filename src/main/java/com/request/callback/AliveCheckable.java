/*
 * LoadCallback asks isAlive on every delivery, before passing a result on.
 */
package com.request.callback;

/**
 * An owner (activity, fragment) that can tell whether it can still take a result.
 */
public interface AliveCheckable {
    boolean isAlive();
}
