/*
 * Shows an exercise in which the user puts sentences in order by dragging the rows of a one-column
 * list, then sends that order to a server. The options come from a Retrofit call keyed by event
 * and exercise. If that call fails and the session does not report being online, the options are
 * read from the local SQLite table instead. Both paths fill the shared listOpc, which the adapter
 * displays and the drag callback reorders in place. On validate, each option id is mapped to its
 * 1-based position and posted with the event and exercise ids; the reply's correct count compared
 * with its total decides which message appears.
 */
package company.mb.raiffeisen.ui.exercicesOrderSentences;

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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import company.mb.raiffeisen.R;
import company.mb.raiffeisen.adapters.AdapterOptionsDragYDrop;
import company.mb.raiffeisen.clases.BaseFragment;
import company.mb.raiffeisen.clases.OptionsRelationate;
import company.mb.raiffeisen.database.ConSQLiteHelper;
import company.mb.raiffeisen.response.reponseGetExercicesOptions;
import company.mb.raiffeisen.response.responsePostAnswers;
import company.mb.raiffeisen.retrofit.apiRest;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The selectPosition callback of OrderSentencesListener is handed to the adapter as this and does
 * nothing here.
 */
public class OrderSentencesFragment extends BaseFragment implements OrderSentencesListener {

    /**
     * These values are filled from the arguments Bundle in onCreateView; the ids are sent with the
     * answers and passed on to the result messages.
     */
    private String nameContent, nameTheme, headerExercise, nameExercise;
    private int idEvent, idExercise, idTheme;

    Button buttonValidate;
    /**
     * Holds the option count of the last successful server response and serves only as the loop
     * bound when listOpc is filled.
     */
    private int nOpciones;
    ProgressBar spinner;
    AdapterOptionsDragYDrop adapter;
    ConSQLiteHelper conn;
    SQLiteDatabase db;
    RecyclerView recyclerOpc;
    /**
     * Holds the current order of the options: the option at index i is submitted as answer i+1, so
     * drag swaps change the posted answer directly.
     */
    ArrayList<OptionsRelationate> listOpc;
    /**
     * Holds the request body and is kept across clicks, so a later validation overwrites the
     * values stored under the same keys.
     */
    HashMap<String, String> map = new HashMap<>();

    public OrderSentencesFragment() {
    }

    /**
     * The Bundle keys written here must match the keys read back in onCreateView exactly.
     */
    public static OrderSentencesFragment newInstance(int idEvent, int idTheme, String nameTheme, int idExercise, String nameExercise, String headerExercise, String nameContent) {
        OrderSentencesFragment fragment = new OrderSentencesFragment();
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
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (getArguments() != null) {
            // The arguments are read before getExercice runs below, so idEvent and idExercise are
            // already set when the request is built.
            idEvent = getArguments().getInt("idEvent");
            idTheme = getArguments().getInt("idTheme");
            nameTheme = getArguments().getString("nameTheme");
            idExercise = getArguments().getInt("idExercise");
            nameExercise = getArguments().getString("nameExercise");
            headerExercise = getArguments().getString("headerExercise");
            nameContent = getArguments().getString("nameContent");
        }
        View view = inflater.inflate(R.layout.fragment_order_sentences, container, false);
        intFragment();
        // Opens the helper for the local database "Raiffeisen" at version 2, which
        // consultExercices uses as the offline source.
        conn = new ConSQLiteHelper(getActivity(), "Raiffeisen", null, 2);
        spinner = view.findViewById(R.id.spinner);
        buttonValidate = view.findViewById(R.id.buttonValidate);
        TextView tvNameContent = view.findViewById(R.id.textViewNameContent);
        tvNameContent.setText(nameContent);
        TextView tvAsk = view.findViewById(R.id.textViewAsk);
        tvAsk.setText(headerExercise);
        listOpc = new ArrayList<>();
        recyclerOpc = view.findViewById(R.id.recyclerOptions);
        // A span count of 1 gives a single column, which matches the drag flags that allow only up
        // and down moves.
        recyclerOpc.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        // Retrofit delivers the callback later on the main thread, so the adapter assigned below
        // exists by the time results arrive.
        getExercice(idEvent, idExercise);
        adapter = new AdapterOptionsDragYDrop(listOpc, this);
        recyclerOpc.setAdapter(adapter);

        // The drag flags are UP and DOWN and the swipe flags are 0, so rows can be reordered by
        // long press but never swiped away.
        ItemTouchHelper.SimpleCallback swipeAndDragHelper = new ItemTouchHelper
                .SimpleCallback(ItemTouchHelper.UP |
                ItemTouchHelper.DOWN, 0) {

            public boolean isLongPressDragEnabled() {
                return true;
            }
            public boolean isItemViewSwipeEnabled() {
                return false;
            }

            // These track the first source and the latest target of one drag gesture; -1 means
            // nothing has moved yet.
            int dragFrom = -1;
            int dragTo = -1;

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                  RecyclerView.ViewHolder target) {
                // The helper calls onMove once per slot crossed. Because only the first start is
                // kept, a drag through the steps 0→1, 1→2 and 2→3 ends with dragFrom 0 and dragTo
                // 3.
                int fromPosition = viewHolder.getAdapterPosition();
                int toPosition = target.getAdapterPosition();
                if(dragFrom == -1){
                    dragFrom =  fromPosition;
                }
                dragTo = toPosition;
                // Swapping the backing list keeps it in step with the rows the adapter shows, so
                // the submitted order matches the screen.
                Collections.swap(listOpc, viewHolder.getAdapterPosition(), target.getAdapterPosition());
                adapter.notifyItemMoved(fromPosition, toPosition);

                return false;
            }

            private void reallyMoved(int from, int to){
                // Marks the option that now sits at the final target as selected, then redraws
                // every row.
                OptionsRelationate movedOption = listOpc.get(to);
                listOpc.get(to).setSelect(true);
                Log.d("moved", "from: " + from + " to: " + to + " option: " + movedOption.getText());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

            }

            @Override
            public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);

