/*
 * Tests the password-reset screen, reached by the link on the login screen that MainActivity leads
 * to. send types an email, taps the button and waits until the reset form is shown again before
 * reading its message. The tests cover a known email, an unknown one whose server message is also
 * shown as a toast, and a blank or malformed email. That last case is checked offline, so the
 * messages and the hidden loading view show the email is refused before any request.
 */
package company.mb.raiffeisen.ui.forgetPsw;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import company.mb.raiffeisen.MainActivity;
import company.mb.raiffeisen.R;
import company.mb.raiffeisen.ServerTestBase;
import company.mb.raiffeisen.ui.login.LoginActivity;

import static org.junit.Assert.assertEquals;

public class ForgetPswActivityTest extends ServerTestBase {

    private static ForgetPswActivity forgetScreen() {
        // next returns the activity started by the one passed in, here the login screen and then
        // the reset screen.
        LoginActivity login = next(Robolectric.buildActivity(MainActivity.class).setup().get(), LoginActivity.class);
        login.findViewById(R.id.textViewForgetPsw).performClick();
        return next(login, ForgetPswActivity.class);
    }

    /** Types the email, taps the button and returns the message once the form is back. */
    private static String send(ForgetPswActivity screen, String email) throws InterruptedException {
        ((EditText) screen.findViewById(R.id.editTextEmail)).setText(email);
        screen.findViewById(R.id.buttonForgetPsw).performClick();
        // The form is visible again only once the reply or the local check is done, so the message
        // read below is the final one.
        waitUntil(() -> screen.findViewById(R.id.linearLayoutReset).getVisibility() == View.VISIBLE);
        return ((TextView) screen.findViewById(R.id.textViewMsg)).getText().toString();
    }

    @Test
    public void aKnownEmailGetsTheInstructions() throws Exception {
        ForgetPswActivity screen = forgetScreen();
        assertEquals("Se ha enviado un correo con instrucciones para reestablecer tu nueva contraseña",
                send(screen, "ana.lopez@correo.example"));
    }

    @Test
    public void anUnknownEmailShowsTheServersMessage() throws Exception {
        ForgetPswActivity screen = forgetScreen();
        assertEquals("El correo no está registrado", send(screen, "nadie@correo.example"));
        assertEquals("El correo no está registrado", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMalformedOrEmptyEmailIsRefusedBeforeAnyCall() throws Exception {
        ForgetPswActivity screen = forgetScreen();
        // Offline, any request that was sent would fail with the error message, so the two
        // messages below can only come from local checks.
        goOffline();
        assertEquals("Ingresa un correo electrónico por favor", send(screen, ""));
        assertEquals(View.GONE, screen.findViewById(R.id.linearLoading).getVisibility());
        // An address with no dot after the @ part is refused as malformed.
        assertEquals("Ingresa una dirección de correo valida por favor", send(screen, "ana.lopez@correo"));
        assertEquals(View.GONE, screen.findViewById(R.id.linearLoading).getVisibility());
        // a well-formed one is sent, and without a server it fails
        assertEquals("Error al reestablecer contraseña,\n ingresa el correo e inténtalo de nuevo.",
                send(screen, "ana.lopez@correo.example"));
        // and a server that answers with an error status is no better
        serverAnswers("{}", 503);
        assertEquals("Error al reestablecer contraseña,\n ingresa el correo e inténtalo de nuevo.",
                send(screen, "ana.lopez@correo.example"));
    }
}
