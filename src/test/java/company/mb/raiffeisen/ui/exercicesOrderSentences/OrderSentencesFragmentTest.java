/*
 * Tests the exercise where four sentences are dragged into order. The setup answers item 1201 and
 * waits for OrderSentencesFragment in theme 121. sentences reads each row's text, scrolling each
 * row into view. drag replays the calls ItemTouchHelper makes on its callback during a drag. One
 * test checks the touched-row colour, drags the sentences into order and validates, which leads on
 * to item 1203. The other validates the order as loaded and gets the wrong-answer dialog.
 */
package company.mb.raiffeisen.ui.exercicesOrderSentences;

import android.app.AlertDialog;
import android.graphics.Color;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import company.mb.raiffeisen.R;
import company.mb.raiffeisen.ui.exercices.ExercicesActivity;
import company.mb.raiffeisen.ui.exercices.ExercisesTestBase;
import company.mb.raiffeisen.ui.exercicesSelectImage.SelectImageFragment;

import static org.junit.Assert.assertEquals;

/** On a phone tall enough to show the four sentences, so that a drag finds the rows it crosses. */
@Config(qualifiers = "h720dp")
public class OrderSentencesFragmentTest extends ExercisesTestBase {

    ExercicesActivity activity;
    OrderSentencesFragment fragment;
    RecyclerView list;

    @Before
    public void readThePageBefore() throws Exception {
        done(api().postExercisesInfo(token, Map.of("evento", 1, "ejercicio", 1201)));
        activity = openTheme(121, "Señales de alerta");
        fragment = shown(activity, OrderSentencesFragment.class);
        list = fragment.requireView().findViewById(R.id.recyclerOptions);
    }

    private List<String> sentences() throws InterruptedException {
        // Without this wait getItemCount is still zero and the list comes back empty.
        row(list, 0); // once the server's sentences are in
        List<String> sentences = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // trim keeps surrounding whitespace in the button text out of the comparison.
            sentences.add(((TextView) row(list, i).findViewById(R.id.buttonOption)).getText().toString().trim());
        }
        return sentences;
    }

    /** A long-press drag from one row to another, as ItemTouchHelper reports it: one move per row crossed, then the drop. */
    private void drag(int from, int to) throws Exception {
        Field field = ItemTouchHelper.class.getDeclaredField("mCallback");
        field.setAccessible(true);
        // ItemTouchHelper attaches itself to the list as an item decoration, so the first
        // decoration is taken to be the helper, and its private mCallback is read by reflection.
        ItemTouchHelper.Callback callback = (ItemTouchHelper.Callback) field.get(list.getItemDecorationAt(0));
        RecyclerView.ViewHolder dragged = list.getChildViewHolder(row(list, from));
        // p steps one row toward to, with one onMove per row crossed: drag(2, 0) moves past row 1
        // and then row 0, and from equal to to makes no move.
        for (int p = from; p != to; p += Integer.signum(to - from)) {
            callback.onMove(list, dragged, list.findViewHolderForAdapterPosition(p + Integer.signum(to - from)));
        }
        // clearView is what the helper calls on the drop, so the new order is taken on.
        callback.clearView(list, dragged);
    }

    @Test
    public void draggingTheSentencesIntoOrderCompletesItAndOkOpensTheNextItem() throws Exception {
        assertEquals(List.of("Documentar los hechos", "Enviar el reporte a la autoridad", "Detectar la operación inusual",
                "Avisar al oficial de cumplimiento"), sentences());
        // a touched row turns orange; bound again to a sentence not moved yet, it is white again
        RecyclerView.ViewHolder touched = list.getChildViewHolder(row(list, 1));
        TextView sentence = touched.itemView.findViewById(R.id.buttonOption);
        sentence.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(Color.WHITE, sentence.getCurrentTextColor());
        list.getAdapter().bindViewHolder(touched, 1);
        assertEquals(activity.getColor(R.color.colorDesacentText), sentence.getCurrentTextColor());

        // Loaded as [Documentar, Enviar, Detectar, Avisar]; drag(2, 0) gives [Detectar,
        // Documentar, Enviar, Avisar], then drag(3, 2) gives [Detectar, Documentar, Avisar,
        // Enviar].
        drag(2, 0);
        drag(3, 2);
        assertEquals(List.of("Detectar la operación inusual", "Documentar los hechos", "Avisar al oficial de cumplimiento",
                "Enviar el reporte a la autoridad"), sentences());

        ExercicesActivity next = press(validate(fragment, "Ejercio Completado"), AlertDialog.BUTTON_POSITIVE, activity);
        // The next item, 1203, is the single-image exercise.
        assertEquals(1203, shown(next, SelectImageFragment.class).requireArguments().getInt("idExercise"));
    }

    @Test
    public void theOrderAsLoadedIsIncorrect() throws Exception {
        // Reading the sentences first makes sure the server's data is in before validating.
        sentences();
        assertWaysBack(validate(fragment, "Ejercicio Incorrecto"), activity, "Lectura: Señales de alerta");
    }
}
