/*
 * Shows one exercise's question with options the user can switch on and off independently, then
 * posts every option's state. The options come from the REST API, or from the local SQLite table
 * opciones when the request fails and isOnlineNet returns false. newInstance stores the exercise
 * context, onCreateView restores it, builds the views and starts the load, and the validate button
 * converts the list into id-to-0/1 fields for postExercise. listOptionsMultiple is shared by both
 * loaders, the adapter, the toggle callback and the click handler. The server's cant and total
 * counts decide whether the completed or the incorrect dialog follows.
 */
package company.mb.raiffeisen.ui.execercicesOpcMul;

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
import company.mb.raiffeisen.adapters.AdapterOptionsMultiple;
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

public class MultipleChoiceFragment extends BaseFragment implements OneOpcListener {

    private int idEvent;
    /**
     * Size of the last loaded option set, from the response list or the cursor.
     */
    private int nOpciones;
    //Options


    RecyclerView recyclerOptions;
    /**
     * Shared with the adapter by reference; created in onCreateView, so loads and taps depend on
     * that method having run.
     */
    ArrayList<Options> listOptionsMultiple;

    AdapterOptionsMultiple adapter;

    /**
     * Field reused across taps: the same keys are overwritten each time, one per option id plus
     * "evento" and "ejercicio".
     */
    HashMap<String, String> map = new HashMap<>();

    ProgressBar spinner;

    //Sqlite
    SQLiteDatabase db;
    /**
     * Helper for the local Raiffeisen database at version 2, used only by the offline path.
     */
    ConSQLiteHelper conn;



    private int idTheme;
    private String nameTheme;
    private int idExercise;
    private String nameExercise;
    private String headerExercise;
    private TextView textViewNameContent;
    private String nameContent;

    Button buttonValidate;




