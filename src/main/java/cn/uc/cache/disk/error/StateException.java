/*
 * Unchecked exception that only wraps a message, never a cause.
 */
package cn.uc.cache.disk.error;

/**
 * 断点配置异常
 */
public final class StateException extends RuntimeException {
    public StateException(String message) {
        super(message);
    }
}
