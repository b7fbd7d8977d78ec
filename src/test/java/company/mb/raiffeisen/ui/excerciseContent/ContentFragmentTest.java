/*
 * Tests the reading item of a theme, shown by ExercicesActivity as a ContentFragment that loads a
 * server page in a WebView. Validating moves on by finishing the activity and starting the next
 * ExercicesActivity. A key the server refuses brings an error dialog and keeps the page open.
 * Offline, the step still advances, with extras saying where to resume. A failed page load shows
 * an inline message, unless a downloaded copy of the page exists on disk, in which case that copy
 * is loaded from a file URL.
 */
package company.mb.raiffeisen.ui.excerciseContent;

import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

import company.mb.raiffeisen.R;
import company.mb.raiffeisen.retrofit.SessionObject;
import company.mb.raiffeisen.ui.exercices.ExercicesActivity;
import company.mb.raiffeisen.ui.exercices.ExercisesTestBase;
import company.mb.raiffeisen.ui.execercicesOneOpc.OneChoiceFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ContentFragmentTest extends ExercisesTestBase {

    static final String THEME = "¿Qué es el lavado de dinero?";

    @Test
    public void readsThePageAndValidatingMovesOnToTheNextItem() throws Exception {
        // Theme 111 opens on exercise 1101, and the page request names event 1 and that exercise.
        ExercicesActivity activity = openTheme(111, THEME);
        ContentFragment content = shown(activity, ContentFragment.class);

        assertEquals("Lectura: ¿Qué es el lavado de dinero?",
                ((TextView) content.requireView().findViewById(R.id.textViewNameContent)).getText().toString());
        WebView page = content.requireView().findViewById(R.id.web_view);
        assertEquals("https://portal.example/api/infoEjercicios2/?evento=1&ejercicio=1101", shadowOf(page).getLastLoadedUrl());

        content.requireView().findViewById(R.id.buttonValidate).performClick();
        waitUntil(activity::isFinishing);
        ExercicesActivity next = next(activity, ExercicesActivity.class);
        // The item after 1101 is 1102, shown as a one-choice question.
        assertEquals(1102, shown(next, OneChoiceFragment.class).requireArguments().getInt("idExercise"));
    }

    @Test
    public void aRefusedValidationKeepsThePageAndAFailedOneOfflineMovesOnWithoutRecording() throws Exception {
        ExercicesActivity activity = openTheme(111, THEME);
        ContentFragment content = shown(activity, ContentFragment.class);
        Button button = content.requireView().findViewById(R.id.buttonValidate);

        // Replacing the session key makes the server refuse the validation. The error dialog
        // appears, the button keeps its text and the activity stays open.
        new SessionObject(activity).setKey("caducada");
        button.performClick();
        waitUntil(() -> "Error".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        assertEquals("Lo sentimos pero no pudo mandar su validación", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("Siguiente", button.getText().toString());
        assertFalse(activity.isFinishing());

        // Offline, validation still advances instead of leaving the user stuck. The intent asks to
        // redirect to the content after item 1101 of theme 111, without recording the step.
        goOffline();
        button.performClick();
        waitUntil(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExercicesActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("redirectNextContent", false));
        assertEquals(1101, next.getIntExtra("current", 0));
        assertEquals(111, next.getIntExtra("idTheme", 0));
    }

    @Test
    public void aPageThatCannotBeLoadedFallsBackToTheDownloadedCopy() throws Exception {
        WebView page = shown(openTheme(111, THEME), ContentFragment.class).requireView().findViewById(R.id.web_view);
        // -2 is WebViewClient.ERROR_HOST_LOOKUP; the client's callback is invoked directly to
        // simulate a page that failed to load.
        shadowOf(page).getWebViewClient().onReceivedError(page, -2, "net::ERR_NAME_NOT_RESOLVED", shadowOf(page).getLastLoadedUrl());
        // With no local copy, the inline HTML loaded in place of the page carries the failure
        // message.
        assertTrue(shadowOf(page).getLastLoadData().data.contains("No se pudo cargar el contenido."));

        // The copy's path is built from event 1 and exercise 1101, with the file name 11101.html.
        // Writing it before reopening the theme lets the error handler find it.
        File copy = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                "mentora/evento1/ejercicio1101/11101.html");
        copy.getParentFile().mkdirs();
        Files.writeString(copy.toPath(), "<html><body>Lectura</body></html>");
        page = shown(openTheme(111, THEME), ContentFragment.class).requireView().findViewById(R.id.web_view);
        shadowOf(page).getWebViewClient().onReceivedError(page, -2, "net::ERR_NAME_NOT_RESOLVED", shadowOf(page).getLastLoadedUrl());
        assertEquals("file:///" + copy.getAbsolutePath(), shadowOf(page).getLastLoadedUrl());
    }
}
