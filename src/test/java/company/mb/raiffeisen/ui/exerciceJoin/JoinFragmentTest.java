/*
 * Tests the join exercise, where each item of column A is linked to one item of column B. The
 * setup answers item 1105 through the app's API, opens theme 112 and waits for JoinFragment. The
 * helpers tap rows of the RecyclerOpcA and RecyclerOpcB lists and count the lines held by the
 * JoinLinesCustomView in the first row of RecyclerOpcC. One test joins all three pairs and
 * validates, which leads on to item 1107. The other shows that a new join replaces an old line and
 * that one right pair alone is judged incorrect.
 */
package company.mb.raiffeisen.ui.exerciceJoin;

import android.app.AlertDialog;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;

import java.util.Map;

import company.mb.raiffeisen.R;
import company.mb.raiffeisen.ui.exercices.ExercicesActivity;
import company.mb.raiffeisen.ui.exercices.ExercisesTestBase;
import company.mb.raiffeisen.ui.exercicesOrderWords.OrderWordsFragment;

import static org.junit.Assert.assertEquals;

public class JoinFragmentTest extends ExercisesTestBase {

    ExercicesActivity activity;
    JoinFragment fragment;

    @Before
    public void readThePageBefore() throws Exception {
        // Answers item 1105 of course 1 first, so that the theme opens past it on the join item
        // that shown waits for.
        done(api().postExercisesInfo(token, Map.of("evento", 1, "ejercicio", 1105)));
        activity = openTheme(112, "Etapas del lavado");
        fragment = shown(activity, JoinFragment.class);
    }

    private TextView option(int column, int position) throws InterruptedException {
        // column is a list id such as R.id.RecyclerOpcA; row scrolls the row into view and waits
        // until it is bound before the caption is read.
        return row(fragment.requireView().findViewById(column), position).findViewById(R.id.textViewOption);
    }

    /** Taps the A then the B, as the user joins two items. */
    private void join(int a, int b) throws InterruptedException {
        // The A row must be tapped before the B row; the B tap is what completes a join.
        row(fragment.requireView().findViewById(R.id.RecyclerOpcA), a).performClick();
        row(fragment.requireView().findViewById(R.id.RecyclerOpcB), b).performClick();
    }

    /** The lines drawn over the columns. */
    private int lines() throws InterruptedException {
        // The drawing view sits in the first row of RecyclerOpcC, inside LayoutDraw, as its first
        // child.
        ViewGroup canvas = row(fragment.requireView().<RecyclerView>findViewById(R.id.RecyclerOpcC), 0).findViewById(R.id.LayoutDraw);
        return ((JoinLinesCustomView) canvas.getChildAt(0)).listLines.size();
    }

    @Test
    public void joiningEachAWithItsBCompletesItAndOkOpensTheNextItem() throws Exception {
        assertEquals("Colocación", option(R.id.RecyclerOpcA, 0).getText().toString());
        assertEquals("Introducir el efectivo al sistema financiero", option(R.id.RecyclerOpcB, 2).getText().toString());

        join(0, 2);
        assertEquals(1, lines());
        // A joined A item's text turns white; the second test relies on it turning black again
        // once its line is taken away.
        assertEquals(Color.WHITE, option(R.id.RecyclerOpcA, 0).getCurrentTextColor());
        join(1, 0);
        join(2, 1);
        assertEquals(3, lines());

        // OK on the success dialog finishes this activity and starts a new one on item 1107, the
        // word-ordering item.
        ExercicesActivity next = press(validate(fragment, "Ejercio Completado"), AlertDialog.BUTTON_POSITIVE, activity);
        assertEquals(1107, shown(next, OrderWordsFragment.class).requireArguments().getInt("idExercise"));
    }

    @Test
    public void aRedrawReplacesTheLineAndOneRightPairAloneIsIncorrect() throws Exception {
        // Validating with nothing joined gives the "complete the exercise" dialog, not a verdict.
        validate(fragment, "Completa el ejercicio");

        // Joining A0 to B0 and then A0 to B2 leaves one line, so a second join from the same A
        // replaces the first.
        join(0, 0);
        join(0, 2);
        assertEquals(1, lines());
        // B2 can end only one line: joining A1 to it keeps the count at one and turns A0's text
        // back to black.
        join(1, 2);
        assertEquals(1, lines());
        assertEquals(Color.BLACK, option(R.id.RecyclerOpcA, 0).getCurrentTextColor());
        join(0, 2);
        assertEquals(1, lines());

        // A0 to B2 is a right pair in the first test, yet alone it is judged incorrect; the
        // dialog's two ways back are then checked against the reading page.
        assertWaysBack(validate(fragment, "Ejercicio Incorrecto"), activity, "Lectura: Las tres etapas");
    }
}
