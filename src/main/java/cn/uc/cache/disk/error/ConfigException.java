/*
 * Unchecked exception that carries only a message and no cause.
 */
package cn.uc.cache.disk.error;

/**
 * 下载设置初始化异常
 */
public final class ConfigException extends RuntimeException {
    public ConfigException(String detailMessage) {
        super(detailMessage);
    }
}
