/*
 * Tests the multiple-image exercise in theme 122, opened after item 1204 is answered through the
 * API. Images 0 and 1 are the right set, and the tests show that one of them alone or all four are
 * both judged incorrect. A second tap on an image takes its selection back.
 */
package company.mb.raiffeisen.ui.exercicesSelectImages;

import android.app.AlertDialog;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;

import java.util.Map;

import company.mb.raiffeisen.R;
import company.mb.raiffeisen.ui.exercices.ExercicesActivity;
import company.mb.raiffeisen.ui.exercices.ExercisesTestBase;

import static org.junit.Assert.assertEquals;

public class SelectImagesFragmentTest extends ExercisesTestBase {

    ExercicesActivity activity;
    SelectImagesFragment fragment;

    @Before
    public void readThePageBefore() throws Exception {
        done(api().postExercisesInfo(token, Map.of("evento", 1, "ejercicio", 1204)));
        activity = openTheme(122, "Reporte de operaciones");
        fragment = shown(activity, SelectImagesFragment.class);
    }

    @Test
    public void selectingTheRightImagesCompletesItAndFinishesTheTheme() throws Exception {
        RecyclerView images = fragment.requireView().findViewById(R.id.recyclerOptions);
        assertEquals("Identificación del cliente", ((TextView) row(images, 0).findViewById(R.id.textViewOption)).getText().toString());
        assertEquals("Entrada de cine", ((TextView) row(images, 3).findViewById(R.id.textViewOption)).getText().toString());

        // Selecting exactly images 0 and 1 completes the item, which is the theme's last.
        tap(fragment, 0, 1);
        press(validate(fragment, "Ejercio Completado"), AlertDialog.BUTTON_POSITIVE, activity);
        assertThemeFinished("Reporte de operaciones");
    }

    @Test
    public void tooFewOrTooManyImagesAreIncorrectAndATapCanBeTakenBack() throws Exception {
        // A right image alone is not enough.
        tap(fragment, 0);
        AlertDialog wrong = validate(fragment, "Ejercicio Incorrecto");
        fragment = shown(assertWaysBack(wrong, activity, "Lectura: ¿Cómo se reporta?"), SelectImagesFragment.class);

        // Selecting all four adds the wrong ones and is incorrect.
        tap(fragment, 0, 1, 2, 3);
        validate(fragment, "Ejercicio Incorrecto");
        // Tapping images 2 and 3 again unselects them and leaves the right pair.
        tap(fragment, 2, 3);
        validate(fragment, "Ejercio Completado");
    }
}
