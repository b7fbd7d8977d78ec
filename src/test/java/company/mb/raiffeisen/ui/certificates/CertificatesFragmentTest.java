/*
 * Exercises the certificates list inside MainActivity. After a real login through LoginActivity,
 * it checks the greeting, the count line and the first row, then opens the details screen for that
 * row. A second test covers the message for a user without certificates, and the no-connection
 * message when offline. In the offline case the loading view is hidden.
 */
package company.mb.raiffeisen.ui.certificates;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;

import company.mb.raiffeisen.MainActivity;
import company.mb.raiffeisen.R;
import company.mb.raiffeisen.ServerTestBase;
import company.mb.raiffeisen.ui.login.LoginActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class CertificatesFragmentTest extends ServerTestBase {

    /**
     * This overload starts a fresh MainActivity. The other navigates an existing one through its
     * drawer menu, so a test can reuse the activity the login started.
     */
    private static MainActivity openCertificates() {
        return openCertificates(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    private static MainActivity openCertificates(MainActivity main) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_certificates, 0);
        return main;
    }

    /**
     * Takes a root view so the same lookup works on the window's decor view and on a single
     * recycler row.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheCertificatesAndOpensOne() throws Exception {
        // Starting MainActivity with no session leads to LoginActivity. The credentials are then
        // typed into the form, so the whole sign-in path runs rather than a shortcut.
        LoginActivity login = next(Robolectric.buildActivity(MainActivity.class).setup().get(), LoginActivity.class);
        ((EditText) login.findViewById(R.id.editTextUser)).setText("ana");
        ((EditText) login.findViewById(R.id.editTextPassword)).setText("ana123");
        login.findViewById(R.id.buttonLogin).performClick();
        // The login screen finishes itself after a successful sign-in; only then is the
        // MainActivity it started taken and navigated.
        waitUntil(login::isFinishing);
        MainActivity main = openCertificates(next(login, MainActivity.class));
        waitUntil(() -> main.findViewById(R.id.LinearLayoutContent) != null && main.findViewById(R.id.LinearLayoutContent).getVisibility() == View.VISIBLE);

        // The exact strings are compared, including the leading space and the singular form for a
        // count of 1.
        assertEquals(" Ana María López!", text(main.getWindow().getDecorView(), R.id.textViewName));
        assertEquals(" 1 certificado", text(main.getWindow().getDecorView(), R.id.textViewNCertificates));
        View row = item(main.findViewById(R.id.recyclerId), 0);
        assertEquals("Atención al cliente", text(row, R.id.idNombre));
        assertEquals("Obtenido", text(row, R.id.idInfo));
        row.performClick();
        CertificatesDetailsActivity details = next(main, CertificatesDetailsActivity.class);
        assertEquals("Atención al cliente", details.getSupportActionBar().getTitle().toString());
        // The details WebView loads the template path built from the uuid, which differs from the
        // PDF path used for downloads.
        assertEquals("https://portal.example/certificados/plantilla/6f1c2a9e-3b4d-4e8f-9a10-2b7c5d8e4f31",
                shadowOf(details.webView).getLastLoadedUrl());
    }

    @Test
    public void withoutCertificatesOrConnectionShowsTheMessage() throws Exception {
        signIn("luis", "luis123");
        MainActivity main = openCertificates();
        waitUntil(() -> main.findViewById(R.id.textCertiMsg) != null && main.findViewById(R.id.textCertiMsg).getVisibility() == View.VISIBLE);
        assertEquals("Aún no tienes certificados.", text(main.getWindow().getDecorView(), R.id.textCertiMsg));
        assertEquals(View.GONE, main.findViewById(R.id.LinearLayoutContent).getVisibility());

        // Going offline and opening a fresh activity must replace the empty-list message with the
        // connection message. The loading view must also be GONE, so the message is what remains
        // on screen.
        goOffline();
        MainActivity offline = openCertificates();
        waitUntil(() -> offline.findViewById(R.id.textCertiMsg) != null && offline.findViewById(R.id.textCertiMsg).getVisibility() == View.VISIBLE);
        assertEquals("Sin conexión a internet", text(offline.getWindow().getDecorView(), R.id.textCertiMsg));
        assertEquals(View.GONE, offline.findViewById(R.id.linearLoading).getVisibility());
    }
}
