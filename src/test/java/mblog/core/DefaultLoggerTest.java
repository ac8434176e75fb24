package mblog.core;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Method;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DefaultLoggerTest {
    static class Point { int x = 1; String label = "p"; }

    @Test
    public void formattersRenderStringArrayCollectionAndObject() throws Exception {
        DefaultLogger logger = new DefaultLogger();
        logger.getConfig();
        Method format = DefaultLogger.class.getDeclaredMethod("formatMessage", Object[].class);
        format.setAccessible(true);
        Object[] args = {"hello", new int[]{1, 2}, Arrays.asList("a", "b"), new Point()};
        assertEquals("hello\n[1, 2]\nArrayList size = 2 [a, b]\nPoint{x=1, label=p}\n",
                format.invoke(logger, (Object) args));
    }
}
