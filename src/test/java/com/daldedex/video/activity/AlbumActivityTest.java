/*
 * Drives the album and big-photo screens under Robolectric, each test starting its own loopback
 * MockWebServer. A plain Activity launches the screen through its static start method, and the
 * started intent is replayed into the target activity. Outcomes are checked through dialogs, the
 * server's request count and the views' state, with AppHost.await running the main looper.
 */
package com.daldedex.video.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.daldedex.video.AppHost;
import com.daldedex.video.R;
import com.network.http.client.HttpClientProvider;

import java.io.File;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.util.Base64;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** An album (AlbumActivity) and its big photo (BigPhotoActivity). */
@RunWith(RobolectricTestRunner.class)
public class AlbumActivityTest extends AppHost {
    /** The album page is fetched; picking its pictures needs a hidden selector (ImageTypeLoader:36): none shown. */
    @Test
    public void albumPageFetchedThenStopsAtHiddenSelector() throws Exception {
        MockWebServer server = new MockWebServer();
        // One link wrapping one image, as the album page's HTML.
        server.enqueue(new MockResponse().setHeader("Content-Type", "text/html").setBody("<a href='/p1'><img src='/c1'></a>"));
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // A bare Activity serves as the caller so the intent built by AlbumActivity.start can be
        // captured.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        AlbumActivity.start(from, server.url("/album/7").toString());
        // Builds the album screen from the exact intent start produced.
        AlbumActivity activity = Robolectric.buildActivity(AlbumActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        assertEquals("/album/7", server.takeRequest(10, TimeUnit.SECONDS).getPath());
        // The progress dialog is dismissed once the fetch completes, even though no items come of
        // it.
        AppHost.await(() -> shadowOf(progress).hasBeenDismissed());
        // The list stays empty because no pictures were picked from the page.
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.rv_beauty)).getAdapter().getItemCount());
        server.shutdown();
    }

    /**
     * Started with a name (an album picture's page), the screen asks TextLoader for the picture's address through
     * HttpManager's client, which MateApplication never set up (hidden service name, MateApplication:99): no
     * request, no photo, and the save button does nothing.
     */
    @Test
    public void photoStopsWhereHttpManagerWasNeverSetUp() throws Exception {
        MockWebServer server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        BigPhotoActivity.start(from, server.url("/name").toString());
        BigPhotoActivity activity = Robolectric.buildActivity(BigPhotoActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        // The missing client shows as a NullPointerException from getInstance.
        assertThrows(NullPointerException.class, HttpClientProvider::getInstance);
        // Gives any background work time to try a request before the counts are checked.
        Thread.sleep(500);
        activity.ivSave.performClick();
        shadowOf(Looper.getMainLooper()).idle(); // re-enables ButterKnife's click debouncer (a static flag)
        // Zero requests means the photo's address was never looked up.
        assertEquals(0, server.getRequestCount());
        assertNull(activity.ivPic.getDrawable());
        // No dialog means the save click did nothing.
        assertNull(ShadowDialog.getLatestDialog());
        server.shutdown();
    }

    /** Given a picture address (which the app cannot reach, see above), Glide shows it and it is saved by name. */
    @Test
    public void shownPhotoSavedUnderTypedName() throws Exception {
        MockWebServer server = new MockWebServer();
        // The response body is an image decoded from Base64, which Glide must decode for ivPic to
        // get a drawable.
        server.enqueue(new MockResponse().setBody(new Buffer().write(Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg=="))));
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        BigPhotoActivity activity = Robolectric.buildActivity(BigPhotoActivity.class).setup().get();
        // loadImage is private, so it is called reflectively with the picture address the app
        // itself cannot obtain.
        Method loadImage = BigPhotoActivity.class.getDeclaredMethod("loadImage", String.class);
        loadImage.setAccessible(true);
        loadImage.invoke(activity, server.url("/pic.png").toString());
        // Glide loads off the main thread; await runs the looper until the drawable is set.
        AppHost.await(() -> activity.ivPic.getDrawable() != null);

        activity.ivSave.performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.et_name)).setText("cat");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the posted save work and the follow-up dialog.
        shadowOf(Looper.getMainLooper()).idle();
        File saved = new File(Environment.getExternalStorageDirectory(), "cat"); // folder and extension are hidden
        assertTrue(saved.length() > 0);
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        // A new dialog must replace the name prompt and be showing.
        assertTrue(done != ask && done.isShowing());
        // The confirmation dialog's message is the saved file's absolute path.
        assertEquals(saved.getAbsolutePath(), ((TextView) done.findViewById(android.R.id.message)).getText().toString());
        server.shutdown();
    }
}
