/*
 * Holds two shared counters that can be updated across threads, position starting at 0 and step
 * starting at 1.
 */
package cn.uc.net.util;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Atomic wrapper of the updateable status values
 *
 */
public final class AtomicCounters {
    public AtomicLong position = new AtomicLong(0);

    public AtomicLong step = new AtomicLong(1);
}
