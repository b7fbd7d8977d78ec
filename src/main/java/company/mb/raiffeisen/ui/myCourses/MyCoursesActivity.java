/*
 * Shows the signed-in user's courses in a two-column grid, with totals of finished, in-progress
 * and pending courses. onCreate binds the views and starts getMyCourses, then builds adapterC over
 * listMyCourses. The network callback later appends to that same list and calls
 * notifyDataSetChanged. If the request fails and sessionObject.isOnlineNet() is false,
 * consultCourses fills the list from the local "eventos" table instead. getStatusContador both
 * labels each course and bumps the three counters. Tapping a card opens ModulesActivity with that
 * course's title and id.
 */
package company.mb.raiffeisen.ui.myCourses;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import company.mb.raiffeisen.R;
import company.mb.raiffeisen.adapters.AdapterMyCourses;
import company.mb.raiffeisen.clases.BaseActivity;
import company.mb.raiffeisen.clases.Courses;
import company.mb.raiffeisen.database.ConSQLiteHelper;
import company.mb.raiffeisen.response.responseGetCourses;
import company.mb.raiffeisen.retrofit.apiRest;
import company.mb.raiffeisen.ui.modulesActivity.ModulesActivity;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyCoursesActivity extends BaseActivity {
    /*RecyclerView*/
    RecyclerView recyclerMyCourses;
    AdapterMyCourses adapterC;
    ProgressBar spinnerCourses;
    TextView tvNCourses, tvCoursesFinish, tvCoursesProgress, tvCoursesPend;
    /**
     * Only getStatusContador increments these counters and nothing resets them, so they hold
     * running totals over every course added since the activity was created.
     */
    int coursesFinish, coursesProgress, coursesPend;
    LinearLayout LinearLayoutCourses;
    LinearLayout LinearLayoutLoading;
    ConSQLiteHelper conn;
    SQLiteDatabase db;
    /**
     * The adapter is built over this exact instance and both load paths append to it, so the list
     * must be mutated in place and never reassigned.
     */
    ArrayList<Courses> listMyCourses;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mi_courses);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Mis cursos");

        conn = new ConSQLiteHelper(getApplicationContext(), "Raiffeisen", null, 2);
        listMyCourses = new ArrayList<>();

        LinearLayoutCourses = findViewById(R.id.LinearLayoutCourses);
        LinearLayoutLoading = findViewById(R.id.LinearLayoutLoading);
        tvNCourses = findViewById(R.id.tvNCourses);
        tvCoursesFinish = findViewById(R.id.tvCoursesFinish);
        tvCoursesProgress = findViewById(R.id.tvCoursesProgress);
        tvCoursesPend = findViewById(R.id.tvCoursesPend);

        spinnerCourses = findViewById(R.id.spinnerCourses);

        recyclerMyCourses = findViewById(R.id.recyclerMyCourses);
        recyclerMyCourses.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
        LinearLayoutCourses.setVisibility(View.GONE);
        // adapterC is still null when this call returns, but Retrofit delivers enqueue callbacks
        // later on the main thread. By then the next lines have assigned adapterC, which the
        // callback uses.
        getMyCourses();
        adapterC = new AdapterMyCourses(listMyCourses);
        recyclerMyCourses.setAdapter(adapterC);
        adapterC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getApplicationContext(), ModulesActivity.class);
                Bundle extras = new Bundle();
                // getChildAdapterPosition maps the tapped card to its index, which is valid in
                // listMyCourses because that list is the adapter's data.
                extras.putString("nombre", listMyCourses.get(recyclerMyCourses.getChildAdapterPosition(view)).getTituloCourse());
                extras.putInt("idEvent", listMyCourses.get(recyclerMyCourses.getChildAdapterPosition(view)).getId());
                intent.putExtras(extras);
                startActivity(intent);

            }
        });
    }

    /**
     * Offline list: the courses stored in the local "eventos" table, one row per event, with the
     * same counters as the online list.
     */
    private void consultCourses() {
        db = conn.getReadableDatabase();
        String[] campos = {"idEvent", "nombre", "icono", "color", "duracion", "disponibles", "completados"};
        try {
            // Groups and orders by idEvent, so each event id yields one row. Cursor indexes 0 to 6
            // follow the order of campos.
            Cursor cursor = db.query("eventos", campos, null, null, "idEvent", null, "idEvent");
            while (cursor.moveToNext()) {
                // getProgress receives completed (index 6) first and available (index 5) second,
                // the same order as the online path.
                int progresoCurso = getProgress(cursor.getInt(6), cursor.getInt(5));
                listMyCourses.add(new Courses(cursor.getInt(0), cursor.getString(1), cursor.getInt(4), progresoCurso, getStatusContador(progresoCurso), "https://courses.example" + cursor.getString(2), cursor.getString(3)));
            }
            adapterC.notifyDataSetChanged();
            // The total is the number of rows read, while the three breakdown counters come from
            // getStatusContador calls in the loop above.
            tvNCourses.setText(cursor.getCount() + "");
            tvCoursesFinish.setText(coursesFinish + "");
            tvCoursesProgress.setText(coursesProgress + "");
            tvCoursesPend.setText(coursesPend + "");
            cursor.close();
        } catch (Exception e) {
        }
        // Any exception in the query or loop is swallowed, so rows added before the failure stay
        // in the list, and the database is still closed here.
        db.close();
    }

    /*
     * Consultar cursos de usuario
     * */
    public void getMyCourses() {
        LinearLayoutLoading.setVisibility(View.VISIBLE);
        apiRest ap = retrofit.create(apiRest.class);
        final Call<responseGetCourses> call = ap.getMyCourses(sessionObject.getToken());
        call.enqueue(new Callback<responseGetCourses>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(Call<responseGetCourses> call, Response<responseGetCourses> response) {
                Gson g = new Gson();
                // Any 2xx HTTP code counts as transport success. The body's own status code is
                // checked separately below.
                if (response.code() >= HttpURLConnection.HTTP_OK && response.code() < HttpURLConnection.HTTP_MULT_CHOICE) {
                    final responseGetCourses resulRest = response.body();
                    LinearLayoutLoading.setVisibility(View.GONE);
                    LinearLayoutCourses.setVisibility(View.VISIBLE);
                    Log.i("pruebaRest", g.toJson(response.body()));
                    // A body status code of 1 means the content list is usable. Any other code
                    // shows the server's message and leaves the list empty.
                    if (response.body().getStatus().getCode() == 1) {
                        spinnerCourses.setVisibility(View.GONE);
                        int nCourses = resulRest.getContent().size();
                        for (int i = 0; i <= nCourses - 1; i++) {
                            int progresoCurso = getProgress(resulRest.getContent().get(i).getCompletados(), resulRest.getContent().get(i).getDisponibles());
                            // The server's icon value is a path appended to the fixed host to form
                            // the image URL.
                            listMyCourses.add(new Courses(response.body().getContent().get(i).getId(), response.body().getContent().get(i).getNombre(), resulRest.getContent().get(i).getDuracion(), progresoCurso, getStatusContador(progresoCurso), "https://courses.example" + resulRest.getContent().get(i).getIcono(), resulRest.getContent().get(i).getColor()));
                        }
                        adapterC.notifyDataSetChanged();
                        tvNCourses.setText(nCourses + "");
                        tvCoursesFinish.setText(coursesFinish + "");
                        tvCoursesProgress.setText(coursesProgress + "");
                        tvCoursesPend.setText(coursesPend + "");
                    } else {
                        Toast.makeText(getApplicationContext(), response.body().getStatus().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Error al cargar Información", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<responseGetCourses> call, Throwable t) {
                // When the device reports a network, the failure is treated as a server problem:
                // only a toast is shown and the loading panel stays visible. Otherwise the locally
                // stored courses are shown.
                if (sessionObject.isOnlineNet()) {
                    Toast.makeText(getApplicationContext(), "Lo sentimos pero no pudimos conectar con el servidor\nVerifique su conexión e inténtelo nuevamente.", Toast.LENGTH_SHORT).show();
                } else {
                    LinearLayoutLoading.setVisibility(View.GONE);
                    LinearLayoutCourses.setVisibility(View.VISIBLE);
                    consultCourses();
                    Toast.makeText(getApplicationContext(), "Estas sin conexión, solo podras ver el contenido que hayas descargado.", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Maps a progress percentage to a label and counts it. For example, 0 gives "Pendiente" and
     * coursesPend+1, 45 gives "En Proceso" and coursesProgress+1, and 100 gives "Terminado" and
     * coursesFinish+1. Values below 0 or above 100 return "" and count nothing.
     */
    public String getStatusContador(int progresoCurso) {
        String status = "";
        if (progresoCurso == 0) {
            coursesPend++;
            status = "Pendiente";
        }
        if (progresoCurso > 0 && progresoCurso < 100) {
            coursesProgress++;
            status = "En Proceso";
        }
        if (progresoCurso == 100) {
            coursesFinish++;
            status = "Terminado";
        }
        return status;
    }

    /*Flecha de regreso*/
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar up arrow closes this screen. The item is still passed to super.
        if (item.getItemId() == android.R.id.home)
            finish();

        return super.onOptionsItemSelected(item);
    }
}
