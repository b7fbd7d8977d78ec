/*
 * Shows a fixed list of help questions and answers in a single-column RecyclerView. onCreateView
 * inflates the layout and fills listAsks through getAsks before handing the list to an
 * AdapterAsks. Because of that order, the adapter starts with every entry and needs no change
 * notification. The entries are hard-coded, and the order in which they are added is the order
 * they appear on screen.
 */
package company.mb.raiffeisen.ui.helpFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import company.mb.raiffeisen.MainActivity;
import company.mb.raiffeisen.R;
import company.mb.raiffeisen.adapters.AdapterAsks;
import company.mb.raiffeisen.clases.Asks;
import company.mb.raiffeisen.clases.BaseFragment;

import java.util.ArrayList;

/**
 * View creation casts the host activity to MainActivity to clear its action-bar logo, so hosting
 * this fragment in any other activity would throw a ClassCastException.
 */
public class HelpFragment extends BaseFragment {

    RecyclerView recyclerAsks;
    ArrayList<Asks> listAsks;
    AdapterAsks adapterAsks;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_help, container, false);
        intFragment();
        ((MainActivity)getActivity()).getSupportActionBar().setLogo(null);
        // A new list is made on each view creation, so recreating the view does not stack
        // duplicates of the entries that getAsks appends.
        listAsks = new ArrayList<>();
        recyclerAsks = root.findViewById(R.id.recyclerAsks);
        // A span count of 1 lays the items out as one vertical column.
        recyclerAsks.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        // This must run before the adapter is built below. Items added after setAdapter would only
        // appear once the adapter is notified of the change.
        getAsks();
        adapterAsks=new AdapterAsks(listAsks);
        recyclerAsks.setAdapter(adapterAsks);
        return root;
    }


    /**
     * Appends twelve entries to listAsks on each call, so calling it twice on the same list would
     * repeat every question.
     */
    public void  getAsks(){
        // Every entry passes the same leading 0 and trailing false; only the question and answer
        // text differ between entries.
        listAsks.add(new Asks(0,"¿Qué es mentora?","Aplicación móvil, que apoya a la capacitación virtual de una manera fácil de comprender y por medio de contenidos fáciles de digerir y sencillos ejercicios",false));

        listAsks.add(new Asks(0,"¿Por qué no puedo avanzar a los siguientes temas o actividades?","Para avanzar, se debe haber leído antes el contenido correspondiente y validar, así mismo contestar el ejercicio correctamente para seguir avanzando.",false));

        listAsks.add(new Asks(0,"¿Por qué hay módulos marcados en gris?","Significa que aun nos se ha realizado ninguna lectura de contenido ni ejercicio en ese modulo.",false));

        listAsks.add(new Asks(0,"¿Cómo sé que los avances se están guardando?","Desde el curso, el modulo y tema, cuentan con una barra de progreso, esa barra se va llenando de acuerdo con el avance de lectura de contenidos y ejercicios.",false));

        listAsks.add(new Asks(0,"¿Qué pasa si no tengo datos en mi celular?","Puedes descargar el modulo en tu celular con el icono de descarga que esta en cada módulo, así, podrás avanzar, aunque no tengas datos, una vez que tenga nuevamente internet se sincronizará tu avance y guardara en el servidor.",false));

        listAsks.add(new Asks(0,"¿Qué pasa si no contesto bien un ejercicio a la primera?","Tienes mas oportunidades para contestar, hasta que lo hagas correctamente, sin embargo, cada intento será contabilizado y se irán bajando puntos.",false));

        listAsks.add(new Asks(0,"¿Cómo se realiza la puntuación?","Se toma en cuenta la lectura de todos los contenidos y el número de ocasiones en las que se haya solucionado el ejercicio correctamente. Finalmente se hace un promedio con el total de los ejercicios.",false));

        listAsks.add(new Asks(0,"¿Por qué no puedo volver a ver los ejercicios?","Es una medida de seguridad que garantiza que no se enviaran las respuestas entre participantes.",false));

        listAsks.add(new Asks(0,"¿Cómo obtengo mi certificado?","Una vez que se haya concluido con todos los ejercicios de los temas, automáticamente se podrá generar el certificado digital mismo que podrás descargar de la sección Certificados.",false));

        listAsks.add(new Asks(0,"Si ya concluí ¿podre tomar por segunda vez el curso?","Podrás volver a leer los contenidos, pero no podrás volver a realizar los ejercicios.",false));

        listAsks.add(new Asks(0,"¿Cuánto tiempo dura el curso?","La aplicación hace un estimado de tiempo de acuerdo con el volumen de contenidos, que es el tiempo que se ve en la tarjeta del curso, sin embargo, el curso contará con la disponibilidad que haya definido, ejemplo un mes. Si no concluiste en ese tiempo se bloquea el avance.",false));

        listAsks.add(new Asks(0,"¿Cómo recupero mi contraseña?","Dar clic en ¿olvidaste tu contraseña?, ingresar tu correo y te enviaran los pasos para la recuperación de la nueva contraseña.",false));
    }


}
