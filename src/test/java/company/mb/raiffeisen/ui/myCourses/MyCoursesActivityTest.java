/*
 * Checks the my-courses screen's four counters and its grid. Online, the screen is opened from
 * MainActivity's show-courses button; offline, it is built from stored courses. assertCounters
 * compares the total, finished, in-progress and pending labels in that order. A tapped card opens
 * ModulesActivity with the course's nombre and idEvent extras.
 */
package company.mb.raiffeisen.ui.myCourses;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import company.mb.raiffeisen.MainActivity;
import company.mb.raiffeisen.R;
import company.mb.raiffeisen.ServerTestBase;
import company.mb.raiffeisen.ui.modulesActivity.ModulesActivity;

import static org.junit.Assert.assertEquals;

public class MyCoursesActivityTest extends ServerTestBase {

    private static void assertCounters(MyCoursesActivity screen, String total, String finished, String inProgress, String pending) {
        assertEquals(total, ((TextView) screen.findViewById(R.id.tvNCourses)).getText().toString());
        assertEquals(finished, ((TextView) screen.findViewById(R.id.tvCoursesFinish)).getText().toString());
        assertEquals(inProgress, ((TextView) screen.findViewById(R.id.tvCoursesProgress)).getText().toString());
        assertEquals(pending, ((TextView) screen.findViewById(R.id.tvCoursesPend)).getText().toString());
    }

    @Test
    public void showsTheCoursesWithTheirCountsAndOpensTheModules() throws Exception {
        signIn("ana", "ana123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.buttonShowCourses).performClick();
        MyCoursesActivity screen = next(main, MyCoursesActivity.class);
        RecyclerView grid = screen.findViewById(R.id.recyclerMyCourses);
        waitUntil(() -> grid.getAdapter().getItemCount() == 2);

        // Two courses online: one finished, none in progress and one pending.
        assertCounters(screen, "2", "1", "0", "1");
        item(grid, 0).performClick();
        ModulesActivity modules = next(screen, ModulesActivity.class);
        assertEquals("Prevención de lavado de dinero", modules.getIntent().getStringExtra("nombre"));
        assertEquals(1, modules.getIntent().getIntExtra("idEvent", 0));
    }

    @Test
    public void offlineShowsTheStoredCourses() throws Exception {
        signInOfflineWithStoredCourses();
        // Offline the screen is built directly instead of through MainActivity's button.
        MyCoursesActivity screen = Robolectric.buildActivity(MyCoursesActivity.class).setup().get();
        RecyclerView grid = screen.findViewById(R.id.recyclerMyCourses);
        waitUntil(() -> grid.getAdapter().getItemCount() == 3);

        // The three stored courses give one in each state, and the offline toast is expected as
        // well.
        assertCounters(screen, "3", "1", "1", "1");
        assertEquals("En Proceso", ((TextView) item(grid, 1).findViewById(R.id.textViewStatusCourse)).getText().toString());
        assertEquals("Estas sin conexión, solo podras ver el contenido que hayas descargado.", ShadowToast.getTextOfLatestToast());
        // a pending course's card, recycled for the finished one, shows only the finished bar
        RecyclerView.ViewHolder card = grid.findViewHolderForAdapterPosition(0);
        grid.getAdapter().bindViewHolder(card, 2);
        assertEquals(View.GONE, card.itemView.findViewById(R.id.progressBarPendient).getVisibility());
        assertEquals(View.VISIBLE, card.itemView.findViewById(R.id.progressBarSuccess).getVisibility());
    }
}
