/*
 * Reads the first actual type argument a class passes to its generic superclass, so Foo extends
 * Base<String> resolves to String.class, and gives null when the superclass is not parameterized.
 */
package cn.uc.android.lib.valuebinding.reflect;

import cn.uc.android.library.log.Logger;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 范型获取工具
 */

public final class TypeArgumentResolver {

    public static <T> Class<T> resolveTypeArgument(Class clazz) {
        Type type = clazz.getGenericSuperclass();
        if (!(type instanceof ParameterizedType)) {
            Logger.warn("clazz '%s' is has no generic parameter", clazz);
            return null;
        }
        Type[] args = ((ParameterizedType) type).getActualTypeArguments();
        if (args.length == 0) {
            return null;
        }
        Class<T> cls = null;
        try {
            // If that argument is itself parameterized, such as List<String>, the cast throws
            // ClassCastException, which is caught, and null is returned.
            cls = (Class<T>) args[0];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cls;
    }
}
