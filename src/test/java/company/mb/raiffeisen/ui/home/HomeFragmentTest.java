/*
 * Checks the home screen's two lists, my courses and recommendations, against the server's data
 * and the local store. Each test either signs in or signs in offline with stored courses, then
 * builds MainActivity and waits for the adapters to reach the expected counts before reading item
 * views. The status helper reads the status label of one item in a list. After a tap on an item,
 * next gives the activity that was started, so its intent extras can be checked.
 */
package company.mb.raiffeisen.ui.home;

import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import company.mb.raiffeisen.MainActivity;
import company.mb.raiffeisen.R;
import company.mb.raiffeisen.ServerTestBase;
import company.mb.raiffeisen.database.ConSQLiteHelper;
import company.mb.raiffeisen.ui.modulesActivity.ModulesActivity;
import company.mb.raiffeisen.ui.recommends.CoursesRecActivity;

import static org.junit.Assert.assertEquals;

public class HomeFragmentTest extends ServerTestBase {

    private static String status(RecyclerView list, int position) {
        return ((TextView) item(list, position).findViewById(R.id.textViewStatusCourse)).getText().toString();
    }

    @Test
    public void showsMyCoursesAndRecommendationsAndOpensThem() throws Exception {
        signIn("ana", "ana123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView courses = main.findViewById(R.id.recyclerMyCourses);
        RecyclerView recommends = main.findViewById(R.id.recyclerRecomends);
        waitUntil(() -> courses.getAdapter().getItemCount() == 2 && recommends.getAdapter().getItemCount() == 3);

        assertEquals("Pendiente", status(courses, 0));
        assertEquals("Terminado", status(courses, 1));
        item(courses, 0).performClick();
        ModulesActivity modules = next(main, ModulesActivity.class);
        assertEquals("Prevención de lavado de dinero", modules.getIntent().getStringExtra("nombre"));
        assertEquals(1, modules.getIntent().getIntExtra("idEvent", 0));

        // A recommendation passes its id, name, duration and colour as separate extras;
        // CoursesRecActivityTest builds the same extras by hand for its offline case.
        item(recommends, 0).performClick();
        CoursesRecActivity details = next(main, CoursesRecActivity.class);
        assertEquals(3, details.getIntent().getIntExtra("id", 0));
        assertEquals("Seguridad de la información", details.getIntent().getStringExtra("name"));
        assertEquals(120, details.getIntent().getIntExtra("duration", 0));
        assertEquals("#2E7D32", details.getIntent().getStringExtra("color"));
    }

    @Test
    public void offlineShowsTheStoredCoursesWithTheirStatus() throws Exception {
        signInOfflineWithStoredCourses();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView courses = main.findViewById(R.id.recyclerMyCourses);
        waitUntil(() -> courses.getAdapter().getItemCount() == 3);

        assertEquals("Pendiente", status(courses, 0));
        assertEquals("En Proceso", status(courses, 1));
        assertEquals("Terminado", status(courses, 2));
        // Offline, the whole recommendations section is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.lnRecommends).getVisibility());
    }

    @Test
    public void onlineForgetsStoredCoursesTheUserNoLongerHas() throws Exception {
        signIn("ana", "ana123");
        // Two courses are stored before the screen loads: course 1, which the online list still
        // returns, and course 9, which it does not, as the item count of 2 shows.
        storeCourse(1, "Prevención de lavado de dinero", 2, 0);
        storeCourse(9, "Curso retirado", 1, 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView courses = main.findViewById(R.id.recyclerMyCourses);
        waitUntil(() -> courses.getAdapter().getItemCount() == 2);

        // After the online load the eventos table keeps only idEvent 1, so the stored course the
        // server no longer returns has been deleted; the try block closes the cursor.
        try (Cursor rows = new ConSQLiteHelper(RuntimeEnvironment.getApplication(), "Raiffeisen", null, 2)
                .getReadableDatabase().rawQuery("SELECT idEvent FROM eventos", null)) {
            assertEquals(1, rows.getCount());
            rows.moveToFirst();
            assertEquals(1, rows.getInt(0));
        }
    }
}
