/*
 * Builds the catalogue screen: a two-column grid of recommended courses loaded from the server,
 * plus a summary of the user's courses split into finished, in-progress and pending counts.
 * onCreateView wires the views and starts two independent asynchronous requests. Their callbacks
 * fill listRecommend and the three counter fields, which the summary labels then read. Each
 * callback returns early if the fragment is no longer attached or has no view. When a request
 * fails and the session reports no network, consultCourses rebuilds the counts from the local
 * "eventos" table instead, and tapping a grid item opens CoursesRecActivity with that course's
 * fields.
 */
package company.mb.raiffeisen.ui.catalogue;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import company.mb.raiffeisen.MainActivity;
import company.mb.raiffeisen.R;
import company.mb.raiffeisen.adapters.AdapterRecommends;
import company.mb.raiffeisen.clases.BaseFragment;
import company.mb.raiffeisen.clases.CoursesRec;
import company.mb.raiffeisen.database.ConSQLiteHelper;
import company.mb.raiffeisen.response.responseGetCourses;
import company.mb.raiffeisen.response.responseGetCursosRec;
import company.mb.raiffeisen.retrofit.apiRest;
import company.mb.raiffeisen.ui.recommends.CoursesRecActivity;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CatalogueFragment extends BaseFragment {

    AdapterRecommends adapterR;

    /**
     * Holds the recommended courses shown by adapterR. Grid positions index straight into this
     * list, so its order must match what the adapter displays.
     */
    ArrayList<CoursesRec> listRecommend;
    RecyclerView recyclerRecomends;

    /**
     * Tallies raised by getStatusContador. Every loader sets them back to 0 before counting, so a
     * repeated load or both fallbacks running does not add to old totals.
     */
    int coursesFinish=0;
    int coursesProgress=0;
    int coursesPend=0;

    LinearLayout LinearLayoutCourses;
    LinearLayout LinearLayoutLoading;

    TextView tvNCourses;
    TextView tvCoursesFinish;
    TextView tvCoursesProgress;
    TextView tvCoursesPend;
    TextView textCourseMsg;

    /**
     * The helper is created once per view. db is opened and closed again within each
     * consultCourses call.
     */
    ConSQLiteHelper conn;
    SQLiteDatabase db;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        final View root = inflater.inflate(R.layout.fragment_catalogue, container, false);
        intFragment();

        conn = new ConSQLiteHelper(getActivity(), "Raiffeisen", null, 2);

        listRecommend = new ArrayList<CoursesRec>();

        LinearLayoutCourses= root.findViewById(R.id.LinearLayoutCourses);
        LinearLayoutLoading= root.findViewById(R.id.LinearLayoutLoading);

        tvNCourses= root.findViewById(R.id.tvNCourses);
        tvCoursesFinish= root.findViewById(R.id.tvCoursesFinish);
        tvCoursesProgress= root.findViewById(R.id.tvCoursesProgress);
        tvCoursesPend= root.findViewById(R.id.tvCoursesPend);
        textCourseMsg= root.findViewById(R.id.textCourseMsg);

        recyclerRecomends = root.findViewById(R.id.recyclerRecomends);

        ((MainActivity) getActivity()).getSupportActionBar().setLogo(null);
        recyclerRecomends.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // The summary panel stays hidden until the recommendations request answers. A non-2xx
        // response only shows a toast and leaves the panel hidden and the loading view visible.
        LinearLayoutCourses.setVisibility(View.GONE);

        // Both calls only enqueue requests. Their callbacks run on the main thread after
        // onCreateView returns, so adapterR, assigned just below, already exists when onResponse
        // calls notifyDataSetChanged.
        getRecommends();
        getMyCourses();

        adapterR = new AdapterRecommends(listRecommend);
        recyclerRecomends.setAdapter(adapterR);

        adapterR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intentStart = new Intent(getActivity(), CoursesRecActivity.class);

                Bundle bundle = new Bundle();
                // The clicked view's adapter position picks the course in listRecommend. Its name,
                // id, duration, description, image and color go into the extras under the keys the
                // next screen reads.
                bundle.putString("name",listRecommend.get(recyclerRecomends.getChildAdapterPosition(view)).getNombre());
                bundle.putInt("id",listRecommend.get(recyclerRecomends.getChildAdapterPosition(view)).getId());
                bundle.putInt("duration",listRecommend.get(recyclerRecomends.getChildAdapterPosition(view)).getDuracion());
                bundle.putString("desc",listRecommend.get(recyclerRecomends.getChildAdapterPosition(view)).getDescripcion());
                bundle.putString("imagen",listRecommend.get(recyclerRecomends.getChildAdapterPosition(view)).getImagen());
                bundle.putString("color",listRecommend.get(recyclerRecomends.getChildAdapterPosition(view)).getColor());
                intentStart.putExtras(bundle);
                startActivity(intentStart);
            }
        });

        return root;
    }

    public void getRecommends(){

        // The loading view stays up until a callback hides it.
        LinearLayoutLoading.setVisibility(View.VISIBLE);

        apiRest service = retrofit.create(apiRest.class);
        Call<responseGetCursosRec> callService = service.getMyCoursesRec(sessionObject.getToken());

        callService.enqueue(new Callback<responseGetCursosRec>() {
            @Override
            public void onResponse(Call<responseGetCursosRec> call, Response<responseGetCursosRec> response) {

                //En caso de que se cierre o se destruya el fragment lanzando excepcion cuando tarde en dar respuesta
                if(!isAdded() || getView() == null)
                    return;

                Gson gson = new Gson();
                // Accepts only 2xx codes: 200 or 204 continue, while 300, 401 or 500 fall through
                // to the error toast.
                if (response.code() >= HttpURLConnection.HTTP_OK && response.code() < HttpURLConnection.HTTP_MULT_CHOICE) {

                    responseGetCursosRec responseCoursesRec = response.body();

                    LinearLayoutLoading.setVisibility(View.GONE);
                    LinearLayoutCourses.setVisibility(View.VISIBLE);

                    // With an empty content list the loop adds nothing, but the panel is still
                    // shown and the grid stays empty.
                    int cant = response.body().getContent().size();
                    Log.i("catalogo",gson.toJson(response.body()));
                    for (int i=0;i<=cant-1;i++){
                        // Items are appended without clearing the list first. The server's icon
                        // path is joined to a fixed base address to form the image URL.
                        listRecommend.add(new CoursesRec(responseCoursesRec.getContent().get(i).getId(),
                                responseCoursesRec.getContent().get(i).getNombre(),
                                responseCoursesRec.getContent().get(i).getDescripcion(),
                                responseCoursesRec.getContent().get(i).getModulos(),
                                responseCoursesRec.getContent().get(i).getDuracion(),
                                "https://courses.example"+responseCoursesRec.getContent().get(i).getIcono(),
                                responseCoursesRec.getContent().get(i).getColor()));
                    }
                    adapterR.notifyDataSetChanged();

                } else {

                    Toast.makeText(getActivity(), "Error al cargar Recomendaciones", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<responseGetCursosRec> call, Throwable t) {

                //En caso de que se cierre o se destruya el fragment lanzando excepcion cuando tarde en dar respuesta
                if(!isAdded() || getView() == null)
                    return;

                LinearLayoutLoading.setVisibility(View.GONE);
                LinearLayoutCourses.setVisibility(View.VISIBLE);
                // When the session reports a network connection, the failure is treated as a
                // server problem and only a toast is shown. Without a connection, the counts come
                // from the local database.
                if(sessionObject.isOnlineNet()){
                    Toast.makeText(getActivity(), "Lo sentimos pero no pudimos conectar con el servidor\nVerifique su conexión e inténtelo nuevamente.", Toast.LENGTH_SHORT).show();
                }
                else{

                    consultCourses();
                }
            }
        });
    }

    /**
     * Sorts every course into one of three counters and fills the summary labels.
     */
    public void getMyCourses(){

        apiRest service = retrofit.create(apiRest.class);
        Call<responseGetCourses> callService = service.getMyCourses(sessionObject.getToken());

        callService.enqueue(new Callback<responseGetCourses>() {
            @Override
            public void onResponse(Call<responseGetCourses> call, Response<responseGetCourses> response) {

                //En caso de que se cierre o se destruya el fragment lanzando excepcion cuando tarde en dar respuesta
                if(!isAdded() || getView() == null)
                    return;

                if (response.code() >= HttpURLConnection.HTTP_OK && response.code() < HttpURLConnection.HTTP_MULT_CHOICE) {

                    responseGetCourses responseGetCourses = response.body();

                    // A status code of 1 marks success. Any other code shows the server's own
                    // message and leaves the labels untouched.
                    if(responseGetCourses.getStatus().getCode()==1){

                        int cant = response.body().getContent().size();
                        int progreso=0;
                        // A recreated view loads again, so the counters start over
                        coursesFinish=0;
                        coursesProgress=0;
                        coursesPend=0;

                        for (int i=0;i<=cant-1;i++){

                            response.body().getContent().get(i).getDuracion();

                            // Completed and available counts for each course go to getProgress,
                            // and its result decides which counter getStatusContador raises.
                            progreso = getProgress(responseGetCourses.getContent().get(i).getCompletados(),responseGetCourses.getContent().get(i).getDisponibles());

                            getStatusContador(progreso);

                        }

                        // The total comes from the list size, not from the counters. For example,
                        // progress values 0, 0, 50, 100 and 100 give 5 total, 2 pending, 1 in
                        // progress and 2 finished.
                        tvNCourses.setText(""+responseGetCourses.getContent().size());
                        tvCoursesFinish.setText(""+coursesFinish);
                        tvCoursesProgress.setText(""+coursesProgress);
                        tvCoursesPend.setText(""+coursesPend);

                    }
                    else{
                        // The toast shows whatever message the server sent with the non-1 status.
                        Toast.makeText(getActivity(), response.body().getStatus().getMessage(), Toast.LENGTH_SHORT).show();
                    }

                } else {

                    Toast.makeText(getActivity(), "Error al cargar Información", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<responseGetCourses> call, Throwable t) {

                //En caso de que se cierre o se destruya el fragment lanzando excepcion cuando tarde en dar respuesta
                if(!isAdded() || getView() == null)
                    return;

                if(sessionObject.isOnlineNet()){
                    Toast.makeText(getActivity(), "Lo sentimos pero no pudimos conectar con el servidor\nVerifique su conexión e inténtelo nuevamente.", Toast.LENGTH_SHORT).show();
                }
                else{
                    // Offline, this failure and the one in getRecommends can both call
                    // consultCourses. The counter reset there keeps the second call from doubling
                    // the totals.
                    consultCourses();
                }
            }
        });

    }

    //CONSULTAR EVENTOS
    private void consultCourses(){

        Cursor cursor;
        int cont=0;
        int progreso=0;
        // Both request failures may land here, so the counters start over each time
        coursesFinish=0;
        coursesProgress=0;
        coursesPend=0;
        // The message stays visible from this point on, because nothing in this fragment hides it
        // again.
        textCourseMsg.setVisibility(View.VISIBLE);
        textCourseMsg.setText("Estas sin conexión, por lo tanto no se podrá cargar el catalogo.");

        db=conn.getReadableDatabase();
        String[] campos={"idEvent","nombre","icono","disponibles","completados"};

        try {

            // Grouping by idEvent returns one row per event, ordered by idEvent, so cont counts
            // distinct events rather than raw rows.
            cursor= db.query("eventos",campos,null,null,"idEvent",null,"idEvent");
            cont=cursor.getCount();

            while (cursor.moveToNext()){

                // Indexes follow campos: 3 is disponibles, 4 is completados. Reordering campos
                // changes what getProgress receives.
                progreso = getProgress(cursor.getInt(4),cursor.getInt(3));
                getStatusContador(progreso);
            }
            cursor.close();

        }catch (Exception e){

        }

        // If the query throws, cont stays 0 when the failure comes before getCount, and the
        // counters show whatever was tallied before the exception.
        tvNCourses.setText(""+cont);
        tvCoursesFinish.setText(""+coursesFinish);
        tvCoursesProgress.setText(""+coursesProgress);
        tvCoursesPend.setText(""+coursesPend);

        db.close();
    }

    /**
     * Maps a progress value to a status label and raises the matching counter. The three checks do
     * not overlap: 0 gives "Pendiente", 1 to 99 gives "En Proceso" (37 raises coursesProgress),
     * and 100 gives "Terminado". A value such as -1 or 120 returns "" and changes no counter.
     * Callers here use only the counter side effect.
     */
    public String getStatusContador(int progreso){

        String estado ="";
        if(progreso==0){
            estado="Pendiente";
            coursesPend=coursesPend+1;
        }

        if(progreso>0&&progreso<100){
            estado="En Proceso";
            coursesProgress=coursesProgress+1;
        }

        if(progreso==100) {
            estado = "Terminado";
            coursesFinish = coursesFinish + 1;
        }

        return estado;
    }
}
