/*
 * Callback taking one value; runOnLifecycleEvent passes it the value given at registration.
 */
package cn.uc.android.lib.easyfragment;

public interface ValueCallback<T> {
	void execute(T value);
}
