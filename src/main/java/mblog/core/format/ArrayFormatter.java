/*
 * Returns null for anything that is not an array, so another formatter can take the object.
 */
package mblog.core.format;

import java.util.Arrays;

/** Arrays of any element type, nested ones included, as "[a, b, c]". */
public final class ArrayFormatter implements LogFormatter {
    @Override
    public String format(Object o) {
        if (!o.getClass().isArray())
            return null;
        // Wrapping the array in an Object[] lets deepToString handle primitive arrays too. For
        // example, int[]{1, 2} gives "[[1, 2]]", and the substring strips the outer brackets to
        // leave "[1, 2]".
        String s = Arrays.deepToString(new Object[]{o});
        return s.substring(1, s.length() - 1);
    }
}
