/*
 * Tests ExercicesActivity against the test server. It covers the strip of a theme's items coloured
 * by progress, the dialog that blocks items not yet reached, the congratulations for a finished
 * theme, and a downloaded theme studied offline. exercises builds the activity with the extras
 * ThemesActivity puts. tint reads a strip row's icon colour. shown idles the main looper so that
 * pending fragment commits have run before flContainer is read. Each test signs ana in before
 * opening any screen.
 */
package company.mb.raiffeisen.ui.exercices;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import company.mb.raiffeisen.R;
import company.mb.raiffeisen.ServerTestBase;
import company.mb.raiffeisen.ui.excerciseContent.ContentFragment;
import company.mb.raiffeisen.ui.execercicesOneOpc.OneChoiceFragment;
import company.mb.raiffeisen.ui.modulesActivity.ModulesActivity;
import company.mb.raiffeisen.ui.themesActivity.ThemesActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ExercicesActivityTest extends ServerTestBase {

    /** A theme's items opened with the extras ThemesActivity puts. */
    private static ExercicesActivity exercises(int idEvent, int idTheme, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExercicesActivity.class)
                .putExtra("idEvent", idEvent).putExtra("idTheme", idTheme).putExtra("nameTheme", name);
        // setup() takes the activity through create, start and resume, so its first server request
        // has been issued when it returns.
        return Robolectric.buildActivity(ExercicesActivity.class, intent).setup().get();
    }

    private static int tint(RecyclerView strip, int position) {
        // The colour is read from the PorterDuffColorFilter on the row's imageCurrent; the cast
        // throws if the icon has no such filter.
        return ((PorterDuffColorFilter) ((ImageView) strip.getChildAt(position).findViewById(R.id.imageCurrent)).getColorFilter()).getColor();
    }

    private static Fragment shown(ExercicesActivity exercises) {
        // Without idling, a fragment just committed is not yet attached and findFragmentById would
        // return the earlier one or null.
        ShadowLooper.idleMainLooper();
        return exercises.getSupportFragmentManager().findFragmentById(R.id.flContainer);
    }

    private static int color(int id) {
        // Colours are resolved to ARGB ints so they can be compared with what tint returns.
        return RuntimeEnvironment.getApplication().getColor(id);
    }

    @Test
    public void aThemesStripOpensItsFirstUnfinishedItemAndBlocksTheLaterOnes() throws Exception {
        signIn("ana", "ana123");
        finish(1101);
        ExercicesActivity exercises = exercises(1, 111, "¿Qué es el lavado de dinero?");
        RecyclerView strip = exercises.findViewById(R.id.recyclerActivities);
        // The strip fills only after the server replies; theme 111 has four items.
        waitUntil(() -> strip.getChildCount() == 4);

        // With item 1101 done, the first row shows success, the second (the first unfinished item)
        // shows progress, and the later ones are pending.
        assertEquals(color(R.color.colorSuccess), tint(strip, 0));
        assertEquals(color(R.color.colorProgress), tint(strip, 1));
        assertEquals(color(R.color.colorPendient), tint(strip, 2));
        assertEquals(color(R.color.colorPendient), tint(strip, 3));
        assertEquals(color(R.color.colorCurrentAct), ((ColorDrawable) strip.getChildAt(1).findViewById(R.id.currentLine).getBackground()).getColor());
        // The screen opens on the first unfinished item, a one-choice exercise.
        assertTrue(shown(exercises) instanceof OneChoiceFragment);

        // A pending item is not opened; a dialog asks the user to do the current exercise first.
        strip.getChildAt(3).performClick();
        assertEquals("Realiza el ejercicio", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // A finished item can be reopened, here on its content page.
        strip.getChildAt(0).performClick();
        assertTrue(shown(exercises) instanceof ContentFragment);
    }

    @Test
    public void aFinishedThemeCongratulatesUntilTheUserAsksToSeeItAgain() throws Exception {
        signIn("ana", "ana123");
        ExercicesActivity exercises = exercises(2, 211, "El primer contacto");
        // The dialog appears only after the server reports the theme as complete, so the test
        // waits for it.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();

        assertEquals("¡Felicidades!", shadowOf(done).getTitle());
        assertEquals("Has completado todos los ejercicios del tema El primer contacto", shadowOf(done).getMessage());
        assertTrue(shown(exercises) instanceof ContentFragment);

        // The negative button, asking to see the theme again, must be stored on the server as
        // temasMensajes=1.
        done.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertRows("temasMensajes=1");
        // Reset so that the check after reopening sees only dialogs shown by the new activity.
        ShadowAlertDialog.reset();
        RecyclerView strip = exercises(2, 211, "El primer contacto").findViewById(R.id.recyclerActivities);
        waitUntil(() -> strip.getChildCount() == 2);
        // Once the server has the answer, reopening the theme loads its two items with no dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aDownloadedThemeIsStudiedOfflineButAnswersNeedAConnection() throws Exception {
        signIn("ana", "ana123");
        finish(1101);
        Intent module = new Intent(RuntimeEnvironment.getApplication(), ThemesActivity.class).putExtra("nombre", "Conceptos básicos").putExtra("idEvent", 1).putExtra("idModule", 11);
        RecyclerView themeList = Robolectric.buildActivity(ThemesActivity.class, module).setup().get().findViewById(R.id.recyclerThemes);
        waitUntil(() -> themeList.getChildCount() == 2);
        // Downloading is confirmed with the dialog's positive button, and a ProgressDialog stays
        // up until the download ends.
        themeList.getChildAt(0).findViewById(R.id.imageDownload).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        ProgressDialog downloading = (ProgressDialog) ShadowDialog.getLatestDialog();
        waitUntil(() -> !downloading.isShowing());
        settle();

        // From here on, everything shown comes from what was downloaded.
        goOffline();
        Intent home = new Intent(RuntimeEnvironment.getApplication(), ModulesActivity.class).putExtra("nombre", "Prevención de lavado de dinero").putExtra("idEvent", 1);
        ModulesActivity modules = Robolectric.buildActivity(ModulesActivity.class, home).setup().get();
        RecyclerView offlineModules = modules.findViewById(R.id.recyclerModules);
        waitUntil(() -> offlineModules.getChildCount() == 1);
        // Offline, the course's module count reads "0/1" and its module list holds just the
        // downloaded module.
        assertEquals("0/1", ((TextView) modules.findViewById(R.id.textViewPercent)).getText().toString());
        offlineModules.getChildAt(0).performClick();
        ThemesActivity themes = next(modules, ThemesActivity.class);
        RecyclerView offlineThemes = themes.findViewById(R.id.recyclerThemes);
        waitUntil(() -> offlineThemes.getChildCount() == 1);
        // The downloaded theme keeps the progress it had, one of four items done.
        assertEquals("Actividades 1/4", ((TextView) offlineThemes.getChildAt(0).findViewById(R.id.textViewProgressTheme)).getText().toString());
        offlineThemes.getChildAt(0).performClick();
        ExercicesActivity exercises = next(themes, ExercicesActivity.class);
        RecyclerView strip = exercises.findViewById(R.id.recyclerActivities);
        waitUntil(() -> strip.getChildCount() == 4);
        RecyclerView options = shown(exercises).getView().findViewById(R.id.recyclerOneOption);
        waitUntil(() -> options.getChildCount() == 3);

        // Answering still needs the server, so validating offline ends in the "could not validate"
        // dialog.
        options.getChildAt(0).findViewById(R.id.radioButton).performClick();
        exercises.findViewById(R.id.buttonValidate).performClick();
        waitUntil(() -> "No se pudo validar la actividad".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
    }
}
