/*
 * Turns a Single into its value by blocking the caller, for use with Single.to as
 * PrimitiveDefaults does.
 */
package cn.uc.android.library.easyipc.primitive;

import io.reactivex.Single;
import io.reactivex.functions.Function;
import io.reactivex.internal.observers.BlockingMultiObserver;

// Subscribes to the Single and blocks until its value is available.
final class SubscribeHelper implements Function<Single<?>, Object> {

    static final Function<Single<?>, Object> INSTANCE = new SubscribeHelper();

    private SubscribeHelper() {

    }

    @Override
    public final Object apply(Single<?> target) {
        // blockingGet waits for success or error and rethrows the error.
        BlockingMultiObserver<Object> observer = new BlockingMultiObserver<>();
        target.subscribe(observer);
        return observer.blockingGet();
    }
}
