/*
 * Shows an image-choice exercise as a two-column grid where at most one option can be marked, then
 * sends the marks to the server. onCreateView reads the values newInstance packed into the
 * arguments, builds the views and starts getExercice. getExercice fills listOptions from the REST
 * reply or, when the request fails and the session is not online, from the local SQLite table
 * through consultExercices. Taps on grid cells come back through selectPosition, which edits the
 * selection flags and refreshes the adapter. The validate button turns every option into an
 * id-to-flag entry and hands the map to postExercise, whose reply picks the completed or incorrect
 * message.
 */
package company.mb.raiffeisen.ui.exercicesSelectImage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import company.mb.raiffeisen.R;
import company.mb.raiffeisen.adapters.AdapterOptionsImage;
import company.mb.raiffeisen.clases.BaseFragment;
import company.mb.raiffeisen.clases.OptionsImage;
import company.mb.raiffeisen.database.ConSQLiteHelper;
import company.mb.raiffeisen.response.reponseGetExercicesOptionsImg;
import company.mb.raiffeisen.response.responsePostAnswers;
import company.mb.raiffeisen.retrofit.apiRest;
import company.mb.raiffeisen.ui.exercices.OneOpcListener;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implementing OneOpcListener lets the adapter report taps back to selectPosition with the index
 * of the tapped cell.
 */
public class SelectImageFragment extends BaseFragment implements OneOpcListener {

    /**
     * Copied from the arguments in onCreateView; the ids drive the fetch and the posted answer,
     * and the names feed the messages shown after posting.
     */
    private int idEvent, idTheme, idExercise;
    private String nameTheme, nameExercise, headerExercise, nameContent;
    ProgressBar spinner;
    Button buttonValidate;
    RecyclerView recyclerOptions;
    AdapterOptionsImage adapter;
    /**
     * Request body for postExercise: one key per option id with "1" or "0", plus the "evento" and
     * "ejercicio" keys.
     */
    HashMap<String, String> map = new HashMap<>();
    /**
     * Options shown in the grid, in load order; both loaders append to it and the tap handler and
     * button read its flags.
     */
    ArrayList<OptionsImage> listOptions;
    /**
     * conn is built once in onCreateView, while db is opened and closed inside each
     * consultExercices call.
     */
    ConSQLiteHelper conn;
    SQLiteDatabase db;

    /**
     * Every value goes into the arguments under the same keys onCreateView reads back, so a
     * recreated fragment gets them again.
     */
    public static SelectImageFragment newInstance(int idEvent, int idTheme, String nameTheme, int idExercise, String nameExercise, String headerExercise, String nameContent) {
        SelectImageFragment selectImageFragment = new SelectImageFragment();
        Bundle args = new Bundle();
        args.putInt("idEvent", idEvent);
        args.putInt("idTheme", idTheme);
        args.putString("nameTheme", nameTheme);
        args.putInt("idExercise", idExercise);
        args.putString("nameExercise", nameExercise);
        args.putString("headerExercise", headerExercise);
        args.putString("nameContent", nameContent);
        selectImageFragment.setArguments(args);
        return selectImageFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_image, container, false);
        intFragment();
        conn = new ConSQLiteHelper(getActivity(), "Raiffeisen", null, 2);
        // Without arguments the ids stay 0 and the texts null, and the fetch below still runs with
        // those values.
        if (getArguments() != null) {
            idEvent = getArguments().getInt("idEvent");
            idTheme = getArguments().getInt("idTheme");
            nameTheme = getArguments().getString("nameTheme");
            idExercise = getArguments().getInt("idExercise");
            nameExercise = getArguments().getString("nameExercise");
            headerExercise = getArguments().getString("headerExercise");
            nameContent = getArguments().getString("nameContent");
        }

        spinner = view.findViewById(R.id.spinner);
        buttonValidate = view.findViewById(R.id.buttonValidate);
        TextView textViewNameContent = view.findViewById(R.id.textViewNameContent);
        textViewNameContent.setText(nameContent);
        TextView textViewAsk = view.findViewById(R.id.textViewAsk);
        textViewAsk.setText(headerExercise);

        listOptions = new ArrayList<OptionsImage>();