    /**
     * Packs the exercise context into arguments under the keys onCreateView reads back, so
     * recreation keeps them.
     */
    public static MultipleChoiceFragment newInstance(int idEvent, int idTheme, String nameTheme,
                                                     int idExercise, String nameExercise, String headerExercise, String nameContent) {

        MultipleChoiceFragment fragment = new MultipleChoiceFragment();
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
        // With no arguments the ids stay 0 and the strings null.
        if (getArguments() != null) {
            idEvent = getArguments().getInt("idEvent");
            idTheme = getArguments().getInt("idTheme");
            nameTheme = getArguments().getString("nameTheme");
            idExercise = getArguments().getInt("idExercise");
            nameExercise = getArguments().getString("nameExercise");
            headerExercise = getArguments().getString("headerExercise");
            nameContent = getArguments().getString("nameContent");

        }
        View view = inflater.inflate(R.layout.fragment_multiple_choice, container, false);

        intFragment();

        conn = new ConSQLiteHelper(getActivity(), "Raiffeisen", null, 2);

        spinner = view.findViewById(R.id.spinner);
        buttonValidate = view.findViewById(R.id.buttonValidate);

        TextView textViewNameContent = view.findViewById(R.id.textViewNameContent);
        textViewNameContent.setText(nameContent);

        JustifiedTextView textViewAsk = view.findViewById(R.id.textViewAsk);
        // The exercise header is HTML and goes through Html.fromHtml before display.
        textViewAsk.setText(Html.fromHtml(headerExercise));

        listOptionsMultiple = new ArrayList<>();

        recyclerOptions = view.findViewById(R.id.recyclerMyOptionsMultiple);
        // A single-column grid, one option per row.
        recyclerOptions.setLayoutManager(new GridLayoutManager(getActivity(), 1));

        // Enqueued asynchronously; Retrofit runs the callback later on the main thread, after the
        // adapter below is attached.
        getExercice(idEvent,idExercise);

        adapter = new AdapterOptionsMultiple(listOptionsMultiple, this);
        recyclerOptions.setAdapter(adapter);


        buttonValidate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty list means no options were loaded, so the user is told to complete the
                // exercise and nothing is sent.
                if(listOptionsMultiple.size()>0){

                    map.remove(map);
                    // Unlike the single-choice screen, several entries can carry "1": with options
                    // 2, 6 and 9 where 2 and 9 are checked, event 1 and exercise 4, the fields are
                    // {"2":"1","6":"0","9":"1","evento":"1","ejercicio":"4"}.
                    for (int i = 0; i< listOptionsMultiple.size(); i++){

                        if(listOptionsMultiple.get(i).isSelect()) {
                            map.put(listOptionsMultiple.get(i).getId()+"", "1");

                        }else {
                            map.put(listOptionsMultiple.get(i).getId() + "", "0");
                        }
                    }

                    map.put("evento",idEvent+"");
                    map.put("ejercicio",idExercise+"");

                    postExercise(map);

                }else{
                    msgCompleteExercises();
                }

            }
        });



        return view;
    }


    /**
     * Requests the options with the session token; only a status from 200 to 299 fills the list,
     * other statuses show a toast, and a transport failure is handled in onFailure.
     */
    public void getExercice(int idEvent, int idExercise){

        spinner.setVisibility(View.VISIBLE);

        Call<reponseGetExercicesOptions> call = retrofit.create(apiRest.class).getOptionsE(sessionObject.getToken(),idEvent,idExercise);
        call.enqueue(new Callback<reponseGetExercicesOptions>() {
            @Override
            public void onResponse(Call<reponseGetExercicesOptions> call, Response<reponseGetExercicesOptions> response) {
                // Skips all UI work when the fragment is no longer added or has no view.
                if (isAdded() && getView() != null) {

                    Gson gson = new Gson();

                    if (response.code() >= HttpURLConnection.HTTP_OK && response.code() < HttpURLConnection.HTTP_MULT_CHOICE) {
                        // Each content item becomes one unselected entry, appended to the current
                        // list.
                        nOpciones = response.body().getContent().size();
                        spinner.setVisibility(View.GONE);
                        Log.i("ejercicio", gson.toJson(response.body()));
                        for (int i = 0; i < nOpciones; i++) {
                            listOptionsMultiple.add(new Options(response.body().getContent().get(i).getId(),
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

                // A true isOnlineNet shows the needs-internet message; a false one falls back to
                // the local table.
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
     * Rebuilds the list from opciones rows matching the event and exercise; grouping by idOpciones
     * drops repeated ids, and the ordering gives ascending ids, so rows 7, 3 and 7 become options
     * 3 and 7.
     */
    public void consultExercices(int idEvent, int idExercise){
        spinner.setVisibility(View.VISIBLE);

        db = conn.getReadableDatabase();

        // Emptied first so only this query's rows remain.
        listOptionsMultiple.clear();

        String[] campos = {"idOpciones","texto"};
        String[] args = {Integer.toString(idEvent),Integer.toString(idExercise)};

        try {
            Cursor cursor = db.query("opciones",campos,
                    "idEvent=? AND idEjercicios=?",
                    args, "idOpciones",null,"idOpciones");

            while (cursor.moveToNext()){
                listOptionsMultiple.add(new Options(cursor.getInt(0),cursor.getString(1),
                        false));
            }
            adapter.notifyDataSetChanged();
            spinner.setVisibility(View.GONE);
            cursor.close();

            nOpciones = cursor.getCount();
        } catch (Exception e){ }


        // Runs whether or not the query threw, so every offline load closes the handle it opened.
        db.close();
    }

    /**
     * Sends the answer fields with the session token; the button shows the validating text and
     * msgPostingExercices is called first, and every callback branch that runs dismisses
     * progressDialogPostE and restores the button.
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
                    // After a 2xx answer the session is told to reload home, modules and themes.
                    sessionObject.setReloadHome(true);
                    sessionObject.setReloadModules(true);
                    sessionObject.setReloadThemes(true);

                    if (answerResponse != null){
                        int cant = answerResponse.getContent().getCant();
                        int total = answerResponse.getContent().getTotal();

                        Log.d("respuestas","cantidad "+cant+" total "+total);

                        // With cant 4 and total 4 the completed dialog opens, with cant 1 and
                        // total 4 the incorrect one, and with cant above total neither.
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

            // On a transport failure the button is restored and msgOnlineExercises is called;
            // answers are not stored locally.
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

    @Override
    public void selectPosition(int position) {
        if(listOptionsMultiple.get(position).isSelect()){
            listOptionsMultiple.get(position).setSelect(false);
        }else{
            listOptionsMultiple.get(position).setSelect(true);
        }

    }
}
