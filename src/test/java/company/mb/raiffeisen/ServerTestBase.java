package company.mb.raiffeisen;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import company.mb.raiffeisen.retrofit.SessionObject;
import company.mb.raiffeisen.retrofit.Utilities;
import company.mb.raiffeisen.retrofit.apiRest;
import stubserver.StubServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for the job tests: the server replacement runs in-process on one local port for
 * the whole run, started afresh before each test so that progress starts from the data file, and
 * the app's API setting points at it. Retrofit posts its callbacks to the main looper only on
 * Dalvik.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

    private static int port;
    protected static StubServer server;

    @Before
    public void startServer() throws Exception {
        if (server != null) server.stop();
        if (port == 0) {
            System.setProperty("java.vm.name", "Dalvik");
            server = StubServer.start(0);
            port = server.port();
            System.setProperty("api.base.url", "http://127.0.0.1:" + port);
        } else {
            server = StubServer.start(port);
        }
    }

    /** Stops the server, so that the app's requests fail as they do without a connection. */
    protected static void goOffline() {
        server.stop();
        server = null;
    }

    /** Signs in through the app's own API call and stores the key as LoginActivity does. */
    protected static String signIn(String user, String password) throws Exception {
        String key = Utilities.getRetrofit().create(apiRest.class).loginUser(user, password).execute().body().get("key").getAsString();
        new SessionObject(RuntimeEnvironment.getApplication()).setKey(key);
        return key;
    }

    /** Runs the main looper until the condition holds, as the server's answers arrive. */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
        }
        fail("the screen did not get there in time");
    }

    /** Opens the activity that the given one started, with the extras it put. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity was started", intent);
        while (!intent.getComponent().getClassName().equals(type.getName())) {
            intent = shadowOf(from).getNextStartedActivity();
            assertNotNull("no " + type.getSimpleName() + " was started", intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
