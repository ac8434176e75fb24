/*
 * Runtime class annotation read by reflection; only layoutId is required, and containerId takes
 * its default when left out.
 */
package cn.uc.android.lib.easyfragment.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Layout a subclass inserts into the view group containerId of its parent's layout (0: the root view). */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface InsertFragmentLayout {
    int layoutId();

    int containerId() default 0;
}
