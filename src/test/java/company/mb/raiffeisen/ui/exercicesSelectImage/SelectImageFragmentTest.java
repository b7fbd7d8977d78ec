/*
 * Tests the single-image exercise. The setup answers item 1201 and the sentence item 1202 through
 * the API, then waits for SelectImageFragment in theme 121. image returns the caption of a row.
 * One test selects the right image and finishes the theme. The other covers a wrong image, no
 * image, and a tap that replaces an earlier one.
 */
package company.mb.raiffeisen.ui.exercicesSelectImage;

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
import static org.junit.Assert.assertNotEquals;

public class SelectImageFragmentTest extends ExercisesTestBase {

    ExercicesActivity activity;
    SelectImageFragment fragment;

    @Before
    public void answerTheItemsBefore() throws Exception {
        done(api().postExercisesInfo(token, Map.of("evento", 1, "ejercicio", 1201)));
        // postOrderE takes every value as a string, unlike the other posted answers.
        done(api().postOrderE(token, Map.of("evento", "1", "ejercicio", "1202", "63", "1", "61", "2", "64", "3", "62", "4")));
        activity = openTheme(121, "Señales de alerta");
        fragment = shown(activity, SelectImageFragment.class);
    }

    private TextView image(int position) throws InterruptedException {
        return row(fragment.requireView().<RecyclerView>findViewById(R.id.recyclerOptions), position).findViewById(R.id.textViewOption);
    }

    @Test
    public void selectingTheRightImageCompletesItAndFinishesTheTheme() throws Exception {
        assertEquals("Depósitos fraccionados", image(0).getText().toString());
        assertEquals("Ahorro mensual", image(2).getText().toString());
        // The unselected colour is read from the screen, so the check only needs the selection to
        // change it.
        int unselected = image(0).getCurrentTextColor();

        tap(fragment, 0);
        assertNotEquals(unselected, image(0).getCurrentTextColor());

        press(validate(fragment, "Ejercio Completado"), AlertDialog.BUTTON_POSITIVE, activity);
        assertThemeFinished("Señales de alerta");
    }

    @Test
    public void aWrongOrNoImageIsIncorrectAndALaterTapReplacesTheEarlierOne() throws Exception {
        tap(fragment, 1);
        AlertDialog wrong = validate(fragment, "Ejercicio Incorrecto");
        fragment = shown(assertWaysBack(wrong, activity, "Lectura: Señales de alerta"), SelectImageFragment.class);

        // Tapping the same image twice clears it, so nothing is selected and the verdict is
        // incorrect.
        tap(fragment, 0);
        tap(fragment, 0);
        validate(fragment, "Ejercicio Incorrecto");
        // Tapping image 1 and then image 0 leaves only image 0 selected, which is right.
        tap(fragment, 1);
        tap(fragment, 0);
        validate(fragment, "Ejercio Completado");
    }
}
