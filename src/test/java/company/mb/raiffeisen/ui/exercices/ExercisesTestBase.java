package company.mb.raiffeisen.ui.exercices;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import company.mb.raiffeisen.R;
import company.mb.raiffeisen.ServerTestBase;
import company.mb.raiffeisen.retrofit.Utilities;
import company.mb.raiffeisen.retrofit.apiRest;
import company.mb.raiffeisen.ui.excerciseContent.ContentFragment;
import retrofit2.Call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the exercise screens' tests share: ana signed in, a theme opened as ThemesActivity opens it, the dialogs. */
public abstract class ExercisesTestBase extends ServerTestBase {

    protected String token;

    @Before
    public void signInAna() throws Exception {
        token = "token " + signIn("ana", "ana123");
    }

    protected static apiRest api() {
        return Utilities.getRetrofit().create(apiRest.class);
    }

    /** Sends an earlier item's answer through the app's own API call, as the user would have. */
    protected static void done(Call<?> call) throws Exception {
        assertTrue(call.execute().isSuccessful());
    }

    /** ExercicesActivity with the extras ThemesActivity puts, for theme `idTheme` of course 1. */
    protected static ExercicesActivity openTheme(int idTheme, String nameTheme) {
        Intent intent = new Intent().putExtra("idEvent", 1).putExtra("idTheme", idTheme).putExtra("nameTheme", nameTheme)
                .putExtra("Redirectcontent", false);
        return Robolectric.buildActivity(ExercicesActivity.class, intent).setup().get();
    }

    /** The fragment shown in flContainer once it is of the given type. */
    protected static <T extends Fragment> T shown(ExercicesActivity activity, Class<T> type) throws InterruptedException {
        waitUntil(() -> type.isInstance(activity.getSupportFragmentManager().findFragmentById(R.id.flContainer)));
        return type.cast(activity.getSupportFragmentManager().findFragmentById(R.id.flContainer));
    }

    /** The row at `position` of a list, scrolled into view, once the server's items are laid out in it. */
    protected static View row(RecyclerView list, int position) throws InterruptedException {
        list.scrollToPosition(position);
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the rows of the fragment's option list, in turn. */
    protected static void tap(Fragment fragment, int... positions) throws InterruptedException {
        for (int position : positions) row(fragment.requireView().findViewById(R.id.recyclerOptions), position).performClick();
    }

    /** Presses the fragment's validate button and waits for the server's verdict in a dialog with this title. */
    protected static AlertDialog validate(Fragment fragment, String title) throws InterruptedException {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        fragment.requireView().findViewById(R.id.buttonValidate).performClick();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before
                && title.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Presses one of the dialog's buttons and opens the ExercicesActivity it starts. */
    protected static ExercicesActivity press(AlertDialog dialog, int which, ExercicesActivity from) {
        dialog.getButton(which).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(from.isFinishing());
        return next(from, ExercicesActivity.class);
    }

    /**
     * The wrong answer's dialog and its two ways back: to the content page before the exercise, or
     * a retry; returns the screen the retry opens.
     */
    protected static ExercicesActivity assertWaysBack(AlertDialog dialog, ExercicesActivity from, String content) throws InterruptedException {
        assertEquals("REINICIAR EJERCICIO", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("REGRESAR A CONTENIDO", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        ContentFragment page = shown(press(dialog, AlertDialog.BUTTON_NEGATIVE, from), ContentFragment.class);
        assertEquals(content, ((TextView) page.requireView().findViewById(R.id.textViewNameContent)).getText().toString());
        return press(dialog, AlertDialog.BUTTON_POSITIVE, from);
    }

    /** After the theme's last item: the congratulations of the theme. */
    protected static void assertThemeFinished(String nameTheme) throws InterruptedException {
        waitUntil(() -> "¡Felicidades!".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        assertEquals("Has completado todos los ejercicios del tema " + nameTheme, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
