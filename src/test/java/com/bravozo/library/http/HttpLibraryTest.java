/*
 * Exercises HttpManager and GetRequestBuilder against a loopback MockWebServer. setUp puts the
 * main-thread Handler and the app context into static fields, then builds the shared client with
 * request and response cache interceptors, a 1 MiB disk cache and a cookie jar backed by memory
 * and shared preferences. Each test queues canned responses, fires a request with callback(), and
 * await() runs the Robolectric main looper until the callback stores an outcome in result.
 */
package com.bravozo.library.http;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.bravozo.library.http.cookie.PersistentCookieJar;
import com.common.network.http.cookie.cache.MemoryCookieStore;
import com.common.network.http.cookie.persistence.SharedPrefsCookieStore;
import com.common.network.http.interceptor.RequestCacheInterceptor;
import com.common.network.http.interceptor.ResponseCacheInterceptor;
import com.common.network.http.request.GetRequestBuilder;

import java.io.File;
import java.net.InetAddress;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Cache;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HttpLibraryTest {
    /**
     * Target of JSON parsing; its fields match the keys in the canned bodies.
     */
    static class Bean { String name; int count; }

    private final MockWebServer server = new MockWebServer();
    /**
     * Holds the callback's outcome: a Bean, an Exception, or a marker string; a test resets it to
     * null before sending another request.
     */
    private final AtomicReference<Object> result = new AtomicReference<>();
    private String base;

    @Before
    public void setUp() throws Exception {
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        base = "http://127.0.0.1:" + server.getPort();
        // configured as MateApplication does
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Callbacks are expected on this handler's looper, which await runs by idling the main
        // looper.
        HttpManager.mainHandler = new Handler(Looper.getMainLooper());
        HttpManager.appContext = app;
        HttpManager.ClientConfig config = new HttpManager.ClientConfig();
        // 1 << 20 gives the disk cache 1 MiB under the app's cache folder.
        config.builder.addInterceptor(new RequestCacheInterceptor(600, null))
                .addNetworkInterceptor(new ResponseCacheInterceptor(600, null))
                .cache(new Cache(new File(app.getCacheDir(), "http"), 1 << 20))
                .cookieJar(new PersistentCookieJar(new MemoryCookieStore(), new SharedPrefsCookieStore(app)));
        // The instance is not kept; the tests rely on its constructor setting up the shared client
        // that later requests use.
        new HttpManager(config);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private ValueCallback<Bean> callback() {
        return new ValueCallback<Bean>() {
            @Override public void onSuccess(Bean data) {
                // A success delivered off the main thread stores a string in place of the bean, so
                // the test's cast to Bean fails.
                result.set(Looper.myLooper() == Looper.getMainLooper() ? data : "off main thread");
            }
            @Override public void onFailure(Exception e) { result.set(e); }
        };
    }

    /**
     * Polls up to 500 times at 10 ms, about 5 s, idling the main looper each time so posted
     * callbacks run; returns null on timeout.
     */
    private Object await() throws InterruptedException {
        for (int i = 0; i < 500 && result.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result.get();
    }

    @Test
    public void getWithParamsDeliversParsedBeanOnMainThread() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"name\":\"cat\",\"count\":3}"));
        new GetRequestBuilder().setUrl(base + "/items").setTag(this).addParam("q", "cats").addParam("page", 2)
                .build().enqueue(callback());
        Bean bean = (Bean) await();
        assertEquals("cat", bean.name);
        assertEquals(3, bean.count);
        // Parameters appear in the order added, and the int 2 is written as "page=2".
        assertEquals("/items?q=cats&page=2", server.takeRequest().getPath());
    }

    @Test
    public void getParamValueIsUrlEncoded() throws Exception {
        server.enqueue(new MockResponse().setBody("{}"));
        new GetRequestBuilder().setUrl(base + "/items").addParam("q", "a&b=c d").build().enqueue(callback());
        await();
        // "&", "=" and the space are percent-encoded so the whole value stays one parameter; the
        // space becomes %20 rather than "+".
        assertEquals("/items?q=a%26b%3Dc%20d", server.takeRequest().getPath());
    }

    @Test
    public void notFoundReachesOnFailure() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(404));
        // A second 404 is queued so that a repeated request for the same URL also fails the same
        // way.
        server.enqueue(new MockResponse().setResponseCode(404));
        new GetRequestBuilder().setUrl(base + "/missing").build().enqueue(callback());
        // The failure's message must begin with the status code.
        assertTrue(((Exception) await()).getMessage().startsWith("404"));
    }

    @Test
    public void cancelTagCancelsRunningCall() throws Exception {
        // Headers held back 2 s keep the call in flight while it is cancelled.
        server.enqueue(new MockResponse().setBody("{}").setHeadersDelay(2, TimeUnit.SECONDS));
        Object tag = new Object();
        new GetRequestBuilder().setUrl(base + "/slow").setTag(tag).build().enqueue(callback());
        // Blocks until the request reaches the server, so cancelTag hits a running call rather
        // than a queued one.
        server.takeRequest();
        HttpManager.cancelTag(tag);
        // A cancelled call must reach onFailure with an IOException.
        assertTrue(await() instanceof java.io.IOException);
    }

    @Test
    public void cookiesGoOutAgainAndSurviveANewJar() throws Exception {
        // Max-Age makes the cookie persistent, which is what the shared-preferences store keeps.
        server.enqueue(new MockResponse().setBody("{}").addHeader("Set-Cookie", "sid=abc; Max-Age=3600"));
        server.enqueue(new MockResponse().setBody("{}"));
        new GetRequestBuilder().setUrl(base + "/login").build().enqueue(callback());
        await();
        // Cleared so the next await waits for the second response and does not return the first.
        result.set(null);
        new GetRequestBuilder().setUrl(base + "/next").build().enqueue(callback());
        await();
        // Discards the recorded /login request, so the next take is /next.
        server.takeRequest();
        assertEquals("sid=abc", server.takeRequest().getHeader("Cookie"));
        // A new jar with an empty memory store can only find the cookie in shared preferences,
        // showing it was persisted.
        PersistentCookieJar jar = new PersistentCookieJar(new MemoryCookieStore(),
                new SharedPrefsCookieStore(RuntimeEnvironment.getApplication()));
        assertEquals("abc", jar.loadForRequest(HttpUrl.get(base + "/")).get(0).value());
    }
}
