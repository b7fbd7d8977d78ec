package company.mb.raiffeisen.ui.login;

import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import company.mb.raiffeisen.MainActivity;
import company.mb.raiffeisen.R;
import company.mb.raiffeisen.ServerTestBase;
import company.mb.raiffeisen.retrofit.SessionObject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends ServerTestBase {

    @Test
    public void signsInAndTheDrawerShowsTheUser() throws Exception {
        MainActivity start = Robolectric.buildActivity(MainActivity.class).setup().get();
        LoginActivity login = next(start, LoginActivity.class);

        ((EditText) login.findViewById(R.id.editTextUser)).setText("ana");
        ((EditText) login.findViewById(R.id.editTextPassword)).setText("ana123");
        login.findViewById(R.id.buttonLogin).performClick();
        waitUntil(login::isFinishing);

        assertEquals("Ana María López", new SessionObject(login).getName());
        MainActivity main = next(login, MainActivity.class);
        TextView name = main.findViewById(R.id.nav_view).getRootView().findViewById(R.id.navItemName);
        assertFalse(name.getText().toString().isEmpty());
        assertEquals("ana.lopez@correo.example", ((TextView) main.findViewById(R.id.navItemEmail)).getText().toString());
    }
}
