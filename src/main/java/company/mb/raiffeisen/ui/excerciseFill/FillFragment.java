/*
 * Shows a fill-in-the-blank exercise. onCreateView reads the exercise ids and labels from the
 * arguments, binds a one-column RecyclerView to the shared list and calls getExercice. The server
 * reply, or rows from the local SQLite table rellenar, fills list, and loadHTML then renders the
 * whole sentence into textViewFill with Roman-numbered blanks. Adapter callbacks arrive through
 * selectPosition, which re-renders the sentence. The validate button collects every blank's text
 * together with the event and exercise ids and passes them to postExercise, whose reply chooses
 * between the completed and incorrect messages.
 */
package company.mb.raiffeisen.ui.excerciseFill;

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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import company.mb.raiffeisen.R;
import company.mb.raiffeisen.adapters.AdapterFills;
import company.mb.raiffeisen.clases.BaseFragment;
import company.mb.raiffeisen.clases.Fills;
import company.mb.raiffeisen.database.ConSQLiteHelper;
import company.mb.raiffeisen.response.responseGetExercisesFill;
import company.mb.raiffeisen.response.responsePostAnswers;
import company.mb.raiffeisen.retrofit.apiRest;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FillFragment extends BaseFragment implements FillListener {

    private RecyclerView recyclerFill;
    Button buttonValidate;
    ProgressBar spinner;
    /**
     * Shared model for the adapter, loadHTML and the validate button. It is handed to AdapterFills
     * once and is never reassigned afterwards, so it is always filled and cleared in place.
     */
    ArrayList<Fills> list;
    AdapterFills adapterFills;

    /**
     * Request body built by the validate button. Because it is a field, it keeps its entries
     * between presses, and a later press overwrites only the entries whose keys repeat.
     */
    HashMap<String, String> map = new HashMap<>();
    private TextView textViewFill;


    ConSQLiteHelper conn;
    SQLiteDatabase db;
    private String nameContent;
    private String headerExercise;
    private int nOpciones;
    private int idExercise;
    private String nameExercise;
    private int idTheme;
    private String nameTheme;
    private int idEvent;
    private String htmlExercise;

    /**
     * Packs every id and label into the argument bundle so they survive fragment re-creation.
     * onCreateView reads them back under the same keys.
     */
    public static FillFragment newInstance(int idEvent, int idTheme, String nameTheme, int idExercise, String nameExercise, String headerExercise, String nameContent) {
        FillFragment fragment = new FillFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("idEvent", idEvent);
        bundle.putInt("idTheme", idTheme);
        bundle.putString("nameTheme", nameTheme);
        bundle.putInt("idExercise", idExercise);
        bundle.putString("nameExercise", nameExercise);
        bundle.putString("headerExercise", headerExercise);
        bundle.putString("nameContent", nameContent);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Without arguments the ids stay 0 and the strings stay null, and getExercice still runs
        // with those zero ids.
        if (getArguments() != null) {
            this.idEvent = getArguments().getInt("idEvent");
            this.idTheme = getArguments().getInt("idTheme");
            this.nameTheme = getArguments().getString("nameTheme");
            this.idExercise = getArguments().getInt("idExercise");
            this.nameExercise = getArguments().getString("nameExercise");
            this.headerExercise = getArguments().getString("headerExercise");
            this.nameContent = getArguments().getString("nameContent");
        }

        View view = inflater.inflate(R.layout.fragment_fill, container, false);

        intFragment();


        // Opens the local database named Raiffeisen at version 2. In this class it is read only by
        // consultExercices.
        conn = new ConSQLiteHelper(getActivity(), "Raiffeisen", null, 2);

        spinner = view.findViewById(R.id.spinner);
        buttonValidate = view.findViewById(R.id.buttonValidate);

        textViewFill = view.findViewById(R.id.textViewFill);
        TextView textViewNameContent = view.findViewById(R.id.textViewNameContent);
        textViewNameContent.setText(nameContent);
        TextView textViewAsk = view.findViewById(R.id.textViewAsk);

        textViewAsk.setText(headerExercise);

        list = new ArrayList<Fills>();
        recyclerFill = view.findViewById(R.id.RecyclerFill);
        // A grid with a single span lays the items out as one column.
        recyclerFill.setLayoutManager((new GridLayoutManager(getActivity(), 1)));

        adapterFills = new AdapterFills(list, this);
        recyclerFill.setAdapter(adapterFills);

        // This call has to come after list and adapterFills exist, because its callbacks append to
        // list and notify the adapter.
        getExercice(idEvent, idExercise);



        // Hides the validate button while the soft keyboard is open and shows it again when the
        // keyboard closes.
        KeyboardVisibilityEvent.setEventListener(
                getActivity(),
                new KeyboardVisibilityEventListener() {
                    @Override
                    public void onVisibilityChanged(boolean isOpen) {
                        if (isOpen) {
                           buttonValidate.setVisibility(View.GONE);
                        } else {
                           buttonValidate.setVisibility(View.VISIBLE);
                        }
                    }
                });


        buttonValidate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With no loaded entries nothing is posted, and the user is asked to complete the
                // exercise instead.
                if(list.size() > 0){
                    map.remove(map);

                    // Only type 2 entries, the blanks, are sent; type 1 text pieces are skipped.
                    // For example, a blank with id 7 and text red becomes the pair "7" -> "red".
                    for(int i= 0; i < list.size(); i++){
                        if(list.get(i).getTipo() == 2)
                        map.put(list.get(i).getId() + "", list.get(i).getTexto());
                    }

                    // The ids are turned into strings because the map holds only String keys and
                    // values.
                    map.put("evento", idEvent + "");
                    map.put("ejercicio", idExercise + "");
                    postExercise(map);
                }else {
                    msgCompleteExercises();
                }
            }
        });

        return view;
    }


    /**
     * Shows the spinner and requests the exercise's pieces with the session token. On a 2xx reply
     * it appends the pieces to list without clearing it first, then renders them and refreshes the
     * adapter. Any other HTTP code shows a toast. A transport failure shows the need-internet
     * message or falls back to consultExercices, depending on sessionObject.isOnlineNet().
     */
    public void getExercice(int idEvent, int idEjercicio) {

        spinner.setVisibility(View.VISIBLE);
        Call<responseGetExercisesFill> responseCall = retrofit.create(apiRest.class)
                .getExercisesFill(sessionObject.getToken(), idEvent, idEjercicio);
        responseCall.enqueue(new Callback<responseGetExercisesFill>() {


            int width;

            @Override
            public void onResponse(@NonNull Call<responseGetExercisesFill> call, @NonNull Response<responseGetExercisesFill> response) {
                // The reply can arrive after the fragment has been detached, when its views must
                // not be touched, so the callback returns early.
                if (!isAdded() || getView() == null) {
                    return;
                }

                Gson gson = new Gson();
                responseGetExercisesFill resp = response.body();
                Log.i("ejercicio", gson.toJson(response.body()));

                if (response.code() >= HttpURLConnection.HTTP_OK && response.code() < HttpURLConnection.HTTP_MULT_CHOICE)
                {
                    spinner.setVisibility(View.GONE);

                    // Each content entry becomes a Fills carrying the same id, text and type, with
                    // 0 as the last argument.
                    for(int i=0; i < resp.getContent().size(); i++){
                        int tipo = resp.getContent().get(i).getTipo();
                        Fills fills = new Fills(resp.getContent().get(i).getId(), resp.getContent().get(i).getTexto(), resp.getContent().get(i).getTipo(), 0);

                        list.add(fills);
                        Log.d("gridWidth", "Tipo: " + fills.getTipo() +" text: " + fills.getTexto());
                    }

                    loadHTML();
                    adapterFills.notifyDataSetChanged();
                } else {
                    spinner.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), "Error al cargar Ejercicio", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<responseGetExercisesFill> call, @NonNull Throwable t) {
                if (!isAdded() || getView() == null) {
                    return;
                }

                // When isOnlineNet() is true the user sees the need-internet message; otherwise
                // the stored copy is read from SQLite.
                if (sessionObject.isOnlineNet()) {
                    spinner.setVisibility(View.GONE);
                    msgNeedInternet();
                } else{
                    consultExercices(idEvent, idEjercicio);
                }
            }
        });
    }

    /**
     * Rebuilds htmlExercise from scratch, walking list in order. Type 1 entries become plain spans
     * and type 2 entries become orange blanks numbered in Roman numerals. Blanks are numbered only
     * among themselves, so the sequence text, blank, text, blank labels its blanks (I) and (II).
     * An empty blank shows an underlined run of non-breaking spaces, and a filled blank shows its
     * text underlined.
     */
    public void loadHTML() {
        htmlExercise ="";
        int fillNumber=1;
        for(int i=0; i < list.size(); i++) {
            Fills fills = list.get(i);

            if( fills.getTipo() == 2 ){
                if(fills.getTexto().length() == 0){

                    htmlExercise +=
                            "<span ><font color=#f58835 font-weight=300 > ("+ convertirANumerosRomanos(fillNumber)+") </font>" +
                                    " <u>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</u>" +
                                    "&nbsp;&nbsp;  </span>";


                }else if(fills.getTexto().length() > 0){

                    htmlExercise +=
                            "<span ><font color=#f58835 font-weight=300 > ("+ convertirANumerosRomanos(fillNumber)+")  "+
                                    "<u>" + fills.getTexto() + "</u>"+
                                    " </font>&nbsp;</span>";


                }
                fillNumber++;

            }else if( fills.getTipo() == 1){
                htmlExercise += "<span>"+ fills.getTexto()+"</span>";
            }
        }

        // The Html.fromHtml overload with a flags argument exists from API 24 (N), so older
        // devices use the one-argument form.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            textViewFill.setText(Html.fromHtml("<p>"+ htmlExercise +"</div>",Html.FROM_HTML_MODE_COMPACT));
        } else {
            textViewFill.setText(Html.fromHtml("<p>"+ htmlExercise +"</div>"));
        }

    }

    /**
     * Offline path that replaces list with the rows of rellenar for this event and exercise. The
     * rows are grouped and ordered by idRellenar, so each piece appears once and in id order. The
     * database is closed at the end whether the query succeeds or throws.
     */
    public void consultExercices(int idEvent, int idEjercicio) {

        spinner.setVisibility(View.VISIBLE);
        db = conn.getReadableDatabase();
        list.clear();

        String[] campos = {"idRellenar", "texto", "tipo"};
        String[] argumentos = {Integer.toString(idEvent), Integer.toString(idEjercicio)};
        try {
            Cursor cursorFill = db.query("rellenar", campos,"idEvent=? AND idEjercicios=?", argumentos, "idRellenar", null, "idRellenar");

            while (cursorFill.moveToNext()) {

                // Columns are read by their position in campos: 0 is the id, 1 the text and 2 the
                // type.
                Fills fill = new Fills(cursorFill.getInt(0), cursorFill.getString(1), cursorFill.getInt(2), 0);
                list.add(fill);


            }

            spinner.setVisibility(View.GONE);
            loadHTML();
            adapterFills.notifyDataSetChanged();
            cursorFill.close();
        } catch (Exception e) {
        }

        db.close();

    }

    /**
     * Sets the button label to validating and shows the posting message for nameExercise before
     * sending params with the session token. Every callback path that reaches the views dismisses
     * progressDialogPostE and restores the button label.
     */
    public void postExercise(Map<String, String> params) {
        buttonValidate.setText(getText(R.string.btn_validating));
        msgPostingExercices(nameExercise);
        Call<responsePostAnswers> responseCall = retrofit.create(apiRest.class)
                .postExercisesFill(sessionObject.getToken(), params);
        responseCall.enqueue(new Callback<responsePostAnswers>() {

            @Override
            public void onResponse(@NonNull Call<responsePostAnswers> call, @NonNull Response<responsePostAnswers> response) {
                if (!isAdded() || getView() == null) {
                    return;
                }

                Gson gson = new Gson();

                if (response.code() >= HttpURLConnection.HTTP_OK && response.code() < HttpURLConnection.HTTP_MULT_CHOICE){
                    responsePostAnswers resp = response.body();
                    Log.i("respuestas", gson.toJson(response.body()));
                    progressDialogPostE.dismiss();
                    buttonValidate.setText(getText(R.string.btn_validate));

                    // A 2xx reply sets the reload flags for home, modules and themes on the shared
                    // session object.
                    sessionObject.setReloadHome(true);
                    sessionObject.setReloadModules(true);
                    sessionObject.setReloadThemes(true);

                    if (resp != null) {
                        int cantidad = resp.getContent().getCant();
                        int total = resp.getContent().getTotal();

                        Log.d("respuestas", "cantidad " + cantidad + " total " + total);

                        // When cantidad equals total the completed message appears, and a smaller
                        // cantidad gives the incorrect message. For example, cantidad 3 with total
                        // 4 shows the incorrect message, and a cantidad above total shows nothing.
                        if (total == cantidad) {
                            msgCompletedExercises(idEvent, idTheme, nameTheme, idExercise);
                        } else if (cantidad < total) {
                            msgIncorrectExercise(idEvent, idTheme, nameTheme, idExercise);
                        }
                    }
                } else{
                    progressDialogPostE.dismiss();
                    buttonValidate.setText(getText(R.string.btn_validate));
                    Toast.makeText(getActivity(), "Error al enviar Respuestas", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<responsePostAnswers> call, @NonNull Throwable t) {
                if (!isAdded() || getView() == null) {
                    return;
                }

                progressDialogPostE.dismiss();
                buttonValidate.setText(getText(R.string.btn_validate));
                msgOnlineExercises();

            }
        });
    }

    /**
     * The fragment is passed to AdapterFills as its FillListener. The position argument is ignored
     * and the whole sentence is re-rendered, so the current blank texts appear in textViewFill.
     */
    @Override
    public void selectPosition(int position) {
        loadHTML();
    }

    /**
     * Splits numero into thousands, hundreds, tens and units and writes each digit by one rule: 9
     * and 4 use subtractive pairs, 5 to 8 use the five-symbol followed by ones, and 1 to 3 repeat
     * the one-symbol. For example, 1994 gives M, CM, XC and IV, joined as MCMXCIV. Thousands are
     * only repeated M, so 4000 gives MMMM.
     */
    public static String convertirANumerosRomanos(int numero)
    {
        String resultado = "";
        int unidades, decenas, centenas, millares;

        millares = numero / 1000;
        numero %= 1000;
        centenas = numero / 100;
        numero %= 100;
        decenas = numero / 10;
        numero %= 10;
        unidades = numero;

        for (int i = 1; i <= millares; i++)
        {
            resultado += "M";
        }

        if(centenas == 9){
            resultado += "CM";
        }else if(centenas >= 5){
            resultado += "D";
            // Starting at 6 adds one C for each hundred above five, so 7 gives DCC.
            for (int i = 6; i <= centenas; i++)
            {
                resultado += "C";
            }
        }else if(centenas == 4){
            resultado += "CD";
        }else{
            for (int i = 1; i <= centenas; i++)
            {
                resultado += "C";
            }
        }

        if(decenas == 9){
            resultado += "XC";
        }else if(decenas >= 5){
            resultado += "L";
            for (int i = 6; i <= decenas; i++)
            {
                resultado += "X";
            }
        }else if(decenas == 4){
            resultado += "XL";
        }else{
            for (int i = 1; i <= decenas; i++)
            {
                resultado += "X";
            }
        }

        if(unidades == 9){
            resultado += "IX";
        }else if(unidades >= 5){
            resultado += "V";
            for (int i = 6; i <= unidades; i++)
            {
                resultado += "I";
            }
        }else if(unidades == 4){
            resultado += "IV";
        }else{
            for (int i = 1; i <= unidades; i++)
            {
                resultado += "I";
            }
        }

        return resultado;
    }

}
