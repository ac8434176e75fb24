/*
 * Walks the app's screens headlessly: it starts at the package's launch intent, builds each
 * activity with Robolectric, runs the main looper, prints the visible view tree and saves a
 * 480x800 PNG. The next screen is whatever activity the previous one started; the walk ends when
 * none was started, one throws, or after eight screens.
 */
package com.daldedex.video;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The README's start command: starts the app under Robolectric as the host would (Application, then
 * the manifest's launcher activity), follows each activity it starts, prints each screen's visible
 * texts and view ids and saves target/screens/&lt;Activity&gt;.png. Run only on request (-Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @BeforeClass
    public static void host() throws Exception {
        // Reuses AppHost's process-name and bound-service setup, which must be in place before the
        // Application is created.
        AppHost.prepare();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dir = new File("target/screens");
        dir.mkdirs();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // At most 8 screens, so activities that keep starting each other cannot loop forever.
        for (int i = 0; intent != null && i < 8; i++) {
            String name = intent.getComponent().getClassName();
            System.out.println("== Screen " + name);
            Activity activity;
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
                // setup drives the activity through create, start and resume, and visible attaches
                // its window so the decor view can be drawn.
                activity = Robolectric.buildActivity(type, intent).setup().visible().get();
                // Runs main-looper tasks due within 6 s of simulated time, so delayed posts such
                // as timers fire before the screen is captured.
                ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
            } catch (Throwable t) {
                System.out.println("   threw: " + t);
                t.printStackTrace(System.out);
                break;
            }
            View root = activity.getWindow().getDecorView();
            print(root, "   ");
            save(root, new File(dir, activity.getClass().getSimpleName() + ".png"));
            // Returns null when this screen started nothing, which ends the loop.
            intent = shadowOf(app).getNextStartedActivity();
        }
    }

    private static void print(View view, String indent) {
        // Hidden or gone views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() == View.NO_ID ? "" : idName(view);
        String text = view instanceof TextView ? String.valueOf(((TextView) view).getText()) : "";
        // Only views with an id or a text are printed, but children are walked in either case.
        if (!id.isEmpty() || !text.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id)
                    + (text.isEmpty() ? "" : " \"" + text + "\""));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }

    private static String idName(View view) {
        try {
            // getResourceEntryName throws for ids that are not resources, such as generated ones,
            // and the raw number is printed instead.
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return String.valueOf(view.getId());
        }
    }

    private static void save(View root, File file) throws Exception {
        int width = 480;
        int height = 800;
        // The window has no real display here, so the root is measured exactly and laid out at
        // 480x800 before drawing.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        // With native graphics mode, drawing onto this bitmap produces real pixels for the PNG.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved " + file);
    }
}
