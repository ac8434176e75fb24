/*
 * Passes a String argument through unchanged and returns null for anything else, so the next
 * formatter is tried.
 */
package mblog.core.format;

public final class StringFormatter implements LogFormatter {
    @Override
    public String format(Object o) {
        return o instanceof String ? (String) o : null;
    }
}
