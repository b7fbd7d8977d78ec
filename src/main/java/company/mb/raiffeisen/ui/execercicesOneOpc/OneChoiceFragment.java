/*
 * Shows one exercise's question and its options as a single-choice list. The options come from the
 * REST API, or from the local SQLite table opciones when the request fails and the session's
 * isOnlineNet check returns false. newInstance packs the exercise context into arguments;
 * onCreateView reads them back, builds the views and starts the load. The validate button turns
 * the options into an id-to-0/1 map and posts it, and the server's cant and total counts pick the
 * result dialog. listOneOption is the shared state: both loaders append to it, the adapter renders
 * it, selectPosition sets its flags and the click handler reads them.
 */
package company.mb.raiffeisen.ui.execercicesOneOpc;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.codesgood.views.JustifiedTextView;
import com.google.gson.Gson;

import company.mb.raiffeisen.R;
import company.mb.raiffeisen.adapters.AdapterOneOption;
import company.mb.raiffeisen.clases.BaseFragment;
import company.mb.raiffeisen.clases.Options;
import company.mb.raiffeisen.database.ConSQLiteHelper;
import company.mb.raiffeisen.response.reponseGetExercicesOptions;
import company.mb.raiffeisen.response.responsePostAnswers;
import company.mb.raiffeisen.retrofit.apiRest;
import company.mb.raiffeisen.ui.exercices.OneOpcListener;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OneChoiceFragment extends BaseFragment implements OneOpcListener{

    /**
     * Option count from the last load, taken from the response list size or from the cursor.
     */
    private int nOpciones;
    private int idEvent;
    //Options

    RecyclerView recyclerOptions;
    /**
     * Handed to the adapter by reference, so additions here appear after notifyDataSetChanged;
     * created in onCreateView, which must run before any load or tap touches it.
     */
    ArrayList<Options> listOneOption;

    AdapterOneOption adapter;

    /**
     * Request fields for postExercise, kept as a field so each tap overwrites the same keys: every
     * option id mapped to "1" or "0", plus "evento" and "ejercicio".
     */
    HashMap<String, String> map = new HashMap<>();


    //Sqlite
    ConSQLiteHelper conn;
    /**
     * Opened readable for each offline load and closed at its end.
     */
    SQLiteDatabase db;

    private int idTheme;
    private String nameTheme;
    private int idExercise;
    private String nameExercise;
    private String  headerExercise;
    private String nameContent;


    Button buttonValidate;
    ProgressBar spinner;


    /**
     * Stores the exercise context in the arguments Bundle under the same keys onCreateView reads,
     * so the values survive the fragment being recreated.
     */
    public static OneChoiceFragment newInstance(int idEvent,int idTheme, String nameTheme, int idExercise,
                                                   String nameExercise, String headerExercise, String nameContent) {

        OneChoiceFragment fragment = new OneChoiceFragment();
        Bundle args = new Bundle();
        args.putInt("idEvent", idEvent);
        args.putInt("idTheme", idTheme);
        args.putString("nameTheme", nameTheme);
        args.putInt("idExercise", idExercise);
        args.putString("nameExercise", nameExercise);
        args.putString("headerExercise", headerExercise);
        args.putString("nameContent", nameContent);
        fragment.setArguments(args);

        return fragment;
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Without arguments the ids stay 0 and the strings stay null.
        if (getArguments() != null) {
            idEvent = getArguments().getInt("idEvent");
            idTheme = getArguments().getInt("idTheme");
            nameTheme = getArguments().getString("nameTheme");
            idExercise = getArguments().getInt("idExercise");
            nameExercise = getArguments().getString("nameExercise");
            headerExercise = getArguments().getString("headerExercise");
            nameContent= getArguments().getString("nameContent");


        }
        View view = inflater.inflate(R.layout.fragment_one_choice, container, false);
        intFragment();

        // Helper for the local database named Raiffeisen at version 2, read only by
        // consultExercices.
        conn = new ConSQLiteHelper(getActivity(), "Raiffeisen", null, 2);

        spinner = view.findViewById(R.id.spinner);

        buttonValidate = view.findViewById(R.id.buttonValidate);

        TextView textViewNameContent = view.findViewById(R.id.textViewNameContent);
        textViewNameContent.setText(nameContent);

        JustifiedTextView  textViewAsk= view.findViewById(R.id.textViewAsk);
        // The header holds HTML, so it is rendered through Html.fromHtml instead of showing raw
        // tags.
        textViewAsk.setText(Html.fromHtml(headerExercise));

        Log.d("headerEx",headerExercise);

        listOneOption = new ArrayList<>();

        recyclerOptions = view.findViewById(R.id.recyclerOneOption);
        // A span count of 1 makes the grid a single column.
        recyclerOptions.setLayoutManager(new GridLayoutManager(getActivity(), 1));

        // The request is only enqueued here, and Retrofit delivers its callback later on the main
        // thread, by which time the adapter below is attached.
        getExercice(idEvent,idExercise);

        adapter = new AdapterOneOption(listOneOption,this);
        recyclerOptions.setAdapter(adapter);



        // Each tap rebuilds the fields from the current flags; an empty list means no options were
        // loaded, so the user is asked to complete the exercise and nothing is posted.
        buttonValidate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(listOneOption.size()>0){

                    // For options 5 and 8 with 8 selected, event 3 and exercise 12, the map
                    // becomes {"5":"0","8":"1","evento":"3","ejercicio":"12"}.
                    for (int i = 0; i< listOneOption.size(); i++){
                        if(listOneOption.get(i).isSelect()) {
                            map.put(listOneOption.get(i).getId()+"", "1");

                        }else{
                            map.put(listOneOption.get(i).getId()+"", "0");

                        }
                    }
                    map.put("evento",idEvent+"");
                    map.put("ejercicio",idExercise+"");

                    postExercise(map);


                }else {

                    msgCompleteExercises();
                }
            }
        });


        return view;
    }

    /**
     * Loads the options for one event and exercise with the session token; a 2xx status fills the
     * list, any other status shows a toast, and a transport failure goes to onFailure.
     */
    public void getExercice(int idEvent, int idExercise){

        spinner.setVisibility(View.VISIBLE);
        Call<reponseGetExercicesOptions> call = retrofit.create(apiRest.class).getOptionsE(sessionObject.getToken(),idEvent,idExercise);
        call.enqueue(new Callback<reponseGetExercicesOptions>() {

            @Override
            public void onResponse(Call<reponseGetExercicesOptions> call, Response<reponseGetExercicesOptions> response) {
                // The callback can arrive after the fragment is detached or its view destroyed;
                // this check skips all UI work in that case.
                if (isAdded() && getView() != null) {

                    Gson gson = new Gson();

                    if (response.code() >= HttpURLConnection.HTTP_OK && response.code() < HttpURLConnection.HTTP_MULT_CHOICE) {

                        // On a 2xx status each item of the body's content list becomes one
                        // unselected Options entry, appended after whatever the list already
                        // holds.
                        nOpciones = response.body().getContent().size();

                        spinner.setVisibility(View.GONE);

                        Log.i("ejercicio", gson.toJson(response.body()));

                        for (int i = 0; i < nOpciones; i++) {
                            listOneOption.add(new Options(response.body().getContent().get(i).getId(),
                                    response.body().getContent().get(i).getTexto(), false));
                        }
                        adapter.notifyDataSetChanged();


                    } else {
                        spinner.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), "Error al cargar Ejercicio", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<reponseGetExercicesOptions> call, Throwable t) {
                if (isAdded() && getView() != null) {

                // When isOnlineNet returns true the needs-internet message is shown; only when it
                // returns false are the options read from the local table.
                if(sessionObject.isOnlineNet()) {
                    spinner.setVisibility(View.GONE);
                    msgNeedInternet();

                } else {
                    consultExercices(idEvent,idExercise);
                }

                }
            }
        });



    }


    /**
     * Reads the stored options for the event and exercise from opciones; grouping by idOpciones
     * keeps one row per option id and the ordering sorts ids ascending, so rows with ids 9, 4 and
     * 4 yield options 4 then 9.
     */
    public void consultExercices(int idEvent, int idExercise){

            spinner.setVisibility(View.VISIBLE);

            db = conn.getReadableDatabase();

                // Cleared first, so the list holds only the rows this query returns.
                listOneOption.clear();

            String[] campos = {"idOpciones","texto"};
            String[] args = {Integer.toString(idEvent),Integer.toString(idExercise)};
            // Any exception from the query or cursor is swallowed, leaving the list with the rows
            // added so far.
            try {

                Cursor cursor = db.query("opciones", campos,
                        "idEvent=? AND idEjercicios=?",
                    args, "idOpciones", null, "idOpciones");


                while (cursor.moveToNext()) {
                    listOneOption.add(new Options(cursor.getInt(0),cursor.getString(1),
                            false));
                }

                adapter.notifyDataSetChanged();

                spinner.setVisibility(View.GONE);

                cursor.close();
                nOpciones = cursor.getCount();

            } catch (Exception e) {

            }
            // Reached on both the success and exception paths, so each offline load opens and
            // closes its own handle.
            db.close();

    }



    /**
     * Posts the answer map with the session token after switching the button to its validating
     * text and calling msgPostingExercices; each callback branch that runs dismisses
     * progressDialogPostE and restores the button text.
     */
    public void postExercise(Map<String, String> map){

        buttonValidate.setText(getText(R.string.btn_validating));
        msgPostingExercices(nameExercise);
        Call<responsePostAnswers> call = retrofit.create(apiRest.class).postOptionsE(sessionObject.getToken(),map);
        call.enqueue(new Callback<responsePostAnswers>() {
            @Override
            public void onResponse(Call<responsePostAnswers> call, Response<responsePostAnswers> response) {
                if (isAdded() && getView() != null) {

                Gson gson = new Gson();
                responsePostAnswers answerResponse;


                if (response.code() >= HttpURLConnection.HTTP_OK && response.code() < HttpURLConnection.HTTP_MULT_CHOICE) {
                    
                    answerResponse=response.body();
                    Log.i("respuestas",gson.toJson(response.body()));

                    progressDialogPostE.dismiss();
                    buttonValidate.setText(getText(R.string.btn_validate));
                    // A 2xx answer raises the session's reload flags for home, modules and themes.
                    sessionObject.setReloadHome(true);
                    sessionObject.setReloadModules(true);
                    sessionObject.setReloadThemes(true);

                    if (answerResponse != null){
                        int cant = answerResponse.getContent().getCant();
                        int total = answerResponse.getContent().getTotal();

                        Log.d("respuestas","cantidad "+cant+" total "+total);

                        // cant and total from the server pick the dialog: 3 of 3 leads to
                        // msgCompletedExercises, 2 of 3 to msgIncorrectExercise, and cant above
                        // total shows neither.
                        if (total == cant){
                            msgCompletedExercises(idEvent, idTheme, nameTheme, idExercise);
                        }else if(cant<total){
                            msgIncorrectExercise(idEvent, idTheme, nameTheme, idExercise);
                        }
                    }

                } else {
                    progressDialogPostE.dismiss();
                    buttonValidate.setText(getText(R.string.btn_validate));
                    Toast.makeText(getActivity(), "Error al enviar Respuestas", Toast.LENGTH_SHORT).show();
                }
            }
        }

            // A transport failure restores the button and calls msgOnlineExercises; answers have
            // no local fallback.
            @Override
            public void onFailure(Call<responsePostAnswers> call, Throwable t) {
                if (isAdded() && getView() != null) {
                progressDialogPostE.dismiss();
                buttonValidate.setText(getText(R.string.btn_validate));
                msgOnlineExercises();
                }
            }
        });
    }

    /**
     * Called by the adapter with the tapped row; every option is cleared and only that one is
     * marked, so at most one option goes out as "1".
     */
    @Override
    public void selectPosition(int position) {

        adapter.notifyDataSetChanged();
        for (int i = 0; i< listOneOption.size(); i++){
                listOneOption.get(i).setSelect(false);
        }
        listOneOption.get(position).setSelect(true);

    }
}
