/*
 * Carries only a message. As a RuntimeException it needs no throws clause anywhere it passes
 * through.
 */
package cn.uc.net.download.error;

/**
 * Content-Type not in the allowed list. Unchecked, so a fetch fails at once instead of retrying.
 */
public final class ContentTypeException extends RuntimeException {
    public ContentTypeException(String message) {
        super(message);
    }
}
