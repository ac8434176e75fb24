/*
 * Runtime class annotation holding a class literal, limited at compile time to AnimationProvider
 * implementations, so it can be read and instantiated by reflection.
 */
package cn.uc.android.lib.easyfragment.annotation;

import cn.uc.android.lib.easyfragment.anim.AnimationProvider;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Transition provider of an EasyFragmentActivity; created with its public no-arg constructor. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface UseAnimation {
    Class<? extends AnimationProvider> value();
}
