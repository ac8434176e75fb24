/*
 * Forwards warnings to Logger.w, so they share its tag and formatting.
 */
package cn.uc.android.library.log;

/** Short form of {@link Logger} used by the fragment stack. */
public final class MLog {
    private MLog() {
    }

    public static void w(String format, Object... args) {
        Logger.w(format, args);
    }
}