                // Runs once when the gesture ends. A drag that never moved, or one that came back
                // to its starting slot, marks nothing.
                if(dragFrom != -1 && dragTo != -1 && dragFrom != dragTo){
                    reallyMoved(dragFrom, dragTo);
                }

                // Both values are reset so the next gesture starts tracking from scratch.
                dragTo = -1;
                dragFrom = -1;
            }
        };
        new ItemTouchHelper(swipeAndDragHelper).attachToRecyclerView(recyclerOpc);

        buttonValidate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty list, for example after a failed load, shows a toast instead of
                // posting.
                if ((listOpc.size()>0)) {
                    for (int i = 0; i < listOpc.size(); i++) {
                        // For the order [id 7, id 3] this stores {"7":"1","3":"2"}; the evento and
                        // ejercicio keys are added after it.
                        map.put(listOpc.get(i).getId() + "",(i+1) + "");
                    }
                    map.put("evento", "" + idEvent);
                    map.put("ejercicio", "" + idExercise);
                    postExercise(map);
                } else {
                    Toast.makeText(getActivity(), "El Ejercicio no puede estar vacío\nPor favor Ingresa tu Respuesta", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return view;
    }

    @Override
    public void selectPosition(int position) {

    }

    public void getExercice(int idEvent, int idEjercicio) {
        spinner.setVisibility(View.VISIBLE);
        apiRest service = retrofit.create(apiRest.class);
        // The session token goes with the event and exercise ids.
        Call<reponseGetExercicesOptions> call = service.getOrderE(sessionObject.getToken(), idEvent, idEjercicio);
        call.enqueue(new Callback<reponseGetExercicesOptions>() {
            @Override
            public void onResponse(Call<reponseGetExercicesOptions> call, Response<reponseGetExercicesOptions> response) {
                // The response can arrive after the fragment has been detached or its view
                // destroyed; views and the activity are touched only while both are still present.
                if (isAdded() && getView()!=null) {
                    Gson gson = new Gson();
                    // Any 2xx code counts as success. Every other code hides the spinner and shows
                    // an error toast.
                    if (response.code() >= HttpURLConnection.HTTP_OK && response.code() < HttpURLConnection.HTTP_MULT_CHOICE) {
                        nOpciones = response.body().getContent().size();
                        spinner.setVisibility(View.GONE);
                        Log.i("ejercicio", gson.toJson(response.body()));
                        for (int i = 0; i < nOpciones; i++) {
                            // Each option starts with an empty third value and unselected. Options
                            // are appended in server order after any existing entries.
                            listOpc.add(new OptionsRelationate(response.body().getContent().get(i).getId(), response.body().getContent().get(i).getTexto(), "", false));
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
                if (isAdded() && getView()!=null) {
                    // When isOnlineNet reports a connection, the failure is shown to the user;
                    // otherwise the options are loaded from the local table.
                    if (sessionObject.isOnlineNet()) {
                        spinner.setVisibility(View.GONE);
                        msgNeedInternet();
                    } else {
                        consultExercices(idEvent,idEjercicio);
                    }

                }
            }
        });
    }

    public void consultExercices(int idEvent, int idExercice) {
        spinner.setVisibility(View.VISIBLE);
        db = conn.getReadableDatabase();
        // The list is cleared first so the offline load replaces its contents instead of appending
        // to them.
        listOpc.clear();
        String[] fields = {"idOrdenar", "texto"};
        String[] args = { Integer.toString(idEvent), Integer.toString(idExercice) };
        try {
            // Selects the rows for this event and exercise, grouped and ordered by idOrdenar, so
            // each id appears once, in ascending order.
            Cursor cursor = db.query("ordenar", fields, "idEvent=? AND idEjercicios=?", args, "idOrdenar", null, "idOrdenar");
            while (cursor.moveToNext()) {
                listOpc.add(new OptionsRelationate(cursor.getInt(0),cursor.getString(1),"", false));
            }
            spinner.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
            cursor.close();
        } catch (Exception ignored) {}
        db.close();
    }

    public void postExercise(Map<String, String> map) {
        // The button text and the progress dialog signal that a request is pending; every callback
        // branch dismisses the dialog and restores the text.
        buttonValidate.setText(getText(R.string.btn_validating));
        msgPostingExercices(nameExercise);
        apiRest service = retrofit.create(apiRest.class);
        Call<responsePostAnswers> call = service.postOrderE(sessionObject.getToken(), map);
        call.enqueue(new Callback<responsePostAnswers>() {
            @Override
            public void onResponse(Call<responsePostAnswers> call, Response<responsePostAnswers> response) {
                if (isAdded() && getView()!=null) {
                    Gson gson = new Gson();
                    int cant;
                    int total;
                    if (response.code() >= HttpURLConnection.HTTP_OK && response.code() < HttpURLConnection.HTTP_MULT_CHOICE) {
                        responsePostAnswers responsePA = response.body();
                        Log.i("respuestas", gson.toJson(response.body()));
                        progressDialogPostE.dismiss();
                        buttonValidate.setText(getText(R.string.btn_validate));
                        // A successful submission flags the home, modules and themes screens to
                        // reload.
                        sessionObject.setReloadHome(true);
                        sessionObject.setReloadModules(true);
                        sessionObject.setReloadThemes(true);
                        // A null body skips the result message. If cant equals total, the
                        // completion message is shown; if cant is below total, the
                        // incorrect-answer message is shown; if cant is above total, neither
                        // appears.
                        if (responsePA != null) {
                            cant = responsePA.getContent().getCant();
                            total = responsePA.getContent().getTotal();
                            Log.d("respuestas", "cantidad " + cant+ " total " + total);
                            if (total == cant) {  //completó sin errores las respuestas
                                msgCompletedExercises(idEvent,idTheme, nameTheme, idExercise);
                            } else if (cant < total) { //completó con errores las respuestas
                                msgIncorrectExercise(idEvent,idTheme, nameTheme, idExercise);
                            }
                        }
                    } else {
                        progressDialogPostE.dismiss();
                        buttonValidate.setText(getText(R.string.btn_validate));
                        Toast.makeText(getActivity(), "Error al enviar Respuestas", Toast.LENGTH_SHORT).show();
                    }
                }

            }

            @Override
            public void onFailure(Call<responsePostAnswers> call, Throwable t) {
                if (isAdded() && getView()!=null) {
                    progressDialogPostE.dismiss();
                    buttonValidate.setText(getText(R.string.btn_validate));
                    // On a network failure the dialog and button are restored and the
                    // online-exercises message is shown.
                    msgOnlineExercises();
                }
            }
        });
    }
}
