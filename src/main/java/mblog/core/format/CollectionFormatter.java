/*
 * Returns null for anything that is not a collection. For a collection, the contents come from its
 * own toString, after its class's simple name and size.
 */
package mblog.core.format;

import java.util.Collection;

/** Collections as "ArrayList size = 2 [a, b]". */
public final class CollectionFormatter implements LogFormatter {
    @Override
    public String format(Object o) {
        if (!(o instanceof Collection))
            return null;
        return o.getClass().getSimpleName() + " size = " + ((Collection) o).size() + " " + o;
    }
}
