/*
 * Runs a matching exercise where the user pairs one row of column A with one row of column B. The
 * two columns of options come from the server, or from the local SQLite table when the request
 * fails and isOnlineNet reports false. Picks reach selectPositionA and selectPositionB through the
 * adapters, and once both sides are set, establishRelations rebuilds listRelation, the selection
 * marks and the lines that column C draws between row centres. The three recyclers share one
 * scroll listener so rows stay level with the lines. The validate button turns the pairs into
 * option ids and posts them, and the reply's count against its total decides which message is
 * shown.
 */
package company.mb.raiffeisen.ui.exerciceJoin;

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
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import company.mb.raiffeisen.R;
import company.mb.raiffeisen.adapters.AdapterJoinLines;
import company.mb.raiffeisen.adapters.AdapterOptionsRelationateA;
import company.mb.raiffeisen.adapters.AdapterOptionsRelationateB;
import company.mb.raiffeisen.clases.BaseFragment;
import company.mb.raiffeisen.clases.Lines;
import company.mb.raiffeisen.clases.OptionsLines;
import company.mb.raiffeisen.clases.OptionsRelationate;
import company.mb.raiffeisen.clases.Relations;
import company.mb.raiffeisen.database.ConSQLiteHelper;
import company.mb.raiffeisen.response.responseGetExercicesRel;
import company.mb.raiffeisen.response.responsePostAnswers;
import company.mb.raiffeisen.retrofit.apiRest;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class JoinFragment extends BaseFragment implements OpcAListener, OpcBListener, LinesListener{

    ProgressBar spinner;
    /**
     * Set from the fragment arguments; idEvent and idExercise select the exercise to load and are
     * also sent back with the answers.
     */
    private int idEvent, idTheme, idExercise;
    String nameTheme, nameExercise, headerExercise, nameContent;
    Button buttonValidate;
    ConSQLiteHelper conn;
    SQLiteDatabase db;

    //Objetos para el recycler en A
    RecyclerView recyclerOpcA;
    ArrayList<OptionsRelationate> listOpcA;
    AdapterOptionsRelationateA adapterA;

    //Objetos para el recycler en B
    RecyclerView recyclerOpcB;
    ArrayList<OptionsRelationate> listOpcB;
    AdapterOptionsRelationateB adapterB;

    //Objetos para el recycler en C
     //area donde se dibujan las lineas para unir
    RecyclerView recyclerOpcC;
    ArrayList<OptionsLines> listOpc;
    AdapterJoinLines adapterC;

    //objetos para dibujar lineas
    int heighCanvas, widthCanvas;
    ArrayList<Lines> listLines;
    /**
     * Current pairs as (A position, B position); establishRelations keeps each row in at most one
     * pair.
     */
    ArrayList<Relations> listRelation;
    /**
     * Adapter positions of the latest picks in columns A and B; they index listOpcA and listOpcB
     * and are not option ids.
     */
    int optionA, optionB;
    /**
     * Rows per column, set once a load succeeds; getSizeCanvas divides by it, so picks can only be
     * handled after a non-empty load.
     */
    int nOpciones;
    /**
     * Height in pixels of one row, taken as the canvas height split evenly across nOpciones rows.
     */
    int heightCeldas;

    //verifica cuando ya se seleccionaron ambas opciones
    boolean activeA = false;
    /**
     * Each flag is set by a pick on its own side, and both are cleared together once a pair is
     * formed, so A and B can be picked in either order.
     */
    boolean activeB = false;

    //variables para sincronizar el scroll
    int draggingView = -1;

    //hash para las opciones seleccionadas
    HashMap<String, Integer> map = new HashMap<>();

    /**
     * Keys here must match those read in onCreateView.
     */
    public static JoinFragment newInstance(int idEvent, int idTheme, String nameTheme, int idExercise, String nameExercise, String headerExercise, String nameContent) {
        JoinFragment fragment = new JoinFragment();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_join, container, false);
        intFragment();
        // Local database read by consultExercices when the server request fails.
        conn = new ConSQLiteHelper(getActivity(), "Raiffeisen", null, 2);

        // Without arguments the ids stay 0 and the texts stay null.
        if(getArguments() !=null){
            idEvent = getArguments().getInt("idEvent");
            idTheme = getArguments().getInt("idTheme");
            nameTheme = getArguments().getString("nameTheme");
            idExercise = getArguments().getInt("idExercise");
            nameExercise = getArguments().getString("nameExercise");
            headerExercise = getArguments().getString("headerExercise");
            nameContent = getArguments().getString("nameContent");
        }

        spinner = rootView.findViewById(R.id.spinner);
        buttonValidate = rootView.findViewById(R.id.buttonValidate);

        TextView textViewNameContent = rootView.findViewById(R.id.textViewNameContent);
        textViewNameContent.setText(nameContent);

        TextView textViewAsk = rootView.findViewById(R.id.textViewAsk);
        textViewAsk.setText(headerExercise);

        //inicio de recycler A
        listOpcA = new ArrayList<>();
        recyclerOpcA = rootView.findViewById(R.id.RecyclerOpcA);
        recyclerOpcA.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        adapterA = new AdapterOptionsRelationateA(listOpcA, this );
        recyclerOpcA.setAdapter(adapterA);

        //inicio de recycler B
        listOpcB = new ArrayList<>();
        recyclerOpcB = rootView.findViewById(R.id.RecyclerOpcB);
        recyclerOpcB.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        adapterB = new AdapterOptionsRelationateB(listOpcB, this );
        recyclerOpcB.setAdapter(adapterB);

        // The request runs asynchronously and only touches listOpcA, listOpcB and their adapters,
        // which already exist at this point.
        getExercice(idEvent, idExercise);

        //inicio de recycler C
        listOpc = new ArrayList<>();
        listLines = new ArrayList<>();
        listRelation = new ArrayList<>();
        recyclerOpcC = rootView.findViewById(R.id.RecyclerOpcC);
        recyclerOpcC.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        adapterC = new AdapterJoinLines(listOpc, this);
        recyclerOpcC.setAdapter(adapterC);

        //sincronizar los scroll de cada recycler

        recyclerOpcA.addOnScrollListener(scrollListener);
        recyclerOpcB.addOnScrollListener(scrollListener);
        recyclerOpcC.addOnScrollListener(scrollListener);

        //para el boton de validar ejercicio
        buttonValidate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At least one pair is enough to send; the pairs need not cover every row.
                if(listRelation.size()>0){

                    // The map is rebuilt from listRelation on each tap, so pairs removed since an
                    // earlier attempt are not sent.
                    map.clear();
                    for(int i = 0; i < listRelation.size(); i++) {

                        int iA = listRelation.get(i).getOpcA();
                        int iB = listRelation.get(i).getOpcB();
                        Log.d("map", "Nrel:" + i + ": A:" + listOpcA.get(iA).getId() + "-B:" + listOpcB.get(iB).getId());
                        // Positions become ids here: with pair (0, 2), listOpcA[0] id 15 and
                        // listOpcB[2] id 40, the entry is "15" -> 40.
                        map.put(String.valueOf(listOpcA.get(iA).getId()), listOpcB.get(iB).getId());
                    }

                    // These two keys share the map with the option ids.
                    map.put("evento", idEvent);
                    map.put("ejercicio", idExercise);
                    postExercise();
                }else {
                    msgCompleteExercises();
                }
            }
        });

        return rootView;
    }

    public void getExercice(final int idEvent, int idExercise){

        spinner.setVisibility(View.VISIBLE);

        // The session token goes with each request.
        Call<responseGetExercicesRel> call = retrofit.create(apiRest.class).getExercisesRel(sessionObject.getToken(), idEvent, idExercise);

        call.enqueue(new Callback<responseGetExercicesRel>() {
            @Override
            public void onResponse(Call<responseGetExercicesRel> call, Response<responseGetExercicesRel> response) {
                // The response can arrive after the fragment has left the screen, and in that case
                // it is ignored.
                if(isAdded() && getView()!=null) {
                    Gson g = new Gson();

                    responseGetExercicesRel rel = response.body();
                    if (response.code() >= HttpURLConnection.HTTP_OK && response.code() <HttpURLConnection.HTTP_MULT_CHOICE) {

                        int sizeA = rel.getContent().getA().size();
                        int sizeB = rel.getContent().getB().size();

                        spinner.setVisibility(View.GONE);
                        //valida que ambas columnas tengan igual cantida de opciones
                        if(sizeA == sizeB) {
                            Log.i("ejercicio", g.toJson(rel));

                            for (int i = 0; i < sizeA; i++) {

                                // Rows are appended unselected and tagged with their column, "a"
                                // or "b".
                                listOpcA.add(new OptionsRelationate(rel.getContent().getA().get(i).getId(), rel.getContent().getA().get(i).getTexto(), "a", false));
                                listOpcB.add(new OptionsRelationate(rel.getContent().getB().get(i).getId(), rel.getContent().getB().get(i).getTexto(), "b", false));
                            }
                            // Row count that getSizeCanvas uses to compute the row height.
                            nOpciones = sizeA;
                            adapterA.notifyDataSetChanged();
                            adapterB.notifyDataSetChanged();
                        }else
                            Toast.makeText(getActivity(), "Error al cargar ejercicio de relacionar, el número de columnas no coincide", Toast.LENGTH_SHORT).show();

                    } else {

                        spinner.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), "Error al cargar Ejercicio", Toast.LENGTH_SHORT).show();
                    }
                }

            }

            @Override
            public void onFailure(Call<responseGetExercicesRel> call, Throwable t) {
                if(isAdded() && getView()!=null) {

                    spinner.setVisibility(View.GONE);
                    // When isOnlineNet reports true the user gets msgNeedInternet; otherwise the
                    // exercise is read from the local database.
                    if (sessionObject.isOnlineNet())
                        msgNeedInternet();
                    else
                        consultExercices(idEvent, idExercise);
                }
            }
        });

    }

    public void consultExercices(int idEvent, int idExercise){
        spinner.setVisibility(View.VISIBLE);

        // Opened here and closed at the end of the method.
        db = conn.getReadableDatabase();
        // Cleared first so rows from an earlier load are not repeated.
        listOpcA.clear();
        listOpcB.clear();
        String[]campo = {"idRelacionar", "texto", "columna"};
        // The third value is the column, and it is switched to "b" for the second query so the
        // same selection can be reused.
        String[]valores = {Integer.toString(idEvent), Integer.toString(idExercise), "a"};

        try {

            // Grouping and ordering by idRelacionar yields each id once in ascending order, so row
            // i is the i-th id of column A.
            Cursor cu = db.query("relacionar", campo, "idEvent=? AND idEjercicios=? AND columna=?", valores, "idRelacionar", null, "idRelacionar");
            while (cu.moveToNext()) {
                listOpcA.add(new OptionsRelationate(cu.getInt(0), cu.getString(1), cu.getString(2), false));
            }

            adapterA.notifyDataSetChanged();
            cu.close();

            valores[2] = "b";
            Cursor cu2 = db.query("relacionar", campo, "idEvent=? AND idEjercicios=? AND columna=?", valores, "idRelacionar", null, "idRelacionar");
            while (cu2.moveToNext()) {
                listOpcB.add(new OptionsRelationate(cu2.getInt(0), cu2.getString(1), cu2.getString(2), false));
            }

            adapterB.notifyDataSetChanged();
            // The row count is taken from column B; the two counts are not compared on this path.
            nOpciones = cu2.getCount();
            cu2.close();
            spinner.setVisibility(View.GONE);

        }catch (Exception e){

        }
        db.close();
    }

    public void postExercise(){
        // The button label and the progress dialog show that the request is running; every
        // callback path that runs while the fragment is attached dismisses the dialog and restores
        // the label.
        buttonValidate.setText(getText(R.string.btn_validating));
        msgPostingExercices(nameExercise);
        // Sends the map built by the validate button.
        Call<responsePostAnswers> call = retrofit.create(apiRest.class).postExercisesRel(sessionObject.getToken(),map);

        call.enqueue(new Callback<responsePostAnswers>() {
            @Override
            public void onResponse(Call<responsePostAnswers> call, Response<responsePostAnswers> response) {
                if(isAdded() && getView()!=null) {
                    Gson g = new Gson();

                    if (response.code() >= HttpURLConnection.HTTP_OK && response.code() <HttpURLConnection.HTTP_MULT_CHOICE) {

                        responsePostAnswers answers = response.body();
                        Log.i("respuestas", g.toJson(response.body()));
                        progressDialogPostE.dismiss();
                        buttonValidate.setText(getText(R.string.btn_validate));

                        // Any 2xx answer flags home, modules and themes for reload.
                        sessionObject.setReloadHome(true);
                        sessionObject.setReloadModules(true);
                        sessionObject.setReloadThemes(true);

                        // A null body skips both messages, with the dialog already dismissed.
                        if (answers != null) {
                            int count = answers.getContent().getCant();
                            int total = answers.getContent().getTotal();
                            Log.d("respuestas", "cantidad " + count + " total " + total);
                            // getCant against getTotal picks the message: 3 of 3 shows the
                            // completed message and 2 of 3 the incorrect one, while a count above
                            // the total shows neither.
                            if (total == count){
                                msgCompletedExercises(idEvent, idTheme, nameTheme, idExercise);
                            } else if(count < total){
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
            public void onFailure(Call<responsePostAnswers> call, Throwable t) {
                if(isAdded() && getView()!=null) {
                    progressDialogPostE.dismiss();
                    buttonValidate.setText(getText(R.string.btn_validate));
                    msgOnlineExercises();
                }
            }
        });

    }

    /**
     * Column A's recycler gives the canvas size for the lines; with a height of 900 px and 6
     * options each row is 150 px, and integer division drops any remainder (1000 / 6 = 166).
     */
    private void getSizeCanvas(){
        heighCanvas = recyclerOpcA.getHeight();
        widthCanvas = recyclerOpcA.getWidth();
        heightCeldas = heighCanvas / nOpciones;
    }

    /**
     * One method implements both OpcAListener and LinesListener, since they declare the same
     * signature, so positions from either source land here and set the A side.
     */
    @Override
    public void selectPositionA(int position) {
        activeA = true;
        optionA = position;
        // Sizes are read on every pick so they match the current layout.
        getSizeCanvas();
        establishRelations();
        // Column C holds exactly one OptionsLines item, which carries the canvas size and the
        // shared listLines.
        listOpc.removeAll(listOpc);
        listOpc.add(new OptionsLines(heighCanvas, widthCanvas, listLines));

    }

    @Override
    public void selectPositionB(int position) {
        activeB = true;
        optionB = position;
        getSizeCanvas();
        establishRelations();
        listOpc.removeAll(listOpc);
        listOpc.add(new OptionsLines(heighCanvas, widthCanvas, listLines));
    }

    private void establishRelations(){
        // Nothing happens until both sides are picked; picking the same side twice just replaces
        // the earlier position.
        if(activeA == true && activeB == true){
            activeA = false;
            activeB = false;
            // Marks are cleared while listRelation still holds the old pairs; the loop further
            // down re-marks only the pairs that remain.
            clearOption();

            if (listRelation.size() > 0) {

                // Drops existing pairs that reuse the picked A or B row, so each row stays in at
                // most one pair. At most two pairs can clash. remove(i) shifts the next entry into
                // slot i, which this loop then steps past, so the identical second pass catches a
                // clash that sat right after the first. Example: pairs (0,1),(2,3) with picks A=2
                // and B=1 end as just (2,1).
                for (int i = 0; i < listRelation.size(); i++) {
                    if (listRelation.get(i).getOpcA() == optionA) {
                        Log.d("coincidencia", "selccionado A:  " + optionA + "==" + listRelation.get(i).getOpcA() );
                        listRelation.remove(i);
                    }else if (listRelation.get(i).getOpcB() == optionB){
                        Log.d("coincidencia", "selccionado B:  " + optionA + "==" + listRelation.get(i).getOpcB() );
                        listRelation.remove(i);
                    }
                }

                for (int i = 0; i < listRelation.size(); i++) {

                    if (listRelation.get(i).getOpcA() == optionA) {
                        Log.d("coincidencia", "selccionado A:  " + optionA + "==" + listRelation.get(i).getOpcA() );
                        listRelation.remove(i);
                    }else if (listRelation.get(i).getOpcB() == optionB){
                        Log.d("coincidencia", "selccionado B:  " + optionA + "==" + listRelation.get(i).getOpcB() );
                        listRelation.remove(i);
                    }
                }
                // The new pair goes last, after any clashing pairs are gone.
                listRelation.add(new Relations(optionA, optionB));

            } else {
                listRelation.add(new Relations(optionA, optionB));
            }

            // Lines are rebuilt from all pairs rather than updated one by one.
            listLines.clear();
            adapterA.notifyDataSetChanged();

            for(int i = 0; i < listRelation.size(); i++) {

                // Each line runs across column C from x 0 to the canvas width, between row
                // centres: y = heightCeldas * (position + 1) - heightCeldas / 2, so with 150 px
                // rows position 0 gives 75 and position 2 gives 375.
                listLines.add(new Lines(0, heightCeldas * (listRelation.get(i).getOpcA() + 1) - (heightCeldas / 2),
                        widthCanvas, heightCeldas * (listRelation.get(i).getOpcB() + 1) - (heightCeldas / 2), ""));

                // Only rows in a current pair end up marked as selected.
                listOpcA.get(listRelation.get(i).getOpcA()).setSelect(true);
                listOpcB.get(listRelation.get(i).getOpcB()).setSelect(true);
            }
            adapterC.notifyDataSetChanged();
            adapterA.notifyDataSetChanged();
            adapterB.notifyDataSetChanged();
        }
    }

    /**
     * Must run before listRelation changes, since it finds the marks to clear through the current
     * pairs.
     */
    private void clearOption(){
        //quita la marca de seleccion de todas las opciones que forman parte de una relacion
        for(int i = 0; i < listRelation.size(); i++) {
            listOpcA.get(listRelation.get(i).getOpcA()).setSelect(false);
            listOpcB.get(listRelation.get(i).getOpcB()).setSelect(false);

        }
    }

    /**
     * Mirrors the dragged recycler's scroll deltas onto the others: A moves B, B moves A, and C
     * moves both.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Only the start of a drag sets draggingView, so scrolling that continues after the
            // finger lifts is still mirrored from the same source.
            if(recyclerOpcA == recyclerView && newState == RecyclerView.SCROLL_STATE_DRAGGING)
                draggingView = 1;
            else if(recyclerOpcB == recyclerView && newState == RecyclerView.SCROLL_STATE_DRAGGING)
                draggingView = 2;
            else if(recyclerOpcC == recyclerView && newState == RecyclerView.SCROLL_STATE_DRAGGING)
                draggingView = 3;
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Checking the source view keeps the scrollBy calls on the followers, which also
            // report onScrolled, from being mirrored back and looping.
            if(draggingView == 1 && recyclerView == recyclerOpcA){
                recyclerOpcB.scrollBy(dx, dy);
            } else if(draggingView == 2 && recyclerView == recyclerOpcB){
                recyclerOpcA.scrollBy(dx, dy);
            } else if(draggingView == 3 && recyclerView == recyclerOpcC){
                recyclerOpcA.scrollBy(dx, dy);
                recyclerOpcB.scrollBy(dx, dy);
            }
        }
    };

}
