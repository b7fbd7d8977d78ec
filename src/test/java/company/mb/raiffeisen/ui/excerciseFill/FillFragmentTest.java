/*
 * Tests the fill-in-the-blanks item of theme 111. The @Before answers the three earlier items
 * through the API, so opening the theme lands on the blanks. Typing into a row rewrites the
 * paragraph, putting each answer after its marker. Leaving a blank empty makes the whole item
 * incorrect, while the retry shows that case, accents, surrounding spaces and a final period do
 * not count against an answer. Finishing the item also raises the theme list's progress when that
 * screen resumes.
 */
package company.mb.raiffeisen.ui.excerciseFill;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import company.mb.raiffeisen.R;
import company.mb.raiffeisen.ui.exercices.ExercicesActivity;
import company.mb.raiffeisen.ui.exercices.ExercisesTestBase;
import company.mb.raiffeisen.ui.themesActivity.ThemesActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FillFragmentTest extends ExercisesTestBase {

    static final String THEME = "¿Qué es el lavado de dinero?";

    @Before
    public void answerTheItemsBefore() throws Exception {
        // Marks reading 1101 as done, then answers 1102 and 1103. Values of 1 pick options 11,
        // then 21 and 23, the same choices the other tests make to complete those items.
        done(api().postExercisesInfo(token, Map.of("evento", 1, "ejercicio", 1101)));
        done(api().postOptionsE(token, Map.of("evento", "1", "ejercicio", "1102", "11", "1", "12", "0", "13", "0")));
        done(api().postOptionsE(token, Map.of("evento", "1", "ejercicio", "1103", "21", "1", "22", "0", "23", "1", "24", "0")));
    }

    /**
     * Blanks sit at rows 1 and 3. Each blank row holds both its marker and its input, so text is
     * typed into that row's edit field.
     */
    private static void type(FillFragment fragment, int position, String text) throws InterruptedException {
        ((EditText) row(fragment.requireView().findViewById(R.id.RecyclerFill), position).findViewById(R.id.editTextAnswer)).setText(text);
    }

    private static String paragraph(FillFragment fragment) {
        return ((TextView) fragment.requireView().findViewById(R.id.textViewFill)).getText().toString();
    }

    @Test
    public void typedWordsFillTheBlanksAndTheRightOnesFinishTheTheme() throws Exception {
        ExercicesActivity activity = openTheme(111, THEME);
        FillFragment fragment = shown(activity, FillFragment.class);
        RecyclerView blanks = fragment.requireView().findViewById(R.id.RecyclerFill);
        assertEquals("(I).", ((TextView) row(blanks, 1).findViewById(R.id.textViewOpc)).getText().toString());
        assertEquals("(II).", ((TextView) row(blanks, 3).findViewById(R.id.textViewOpc)).getText().toString());
        assertTrue(paragraph(fragment), paragraph(fragment).startsWith("El lavado de dinero busca dar apariencia (I)"));

        type(fragment, 1, "legal");
        type(fragment, 3, "ilícito");
        // The paragraph is rebuilt as text is typed, with each answer placed after its marker.
        assertTrue(paragraph(fragment), paragraph(fragment).contains("(I) legal") && paragraph(fragment).contains("origen (II) ilícito"));

        // OK on the completion dialog closes the item, after which the theme must be recorded as
        // finished.
        press(validate(fragment, "Ejercio Completado"), AlertDialog.BUTTON_POSITIVE, activity);
        assertThemeFinished(THEME);
    }

    @Test
    public void anUntouchedBlankIsIncorrectAndAnswersAreTakenWithoutCaseOrAccents() throws Exception {
        ExercicesActivity activity = openTheme(111, THEME);
        FillFragment fragment = shown(activity, FillFragment.class);
        type(fragment, 1, "legal");
        // With blank (II) left empty, the result is incorrect. The dialog is checked against the
        // reading's title before a new FillFragment is taken as the retry.
        AlertDialog wrong = validate(fragment, "Ejercicio Incorrecto");
        FillFragment retry = shown(assertWaysBack(wrong, activity, "Lectura: ¿Qué es el lavado de dinero?"), FillFragment.class);

        type(retry, 1, "  LICITA ");
        type(retry, 3, "Ilegal.");
        validate(retry, "Ejercio Completado");
    }

    @Test
    public void theThemeListShowsTheFinishedThemeOnReturn() throws Exception {
        // The extras name event 1, module 11 and the module's title. The first row is theme 111,
        // showing 3 of 4 activities done after the @Before.
        Intent intent = new Intent().putExtra("idEvent", 1).putExtra("idModule", 11).putExtra("nombre", "Conceptos básicos");
        ActivityController<ThemesActivity> themes = Robolectric.buildActivity(ThemesActivity.class, intent).setup();
        RecyclerView list = themes.get().findViewById(R.id.recyclerThemes);
        TextView progress = row(list, 0).findViewById(R.id.textViewProgressTheme);
        assertEquals("Actividades 3/4", progress.getText().toString());

        row(list, 0).performClick();
        ExercicesActivity activity = next(themes.get(), ExercicesActivity.class);
        FillFragment fragment = shown(activity, FillFragment.class);
        type(fragment, 1, "legal");
        type(fragment, 3, "ilícito");
        press(validate(fragment, "Ejercio Completado"), AlertDialog.BUTTON_POSITIVE, activity);
        // Stopping and restarting the list screen, as returning to it does, must reload the row's
        // progress to 4/4 instead of keeping 3/4.
        themes.pause().stop().restart().start().resume();

        waitUntil(() -> list.findViewHolderForAdapterPosition(0) != null && "Actividades 4/4".equals(
                ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.textViewProgressTheme)).getText().toString()));
    }
}
