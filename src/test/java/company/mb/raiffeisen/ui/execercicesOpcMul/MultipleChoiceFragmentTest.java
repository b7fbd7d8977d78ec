/*
 * Tests the multiple-choice item 1103 of theme 111, after the reading and the one-choice question
 * have been answered through the API. Exactly options 0 and 2 must be ticked: one tick alone, or
 * all four, is incorrect. Clicking a ticked option unticks it, which turns four ticks back into
 * the right pair.
 */
package company.mb.raiffeisen.ui.execercicesOpcMul;

import android.app.AlertDialog;
import android.widget.CheckBox;

import org.junit.Before;
import org.junit.Test;

import java.util.Map;

import company.mb.raiffeisen.R;
import company.mb.raiffeisen.ui.excerciseFill.FillFragment;
import company.mb.raiffeisen.ui.exercices.ExercicesActivity;
import company.mb.raiffeisen.ui.exercices.ExercisesTestBase;

import static org.junit.Assert.assertEquals;

public class MultipleChoiceFragmentTest extends ExercisesTestBase {

    ExercicesActivity activity;
    /**
     * Reassigned to the retry fragment after a wrong answer, so option() reads the fragment now on
     * screen.
     */
    MultipleChoiceFragment fragment;

    @Before
    public void answerTheItemsBefore() throws Exception {
        done(api().postExercisesInfo(token, Map.of("evento", 1, "ejercicio", 1101)));
        done(api().postOptionsE(token, Map.of("evento", "1", "ejercicio", "1102", "11", "1", "12", "0", "13", "0")));
        activity = openTheme(111, "¿Qué es el lavado de dinero?");
        fragment = shown(activity, MultipleChoiceFragment.class);
    }

    private CheckBox option(int position) throws InterruptedException {
        return row(fragment.requireView().findViewById(R.id.recyclerMyOptionsMultiple), position).findViewById(R.id.checkBoxOpcM);
    }

    @Test
    public void tickingTheRightOptionsCompletesItAndOkOpensTheNextItem() throws Exception {
        assertEquals("Narcotráfico", option(0).getText().toString());
        assertEquals("Herencia", option(3).getText().toString());

        option(0).performClick();
        option(2).performClick();
        ExercicesActivity next = press(validate(fragment, "Ejercio Completado"), AlertDialog.BUTTON_POSITIVE, activity);
        // After 1103 comes the fill-in-the-blanks item 1104.
        assertEquals(1104, shown(next, FillFragment.class).requireArguments().getInt("idExercise"));
    }

    @Test
    public void tooFewOrTooManyTicksAreIncorrectAndATickCanBeTakenBack() throws Exception {
        option(0).performClick();
        AlertDialog wrong = validate(fragment, "Ejercicio Incorrecto");
        fragment = shown(assertWaysBack(wrong, activity, "Lectura: ¿Qué es el lavado de dinero?"), MultipleChoiceFragment.class);

        for (int i = 0; i < 4; i++) option(i).performClick();
        validate(fragment, "Ejercicio Incorrecto");
        // Clicking 1 and 3 a second time unticks them, leaving 0 and 2 ticked.
        option(1).performClick();
        option(3).performClick();
        validate(fragment, "Ejercio Completado");
    }
}
