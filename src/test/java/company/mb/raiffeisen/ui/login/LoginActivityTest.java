/*
 * Drives the LoginActivity that MainActivity starts before anyone has signed in, through success,
 * refusal and partial failures, and checks the saved session and the drawer header. loginScreen
 * builds MainActivity and takes the LoginActivity it started, type fills both fields and taps the
 * button, and message reads the feedback label. A failure shows as the form becoming visible again
 * with the loading panel hidden, and success shows as the login screen finishing.
 */
package company.mb.raiffeisen.ui.login;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.GregorianCalendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import company.mb.raiffeisen.MainActivity;
import company.mb.raiffeisen.R;
import company.mb.raiffeisen.ServerTestBase;
import company.mb.raiffeisen.retrofit.SessionObject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends ServerTestBase {

    private static LoginActivity loginScreen() {
        return next(Robolectric.buildActivity(MainActivity.class).setup().get(), LoginActivity.class);
    }

    private static void type(LoginActivity login, String user, String password) {
        ((EditText) login.findViewById(R.id.editTextUser)).setText(user);
        ((EditText) login.findViewById(R.id.editTextPassword)).setText(password);
        login.findViewById(R.id.buttonLogin).performClick();
    }

    private static String message(LoginActivity login) {
        return ((TextView) login.findViewById(R.id.textViewMsgLogin)).getText().toString();
    }

    @Test
    public void signsInAndTheDrawerShowsTheUser() throws Exception {
        LoginActivity login = loginScreen();
        type(login, "ana", "ana123");
        waitUntil(login::isFinishing);

        SessionObject session = new SessionObject(login);
        // The key is checked as 40 lowercase hexadecimal characters rather than a fixed value, so
        // the assertion holds whatever key is issued.
        assertTrue(session.getKey().matches("[0-9a-f]{40}"));
        assertEquals("Ana María López", session.getName());
        assertEquals("ana.lopez@correo.example", session.getEmail());
        assertEquals("Banco Demo", session.getInstitution());
        assertEquals("/media/usuarios/ana.jpg", session.getUrlImage());

        MainActivity main = next(login, MainActivity.class);
        View header = main.findViewById(R.id.nav_view).getRootView();
        int hour = new GregorianCalendar().get(GregorianCalendar.HOUR_OF_DAY);
        // Recomputes the expected greeting from the current hour: 5 to 11 gives Buenos días, 12 to
        // 18 gives Buenas tardes, and any other hour gives Buenas noches. At 14h, for example, the
        // header must read "Buenas tardes " with its trailing space.
        String greeting = hour >= 5 && hour < 12 ? "Buenos días " : hour >= 12 && hour < 19 ? "Buenas tardes " : "Buenas noches ";
        assertEquals(greeting, ((TextView) header.findViewById(R.id.navItemSaludo)).getText().toString());
        // The header shows a shorter name than the full name stored in the session.
        assertEquals("Ana María", ((TextView) header.findViewById(R.id.navItemName)).getText().toString());
        assertEquals("ana.lopez@correo.example", ((TextView) header.findViewById(R.id.navItemEmail)).getText().toString());
    }

    @Test
    public void anEmptyFieldSendsNothingAndAWrongPasswordOrNoServerIsRefused() throws Exception {
        LoginActivity login = loginScreen();
        View form = login.findViewById(R.id.linearLogin), loading = login.findViewById(R.id.linearLoading);

        type(login, "ana", "");
        // The empty-field check answers at once, so no wait is needed and the loading panel never
        // appears.
        assertEquals("Ingresa usuario y contraseña por favor", message(login));
        assertEquals(View.GONE, loading.getVisibility());

        type(login, "ana", "equivocada");
        // A filled form shows the loading panel right after the tap, before any answer comes back.
        assertEquals(View.VISIBLE, loading.getVisibility());
        waitUntil(() -> form.getVisibility() == View.VISIBLE);
        assertEquals("Usuario o Contraseña Incorrectos", message(login));
        assertEquals(View.GONE, loading.getVisibility());

        goOffline();
        type(login, "ana", "ana123");
        waitUntil(() -> form.getVisibility() == View.VISIBLE);
        assertEquals("No se pudo conectar al servidor", message(login));

        // None of the three attempts may leave a key in the session or start another activity.
        assertEquals("", new SessionObject(login).getKey());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void aSignInThatCannotGoOnBringsTheFormBack() throws Exception {
        LoginActivity login = loginScreen();
        View form = login.findViewById(R.id.linearLogin), loading = login.findViewById(R.id.linearLoading);

        // the key comes, then the profile fails for want of a connection, or answers with no body
        serverAnswers("{\"key\":\"abc\"}", 0);
        type(login, "ana", "ana123");
        waitUntil(() -> form.getVisibility() == View.VISIBLE);
        // Status 0 ends in a no-internet dialog and status 204 ends in a toast; in both cases the
        // form returns and the loading panel hides.
        assertEquals("Sin conexión a internet", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertEquals(View.GONE, loading.getVisibility());
        serverAnswers("{\"key\":\"abc\"}", 204);
        type(login, "ana", "ana123");
        waitUntil(() -> form.getVisibility() == View.VISIBLE);
        assertEquals("Error al cargar configuración", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, loading.getVisibility());

        // the sign-in answers with no key
        serverAnswers("{}", 204);
        type(login, "ana", "ana123");
        waitUntil(() -> form.getVisibility() == View.VISIBLE);
        assertEquals("Usuario o Contraseña Incorrectos", message(login));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void theGreetingFollowsTheHourOfTheDay() throws Exception {
        signIn("ana", "ana123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TimeZone zone = TimeZone.getDefault();
        int utcHour = new GregorianCalendar(TimeZone.getTimeZone("UTC")).get(GregorianCalendar.HOUR_OF_DAY);
        // Each pair of entries checks both ends of a range: midnight and 4h, 5h and 11h, 12h and
        // 18h, 19h and 23h.
        String[] expected = {"Buenas noches ", "Buenas noches ", "Buenos días ", "Buenos días ", "Buenas tardes ", "Buenas tardes ", "Buenas noches ", "Buenas noches "};
        int[] hours = {0, 4, 5, 11, 12, 18, 19, 23};
        try {
            for (int i = 0; i < hours.length; i++) {
                // Sets a zone whose offset makes the local hour equal hours[i]. With utcHour 20
                // and a target of 5, (5 - 20 + 24) % 24 = 9 hours, and 20 + 9 = 29 is hour 5. The
                // +24 keeps the remainder non-negative.
                TimeZone.setDefault(new SimpleTimeZone((hours[i] - utcHour + 24) % 24 * 3600000, "hora"));
                assertEquals("at " + hours[i] + "h", expected[i], main.getSaludo());
            }
        } finally {
            // Restores the default zone even when an assertion fails, so later tests run in the
            // real zone.
            TimeZone.setDefault(zone);
        }
    }
}
