/*
 * Kept at runtime on classes so it can be read by reflection; layoutId is the page's root layout
 * resource.
 */
package cn.uc.android.lib.easyfragment.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Root layout of an EasyFragment page. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface FragmentLayout {
    int layoutId();
}
