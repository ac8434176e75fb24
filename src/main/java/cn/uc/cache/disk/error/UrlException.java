/*
 * Unchecked exception carrying a message only, without any cause.
 */
package cn.uc.cache.disk.error;

/**
 * URL异常
 */
public final class UrlException extends RuntimeException {
    public UrlException(String message) {
        super(message);
    }
}
