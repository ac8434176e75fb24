/*
 * Tests DefaultLogger under Robolectric. The private formatMessage is reached by reflection and
 * must turn each argument into one line by its type. info must reach android's Log under the tag
 * MBLog at INFO level, read back through ShadowLog. LogConfig.setFormatters must keep the
 * formatters it is given.
 */
package mblog.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import java.lang.reflect.Method;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import mblog.core.format.StringFormatter;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DefaultLoggerTest {
    static class Point { int x = 1; String label = "p"; }

    @Test
    public void formattersRenderStringArrayCollectionAndObject() throws Exception {
        DefaultLogger logger = new DefaultLogger();
        // Called only for its effect on the logger; the result is dropped.
        logger.getConfig();
        Method format = DefaultLogger.class.getDeclaredMethod("formatMessage", Object[].class);
        format.setAccessible(true);
        Object[] args = {"hello", new int[]{1, 2}, Arrays.asList("a", "b"), new Point()};
        // Each argument gives one line ending in a newline: the int array as [1, 2], the list
        // prefixed with its class and size, and the object as its simple class name with its
        // fields in declaration order.
        assertEquals("hello\n[1, 2]\nArrayList size = 2 [a, b]\nPoint{x=1, label=p}\n",
                format.invoke(logger, (Object) args));
    }

    @Test
    public void infoIsWrittenAtInfoLevel() {
        DefaultLogger logger = new DefaultLogger();
        logger.getConfig();
        logger.info("hello");
        // Reads the first entry Robolectric's ShadowLog recorded under that tag.
        ShadowLog.LogItem item = ShadowLog.getLogsForTag("MBLog").get(0);
        assertEquals(Log.INFO, item.type);
        assertTrue(item.msg.contains("hello"));
    }

    @Test
    public void setFormattersTakesFewerThanThree() {
        // Passing a single formatter leaves exactly one in the list.
        assertEquals(1, new MBLog.LogConfig().setFormatters(new StringFormatter()).formatters.size());
    }
}
