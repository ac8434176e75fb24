/*
 * Unchecked exception built from a single message string, no cause.
 */
package cn.uc.cache.disk.error;

/**
 * 分段异常
 */
public final class SegmentException extends RuntimeException {
    public SegmentException(String message) {
        super(message);
    }
}
