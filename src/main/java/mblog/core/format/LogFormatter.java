/*
 * Each formatter here checks the argument's type first, except ObjectFormatter, which accepts
 * anything.
 */
package mblog.core.format;

/**
 * Renders one log argument; null or "" means the object is not handled, and the next formatter is tried.
 */
public interface LogFormatter {
    String format(Object o);
}
