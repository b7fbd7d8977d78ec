/*
 * Tests sign-out, which both the drawer's close item and the profile's close button start with a
 * confirmation dialog. Confirming empties the session key and name, deletes the app database and
 * the downloaded course folder, and leads through a new MainActivity to the login screen.
 * Cancelling keeps all of that and leaves the user on the screen they came from. Each test first
 * creates a database row and a downloaded file, so that the deletion checks have something to
 * find.
 */
package company.mb.raiffeisen.ui.close;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Environment;

import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import company.mb.raiffeisen.MainActivity;
import company.mb.raiffeisen.R;
import company.mb.raiffeisen.ServerTestBase;
import company.mb.raiffeisen.database.ConSQLiteHelper;
import company.mb.raiffeisen.retrofit.SessionObject;
import company.mb.raiffeisen.ui.home.HomeFragment;
import company.mb.raiffeisen.ui.login.LoginActivity;
import company.mb.raiffeisen.ui.profile.ProfileFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CloseFragmentTest extends ServerTestBase {

    /**
     * Application context shared by the session, database and file checks, so they all look at the
     * same storage.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Set by signedInWithADownload; the cancel test checks this file still exists.
     */
    private File downloaded;

    /** A signed-in user with a downloaded course: a row in the database and a content page on disk. */
    private MainActivity signedInWithADownload() throws Exception {
        signIn("ana", "ana123");
        new SessionObject(app).setName("Ana María López");
        new ConSQLiteHelper(app, "Raiffeisen", null, 2).getWritableDatabase()
                .execSQL("INSERT INTO eventos (idEvent, nombre) VALUES (?, ?)", new Object[]{1, "Prevención de lavado de dinero"});
        downloaded = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "mentora/evento1/ejercicio1101/11101.html");
        // mkdirs and createNewFile each return false when the path is already there, so this
        // assertion also fails on leftovers from an earlier run.
        assertTrue(downloaded.getParentFile().mkdirs() && downloaded.createNewFile());
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static AlertDialog closeDialog() {
        // Takes the most recent dialog and asserts its message first, so a test never presses a
        // button on some other dialog.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("¿Esta seguro que desea cerrar sesión?", shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    @Test
    public void confirmingClearsTheSessionTheDatabaseAndTheDownloadsAndOpensTheLogin() throws Exception {
        MainActivity main = signedInWithADownload();
        openDrawerItem(main, R.id.nav_close);
        // Idling the main looper runs anything the click queued before the storage checks.
        closeDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        SessionObject session = new SessionObject(app);
        assertEquals("", session.getKey());
        assertEquals("", session.getName());
        // getDatabasePath only builds the path; exists() on it tells whether the database file was
        // removed.
        assertFalse(app.getDatabasePath("Raiffeisen").exists());
        assertFalse(new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "mentora/evento1").exists());
        // The close starts a new MainActivity, which in turn opens LoginActivity, and the original
        // activity finishes.
        next(next(main, MainActivity.class), LoginActivity.class);
        assertTrue(main.isFinishing());
    }

    @Test
    public void cancellingKeepsEverythingFromTheDrawerAndFromTheProfile() throws Exception {
        MainActivity main = signedInWithADownload();
        Fragment host = main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);

        openDrawerItem(main, R.id.nav_close);
        closeDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Cancelling from the drawer leaves the home fragment shown and the home item checked, not
        // the close item.
        assertTrue(host.getChildFragmentManager().getPrimaryNavigationFragment() instanceof HomeFragment);
        assertEquals(R.id.nav_home, ((NavigationView) main.findViewById(R.id.nav_view)).getCheckedItem().getItemId());

        Fragment profile = openDrawerItem(main, R.id.nav_profile);
        profile.getView().findViewById(R.id.buttonCloseSesion).performClick();
        closeDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Cancelling from the profile's button keeps the profile on screen.
        assertTrue(host.getChildFragmentManager().getPrimaryNavigationFragment() instanceof ProfileFragment);

        assertFalse(new SessionObject(app).getKey().isEmpty());
        assertEquals("Ana María López", new SessionObject(app).getName());
        assertTrue(app.getDatabasePath("Raiffeisen").exists());
        assertTrue(downloaded.exists());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
