/*
 * Typed listener that IPCClient.deliver calls with an event's value cast to T.
 */
package cn.uc.android.library.easyipc;

/** Receives the value of one named event pushed by the remote service. */
public interface Callback<T> {
    void onCallback(T value);
}