        recyclerOptions = view.findViewById(R.id.recyclerOptions);
        recyclerOptions.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // The request is only queued here; Retrofit delivers its callbacks later on the main
        // thread, after the adapter below is attached, so the list is filled while the adapter
        // exists.
        getExercice(idEvent, idExercise);

        adapter = new AdapterOptionsImage(listOptions, this);
        recyclerOptions.setAdapter(adapter);

        buttonValidate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty list means no options were loaded, so a toast is shown and nothing is
                // posted.
                if (listOptions.size() > 0) {
                    for (int i = 0; i < listOptions.size(); i++) {
                        if (listOptions.get(i).isSelect()) {
                            // Example: options with ids 5 and 7, with 7 marked, give "5" to "0"
                            // and "7" to "1" before the event and exercise ids are added.
                            map.put(listOptions.get(i).getId() + "", "1");
                        } else {
                            map.put(listOptions.get(i).getId() + "", "0");
                        }
                    }
                    map.put("evento", idEvent + "");
                    map.put("ejercicio", idExercise + "");
                    postExercise(map);
                } else {
                    Toast.makeText(getActivity(), "El Ejercicio no puede estar vacío\nPor favor Ingresa tu Respuesta", Toast.LENGTH_SHORT).show();
                }
            }
        });


        return view;
    }

    /**
     * Shows the spinner, then asks the server for this exercise's image options using the session
     * token.
     */
    public void getExercice(int idEvent, int idExercise) {
        spinner.setVisibility(View.VISIBLE);
        apiRest service = retrofit.create(apiRest.class);
        Call<reponseGetExercicesOptionsImg> call = service.getOptionsImg(sessionObject.getToken(), idEvent, idExercise);
        call.enqueue(new Callback<reponseGetExercicesOptionsImg>() {
            @Override
            public void onResponse(@NonNull Call<reponseGetExercicesOptionsImg> call, @NonNull Response<reponseGetExercicesOptionsImg> response) {
                // Replies that arrive after the fragment has left the screen are dropped, since
                // the views and context they touch may be gone.
                if (isAdded() && getView() != null) {
                    Gson gson = new Gson();
                    reponseGetExercicesOptionsImg reponseGetExercicesOptionsImg = response.body();
                    // Only codes 200 to 299 count as success; any other code hides the spinner and
                    // shows a toast, leaving the grid empty.
                    if (response.code() >= HttpURLConnection.HTTP_OK && response.code() < HttpURLConnection.HTTP_MULT_CHOICE) {
                        spinner.setVisibility(View.GONE);
                        Log.i("ejercicio", gson.toJson(response.body()));
                        for (int i = 0; i < reponseGetExercicesOptionsImg.getContent().size(); i++) {
                            // Each server item becomes an unselected option whose image address is
                            // the server's image path appended to a fixed host prefix.
                            listOptions.add(new OptionsImage(reponseGetExercicesOptionsImg.getContent().get(i).getId(), reponseGetExercicesOptionsImg.getContent().get(i).getTitulo(), "https://learning-portal.example" +  reponseGetExercicesOptionsImg.getContent().get(i).getImagen(), false));
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        spinner.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), "Error al cargar Ejercicio", Toast.LENGTH_SHORT).show();

                    }
                }

            }

            @Override
            public void onFailure(@NonNull Call<reponseGetExercicesOptionsImg> call, @NonNull Throwable t) {
                if (isAdded() && getView() != null) {
                    // When the session reports being online the failure ends with the
                    // need-internet message; otherwise the options are read from the local
                    // database.
                    if (sessionObject.isOnlineNet()) {
                        spinner.setVisibility(View.GONE);
                        msgNeedInternet();
                    } else {
                        // Load the exercise from the local database
                        consultExercices(idEvent, idExercise);
                    }
                }
            }
        });

    }

    /**
     * Rebuilds listOptions from the imgEjer table for the given event and exercise, pointing each
     * option at an image file on the device.
     */
    public void consultExercices(int idEvent, int idExercise) {
        spinner.setVisibility(View.VISIBLE);
        db = conn.getReadableDatabase();
        // Clearing first stops a repeated call from appending the same options twice.
        listOptions.clear();
        String[] parametros = {Integer.toString(idEvent), Integer.toString(idExercise)};
        String[] campos = {"idImgEjer", "titulo", "imagen"};
        String where = "idEvent=? AND idEjercicios=?";

        File files = requireContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);

        try {
            // Grouping and ordering by idImgEjer gives one row per option id, in ascending id
            // order.
            Cursor cursor = db.query("imgEjer", campos, where, parametros, "idImgEjer", null, "idImgEjer");

            while (cursor.moveToNext()) {
                File rutaLocalImage = new File(files + "/mentora/" + cursor.getString(2));
                listOptions.add(new OptionsImage(cursor.getInt(0), cursor.getString(1), "file:///" + rutaLocalImage.getAbsolutePath(), false));
                Log.d("rutaLocalImage", cursor.getString(2));
            }
            adapter.notifyDataSetChanged();
            spinner.setVisibility(View.GONE);
            cursor.close();
        } catch (Exception e) {

        }
        // The database is closed after the try block whether or not the query threw.
        db.close();
    }

    /**
     * Sends the answer map and turns the server's count of correct answers into the completed or
     * incorrect message.
     */
    public void postExercise(Map<String, String> map) {
        // The button label and the posting message mark a submission in progress until one of the
        // callbacks below resets them.
        buttonValidate.setText(getText(R.string.btn_validating));
        msgPostingExercices(nameExercise);
        apiRest service = retrofit.create(apiRest.class);
        Call<responsePostAnswers> call = service.postOptionsImg(sessionObject.getToken(), map);
        call.enqueue(new Callback<responsePostAnswers>() {
            @Override
            public void onResponse(@NonNull Call<responsePostAnswers> call, @NonNull Response<responsePostAnswers> response) {
                if (isAdded() && getView() != null) {
                    Gson gson = new Gson();
                    if (response.code() >= HttpURLConnection.HTTP_OK && response.code() < HttpURLConnection.HTTP_MULT_CHOICE) {
                        responsePostAnswers answerResponse = response.body();
                        Log.i("respuestas", gson.toJson(response.body()));
                        progressDialogPostE.dismiss();
                        buttonValidate.setText(getText(R.string.btn_validate));
                        // Marks the home, module and theme screens for reload so they pick up the
                        // new progress.
                        sessionObject.setReloadHome(true);
                        sessionObject.setReloadModules(true);
                        sessionObject.setReloadThemes(true);
                        if (answerResponse != null) {
                            // cant is compared with total: equal shows the completed message,
                            // smaller shows the incorrect one, and a larger cant shows nothing.
                            // Example: cant 2 and total 3 gives the incorrect message.
                            int cantidad = answerResponse.getContent().getCant();
                            int total = answerResponse.getContent().getTotal();
                            Log.d("respuestas", "cantidad " + cantidad + " total " + total);
                            if (total == cantidad) {
                                msgCompletedExercises(idEvent, idTheme, nameTheme, idExercise);
                            } else if (cantidad < total) {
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

            @Override
            public void onFailure(@NonNull Call<responsePostAnswers> call, @NonNull Throwable t) {
                if (isAdded() && getView() != null) {
                    // A network failure resets the dialog and button like an error reply but shows
                    // the online-exercise message instead of a toast.
                    progressDialogPostE.dismiss();
                    buttonValidate.setText(getText(R.string.btn_validate));
                    msgOnlineExercises();
                }
            }
        });
    }

    // Single choice: toggles the tapped option and clears all others
    @Override
    public void selectPosition(int position) {
        // Example: with B marked among A, B and C, tapping C leaves only C marked; tapping C again
        // leaves none marked.
        for (int i = 0; i < listOptions.size(); i++) {
            if (i == position) {
                if (!listOptions.get(position).isSelect()) {
                    listOptions.get(position).setSelect(true);
                } else {
                    listOptions.get(position).setSelect(false);
                }

            } else {
                listOptions.get(i).setSelect(false);
            }
            Log.d("selectImage", "indice " + i + " " + listOptions.get(i).getText() + " termina siendo " + listOptions.get(i).isSelect());
        }
        // One full refresh redraws every cell, since a tap can change two flags at once.
        adapter.notifyDataSetChanged();
    }
}
