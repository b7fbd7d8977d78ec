/*
 * Robolectric tests of a module's theme list, reached as a user reaches it through
 * ModulesActivity. They cover the progress header and per-theme counters, the lock on a theme
 * until the one before it is finished, and downloading a theme into the local SQLite tables along
 * with the DownloadManager requests that filing it makes. They also cover the list read from those
 * tables while offline. Each test signs in first, and finish() marks exercise ids done before the
 * screen opens, so the counters are already set when the themes load. The helpers themes() and
 * download() wait on lists and dialogs, so the assertions that follow see a finished screen.
 */
package company.mb.raiffeisen.ui.themesActivity;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import org.robolectric.shadows.ShadowToast;

import company.mb.raiffeisen.R;
import company.mb.raiffeisen.ServerTestBase;
import company.mb.raiffeisen.database.ConSQLiteHelper;
import company.mb.raiffeisen.ui.exercices.ExercicesActivity;
import company.mb.raiffeisen.ui.modulesActivity.ModulesActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ThemesActivityTest extends ServerTestBase {

    /** Course 1's themes of a module, as a user reaches them: Home's extras, then a tap on the module. */
    private static ThemesActivity themes(int module, int count) throws Exception {
        // idEvent 1 selects course 1; the module argument is a row index in the list, not a module
        // id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModulesActivity.class).putExtra("nombre", "Prevención de lavado de dinero").putExtra("idEvent", 1);
        ModulesActivity modules = Robolectric.buildActivity(ModulesActivity.class, intent).setup().get();
        RecyclerView list = modules.findViewById(R.id.recyclerModules);
        // getChildCount counts laid-out rows, so this waits until the row at index module exists
        // before clicking it.
        waitUntil(() -> list.getChildCount() > module);
        list.getChildAt(module).performClick();
        ThemesActivity themes = next(modules, ThemesActivity.class);
        RecyclerView cards = themes.findViewById(R.id.recyclerThemes);
        // Callers pass the row count they expect; offline only stored themes appear, which is why
        // one test waits for a single row.
        waitUntil(() -> cards.getChildCount() == count);
        return themes;
    }

    /** Taps a theme's cloud icon, confirms, and waits until its dialog is closed and every answer handled. */
    private static void download(ThemesActivity themes, int position) throws Exception {
        RecyclerView list = themes.findViewById(R.id.recyclerThemes);
        list.getChildAt(position).findViewById(R.id.imageDownload).performClick();
        // The icon first opens a confirmation AlertDialog; nothing is fetched until its positive
        // button is pressed.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Descargar tema", shadowOf(confirm).getTitle());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs posted work so that the ProgressDialog is showing before it is taken as the latest
        // dialog.
        ShadowLooper.idleMainLooper();
        ProgressDialog downloading = (ProgressDialog) ShadowDialog.getLatestDialog();
        waitUntil(() -> !downloading.isShowing());
        settle();
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    @Test
    public void aModulesThemesShowTheirActivitiesAndOpenInOrder() throws Exception {
        signIn("ana", "ana123");
        ThemesActivity themes = themes(0, 2);
        RecyclerView list = themes.findViewById(R.id.recyclerThemes);

        // The action bar shows the module's name, and the header counts finished themes out of the
        // module's two, none of them yet.
        assertEquals("Conceptos básicos", themes.getSupportActionBar().getTitle());
        assertEquals("0/2", ((TextView) themes.findViewById(R.id.textViewPercent)).getText().toString());
        // Each row shows its theme's finished activities over its total, which is 4 for the first
        // theme and 3 for the second.
        assertEquals("Actividades 0/4", text(list, 0, R.id.textViewProgressTheme));
        assertEquals("Actividades 0/3", text(list, 1, R.id.textViewProgressTheme));

        // With nothing finished, the first theme still opens ExercicesActivity and passes course
        // 1, theme id 111 and the theme's name.
        list.getChildAt(0).performClick();
        Intent exercises = shadowOf(themes).getNextStartedActivity();
        assertEquals(ExercicesActivity.class.getName(), exercises.getComponent().getClassName());
        assertEquals(1, exercises.getIntExtra("idEvent", 0));
        assertEquals(111, exercises.getIntExtra("idTheme", 0));
        assertEquals("¿Qué es el lavado de dinero?", exercises.getStringExtra("nameTheme"));

        // The second theme stays locked while the first is unfinished, so instead of starting
        // anything it shows an alert naming the theme to finish first.
        list.getChildAt(1).performClick();
        AlertDialog locked = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Tema Bloqueado", shadowOf(locked).getTitle());
        assertEquals("Debes de terminar el tema de \n¿Qué es el lavado de dinero? para poder avanzar.", shadowOf(locked).getMessage());
    }

    @Test
    public void finishedThemesCountAndUnlockTheNext() throws Exception {
        signIn("ana", "ana123");
        // Exercises 1101 to 1104 finish all four of theme 111's activities, and 1105 is one of
        // theme 112's three. That gives 1/2 themes, 50 on the bar, and rows of 4/4 and 1/3.
        finish(1101, 1102, 1103, 1104, 1105);
        ThemesActivity themes = themes(0, 2);
        RecyclerView list = themes.findViewById(R.id.recyclerThemes);

        assertEquals("1/2", ((TextView) themes.findViewById(R.id.textViewPercent)).getText().toString());
        assertEquals(50, ((ProgressBar) themes.findViewById(R.id.progressBarThemes)).getProgress());
        assertEquals("Actividades 4/4", text(list, 0, R.id.textViewProgressTheme));
        assertEquals("Actividades 1/3", text(list, 1, R.id.textViewProgressTheme));

        list.getChildAt(1).performClick();
        // Because theme 111 is finished, theme 112 now opens instead of showing the lock.
        assertEquals(112, shadowOf(themes).getNextStartedActivity().getIntExtra("idTheme", 0));
    }

    @Test
    public void downloadingAThemeStoresItForOfflineUse() throws Exception {
        signIn("ana", "ana123");
        ThemesActivity themes = themes(0, 2);
        RecyclerView list = themes.findViewById(R.id.recyclerThemes);

        download(themes, 0);

        // Local row counts after one download: one row each for the course, module and theme, the
        // theme's four exercises, and the rows of their content, images, options and blanks.
        assertRows("eventos=1 modulos=1 temas=1 ejercicios=4 contenido=1 imagenes=1 opciones=7 rellenar=5");
        DownloadManager manager = (DownloadManager) themes.getSystemService(Context.DOWNLOAD_SERVICE);
        // DownloadManager receives two requests: the content page, addressed by course and
        // exercise, and the image that page shows.
        assertEquals(2, shadowOf(manager).getRequestCount());
        assertEquals("https://content.example/api/infoEjercicios2/?evento=1&ejercicio=1101", shadowOf(shadowOf(manager).getRequest(0)).getUri().toString());
        assertEquals("https://content.example/media/contenidos/images/1101-ciclo.png", shadowOf(shadowOf(manager).getRequest(1)).getUri().toString());
        // Once the theme is stored, the row's cloud icon switches to the done drawable.
        assertEquals(R.drawable.ic_cloud_done_24px, shadowOf(((ImageView) list.getChildAt(0).findViewById(R.id.imageDownload)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aSecondDownloadRefreshesTheStoredThemeWithoutDuplicates() throws Exception {
        signIn("ana", "ana123");
        // Finishing theme 111's four activities lets theme 112 at row 1 be the one downloaded,
        // twice.
        finish(1101, 1102, 1103, 1104);
        ThemesActivity themes = themes(0, 2);

        download(themes, 1);
        download(themes, 1);
        themes(0, 2); // listing the themes again refreshes the stored ones by itself
        settle();

        // After two downloads and a refresh there is still one theme row with its three exercises,
        // so stored rows are replaced, not appended.
        assertRows("eventos=1 modulos=1 temas=1 ejercicios=3 contenido=1 imagenes=1 relacionar=6 ordenar=5");
    }

    @Test
    public void offlineTheStoredThemesShowEvenOneWithoutActivities() throws Exception {
        signIn("ana", "ana123");
        // Inserts two theme rows straight into the local database, the second with 0 available
        // activities, so the offline screen has data without any download.
        new ConSQLiteHelper(RuntimeEnvironment.getApplication(), "Raiffeisen", null, 2).getWritableDatabase()
                .execSQL("INSERT INTO temas (idTemas, nombre, disponibles, completados, idModulos, idEvent) VALUES (111, 'Qué es el lavado', 4, 1, 11, 1), (112, 'Señales de alerta', 0, 0, 11, 1)");
        goOffline();
        // Opens ThemesActivity directly, with module id 11, the module the inserted rows belong
        // to.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThemesActivity.class).putExtra("nombre", "Conceptos básicos").putExtra("idEvent", 1).putExtra("idModule", 11);
        RecyclerView list = Robolectric.buildActivity(ThemesActivity.class, intent).setup().get().findViewById(R.id.recyclerThemes);
        waitUntil(() -> list.getChildCount() == 2);

        assertEquals("Actividades 1/4", text(list, 0, R.id.textViewProgressTheme));
        // A theme with no activities is still listed and shows 0/0.
        assertEquals("Actividades 0/0", text(list, 1, R.id.textViewProgressTheme));
    }

    @Test
    public void aDownloadWithoutConnectionSaysSoAndKeepsTheStoredTheme() throws Exception {
        signIn("ana", "ana123");
        // Stores the first theme while still online.
        download(themes(0, 2), 0);
        goOffline();

        // Offline, only the one stored theme is listed, so just one row is awaited.
        ThemesActivity themes = themes(0, 1);
        download(themes, 0);

        assertEquals("Lo sentimos pero no pudimos conectar con el servidor\nVerifique su conexión e inténtelo nuevamente.", ShadowToast.getTextOfLatestToast());
        // The first download's theme and exercises are still stored after the failed attempt.
        assertRows("eventos=1 temas=1 ejercicios=4 opciones=7");
    }
}
