/*
 * Contract for loggers that expose their config and log varargs messages at debug, error or info.
 */
package mblog.core;

public interface Logger {

    /**
     * 获取配置
     */
    MBLog.LogConfig getConfig();

    /**
     * 打印最普通的日志
     */
    void debug(Object... msg);

    /**
     * 错误日志
     */
    void error(Object... msg);

    /**
     * 信息日志
     */
    void info(Object... msg);

}
