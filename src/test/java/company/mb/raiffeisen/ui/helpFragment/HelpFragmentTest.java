/*
 * Signs in, opens the contact item from the drawer and checks its question list. The list must
 * hold twelve entries, and the first question must start with its answer hidden. One tap shows
 * that answer alone, and a second tap hides it again.
 */
package company.mb.raiffeisen.ui.helpFragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import company.mb.raiffeisen.MainActivity;
import company.mb.raiffeisen.R;
import company.mb.raiffeisen.ServerTestBase;

import static org.junit.Assert.assertEquals;

public class HelpFragmentTest extends ServerTestBase {

    @Test
    public void tappingAQuestionOpensItsAnswerAndTappingAgainClosesIt() throws Exception {
        signIn("ana", "ana123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView asks = openDrawerItem(main, R.id.nav_contact).getView().findViewById(R.id.recyclerAsks);
        // Two children must be laid out before getChildAt(1) below is read.
        waitUntil(() -> asks.getChildCount() > 1);

        assertEquals(12, asks.getAdapter().getItemCount());
        View first = asks.getChildAt(0), second = asks.getChildAt(1);
        TextView question = first.findViewById(R.id.textViewAsk), answer = first.findViewById(R.id.textViewAnswer);
        assertEquals("¿Qué es mentora?", question.getText().toString());
        assertEquals(View.GONE, answer.getVisibility());

        question.performClick();
        // Runs the main looper's pending work so the visibility change is applied before it is
        // asserted.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, answer.getVisibility());
        assertEquals("Aplicación móvil, que apoya a la capacitación virtual de una manera fácil de comprender y por medio de contenidos fáciles de digerir y sencillos ejercicios",
                answer.getText().toString());
        // Only the tapped item expands; the next item's answer stays hidden.
        assertEquals(View.GONE, second.findViewById(R.id.textViewAnswer).getVisibility());

        question.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, answer.getVisibility());
    }
}
