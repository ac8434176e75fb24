/*
 * Unchecked exception holding just a detail message, with no cause attached.
 */
package cn.uc.cache.disk.error;

/**
 * 下载时抛出的一般错误
 */
public final class DownloadException extends RuntimeException {
    public DownloadException(String detailMessage) {
        super(detailMessage);
    }
}
