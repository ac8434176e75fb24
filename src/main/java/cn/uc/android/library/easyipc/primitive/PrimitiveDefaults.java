/*
 * Supplies the zero value of each primitive type, so callers can put one in place of a null
 * result.
 */
package cn.uc.android.library.easyipc.primitive;

import io.reactivex.Observable;

import java.lang.reflect.Array;
import java.util.Map;

public final class PrimitiveDefaults {

    // Default value of each primitive type, read from a fresh one-element array of that type.
    private static final Map<Class<?>, Object> defaults;

    static {
        // toMap yields a Single, which SubscribeHelper resolves synchronously during class
        // initialization.
        defaults = (Map<Class<?>, Object>) Observable.<Class<?>>fromArray(byte.class, int.class, short.class, long.class,
                        float.class, double.class, boolean.class, char.class)
                .toMap(t -> t, t -> Array.get(Array.newInstance(t, 1), 0))
                .to(SubscribeHelper.INSTANCE);
    }

    /**
     * Returns null for any class not in the table, including void and wrapper classes.
     */
    public static <T> T get(final Class<T> type) {
        return (T) defaults.get(type);
    }
}
