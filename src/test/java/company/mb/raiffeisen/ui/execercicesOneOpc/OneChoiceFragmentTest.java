/*
 * Tests the one-choice item 1102, second in theme 111. The @Before marks the reading as done
 * through the API, so the theme opens on this question. The right option completes the item, and
 * OK opens the multiple-choice item 1103. A wrong option fails, and ticking another option clears
 * the earlier tick.
 */
package company.mb.raiffeisen.ui.execercicesOneOpc;

import android.app.AlertDialog;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;

import java.util.Map;

import company.mb.raiffeisen.R;
import company.mb.raiffeisen.ui.exercices.ExercicesActivity;
import company.mb.raiffeisen.ui.exercices.ExercisesTestBase;
import company.mb.raiffeisen.ui.execercicesOpcMul.MultipleChoiceFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class OneChoiceFragmentTest extends ExercisesTestBase {

    ExercicesActivity activity;

    @Before
    public void readThePageBefore() throws Exception {
        done(api().postExercisesInfo(token, Map.of("evento", 1, "ejercicio", 1101)));
        activity = openTheme(111, "¿Qué es el lavado de dinero?");
    }

    /**
     * Returns the radio button of the row at the given position; rows follow the order in which
     * the options are shown.
     */
    private static RadioButton option(OneChoiceFragment fragment, int position) throws InterruptedException {
        return row(fragment.requireView().findViewById(R.id.recyclerOneOption), position).findViewById(R.id.radioButton);
    }

    @Test
    public void theRightOptionCompletesItAndOkOpensTheNextItem() throws Exception {
        OneChoiceFragment fragment = shown(activity, OneChoiceFragment.class);
        assertEquals("¿Cuál es el objetivo del lavado de dinero?",
                ((TextView) fragment.requireView().findViewById(R.id.textViewAsk)).getText().toString());
        assertEquals("Ocultar el origen ilícito de los recursos", option(fragment, 0).getText().toString());
        assertEquals("Abrir más cuentas de ahorro", option(fragment, 2).getText().toString());

        // Option 0 is the correct answer.
        option(fragment, 0).performClick();
        ExercicesActivity next = press(validate(fragment, "Ejercio Completado"), AlertDialog.BUTTON_POSITIVE, activity);
        assertEquals(1103, shown(next, MultipleChoiceFragment.class).requireArguments().getInt("idExercise"));
    }

    @Test
    public void aWrongOptionIsIncorrectAndALaterTickReplacesTheEarlierOne() throws Exception {
        OneChoiceFragment fragment = shown(activity, OneChoiceFragment.class);
        option(fragment, 1).performClick();
        AlertDialog wrong = validate(fragment, "Ejercicio Incorrecto");
        OneChoiceFragment retry = shown(assertWaysBack(wrong, activity, "Lectura: ¿Qué es el lavado de dinero?"), OneChoiceFragment.class);

        option(retry, 1).performClick();
        View third = row(retry.requireView().findViewById(R.id.recyclerOneOption), 2);
        option(retry, 0).performClick();
        third.performClick(); // a tap on a row the list has not laid out again yet is dropped
        // Ticking 1 and then 0 must leave only 0 checked, even with the dropped tap on the third
        // row in between.
        assertFalse(option(retry, 1).isChecked());
        assertTrue(option(retry, 0).isChecked());
        validate(retry, "Ejercio Completado");
    }
}
