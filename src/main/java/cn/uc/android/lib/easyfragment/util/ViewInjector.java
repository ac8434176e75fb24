/*
 * Uses reflection over only the members clazz itself declares, not inherited ones, so a class
 * hierarchy needs one call per class. Both methods turn each annotation into an id through idOf
 * and then ask the finder for the view. injectViews writes the view into the field, and
 * injectEvents installs a click listener that invokes the annotated method on target.
 */
package cn.uc.android.lib.easyfragment.util;

import android.view.View;

import cn.uc.android.lib.easyfragment.annotation.InjectView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** Fills the @InjectView fields and wires the @InjectView methods declared by one class. */
public final class ViewInjector {
    private ViewInjector() {
    }

    /** With skipMissing, a field whose view the finder does not find keeps its value. */
    public static void injectViews(Class clazz, Object target, ViewFinder finder, boolean skipMissing)
            throws IllegalAccessException {
        for (Field field : clazz.getDeclaredFields()) {
            InjectView annotation = field.getAnnotation(InjectView.class);
            if (annotation == null) {
                continue;
            }
            View view = finder.findViewById(idOf(annotation, finder));
            // Without skipMissing, a missing view writes null into the field and clears any
            // earlier value.
            if (view != null || !skipMissing) {
                field.setAccessible(true);
                field.set(target, view);
            }
        }
    }

    /** Sets a click listener calling each @InjectView method on its view; views not found are skipped. */
    public static void injectEvents(Class clazz, final Object target, ViewFinder finder, boolean skipMissing) {
        for (final Method method : clazz.getDeclaredMethods()) {
            InjectView annotation = method.getAnnotation(InjectView.class);
            // Methods without the annotation give null and are skipped like missing views;
            // skipMissing is not consulted here.
            View view = annotation == null ? null : finder.findViewById(idOf(annotation, finder));
            if (view == null) {
                continue;
            }
            method.setAccessible(true);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Only the parameter count decides: zero means no arguments, otherwise the
                        // clicked view is passed, so a method whose parameter is not a View fails
                        // at invoke.
                        if (method.getParameterTypes().length == 0) {
                            method.invoke(target);
                        } else {
                            method.invoke(target, v);
                        }
                    } catch (Exception e) {
                        // Any reflection failure, including an exception thrown by the method
                        // itself, is wrapped and rethrown inside the click.
                        throw new RuntimeException(e);
                    }
                }
            });
        }
    }

    private static int idOf(InjectView annotation, ViewFinder finder) {
        // A nonzero id wins; otherwise the finder resolves the name, and a 0 result is then passed
        // on to findViewById as it is.
        return annotation.id() != 0 ? annotation.id() : finder.findIdByName(annotation.name());
    }
}
