/*
 * Base class that every test extends. Before each test it starts a MockWebServer, points ApiClient
 * at it, clears the preferences singleton and registers Picasso's provider; after each test it
 * shuts the server down. Its helpers write a logged-in state, queue server answers, take the next
 * request, and pump the main looper until a condition holds.
 */
package com.brabenex;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.brabenex.Retrofit.ApiClient;
import com.brabenex.sharedpreference.SharedPreferenceWriter;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The host's part for every test: a fresh app process (preferences singleton dropped, Picasso's
 * provider created as the platform does at start-up) and the app's server on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTest {
    protected MockWebServer server = new MockWebServer();
    protected Application app;

    @Before
    public void startHost() throws Exception {
        server.start();
        // ApiClient rebuilds its Retrofit whenever this base URL differs from the one it holds, so
        // the fresh server port of each test is picked up.
        System.setProperty(ApiClient.BASE_URL_PROPERTY, server.url("/").toString());
        // Without this reset, getInstance would keep handing out the instance made in an earlier
        // test.
        ReflectionHelpers.setStaticField(SharedPreferenceWriter.class, "sharePref", null);
        Robolectric.setupContentProvider(PicassoProvider.class);
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopHost() throws Exception {
        server.shutdown();
    }

    /** What a login leaves stored, with the device token given. */
    protected SharedPreferenceWriter loggedIn(String deviceToken) {
        SharedPreferenceWriter prefs = SharedPreferenceWriter.getInstance(app);
        prefs.writeStringValue("mEdtMobile", "9876543210");
        prefs.writeStringValue("mEdtOtp", "123456");
        prefs.writeStringValue("deviceToken", deviceToken);
        return prefs;
    }

    protected void answer(String body) {
        server.enqueue(new MockResponse().setBody(body));
    }

    protected RecordedRequest request() throws InterruptedException {
        // takeRequest returns null after five seconds with no request, and the assertion turns
        // that into a clear failure instead of a later NullPointerException.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertNotNull("no request reached the server", request);
        return request;
    }

    /** Runs the main looper until the condition holds, as answers arrive from OkHttp's thread. */
    protected void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            // ApiClient posts its callbacks to the main looper, so nothing is delivered until the
            // looper is idled here; the 10 ms sleep between rounds gives OkHttp's thread time to
            // answer.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            Thread.sleep(10);
        }
    }
}
