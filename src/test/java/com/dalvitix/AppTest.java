/*
 * Shared base for the screen tests. A fresh MockWebServer per test listens on the fixed port the
 * app's server address points at. Helpers queue replies, take recorded requests, poll the main
 * looper while network threads finish, start activities, pop started intents and read the current
 * snackbar.
 */
package com.dalvitix;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.R;
import android.widget.TextView;

import com.dalvitix.support.Utils;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the tests share: the app's server on the port that the build's api.base names. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Each test gets its own server instance, because a shut-down server cannot be started again.
     */
    protected MockWebServer server = new MockWebServer();
    protected Utils util;

    @Before
    public void startServer() throws Exception {
        // The port is fixed so the app's compiled-in server addresses reach this server; each test
        // starts and shuts it down.
        server.start(InetAddress.getByName("127.0.0.1"), 18080);
        // Built on the application context, so it reads and writes the same default preferences
        // the screens use.
        util = new Utils(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /**
     * Each body answers one request, in the order queued.
     */
    protected void reply(String... bodies) {
        for (String body : bodies) {
            server.enqueue(new MockResponse().setBody(body));
        }
    }

    protected RecordedRequest request() throws InterruptedException {
        // Blocks up to five seconds for the next request and fails the test if none arrives.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertTrue("no request came", request != null);
        return request;
    }

    /** Runs the main looper until the condition holds, while network threads answer. */
    protected static void await(Callable<Boolean> condition) throws Exception {
        // Allows at most 250 rounds of 20 ms, about five seconds, and idles the looper so work
        // posted from network threads runs.
        for (int i = 0; i < 250 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.call());
    }

    protected static <T extends Activity> T start(Class<T> type) {
        // setup drives the activity through create, start and resume, so its views and first
        // requests exist on return.
        return Robolectric.buildActivity(type).setup().get();
    }

    /** Grants what MainActivity asks for before it registers the push id. */
    protected static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    protected static Intent next(Activity activity) {
        // Each call removes the intent it returns, so a second call gives the next one or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static String snack(Activity activity) {
        // Idles first because the snackbar is posted to the UI thread; returns null when none is
        // showing.
        shadowOf(Looper.getMainLooper()).idle();
        TextView text = (TextView) activity.findViewById(R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }
}
