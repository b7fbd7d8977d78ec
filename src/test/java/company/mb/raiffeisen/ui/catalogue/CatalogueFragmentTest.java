/*
 * Drives the catalogue screen inside MainActivity by firing the drawer's catalogue entry. It
 * checks the course counters and the recommended list against the test server, and against stored
 * courses when offline. Both tests wait for the counters to reach their values before asserting,
 * because reading earlier could see empty or stale text. The online test also follows one
 * recommendation into its details screen, then re-attaches the fragment to show the counts are
 * worked out again.
 */
package company.mb.raiffeisen.ui.catalogue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;

import company.mb.raiffeisen.MainActivity;
import company.mb.raiffeisen.R;
import company.mb.raiffeisen.ServerTestBase;
import company.mb.raiffeisen.ui.recommends.CoursesRecActivity;

import static org.junit.Assert.assertEquals;

public class CatalogueFragmentTest extends ServerTestBase {

    /**
     * Builds the activity through its full lifecycle, then selects the catalogue item through the
     * menu, so navigation takes the same path a tap in the drawer would.
     */
    private static MainActivity openCatalogue() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_catalogue, 0);
        return main;
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheRecommendedCoursesAndMyCounters() throws Exception {
        signIn("ana", "ana123");
        MainActivity main = openCatalogue();
        // The null check is needed because the fragment's views exist only once navigation has
        // inflated it. A total of 2 matches the counters asserted below: 1 finished + 0 in
        // progress + 1 pending.
        waitUntil(() -> main.findViewById(R.id.tvNCourses) != null && text(main, R.id.tvNCourses).equals("2"));
        RecyclerView recommends = main.findViewById(R.id.recyclerRecomends);
        waitUntil(() -> recommends.getAdapter().getItemCount() == 3);

        assertEquals("1", text(main, R.id.tvCoursesFinish));
        assertEquals("0", text(main, R.id.tvCoursesProgress));
        assertEquals("1", text(main, R.id.tvCoursesPend));
        // Position 2 is the third recommendation. The intent it starts must carry the course id,
        // name and description that the details screen reads.
        item(recommends, 2).performClick();
        CoursesRecActivity details = next(main, CoursesRecActivity.class);
        assertEquals(5, details.getIntent().getIntExtra("id", 0));
        assertEquals("Ética profesional", details.getIntent().getStringExtra("name"));
        assertEquals("Código de conducta y conflictos de interés.", details.getIntent().getStringExtra("desc"));

        // coming back to the screen counts the courses afresh
        Fragment catalogue = main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment).getChildFragmentManager().getPrimaryNavigationFragment();
        // Detaching and then attaching with commitNow rebuilds the fragment's view synchronously.
        // The wait below then shows the counters are filled again rather than left blank.
        catalogue.getParentFragmentManager().beginTransaction().detach(catalogue).commitNow();
        catalogue.getParentFragmentManager().beginTransaction().attach(catalogue).commitNow();
        waitUntil(() -> text(main, R.id.tvNCourses).equals("2"));
        assertEquals("1", text(main, R.id.tvCoursesFinish));
        assertEquals("1", text(main, R.id.tvCoursesPend));
    }

    @Test
    public void offlineCountsTheStoredCourses() throws Exception {
        signInOfflineWithStoredCourses();
        MainActivity main = openCatalogue();
        // Offline, the three stored courses are counted, one in each state. A visible message also
        // explains that the catalogue cannot be loaded.
        waitUntil(() -> main.findViewById(R.id.tvNCourses) != null && text(main, R.id.tvNCourses).equals("3"));

        assertEquals("1", text(main, R.id.tvCoursesFinish));
        assertEquals("1", text(main, R.id.tvCoursesProgress));
        assertEquals("1", text(main, R.id.tvCoursesPend));
        assertEquals(View.VISIBLE, main.findViewById(R.id.textCourseMsg).getVisibility());
        assertEquals("Estas sin conexión, por lo tanto no se podrá cargar el catalogo.", text(main, R.id.textCourseMsg));
    }
}
