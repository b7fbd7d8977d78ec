/*
 * Runs a word-ordering exercise. Options come from the server, or from the local ordenar table,
 * into listOpcB and are shown in one grid. Each tap moves an option between that grid and the
 * answer grid backed by listOpcA. The fragment is the listener for both adapters, so
 * selectPositionA and selectPositionB move items and rebuild both adapters. On validate, the order
 * of listOpcA becomes a map of option id to 1-based position, which is posted with the event and
 * exercise ids. The returned counts decide which completion message appears.
 */
package company.mb.raiffeisen.ui.exercicesOrderWords;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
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

import com.google.gson.Gson;

import company.mb.raiffeisen.R;
import company.mb.raiffeisen.adapters.AdapterOptionsOrderOpc;
import company.mb.raiffeisen.adapters.AdapterOptionsOrderRes;
import company.mb.raiffeisen.clases.BaseFragment;
import company.mb.raiffeisen.clases.OptionsRelationate;
import company.mb.raiffeisen.database.ConSQLiteHelper;
import company.mb.raiffeisen.response.reponseGetExercicesOptions;
import company.mb.raiffeisen.response.responsePostAnswers;
import company.mb.raiffeisen.retrofit.apiRest;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrderWordsFragment extends BaseFragment implements OpcOrderAListener, OpcOrderBListener {

    /**
     * Read from the arguments bundle in onCreateView, and written by newInstance under the same
     * keys.
     */
    private int idEvent;
    private int idTheme;
    private String nameTheme;
    private int idExercise;
    private String nameExercise;
    private String headerExercise;
    private String nameContent;

    /**
     * Local database helper and handle; consultExercices opens db and closes it at its end.
     */
    ConSQLiteHelper conn;
    SQLiteDatabase db;

    /**
     * Number of options returned by the server in the last successful load.
     */
    private int nOpciones;
    RecyclerView recyclerOpcA;
    RecyclerView recyclerOpcB;
    /**
     * listOpcA holds the answer in the order the user chose, and listOpcB holds the options not
     * yet placed. Every adapter built here reads these same list objects.
     */
    ArrayList<OptionsRelationate> listOpcA;
    ArrayList<OptionsRelationate> listOpcB;
    AdapterOptionsOrderOpc adapterOpc;
    AdapterOptionsOrderRes adapterRes;
    Button buttonValidate;

    ProgressBar spinner;
    /**
     * Request body reused across clicks; it is cleared on each click so answers from an earlier
     * attempt are not resent.
     */
    HashMap<String, String> map = new HashMap<String, String>();

    /**
     * Stores every argument in a bundle so they survive fragment re-creation and can be read back
     * in onCreateView.
     */
    public static OrderWordsFragment newInstance(int idEvent, int idTheme, String nameTheme,
                                                 int idExercise, String nameExercise,
                                                 String headerExercise, String nameContent){
        OrderWordsFragment orderWordsFragment = new OrderWordsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("idEvent", idEvent);
        bundle.putInt("idTheme", idTheme);
        bundle.putString("nameTheme", nameTheme);
        bundle.putInt("idExercise", idExercise);
        bundle.putString("nameExercise", nameExercise);
        bundle.putString("headerExercise", headerExercise);
        bundle.putString("nameContent", nameContent);
        orderWordsFragment.setArguments(bundle);
        return orderWordsFragment;
    }

    public OrderWordsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are reapplied each time the view is created; without a bundle the fields keep
        // their defaults of 0 or null.
        if (getArguments() != null) {
            idEvent = getArguments().getInt("idEvent");
            idTheme = getArguments().getInt("idTheme");
            nameTheme = getArguments().getString("nameTheme");
            idExercise = getArguments().getInt("idExercise");
            nameExercise = getArguments().getString("nameExercise");
            headerExercise = getArguments().getString("headerExercise");
            nameContent = getArguments().getString("nameContent");

        }
        // Inflate the layout for this fragment
        View view =  inflater.inflate(R.layout.fragment_order_words, container, false);
        intFragment();

        // Helper for the local database named Raiffeisen at version 2, used only by the offline
        // fallback in consultExercices.
        conn = new ConSQLiteHelper(getActivity(), "Raiffeisen", null, 2);

        spinner = view.findViewById(R.id.spinner);
        buttonValidate = view.findViewById(R.id.buttonValidate);

        TextView txtNameContent = view.findViewById(R.id.textViewNameContent);
        TextView txtAsk = view.findViewById(R.id.textViewAsk);
        txtNameContent.setText(nameContent);
        txtAsk.setText(headerExercise);

        listOpcA = new ArrayList<>();
        recyclerOpcA = view.findViewById(R.id.recyclerAnswer);
        // Both grids lay items out three per row.
        recyclerOpcA.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        // Passing this makes the fragment the adapter's listener, so taps on answer items reach
        // selectPositionA.
        adapterRes = new AdapterOptionsOrderRes(listOpcA, this);
        recyclerOpcA.setAdapter(adapterRes);


        listOpcB = new ArrayList<>();
        recyclerOpcB = view.findViewById(R.id.recyclerOptions);
        recyclerOpcB.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        // The request is enqueued asynchronously, so adapterOpc, assigned just below, already
        // exists when a callback fills listOpcB and notifies it.
        getExercice(idEvent, idExercise);
        adapterOpc = new AdapterOptionsOrderOpc(listOpcB, this);
        recyclerOpcB.setAdapter(adapterOpc);

        // servicio
        buttonValidate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty answer is not sent; a prompt to complete the exercise is shown instead.
                if(listOpcA.size() > 0){
                    map.clear();
                    // Each placed option is keyed by its id and valued by its 1-based place. For
                    // example, ids 7 then 3 give {"7":"1","3":"2"}, and then "evento" and
                    // "ejercicio" are added.
                    for (int i = 0; i < listOpcA.size(); i++) {
                        map.put(listOpcA.get(i).getId() + "", "" + (i+1));
                    }
                    map.put("evento", idEvent + "");
                    map.put("ejercicio", idExercise + "");
                    postExercise(map);
                }else {
                    msgCompleteExercises();
                }
            }
        });

        return view;
    }// end of view

    /**
     * Shows the spinner and requests the exercise's options with the session token. A 2xx reply
     * fills listOpcB; a transport failure may fall back to local data.
     */
    public void getExercice(int idEvent, int idExercise){
        spinner.setVisibility(View.VISIBLE);
        apiRest api = retrofit.create(apiRest.class);
        Call<reponseGetExercicesOptions> callService =
                api.getOrderE(sessionObject.getToken(), idEvent, idExercise);

        callService.enqueue(new Callback<reponseGetExercicesOptions>() {
            @Override
            public void onResponse(Call<reponseGetExercicesOptions> call, Response<reponseGetExercicesOptions> response) {
                // Callbacks can arrive after the fragment is detached or its view destroyed;
                // touching views or getActivity then would fail, so the result is dropped.
                if(!isAdded() || getView() == null) {
                    return;
                }

                Gson gson = new Gson();

                // Any code from 200 up to 299 counts as success.
                if(response.code() >= HttpURLConnection.HTTP_OK && response.code() < HttpURLConnection.HTTP_MULT_CHOICE){
                    // The body's content list gives both the option count and each option's id and
                    // text. Each option is appended to listOpcB with tag "b" and a false flag.
                    nOpciones = response.body().getContent().size();
                    spinner.setVisibility(View.GONE);
                    Log.i("ejercicio", gson.toJson(response.body()));

                    for (int i = 0; i < nOpciones; i++) {
                        listOpcB.add(new OptionsRelationate(response.body().getContent().get(i).getId(),
                                response.body().getContent().get(i).getTexto(),
                                "b", false));
                    }
                    adapterOpc.notifyDataSetChanged();
                }else {
                    spinner.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), "Error al cargar Ejercicio", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<reponseGetExercicesOptions> call, Throwable t) {
                if(!isAdded() || getView() == null) {
                    return;
                }

                // When sessionObject.isOnlineNet() returns true, the spinner is hidden and
                // msgNeedInternet is shown; otherwise the options are read from the local table.
                if(sessionObject.isOnlineNet()){
                    spinner.setVisibility(View.GONE);
                    msgNeedInternet();
                }else {
                    consultExercices(idEvent, idExercise);
                }

            }
        });
    }

    /**
     * Replaces both lists with the options stored locally for this event and exercise, so any
     * earlier placement is discarded. Opening and closing db inside the call keeps no handle
     * between uses.
     */
    public void consultExercices(int idEvent, int idExercise) {
        spinner.setVisibility(View.VISIBLE);
        db = conn.getReadableDatabase();

        listOpcA.clear();
        listOpcB.clear();

        String[] parametros = {"idOrdenar", "texto"};
        String[] paramt = {Integer.toString(idEvent), Integer.toString(idExercise)};

        try
        {
            // Selects id and text from ordenar for the event and exercise. It groups and orders by
            // idOrdenar, so rows sharing an id collapse to one and options appear in ascending id
            // order.
            Cursor cursor = db.query("ordenar", parametros, "idEvent=? AND idEjercicios=?",
                    paramt, "idOrdenar", null, "idOrdenar");
            while (cursor.moveToNext())
            {
                listOpcB.add(new OptionsRelationate(cursor.getInt(0), cursor.getString(1), "b", false));
            }
            adapterOpc.notifyDataSetChanged();
            spinner.setVisibility(View.GONE);
            cursor.close();

        }catch (Exception e){

        }
        db.close();
    }

    /**
     * Marks the button as validating, shows the posting dialog and sends the answer map. The
     * response body's counts choose between the completed and incorrect messages.
     */
    public void postExercise(final Map<String, String> params){
        buttonValidate.setText(getText(R.string.btn_validating));
        msgPostingExercices(nameExercise);
        apiRest api = retrofit.create(apiRest.class);
        Call<responsePostAnswers> callService = api.postOrderE(sessionObject.getToken(), params);
        callService.enqueue(new Callback<responsePostAnswers>() {
            @Override
            public void onResponse(Call<responsePostAnswers> call, Response<responsePostAnswers> response) {
                if(!isAdded() || getView() == null) {
                    return;
                }

                Gson gson = new Gson();

                if(response.code() >= HttpURLConnection.HTTP_OK && response.code() < HttpURLConnection.HTTP_MULT_CHOICE){
                    responsePostAnswers respApi = response.body();
                    Log.i("respuestas", gson.toJson(response.body()));
                    // A successful post flags home, modules and themes for reload so those screens
                    // refresh their progress.
                    sessionObject.setReloadHome(true);
                    sessionObject.setReloadModules(true);
                    sessionObject.setReloadThemes(true);
                    progressDialogPostE.dismiss();
                    // With a null body the dialog is still dismissed, but no message appears and
                    // the button keeps its validating text.
                    if(respApi != null) {
                        int cant = respApi.getContent().getCant();
                        int total = respApi.getContent().getTotal();
                        Log.d("respuestas", "cantidad " + cant + " total " + total);
                        // cant equal to total, say 4 of 4, shows the completed message; 2 of 4
                        // shows the incorrect one. With cant above total, no message is shown.
                        if(total == cant){
                            msgCompletedExercises(idEvent, idTheme, nameTheme, idExercise);
                        }else if(cant < total){
                            msgIncorrectExercise(idEvent, idTheme, nameTheme, idExercise);
                        }
                    }
                }else {
                    // On a non-2xx reply the dialog closes and the button text is restored so the
                    // user can submit again.
                    progressDialogPostE.dismiss();
                    Toast.makeText(getActivity(), "Error al enviar Respuestas", Toast.LENGTH_SHORT).show();
                    buttonValidate.setText(getText(R.string.btn_validate));
                }
            }

            @Override
            public void onFailure(Call<responsePostAnswers> call, Throwable t) {
                if(!isAdded() || getView() == null) {
                    return;
                }
                // Transport failure likewise closes the dialog and restores the button before
                // showing the connectivity message.
                progressDialogPostE.dismiss();
                buttonValidate.setText(getText(R.string.btn_validate));
                msgOnlineExercises();

            }
        });

    }

    /**
     * Moves the tapped option from the options grid to the end of the answer list, so tap order
     * sets the answer order.
     */
    @Override
    public void selectPositionB(int position) {
        adapterOpc.notifyDataSetChanged();
        OptionsRelationate item = listOpcB.get(position);
        int id = listOpcB.get(position).getId();
        String text = listOpcB.get(position).getText();
        // Appending rather than inserting means the nth option tapped becomes answer position n.
        listOpcA.add(new OptionsRelationate(id, text, "a", false));
        listOpcB.remove(position);
        updateRecyclersViews();

    }

    /**
     * Returns the tapped answer option to the end of the options list, and later answers shift up
     * one place.
     */
    @Override
    public void selectPositionA(int position) {
        adapterRes.notifyDataSetChanged();
        OptionsRelationate item = listOpcA.get(position);
        int id = listOpcA.get(position).getId();
        String text = listOpcA.get(position).getText();
        listOpcB.add(new OptionsRelationate(id, text, "a", false));
        listOpcA.remove(position);
        updateRecyclersViews();
    }

    /**
     * Builds fresh adapters over the same two lists and reattaches them, so both grids redraw
     * fully after any move.
     */
    private void updateRecyclersViews(){
        adapterOpc = new AdapterOptionsOrderOpc(listOpcB, this);
        recyclerOpcB.setAdapter(adapterOpc);
        adapterRes = new AdapterOptionsOrderRes(listOpcA, this);
        recyclerOpcA.setAdapter(adapterRes);
    }
}
