/*
 * Sleeps the calling thread between request attempts, starting at 100 ms and growing linearly so
 * the waits approach 3000 ms over the configured retries. The state is updated without locking, so
 * each request loop creates its own instance.
 */
package cn.uc.net.util;

/**
 * Retry backoff, which simply sleeps the thread after a failed request
 * with an incremental backoff time. Not thread-safe!
 */
public final class RetryBackoff {

    /**
     * The time to sleep on the next backoff. It starts at 100 ms and is incremented with the
     * increment amount after each backoff
     */
    private int sleepMillis;

    /**
     * The amount added to the sleep time after each backoff
     */
    private int increment;

    /**
     * Constructs the backoff given the configuration values. The wait always starts at 100 ms
     * and grows by 2900 ms divided by the retry count.
     *
     * @param baseMillis not used
     * @param capMillis  not used
     * @param maxRetries the maximum retry attempts; no backoff happens if not positive
     */
    public RetryBackoff(int baseMillis, int capMillis, int maxRetries) {
        // The first argument is ignored and the start is fixed at 100 ms.
        sleepMillis = 100;
        increment = 0;
        if (maxRetries > 0) {
            // Spreads the remaining 2900 ms over the retries: 3 gives 966, so the waits are 100,
            // 1066, 2032 and 2998 ms. More than 2900 retries gives 0 and turns the backoff off.
            increment = 2900 / maxRetries;
        }
    }

    /**
     * Sleeps for the current backoff time and increases it; does nothing when no retries
     * were configured.
     *
     * @throws java.lang.InterruptedException if the thread is interrupted during the sleep
     */
    public final void backoff() throws InterruptedException {
        // A zero increment means no sleep at all, whatever the retry count.
        if (increment > 0) {
            Thread.sleep(sleepMillis);
            sleepMillis += increment;
        }
    }
}
