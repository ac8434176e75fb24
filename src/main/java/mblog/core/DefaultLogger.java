/*
 * Writes messages to Android's Log through a LogConfig that getConfig lazily creates, giving it a
 * default tag and formatter chain. The public level methods all funnel into the synchronized log,
 * which, by config level, prints nothing, a plain toString message, or a formatted message that in
 * VERBOSE is headed by the calling frame's file, line, method and thread. Long messages are cut
 * into byte-bounded chunks before printing. getConfig must run before logging, or log returns
 * without output.
 */
package mblog.core;

import mblog.core.format.ArrayFormatter;
import mblog.core.format.CollectionFormatter;
import mblog.core.format.LogFormatter;
import mblog.core.format.ObjectFormatter;
import mblog.core.format.StringFormatter;

import android.text.TextUtils;
import android.util.Log;

import java.util.LinkedList;

public final class DefaultLogger implements Logger {

    /**
     * Stays null until getConfig runs; while it is null, log drops every message.
     */
    protected MBLog.LogConfig config;

    @Override
    public MBLog.LogConfig getConfig() {
        if (config == null)
            config = new MBLog.LogConfig();

        // Order matters because formatMessage keeps the first non-empty result, so earlier
        // formatters win.
        if (config.formatters == null) {
            config.formatters = new LinkedList<>();
            config.formatters.add(new StringFormatter());
            config.formatters.add(new ArrayFormatter());
            config.formatters.add(new CollectionFormatter());
            config.formatters.add(new ObjectFormatter());
        }

        // Checked on every call, so a null or empty tag gets the default whenever getConfig runs.
        if (TextUtils.isEmpty(config.tag))
            config.tag = "MBLog";

        return config;
    }

    public void debug(Object... arg) {
        this.log(Log.DEBUG, arg);
    }

    public void error(Object... arg) {
        this.log(Log.ERROR, arg);
    }

    public void info(Object... arg) {
        this.log(Log.INFO, arg);
    }

    // ---

    protected static String packageName;

    {
        // The instance initializer writes this static field, so it is set only once a
        // DefaultLogger has been constructed.
        packageName = this.getClass().getPackage().getName();
    }

    /**
     * 计算调用者的信息
     */
    private static String callerInfo() {
        final StackTraceElement[] stacks = Thread.currentThread().getStackTrace();
        int index = 0;
        // Walks from the outermost frame inward, remembering each frame outside the package, and
        // stops at the first frame whose class name contains it. For example, for [getStackTrace,
        // callerInfo, log, debug, MBLog.debug, onCreate, outer frames] it stops at MBLog.debug and
        // reports onCreate.
        for (int i = stacks.length - 1; i >= 0; i--) {
            StackTraceElement targetStack = stacks[i];
            String clzName = targetStack.getClassName();
            int pckdIdx = clzName.indexOf(packageName);
            if (pckdIdx < 0)
                index = i;
            else
                break;
        }
        StringBuilder builder = new StringBuilder();
        builder.append("$")
                .append(" (").append(stacks[index].getFileName()).append(":").append(stacks[index].getLineNumber()).append(")").
                append(" Method: " + stacks[index].getMethodName())
                .append(" Thread: " + Thread.currentThread().getName());
        return builder.toString();
    }

    private synchronized void log(int level, Object... target) {
        if (config == null)
            return;
        // A level of 0 is turned into VERBOSE and kept in config.
        if (config.level == 0)
            config.level = MBLog.LogLevel.VERBOSE;
        if (MBLog.LogLevel.NONE == config.level)
            return;
        // BRIEF skips caller info and chunking, and formatMessage skips the formatters at this
        // level.
        if (MBLog.LogLevel.BRIEF == config.level) {
            printLog(level, config.tag, this.formatMessage(target));
            return;
        }
        StringBuilder sb = new StringBuilder();
        // Only VERBOSE adds the caller header; DETAILED and other values print just the message,
        // chunked.
        if (MBLog.LogLevel.VERBOSE == config.level)
            sb.append(DefaultLogger.callerInfo() + "\n");
        sb.append(this.formatMessage(target));
        logChunked(level, config.tag, sb.toString());
    }

    private String formatMessage(Object... target) {
        if (target == null || target.length == 0)
            return null;
        StringBuilder sb = new StringBuilder();


        for (int i = 0; i != target.length; i++) {
            Object obj = target[i];
            if (obj == null)
                continue;
            String msg = null;
            // Formatters are consulted only outside NONE and BRIEF; in BRIEF every argument falls
            // back to toString.
            if (config.formatters != null && MBLog.LogLevel.NONE != config.level && MBLog.LogLevel.BRIEF != config.level) {
                for (LogFormatter formatter : config.formatters) {
                    msg = formatter.format(obj);
                    if (TextUtils.isEmpty(msg) == false)
                        break;
                }
            }
            if (TextUtils.isEmpty(msg))
                msg = obj.toString();
            sb.append(msg);
            sb.append("\n");
        }
        return sb.toString();
    }

    /**
     * 分块日志
     * 日志内容太长会被截断
     * <p>
     * Splits the content into chunks of at most 4000 bytes.
     */
    private static void logChunked(int priority, String tag, String content) {
        byte[] contentArr = content.getBytes();
        int byteLen = contentArr.length;

        int MAX_LEN = 4000;
        if (byteLen <= MAX_LEN) {
            DefaultLogger.logLines(priority, tag, content);
        } else {
            // For example, 9000 bytes are printed as chunks of 4000, 4000 and 1000 bytes, each
            // decoded with the default charset (UTF-8). A cut that would fall inside a character
            // moves back to the start of that character.
            int leftByteLen;
            for (int i = 0; i < byteLen; i = i + leftByteLen) {
                leftByteLen = byteLen - i;
                leftByteLen = Math.min(leftByteLen, MAX_LEN);
                // The leftByteLen > 1 guard keeps each chunk at least one byte long, so i always
                // advances.
                while (leftByteLen > 1 && i + leftByteLen < byteLen && (contentArr[i + leftByteLen] & 0xC0) == 0x80)
                    leftByteLen--;
                String sub = new String(contentArr, i, leftByteLen);
                DefaultLogger.logLines(priority, tag, sub);
            }
        }
    }

    private static void logLines(int priority, String tag, String msg) {
        String[] lines = msg.split(System.getProperty("line.separator"));
        StringBuilder sb = new StringBuilder();
        for (String line : lines)
            sb.append(line + "\n");
        // The whole chunk, line breaks included, goes to printLog as a single entry.
        printLog(priority, tag, msg);
    }


    // Assert-level messages go through wtf, every other priority is written at its own level.
    private static void printLog(int priority, String tag, String content) {
        switch (priority) {
            case Log.ASSERT:
                Log.wtf(tag, content);
                break;

            default:
                Log.println(priority, tag, content);
                break;
        }
    }

}
