package company.mb.raiffeisen;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.navigation.NavigationView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.function.BooleanSupplier;

import company.mb.raiffeisen.database.ConSQLiteHelper;
import company.mb.raiffeisen.retrofit.SessionObject;
import company.mb.raiffeisen.retrofit.Utilities;
import company.mb.raiffeisen.retrofit.apiRest;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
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
    private static HttpServer failing;

    @Before
    public void startServer() throws Exception {
        goOffline();
        if (port == 0) {
            System.setProperty("java.vm.name", "Dalvik");
            server = StubServer.start(0);
            port = server.port();
            System.setProperty("api.base.url", "http://127.0.0.1:" + port);
            serveTheAppsHosts();
        } else {
            server = StubServer.start(port);
        }
    }

    /**
     * The app fetches photos and pages from fixed https hosts (Glide, UniversalImageLoader); the server
     * replacement serves those paths too. The factory can be set once per JVM.
     */
    private static void serveTheAppsHosts() {
        try {
            URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("https") ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    return new URL(System.getProperty("api.base.url") + url.getFile()).openConnection();
                }
            });
        } catch (Error alreadySet) {
            // another sandbox of this run set it; it reads the server's address at each request
        }
    }

    /** Stops the server, so that the app's requests fail as they do without a connection. */
    protected static void goOffline() {
        if (server != null) server.stop();
        if (failing != null) failing.stop(0);
        server = null;
        failing = null;
    }

    /**
     * Puts in the server's place one that answers the sign-in with this body, and every other request
     * with this status and no body; 0 drops the request unanswered, as a lost connection does.
     */
    protected static void serverAnswers(String signIn, int code) throws IOException {
        goOffline();
        failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        failing.createContext("/", ex -> {
            if (code > 0) ex.sendResponseHeaders(code, -1);
            ex.close();
        });
        byte[] key = signIn.getBytes(StandardCharsets.UTF_8);
        failing.createContext("/api/login/", ex -> {
            ex.sendResponseHeaders(200, key.length);
            ex.getResponseBody().write(key);
            ex.close();
        });
        failing.start();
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

    /** Taps the drawer's menu item and returns the fragment it shows once that fragment is up. */
    protected static Fragment openDrawerItem(MainActivity main, int item) throws InterruptedException {
        FragmentManager fragments = main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment).getChildFragmentManager();
        Fragment before = fragments.getPrimaryNavigationFragment();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        waitUntil(() -> fragments.getPrimaryNavigationFragment() != before && fragments.getPrimaryNavigationFragment().getView() != null);
        return fragments.getPrimaryNavigationFragment();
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

    /** Ana signed in, three stored courses (pending, in progress, done) and no server. */
    protected static void signInOfflineWithStoredCourses() throws Exception {
        signIn("ana", "ana123");
        storeCourse(1, "Prevención de lavado de dinero", 2, 0);
        storeCourse(2, "Atención al cliente", 2, 1);
        storeCourse(3, "Seguridad de la información", 2, 2);
        goOffline();
    }

    /** Stores a course in the eventos table as a download does, with its progress (completados of disponibles). */
    protected static void storeCourse(int id, String nombre, int disponibles, int completados) {
        ContentValues row = new ContentValues();
        row.put("idEvent", id);
        row.put("nombre", nombre);
        row.put("icono", "/media/cursos/" + id + ".png");
        row.put("color", "#E30613");
        row.put("duracion", 90);
        row.put("fechaInicio", "");
        row.put("fechaFin", "");
        row.put("disponibles", disponibles);
        row.put("completados", completados);
        new ConSQLiteHelper(RuntimeEnvironment.getApplication(), "Raiffeisen", null, 2).getWritableDatabase().insert("eventos", null, row);
    }

    /** The card the list shows at position, laid out as on screen. */
    protected static View item(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The right answer of each course-1 exercise the tests finish: its path, then its form (data.json's solutions). */
    private static final Map<Integer, String> ANSWERS = Map.ofEntries(Map.entry(1101, "infoEjercicios2"),
            Map.entry(1102, "opcionesEjercicios 11=1"), Map.entry(1103, "opcionesEjercicios 21=1 23=1"),
            Map.entry(1104, "rellenarEjercicios 32=legal 34=ilícito"), Map.entry(1105, "infoEjercicios2"),
            Map.entry(1106, "relacionEjercicios 41=46 42=44 43=45"), Map.entry(1107, "ordenarEjercicios 53=1 51=2 55=3 52=4 54=5"),
            Map.entry(1201, "infoEjercicios2"));

    /** Finishes exercises of course 1 for the signed-in user: posts their right answers as their screens send them. */
    protected static void finish(int... exercises) throws IOException {
        String token = new SessionObject(RuntimeEnvironment.getApplication()).getToken();
        for (int id : exercises) {
            String[] answer = ANSWERS.get(id).split(" ");
            FormBody.Builder form = new FormBody.Builder().add("evento", "1").add("ejercicio", "" + id);
            for (int i = 1; i < answer.length; i++) form.add(answer[i].split("=")[0], answer[i].split("=")[1]);
            new OkHttpClient().newCall(new Request.Builder().url(Utilities.BASE_API + answer[0] + "/")
                    .header("Authorization", token).post(form.build()).build()).execute().close();
        }
    }

    /** The number of rows of a table of the app's database. */
    protected static long rows(String table) {
        try (SQLiteDatabase db = new ConSQLiteHelper(RuntimeEnvironment.getApplication(), "Raiffeisen", null, 2).getReadableDatabase()) {
            return DatabaseUtils.queryNumEntries(db, table);
        }
    }

    /** Checks the row counts of tables of the app's database, given as "table=count table=count…". */
    protected static void assertRows(String expected) {
        StringBuilder actual = new StringBuilder();
        for (String table : expected.split("=\\d+ ?")) actual.append(' ').append(table).append('=').append(rows(table));
        assertEquals(expected, actual.toString().trim());
    }

    /** Runs the main looper for a while, so that every answer of a burst of requests has been handled. */
    protected static void settle() throws InterruptedException {
        for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            ShadowLooper.idleMainLooper();
        }
    }
}
