/*
 * Exercises the list of a course's modules: progress counters, locking, opening themes, offline
 * rows, the course-complete screen and downloading a whole module. A screen comes either from
 * tapping a course on the home screen or from the modules helper, which builds ModulesActivity
 * with the nombre and idEvent extras. The text helper reads one row's label, and the icon helper
 * reads the resource id that one row's image was created from. Progress is set up through finish
 * with ids or through rows written straight into the modulos table. Every test waits for the rows
 * to be laid out before reading them.
 */
package company.mb.raiffeisen.ui.modulesActivity;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import company.mb.raiffeisen.MainActivity;
import company.mb.raiffeisen.R;
import company.mb.raiffeisen.ServerTestBase;
import company.mb.raiffeisen.database.ConSQLiteHelper;
import company.mb.raiffeisen.ui.congratulations.CongratulationsActivity;
import company.mb.raiffeisen.ui.themesActivity.ThemesActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ModulesActivityTest extends ServerTestBase {

    /** A course's modules opened with the extras Home puts. */
    private static ModulesActivity modules(int idEvent, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModulesActivity.class).putExtra("nombre", name).putExtra("idEvent", idEvent);
        return Robolectric.buildActivity(ModulesActivity.class, intent).setup().get();
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    private static int icon(RecyclerView list, int position, int id) {
        // getCreatedFromResId returns the drawable's resource id, so icons can be compared with
        // R.drawable constants.
        return shadowOf(((ImageView) list.getChildAt(position).findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aCourseFromHomeShowsItsModulesThatOpenInOrder() throws Exception {
        signIn("ana", "ana123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView courses = main.findViewById(R.id.recyclerMyCourses);
        waitUntil(() -> courses.getChildCount() == 2);
        courses.getChildAt(0).performClick();
        ModulesActivity modules = next(main, ModulesActivity.class);
        RecyclerView list = modules.findViewById(R.id.recyclerModules);
        // Two rows must be laid out, since the text and icon helpers read children by position.
        waitUntil(() -> list.getChildCount() == 2);

        assertEquals("Prevención de lavado de dinero", modules.getSupportActionBar().getTitle());
        assertEquals("0/2", ((TextView) modules.findViewById(R.id.textViewPercent)).getText().toString());
        assertEquals("Temas 0/2", text(list, 0, R.id.textViewProgressModule));
        assertEquals("Temas 0/2", text(list, 1, R.id.textViewProgressModule));

        list.getChildAt(0).performClick();
        Intent themes = shadowOf(modules).getNextStartedActivity();
        assertEquals(ThemesActivity.class.getName(), themes.getComponent().getClassName());
        assertEquals("Conceptos básicos", themes.getStringExtra("nombre"));
        assertEquals(1, themes.getIntExtra("idEvent", 0));
        assertEquals(11, themes.getIntExtra("idModule", 0));

        // The second module stays locked while the first is unfinished, so a tap shows a dialog
        // naming the module to finish instead of opening themes.
        list.getChildAt(1).performClick();
        AlertDialog locked = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Módulo Bloqueado", shadowOf(locked).getTitle());
        assertEquals("Debes de terminar el módulo de Conceptos básicos para poder avanzar.", shadowOf(locked).getMessage());
    }

    @Test
    public void finishedModulesCountAndOpenTheNextOneStarted() throws Exception {
        signIn("ana", "ana123");
        finish(1101, 1102, 1103, 1104, 1105, 1106, 1107, 1201);
        ModulesActivity modules = modules(1, "Prevención de lavado de dinero");
        RecyclerView list = modules.findViewById(R.id.recyclerModules);
        // The wait also covers the second row's icon turning into the open lock once the first
        // module is done.
        waitUntil(() -> list.getChildCount() == 2 && icon(list, 1, R.id.imageViewModule) == R.drawable.ic_lock_open_24px);

        assertEquals("1/2", ((TextView) modules.findViewById(R.id.textViewPercent)).getText().toString());
        // One of two modules done gives 1/2 in the label and 50 on the bar.
        assertEquals(50, ((ProgressBar) modules.findViewById(R.id.progressBarModules)).getProgress());
        assertEquals("Temas 2/2", text(list, 0, R.id.textViewProgressModule));
        assertEquals(R.drawable.ic_check_circle_24px, icon(list, 0, R.id.imageViewModule));
        assertEquals("Temas 0/2", text(list, 1, R.id.textViewProgressModule));

        list.getChildAt(1).performClick();
        // With the first module finished, the second now opens its themes with idModule 12 instead
        // of the locked dialog.
        assertEquals(12, shadowOf(modules).getNextStartedActivity().getIntExtra("idModule", 0));
    }

    @Test
    public void offlineTheStoredModulesShowWithoutCongratulations() throws Exception {
        signIn("ana", "ana123");
        SQLiteDatabase db = new ConSQLiteHelper(RuntimeEnvironment.getApplication(), "Raiffeisen", null, 2).getWritableDatabase();
        // Module 11 gets disponibles 2 and completados 0, and module 12 gets 0 for both, which its
        // row shows as Temas 0/0.
        db.execSQL("INSERT INTO modulos (idModulos, nombre, disponibles, completados, idEvent) VALUES (11, 'Conceptos básicos', 2, 0, 1), (12, 'Casos prácticos', 0, 0, 1)");
        goOffline();
        ModulesActivity modules = modules(1, "Prevención de lavado de dinero");
        RecyclerView list = modules.findViewById(R.id.recyclerModules);
        waitUntil(() -> list.getChildCount() == 2);

        assertEquals("Temas 0/2", text(list, 0, R.id.textViewProgressModule));
        assertEquals("Temas 0/0", text(list, 1, R.id.textViewProgressModule));
        // A module with no themes leaves its bar at 0.
        assertEquals(0, ((ProgressBar) list.getChildAt(1).findViewById(R.id.progressBar)).getProgress());
        assertEquals("1/2", ((TextView) modules.findViewById(R.id.textViewPercent)).getText().toString());
        // Offline the header reads 1/2 here, yet no congratulations activity is started.
        assertNull(shadowOf(modules).getNextStartedActivity());
    }

    @Test
    public void aFinishedCourseOpensTheCongratulationsWithTheUsersName() throws Exception {
        signIn("ana", "ana123");
        ModulesActivity modules = modules(2, "Atención al cliente");
        // Course 2 is already complete for this user, so the screen starts the congratulations
        // activity by itself; the test waits for that start before taking it.
        waitUntil(() -> shadowOf(modules).peekNextStartedActivity() != null);
        CongratulationsActivity congratulations = next(modules, CongratulationsActivity.class);
        TextView name = congratulations.findViewById(R.id.textViewName);
        // The test waits until the name label has text before comparing it.
        waitUntil(() -> name.getText().length() > 0);

        assertEquals("Ana María López", name.getText().toString());
        assertEquals("Has completado el curso de Atención al cliente", ((TextView) congratulations.findViewById(R.id.textViewComplete)).getText().toString());
    }

    @Test
    public void downloadingAModuleStoresAllItsThemes() throws Exception {
        signIn("ana", "ana123");
        // Only the first module's ids are finished, so the module downloaded below is the second
        // one.
        finish(1101, 1102, 1103, 1104, 1105, 1106, 1107);
        ModulesActivity modules = modules(1, "Prevención de lavado de dinero");
        RecyclerView list = modules.findViewById(R.id.recyclerModules);
        waitUntil(() -> list.getChildCount() == 2);
        DownloadManager manager = (DownloadManager) modules.getSystemService(Context.DOWNLOAD_SERVICE);

        // The download runs twice, and the second pass must leave the same row counts, so
        // repeating a download adds no duplicate rows.
        for (int time = 1; time <= 2; time++) {
            list.getChildAt(1).findViewById(R.id.imageDownload).performClick();
            AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Descargar módulo", shadowOf(confirm).getTitle());
            confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Idling lets the confirm handler show its progress dialog before it is fetched.
            ShadowLooper.idleMainLooper();
            ProgressDialog downloading = (ProgressDialog) ShadowDialog.getLatestDialog();
            waitUntil(() -> !downloading.isShowing());
            settle();
            assertRows("eventos=1 modulos=1 temas=2 ejercicios=5 contenido=2 imagenes=3 ordenar=4 imgEjer=7");
            // Requests accumulate across passes: 12 after the first download and 24 after the
            // second.
            assertEquals(12 * time, shadowOf(manager).getRequestCount()); // 2 pages, their 3 images, 7 option images
        }
        // After downloading, the row's download icon changes to the done cloud.
        assertEquals(R.drawable.ic_cloud_done_24px, icon(list, 1, R.id.imageDownload));
    }
}
