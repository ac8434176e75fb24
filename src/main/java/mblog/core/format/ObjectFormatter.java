/*
 * Lists only the fields declared by the object's runtime class, not inherited ones. Each is read
 * by reflection after being made accessible.
 */
package mblog.core.format;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/** Any object as "Name{field=value, ...}" over its own instance fields; the fallback, so it goes last. */
public final class ObjectFormatter implements LogFormatter {
    @Override
    public String format(Object o) {
        StringBuilder sb = new StringBuilder(o.getClass().getSimpleName()).append('{');
        for (Field field : o.getClass().getDeclaredFields()) {
            // Static fields belong to the class, and synthetic ones, such as an inner class's
            // reference to its outer instance, do not appear in the source.
            if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic())
                continue;
            try {
                field.setAccessible(true);
            } catch (RuntimeException e) { // the JVM keeps java.* fields closed (Android does not): leave them out
                continue;
            }
            try {
                // The separator goes before every field except the first, which follows straight
                // after the opening brace.
                if (sb.charAt(sb.length() - 1) != '{')
                    sb.append(", ");
                // Values go through StringBuilder.append(Object), so a null field prints as "null"
                // and any other value uses its toString.
                sb.append(field.getName()).append('=').append(field.get(o));
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return sb.append('}').toString();
    }
}
