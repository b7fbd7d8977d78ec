/*
 * Robolectric tests of course search. Each test signs in, opens the search screen from the main
 * menu, types into the search field and polls with waitUntil until the results list or the message
 * view reflects the server's answer.
 */
package company.mb.raiffeisen.ui.search;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import company.mb.raiffeisen.MainActivity;
import company.mb.raiffeisen.R;
import company.mb.raiffeisen.ServerTestBase;
import company.mb.raiffeisen.ui.recommends.CoursesRecActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SearchActivityTest extends ServerTestBase {

    /**
     * Starts MainActivity, taps the itemSearch menu entry and returns the SearchActivity that tap
     * started, so every test reaches search the way a user does.
     */
    private static SearchActivity openSearch() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.itemSearch);
        return next(main, SearchActivity.class);
    }

    /**
     * Reads the text of the view with this id, which must be a TextView or the cast throws
     * ClassCastException.
     */
    private static String text(SearchActivity search, int id) {
        return ((TextView) search.findViewById(id)).getText().toString();
    }

    @Test
    public void findsTheMatchingCoursesAndOpensOne() throws Exception {
        signIn("ana", "ana123");
        SearchActivity search = openSearch();
        RecyclerView results = search.findViewById(R.id.recyclerRecomends);
        ((EditText) search.findViewById(R.id.editTextSearch)).setText("CLIENTE");
        // The query is in upper case, so reaching exactly two matches also shows that matching
        // ignores case.
        waitUntil(() -> results.getAdapter().getItemCount() == 2);

        assertEquals("2", text(search, R.id.textViewNres));
        assertEquals(View.VISIBLE, search.findViewById(R.id.linearResults).getVisibility());
        // Taps the first result; the extras checked below tie that row to course id 2, its name
        // and a duration of 45.
        item(results, 0).performClick();
        CoursesRecActivity details = next(search, CoursesRecActivity.class);
        assertEquals(2, details.getIntent().getIntExtra("id", 0));
        assertEquals("Atención al cliente", details.getIntent().getStringExtra("name"));
        assertEquals(45, details.getIntent().getIntExtra("duration", 0));
    }

    @Test
    public void shortTextSendsNothingAndNoMatchShowsTheServersMessage() throws Exception {
        signIn("ana", "ana123");
        SearchActivity search = openSearch();
        EditText field = search.findViewById(R.id.editTextSearch);
        RecyclerView results = search.findViewById(R.id.recyclerRecomends);

        // Three characters are too few to search, so after the main looper runs, neither the
        // loading view nor the results view has become visible.
        field.setText("éti");
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, search.findViewById(R.id.linearLoading).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.linearResults).getVisibility());

        // Five characters do start a search, which finds one match that the next query must then
        // clear.
        field.setText("ética");
        waitUntil(() -> results.getAdapter().getItemCount() == 1);
        field.setText("zzzz");
        // Only the message view appears when nothing matches; its text is the one the stub server
        // sets as the status message when its filtered course list is empty.
        waitUntil(() -> search.findViewById(R.id.textViewMessage).getVisibility() == View.VISIBLE);
        assertEquals("No se encontraron cursos", text(search, R.id.textViewMessage));
        assertEquals("0", text(search, R.id.textViewNres));
        assertEquals(0, results.getAdapter().getItemCount());
    }
}
