/*
 * Runtime class annotation; value is required and names the layout, while parent may be left out
 * and then defaults to an empty string.
 */
package cn.uc.android.lib.easyfragment.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Like {@link InsertFragmentLayout}, by layout and parent id names (empty parent: the root view). */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface InsertFragmentLayoutByName {
    String value();

    String parent() default "";
}
