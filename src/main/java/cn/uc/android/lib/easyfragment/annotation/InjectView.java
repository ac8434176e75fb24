/*
 * Runtime annotation on fields and methods; ViewInjector uses id when it is nonzero and otherwise
 * looks name up through its ViewFinder.
 */
package cn.uc.android.lib.easyfragment.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * On a field: the view with this id (or id name) is injected into it. On a method: the method,
 * with no parameter or one View parameter, becomes the click listener of that view.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface InjectView {
    int id() default 0;

    String name() default "";
}
