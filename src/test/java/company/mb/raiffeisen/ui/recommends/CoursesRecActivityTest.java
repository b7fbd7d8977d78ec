/*
 * Checks the details screen of a recommended course, reached by tapping a recommendation or built
 * directly from intent extras. Online it also lists the course's modules; offline it has none. The
 * shared helper taps Share, asserts that the started chooser wraps a plain-text ACTION_SEND
 * intent, and returns that text, so each test can check what would be shared.
 */
package company.mb.raiffeisen.ui.recommends;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import company.mb.raiffeisen.MainActivity;
import company.mb.raiffeisen.R;
import company.mb.raiffeisen.ServerTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CoursesRecActivityTest extends ServerTestBase {

    private static String text(CoursesRecActivity details, int id) {
        return ((TextView) details.findViewById(id)).getText().toString();
    }

    /** The text the Share button hands to the chooser. */
    private static String shared(CoursesRecActivity details) {
        details.findViewById(R.id.btnShare).performClick();
        Intent chooser = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void showsTheCourseAndItsModulesAndSharesThem() throws Exception {
        signIn("ana", "ana123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView recommends = main.findViewById(R.id.recyclerRecomends);
        waitUntil(() -> recommends.getAdapter().getItemCount() == 3);
        item(recommends, 0).performClick();
        CoursesRecActivity details = next(main, CoursesRecActivity.class);
        // Waits until the module button shows the count of 2, which means the modules have loaded.
        waitUntil(() -> text(details, R.id.btnModule).contains("2"));

        assertEquals("Seguridad de la información", text(details, R.id.textViewNameCourse));
        // A duration of 120 passed from home reads as 2.00 horas; in the offline test, 60 reads as
        // 1 hora.
        assertEquals("2.00 horas", text(details, R.id.textViewDuracion));
        assertEquals("Protege los datos de los clientes y del banco.", text(details, R.id.textViewDesc));
        GradientDrawable colour = (GradientDrawable) details.findViewById(R.id.linearLayoutColor).getBackground();
        // The colour extra from the recommendation, #2E7D32, tints the GradientDrawable behind
        // linearLayoutColor.
        assertEquals(Color.parseColor("#2E7D32"), colour.getColor().getDefaultColor());
        assertEquals("  2  módulos", text(details, R.id.btnModule));
        // Tapping the module button reveals the module list, and the second module's label is then
        // read from it.
        details.findViewById(R.id.btnModule).performClick();
        RecyclerView modules = details.findViewById(R.id.recyclerModules);
        assertEquals(View.VISIBLE, modules.getVisibility());
        assertEquals("Correos fraudulentos", ((TextView) item(modules, 1).findViewById(R.id.tvMensajes)).getText().toString());

        String text = shared(details);
        assertTrue(text.startsWith("Curso completo de Seguridad de la información\n\nDescripción:\nProtege los datos de los clientes y del banco."));
        // Online, the shared text lists both modules, one per line, after the course name and
        // description.
        assertTrue(text.contains("\n\nMódulos: \nContraseñas seguras\nCorreos fraudulentos\n"));
    }

    @Test
    public void offlineShowsTheCourseAndSharesItWithoutModules() throws Exception {
        signIn("ana", "ana123");
        goOffline();
        // Builds the details screen from extras alone, with id 4, duration 60 and a colour.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CoursesRecActivity.class)
                .putExtra("name", "Educación financiera").putExtra("id", 4).putExtra("duration", 60)
                .putExtra("desc", "Presupuesto, ahorro y crédito responsable.").putExtra("imagen", "https://courses.example/media/cursos/finanzas.png")
                .putExtra("color", "#F9A825");
        CoursesRecActivity details = Robolectric.buildActivity(CoursesRecActivity.class, intent).setup().get();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        // The connection failure is reported by a toast, and the screen still fills itself from
        // the extras.
        assertEquals("Lo sentimos pero no pudimos conectar con el servidor\nVerifique su conexión e inténtelo nuevamente.", ShadowToast.getTextOfLatestToast());
        assertEquals("1 hora", text(details, R.id.textViewDuracion));
        details.findViewById(R.id.btnModule).performClick();
        // With no modules loaded, the tap leaves the module list hidden.
        assertEquals(View.GONE, details.findViewById(R.id.recyclerModules).getVisibility());
        String text = shared(details);
        assertTrue(text.startsWith("Curso completo de Educación financiera\n\nDescripción:\nPresupuesto, ahorro y crédito responsable."));
        // Offline, the shared text keeps the name and description but has no modules section.
        assertFalse(text.contains("Módulos"));
    }
}
