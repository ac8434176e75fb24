/*
 * Holds a transfer's offset, length and total as plain mutable fields starting at 0, with a
 * timeout fixed at 3000 ms.
 */
package cn.uc.net.util;

public final class TransferStats {
    public long offset;

    public long length;

    public long total;

    public final int timeoutMillis;

    public TransferStats() {
        this(3000);
    }

    // the argument is ignored, the value is always 3000
    private TransferStats(int timeoutMillis) {
        this.timeoutMillis = 3000;
    }
}
