/*
 * Static front end that forwards debug, error and info calls to one replaceable Logger, building a
 * DefaultLogger on first use, and defines the level constants and the config that loggers read.
 */
package mblog.core;

import mblog.core.format.LogFormatter;

import java.util.LinkedList;

public final class MBLog {

    /**
     * 单例（可被重置）
     */
    public static Logger delegate;

    public static void debug(Object... arg) {
        getDelegate().debug(arg);
    }

    public static void error(Object... arg) {
        getDelegate().error(arg);
    }

    public static void info(Object... arg) {
        getDelegate().info(arg);
    }

    private static Logger getDelegate() {
        if (delegate != null)
            return delegate;

        delegate = new DefaultLogger();
        // Creates the config up front; without it DefaultLogger.log would return before printing.
        delegate.getConfig();

        return delegate;
    }

    public final static class LogLevel {

        protected LogLevel() {
        }

        public static final int NONE = 1;
        public static final int BRIEF = 2;
        public static final int VERBOSE = 3;
        public static final int DETAILED = 4;

        private static final int[] levels = {NONE, BRIEF, VERBOSE, DETAILED};
    }

    public static final class LogConfig {

        public int level = LogLevel.VERBOSE;
        public String tag;
        public LinkedList<LogFormatter> formatters;

        // All given formatters are taken over, in order.
        public LogConfig setFormatters(LogFormatter... formatters) {
            if (this.formatters == null)
                this.formatters = new LinkedList<>();
            // With no arguments the list ends up empty, and getConfig, which refills only a null
            // list, leaves it so; every argument then prints via toString.
            this.formatters.clear();
            for (int i = 0; i < formatters.length; i++) {
                LogFormatter formatter = formatters[i];
                this.formatters.add(formatter);
            }
            return this;
        }

    }

}
