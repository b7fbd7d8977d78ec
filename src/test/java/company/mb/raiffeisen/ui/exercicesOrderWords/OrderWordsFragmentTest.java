/*
 * Tests the word-ordering exercise, where tapping a chip moves a word between the recyclerOptions
 * and recyclerAnswer grids. The setup answers items 1105 and 1106 through the API, so that theme
 * 112 opens on OrderWordsFragment. words reads a grid's texts in order. tap finds a word by its
 * text and taps it. One test places the words in order and finishes the theme. The other shows
 * that only placed words are judged and that either form of "la" may fill either place.
 */
package company.mb.raiffeisen.ui.exercicesOrderWords;

import android.app.AlertDialog;
import android.graphics.Color;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import company.mb.raiffeisen.R;
import company.mb.raiffeisen.ui.exercices.ExercicesActivity;
import company.mb.raiffeisen.ui.exercices.ExercisesTestBase;

import static org.junit.Assert.assertEquals;

public class OrderWordsFragmentTest extends ExercisesTestBase {

    ExercicesActivity activity;
    OrderWordsFragment fragment;

    @Before
    public void answerTheItemsBefore() throws Exception {
        done(api().postExercisesInfo(token, Map.of("evento", 1, "ejercicio", 1105)));
        // Item 1106 is posted with its pairings as postExercisesRel expects them, as the join
        // screen would send them.
        done(api().postExercisesRel(token, Map.of("evento", 1, "ejercicio", 1106, "41", 46, "42", 44, "43", 45)));
        activity = openTheme(112, "Etapas del lavado");
        fragment = shown(activity, OrderWordsFragment.class);
    }

    /** The words shown in one of the two grids, in order. */
    private List<String> words(int grid) throws InterruptedException {
        RecyclerView list = fragment.requireView().findViewById(grid);
        List<String> words = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            words.add(((TextView) row(list, i).findViewById(R.id.textViewOption)).getText().toString());
        }
        return words;
    }

    /** Taps the word in the grid, which moves it to the other one. */
    private void tap(int grid, String word) throws InterruptedException {
        RecyclerView list = fragment.requireView().findViewById(grid);
        // Waits for the grid's data; before it, words is empty and indexOf would give -1.
        row(list, 0); // once the server's words are in
        // indexOf matches the exact text, so "la" and "La" are told apart, and a word shown twice
        // is found at its first place.
        row(list, words(grid).indexOf(word)).performClick();
    }

    @Test
    public void tappingTheWordsInOrderCompletesItAndFinishesTheTheme() throws Exception {
        row(fragment.requireView().findViewById(R.id.recyclerOptions), 0); // once the server's words are in
        assertEquals(List.of("empresa", "la", "La", "operación", "revisa"), words(R.id.recyclerOptions));
        // a touched chip turns white on orange; recycled for another word, or left by a scroll, it is plain again
        RecyclerView options = fragment.requireView().findViewById(R.id.recyclerOptions);
        RecyclerView.ViewHolder chip = options.getChildViewHolder(row(options, 0));
        TextView text = chip.itemView.findViewById(R.id.textViewOption);
        text.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(Color.WHITE, text.getCurrentTextColor());
        options.getAdapter().bindViewHolder(chip, 0);
        assertEquals(Color.BLACK, text.getCurrentTextColor());
        text.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        text.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0));
        assertEquals(Color.BLACK, text.getCurrentTextColor());

        // Each tap moves a word to the end of the answer grid, so tapping in sentence order builds
        // the sentence.
        for (String word : List.of("La", "empresa", "revisa", "la", "operación")) tap(R.id.recyclerOptions, word);
        assertEquals(List.of("La", "empresa", "revisa", "la", "operación"), words(R.id.recyclerAnswer));
        assertEquals(List.of(), words(R.id.recyclerOptions));

        // This is the theme's last item, so OK leads to the theme's congratulations.
        press(validate(fragment, "Ejercio Completado"), AlertDialog.BUTTON_POSITIVE, activity);
        assertThemeFinished("Etapas del lavado");
    }

    @Test
    public void onlyPlacedWordsCountAndRepeatedWordsAreInterchangeable() throws Exception {
        validate(fragment, "Completa el ejercicio");
        // Options [empresa, la, La, operación, revisa]; after two taps the answer grid is
        // [empresa, La], and tapping "empresa" there sends it back to the end of the options,
        // giving [la, operación, revisa, empresa].
        tap(R.id.recyclerOptions, "empresa");
        tap(R.id.recyclerOptions, "La");
        tap(R.id.recyclerAnswer, "empresa");
        assertEquals(List.of("La"), words(R.id.recyclerAnswer));
        assertEquals(List.of("la", "operación", "revisa", "empresa"), words(R.id.recyclerOptions));
        // With one word placed the verdict is incorrect, not the "complete the exercise" prompt.
        AlertDialog wrong = validate(fragment, "Ejercicio Incorrecto");

        // The retry opens a new activity, so its fragment is looked up again.
        fragment = shown(assertWaysBack(wrong, activity, "Lectura: Las tres etapas"), OrderWordsFragment.class);
        // Swapping "la" and "La" relative to the first test still completes the item.
        for (String word : List.of("la", "empresa", "revisa", "La", "operación")) tap(R.id.recyclerOptions, word);
        validate(fragment, "Ejercio Completado");
    }
}
