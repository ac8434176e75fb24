/*
 * Base for app tests run under Robolectric: prepare fakes the main process name and turns on real
 * bound services before the Application starts, and await runs the main looper until a condition
 * holds.
 */
package com.daldedex.video;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import cn.uc.android.library.easyipc.primitive.ProcessUtils;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/** The host's part that Android does and Robolectric does not (GUIDE, "The host's part"); app tests extend it. */
public abstract class AppHost {
    /** For the files a test's tasks write. */
    @Rule
    public final TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Runs before the Application is created. Android names the main process after the
     * package (on the JVM /proc/self/cmdline names java), and creates a bound service when it is bound:
     * MateApplication's heartbeat binds the download service while the app is created.
     */
    @BeforeClass
    public static void prepare() throws Exception {
        // processName is a private static field, so it is set reflectively before the app reads
        // it.
        Field field = ProcessUtils.class.getDeclaredField("processName");
        field.setAccessible(true);
        field.set(null, "com.daldedex.video");
        System.setProperty("robolectric.bindRealServices", "true");
    }

    /** Runs the main looper until the condition holds, for at most 20 s. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each round, so one already true returns at once;
        // otherwise the deadline is asserted, the looper idled, and the loop sleeps 20 ms.
        for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
