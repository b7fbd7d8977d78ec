/*
 * Runs a live course search as the user types and shows the matches in a two-column grid; tapping
 * a match opens CoursesRecActivity. The text watcher calls searchCourse once the text is longer
 * than three characters. searchCourse replaces the pending request held in searchCall, so each
 * response clears and refills listRecommend, which the adapter shares, and then notifies the
 * adapter. Tapping an item copies its fields into the extras that the details screen reads.
 */
package company.mb.raiffeisen.ui.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import company.mb.raiffeisen.R;
import company.mb.raiffeisen.adapters.AdapterRecommends;
import company.mb.raiffeisen.clases.BaseActivity;
import company.mb.raiffeisen.clases.CoursesRec;
import company.mb.raiffeisen.response.responseGetCursosRec;
import company.mb.raiffeisen.retrofit.apiRest;
import company.mb.raiffeisen.ui.recommends.CoursesRecActivity;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchActivity extends BaseActivity {

    LinearLayout linearLoading, linearResults, linearSearch;
    RecyclerView recyclerRecomends;
    EditText editTextSearch;
    TextView textViewNres, textViewMessage;
    AdapterRecommends adapterR;
    ArrayList<CoursesRec> listRecommend;
    /**
     * Holds the most recent search request so that the next keystroke can cancel it.
     */
    Call<responseGetCursosRec> searchCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        linearLoading = findViewById(R.id.linearLoading);
        linearResults = findViewById(R.id.linearResults);
        linearSearch = findViewById(R.id.linearSearch);

        editTextSearch = findViewById(R.id.editTextSearch);
        textViewNres = findViewById(R.id.textViewNres);
        textViewMessage = findViewById(R.id.textViewMessage);

        linearResults.setVisibility(View.GONE);

        editTextSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke from the fourth character on sends a new request: "java"
                // searches, "jav" does not.
                if(editTextSearch.getText().toString().length()>3) {
                    linearLoading.setVisibility(View.VISIBLE);
                    searchCourse(editTextSearch.getText().toString());
                }else if(editTextSearch.getText().toString().length()==0){
                    // An emptied field hides the loading indicator; text of one to three
                    // characters leaves the current results and indicator as they are.
                    linearLoading.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        listRecommend = new ArrayList<>();

        recyclerRecomends = findViewById(R.id.recyclerRecomends);

        recyclerRecomends.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));

        // The adapter is built on listRecommend itself, so the callback's clear and add calls show
        // up after notifyDataSetChanged.
        adapterR = new AdapterRecommends(listRecommend);

        recyclerRecomends.setAdapter(adapterR);

        adapterR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getChildAdapterPosition(v) gives the tapped item's adapter position, which is
                // used as the index into listRecommend.
                Toast.makeText(getApplicationContext(), "Abriendo Curso:\n" + listRecommend.get(recyclerRecomends.getChildAdapterPosition(v)).getNombre(), Toast.LENGTH_SHORT).show();

                Intent intent = new Intent(getApplicationContext(), CoursesRecActivity.class);
                Bundle bundle = new Bundle();
                // These keys match the extras read in CoursesRecActivity.onCreate, and "color"
                // there goes through Color.parseColor.
                bundle.putString("name", listRecommend.get(recyclerRecomends.getChildAdapterPosition(v)).getNombre());
                bundle.putInt("id", listRecommend.get(recyclerRecomends.getChildAdapterPosition(v)).getId());
                // Duration is passed as an int number of minutes, which the details screen formats
                // with getDuration.
                bundle.putInt("duration", listRecommend.get(recyclerRecomends.getChildAdapterPosition(v)).getDuracion());
                bundle.putString("desc", listRecommend.get(recyclerRecomends.getChildAdapterPosition(v)).getDescripcion());
                bundle.putString("imagen", listRecommend.get(recyclerRecomends.getChildAdapterPosition(v)).getImagen());
                bundle.putString("color", listRecommend.get(recyclerRecomends.getChildAdapterPosition(v)).getColor());
                intent.putExtras(bundle);

                startActivity(intent);
            }
        });
    }

    public void searchCourse(String course) {
        apiRest api = retrofit.create(apiRest.class);

        Call<responseGetCursosRec> recCall = api.searchCourse(sessionObject.getToken(), course);
        // Only the latest text's answer may fill the list, so the earlier search is cancelled.
        if (searchCall != null) searchCall.cancel();
        searchCall = recCall;

        recCall.enqueue(new Callback<responseGetCursosRec>() {
            @Override
            public void onResponse(Call<responseGetCursosRec> call, Response<responseGetCursosRec> response) {
                Gson gson = new Gson();

                responseGetCursosRec recommend = response.body();
                // Status codes from 200 up to but not including 300 count as success.
                if (response.code() >= HttpURLConnection.HTTP_OK && response.code() < HttpURLConnection.HTTP_MULT_CHOICE) {
                    Log.i("pruebaRest", gson.toJson(response.body()));
                    // With no matches the grid is emptied, the count shows "0" and the server's
                    // status message is displayed; linearResults is not made visible here, so it
                    // stays hidden if no earlier search had results.
                    if (recommend.getContent().size() == 0) {
                        linearLoading.setVisibility(View.INVISIBLE);
                        textViewNres.setText(recommend.getContent().size() + "");
                        listRecommend.clear();
                        adapterR.notifyDataSetChanged();
                        textViewMessage.setVisibility(View.VISIBLE);
                        textViewMessage.setText(recommend.getStatus().getMessage());
                    } else if (recommend.getContent().size() > 0) {
                        linearLoading.setVisibility(View.INVISIBLE);
                        linearResults.setVisibility(View.VISIBLE);
                        // Clearing before the loop makes each response replace the previous
                        // results instead of adding to them.
                        listRecommend.clear();
                        for (int i = 0; i <= recommend.getContent().size() - 1; i++) {
                            // Each icon path gets a fixed host prefix to form the full image URL
                            // that the details screen later loads as "imagen".
                            listRecommend.add(new CoursesRec(
                                    recommend.getContent().get(i).getId(),
                                    recommend.getContent().get(i).getNombre(),
                                    recommend.getContent().get(i).getDescripcion(),
                                    recommend.getContent().get(i).getModulos(),
                                    recommend.getContent().get(i).getDuracion(),
                                    "https://cursos.example" + recommend.getContent().get(i).getIcono(),
                                    recommend.getContent().get(i).getColor())
                            );
                        }
                        textViewMessage.setVisibility(View.GONE);
                        textViewNres.setText(recommend.getContent().size() + "");
                        adapterR.notifyDataSetChanged();
                    }
                } else {
                    // A non-2xx reply hides the spinner and shows an error both inline and as a
                    // toast.
                    linearLoading.setVisibility(View.INVISIBLE);
                    textViewMessage.setVisibility(View.VISIBLE);
                    textViewMessage.setText("Error al buscar cursos");
                    Toast.makeText(getApplicationContext(), "Error al buscar cursos", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<responseGetCursosRec> call, Throwable t) {
                // Cancelling a replaced search reports through onFailure, so returning here keeps
                // an old request from hiding the spinner or showing a toast while the newer one is
                // still pending.
                if (call.isCanceled()) return;
                linearLoading.setVisibility(View.INVISIBLE);
                Toast.makeText(getApplicationContext(), "Lo sentimos pero no pudimos conectar con el servidor\nVerifique su conexión e inténtelo nuevamente.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onStart() {
        // Focusing the field and asking for a visible soft keyboard lets the user start typing as
        // soon as the screen appears.
        editTextSearch.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        super.onStart();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The action bar's up arrow closes the search screen.
        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
