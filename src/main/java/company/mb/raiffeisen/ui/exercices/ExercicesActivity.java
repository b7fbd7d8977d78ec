/*
 * Loads the exercises of one theme for an event, from the REST service or, when the device is
 * offline, from a local SQLite table, and shows them as a horizontal strip with the chosen
 * exercise's screen in a fragment container. getExercices and consultExercices fill listExercices,
 * which the adapter shares, and then pick a starting position from the completion flags and the
 * redirect extras. Every move goes through selectPosition, which decides whether the item may
 * open, marks one item selected, swaps the fragment through selectFragment and refreshes the
 * adapter. A fully completed theme shows a congratulation dialog unless an opt-out row for the
 * theme is already in temasMensajes.
 */
package company.mb.raiffeisen.ui.exercices;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import company.mb.raiffeisen.R;
import company.mb.raiffeisen.adapters.AdapterEjercicios;
import company.mb.raiffeisen.clases.BaseActivity;
import company.mb.raiffeisen.clases.BaseFragment;
import company.mb.raiffeisen.clases.Exercices;
import company.mb.raiffeisen.database.ConSQLiteHelper;
import company.mb.raiffeisen.response.responseGetExercices;
import company.mb.raiffeisen.retrofit.apiRest;
import company.mb.raiffeisen.ui.excerciseContent.ContentFragment;
import company.mb.raiffeisen.ui.excerciseFill.FillFragment;
import company.mb.raiffeisen.ui.execercicesOneOpc.OneChoiceFragment;
import company.mb.raiffeisen.ui.execercicesOpcMul.MultipleChoiceFragment;
import company.mb.raiffeisen.ui.exerciceJoin.JoinFragment;
import company.mb.raiffeisen.ui.exercicesOrderSentences.OrderSentencesFragment;
import company.mb.raiffeisen.ui.exercicesOrderWords.OrderWordsFragment;
import company.mb.raiffeisen.ui.exercicesSelectImage.SelectImageFragment;
import company.mb.raiffeisen.ui.exercicesSelectImages.SelectImagesFragment;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ExercicesActivity extends BaseActivity implements ExercicesListener {

    /**
     * Shared with the adapter, which is built on this same list, so clearing or refilling it
     * changes what the strip shows after the next notifyDataSetChanged.
     */
    ArrayList<Exercices> listExercices;

    private int idEvent;
    private int idTema;
    /**
     * Exercise id to return to; it stays 0 when the extra is missing, and the loaders use it only
     * when every exercise is completed.
     */
    private int idCurrentExcercise;
    String nameTheme;
    /**
     * Ask the loaders to jump to the content item (tipo 0) before, or the one after, the reference
     * exercise instead of the default position.
     */
    boolean redirectPrevContent, redirectNextContent;
    /**
     * Exercise id that the next-content search starts from when not all exercises are completed.
     */
    private int current;

    LinearLayout lnloading;
    LinearLayout lnExercices;

    AdapterEjercicios adapter;
    RecyclerView recyclerActivities;

    /**
     * Item count of the last successful online response; 0 ends the load with an error dialog.
     */
    private int NExercices;

    ConSQLiteHelper conn;
    SQLiteDatabase db;
    /**
     * True once the list comes from SQLite; selectPosition then lets unfinished content items open
     * out of order and shows the offline prompt for other items.
     */
    boolean offlineMode;
    /**
     * Kept so a new load or onDestroy can cancel the request still in flight; both callbacks check
     * isCanceled and drop late results.
     */
    private Call<responseGetExercices> exercisesCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ejercicios);

        // Helper for the local copy read and written by consultExercices, noVolverAMostrar and
        // MostrarMensaje.
        conn = new ConSQLiteHelper(getApplicationContext(), "Raiffeisen", null, 2);

        // Without extras every id stays 0, both flags stay false and no title is set, but the load
        // below still runs with idEvent and idTema 0.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            idEvent = extras.getInt("idEvent");
            idTema = extras.getInt("idTheme");
            idCurrentExcercise = extras.getInt("idCurrentExcercise");
            nameTheme = extras.getString("nameTheme");
            redirectPrevContent = extras.getBoolean("redirectPrevContent");
            redirectNextContent = extras.getBoolean("redirectNextContent");
            current = extras.getInt("current");
            Log.d("redirectContent", "redirectNextContent " + redirectNextContent);
            Log.d("redirectContent", "redirectPrevContent " + redirectPrevContent);
            Log.d("redirectContent", "current " + current);
            this.getSupportActionBar().setTitle(nameTheme);
        }

        this.getSupportActionBar().setDisplayShowHomeEnabled(true);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        lnloading = findViewById(R.id.lnloading);

        lnExercices = findViewById(R.id.lnExercices);
        listExercices = new ArrayList<Exercices>();

        recyclerActivities= findViewById(R.id.recyclerActivities);
        // Horizontal strip of exercise items above the fragment container.
        recyclerActivities.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        adapter = new AdapterEjercicios(listExercices, ExercicesActivity.this);
        recyclerActivities.setAdapter(adapter);

        getExercices(idEvent, idTema);
    }

    public void getExercices(final int idEvent, final int idTheme) {
        // Keeps one request at a time: a retry from the error dialog cancels the previous call,
        // whose callbacks then return early.
        if (exercisesCall != null) {
            exercisesCall.cancel();
        }

        lnloading.setVisibility(View.VISIBLE);
        // retrofit and sessionObject come from BaseActivity; the session token is sent with the
        // event and theme ids.
        exercisesCall = retrofit.create(apiRest.class).getExercisesU(sessionObject.getToken(), idEvent, idTheme);
        exercisesCall.enqueue(new Callback<responseGetExercices>() {
            @Override
            public void onResponse(Call<responseGetExercices> call, Response<responseGetExercices> response) {
                // Results that arrive after a cancel, or while the activity is finishing or
                // destroyed, touch no view or fragment.
                if (call.isCanceled() || isFinishing() || isDestroyed()) {
                    return;
                }
                lnloading.setVisibility(View.GONE);

                Gson gson = new Gson();
                responseGetExercices mResponse = response.body();

                // A non-2xx status, an empty body and a null content list all end in the retry
                // dialog.
                if(response.isSuccessful() && mResponse != null && mResponse.getContent() != null) {
                    // Clearing first keeps a retry from adding the same items twice.
                    listExercices.clear();
                    // Set before the selections below, which read it: an online list keeps the
                    // order even after an earlier offline try.
                    offlineMode = false;
                    NExercices = mResponse.getContent().size();
                    // An empty theme stops here, before any selection or completion check.
                    if (NExercices == 0) {
                        showLoadError("Este tema no tiene ejercicios disponibles.");
                        return;
                    }
                    Log.i("ejercicios", gson.toJson(response.body()));
                    lnloading.setVisibility(View.INVISIBLE);
                    lnExercices.setVisibility(View.VISIBLE);
                    // Items keep the server's order, which the position searches below depend on.
                    for (int i = 0; i <= NExercices - 1; i++) {
                        Exercices exercices = new Exercices(  mResponse.getContent().get(i).getId()
                                , mResponse.getContent().get(i).getNombre()
                                , mResponse.getContent().get(i).getEncabezado()
                                , mResponse.getContent().get(i).getTipo()
                                , mResponse.getContent().get(i).getCompletado()
                                , -1, false);
                        listExercices.add(i, exercices);
                        Log.d("exercises", exercices.getId() + " .- "+ exercices.getNombre() + " " + exercices.getTipo() + " : " + exercices.getCompletado() + "*" );
                    }
                    // Opens the first unfinished exercise by default; the branches below may
                    // replace it with another selection.
                    selectPosition(currentPosition());
                    // completedExercices may also show the congratulation dialog, so it is called
                    // once per load, after the default selection.
                    if (!completedExercices())
                    {
                        // Goes to the last content item before the first unfinished one, or to 0
                        // if there is none; e.g. tipos [0,1,0,2,3] with index 3 first unfinished
                        // scans indexes 0 to 2 and opens index 2, which is finished and so always
                        // passes the gate.
                        if (redirectPrevContent)
                        {
                            Log.d("redirectContent", "prev " + redirectPrevContent + "********************");
                            int lastPosition = 0;
                            for (int i = 0; i < currentPosition(); i++)
                            {
                                if (listExercices.get(i).getTipo() == 0)
                                    lastPosition = i;
                            }
                            selectPosition(lastPosition);
                        }

                        // Runs after the previous step, so when both flags are set a match here
                        // replaces that selection. It finds the item whose id equals current, then
                        // scans from there for the first content item with another id; e.g. ids
                        // [5,6,7] with tipos [1,2,0] and current 6 picks index 2. If current
                        // matches no id, or no later content item exists, nothing else is
                        // selected, and an unfinished match online still meets the gate in
                        // selectPosition.
                        if (redirectNextContent)
                        {
                            Log.d("redirectContent", redirectNextContent + "********************");
                            for (int i = 0; i < listExercices.size(); i++) {
                                Log.d("redirectContent", current + "==" + listExercices.get(i).getId());
                                if (current == listExercices.get(i).getId()) {
                                    Log.d("redirectContent", "******************************");
                                    for (int j = i; j < listExercices.size(); j++) {
                                        Log.d("redirectContent", current + "==" + listExercices.get(j).getId());
                                        if (listExercices.get(j).getTipo() == 0 && listExercices.get(j).getId() != current) {
                                            Log.d("redirectContent", "final " + j);
                                            selectPosition(j);
                                            break;
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                    }
                    else if (idCurrentExcercise != 0)
                    {
                        // All exercises are finished and a reference id was given; the previous
                        // content item before that exercise is opened.
                        if (redirectPrevContent)
                        {
                            // Stays 0 if idCurrentExcercise is not in the list, so the scan below
                            // then finds nothing and opens index 0.
                            int currentPosition = 0;
                            for (int i = 0; i < listExercices.size(); i++)
                            {
                                if (listExercices.get(i).getId() == idCurrentExcercise)
                                {
                                    currentPosition = i;
                                    break;
                                }
                            }

                            int lastPosition = 0;
                            for (int i = 0; i < currentPosition; i++)
                            {
                                if (listExercices.get(i).getTipo() == 0)
                                    lastPosition = i;
                            }
                            selectPosition(lastPosition);
                        }
                        else if (redirectNextContent)
                        {
                            // Same id search as the previous branch, falling back to index 0 when
                            // the id is absent.
                            int currentPosition = 0;
                            for (int i = 0; i < listExercices.size(); i++)
                            {
                                if (listExercices.get(i).getId() == idCurrentExcercise)
                                {
                                    currentPosition = i;
                                    break;
                                }
                            }
                            // Clamped to the end; e.g. with 4 items and the reference at index 3,
                            // nextPosition 4 is out of range, so index 3 opens again.
                            int nextPosition = currentPosition + 1;
                            if (nextPosition >= listExercices.size())
                                nextPosition = currentPosition;
                            selectPosition(nextPosition);
                        }
                        else
                        {
                            // No redirect: reopen the exercise with that id; if it is absent, the
                            // default selection made earlier stays.
                            for (int i = 0; i < listExercices.size(); i++)
                            {
                                if (listExercices.get(i).getId() == idCurrentExcercise)
                                {
                                    selectPosition(i);
                                    break;
                                }
                            }
                        }
                    }
                    else if (listExercices.size() > 0)
                    {
                        // All finished with no reference id: item 0, already opened by the default
                        // selection, is selected again, which replaces its fragment with a new
                        // instance.
                        selectPosition(0);
                    }
                } else {
                    showLoadError("No se pudieron cargar los ejercicios.");
                }
            }

            @Override
            public void onFailure(Call<responseGetExercices> call, Throwable t) {
                if (call.isCanceled() || isFinishing() || isDestroyed()) {
                    return;
                }
                lnloading.setVisibility(View.GONE);
                // When sessionObject reports the network as up, the failure is treated as a server
                // error; otherwise the local copy is tried.
                if (sessionObject.isOnlineNet()) {
                    showLoadError("No se pudo conectar con el servidor. Comprueba tu conexion e intentalo de nuevo.");
                } else {
                    // Set before consultExercices so its selections apply the offline gate.
                    offlineMode = true;
                    consultExercices(idEvent, idTheme);
                    // consultExercices clears the list first, so an empty list here means no rows
                    // were read for this event and theme.
                    if (listExercices.isEmpty()) {
                        showLoadError("Este tema no esta descargado. Conectate para abrirlo.");
                    }
                }
            }
        });
    }

    /**
     * Modal choice after any load failure: the retry button reruns getExercices with the same ids,
     * while the back button or cancelling the dialog finishes the activity.
     */
    private void showLoadError(String message) {
        lnloading.setVisibility(View.GONE);
        new AlertDialog.Builder(this)
                .setTitle("No se pudo abrir el tema")
                .setMessage(message)
                .setPositiveButton("Reintentar", (dialog, which) -> getExercices(idEvent, idTema))
                .setNegativeButton("Volver", (dialog, which) -> finish())
                .setOnCancelListener(dialog -> finish())
                .show();
    }

    @Override
    protected void onDestroy() {
        // Cancelling here makes any pending callback return early through isCanceled.
        if (exercisesCall != null) {
            exercisesCall.cancel();
        }
        super.onDestroy();
    }

    /**
     * Offline counterpart of the online success path: reads this event and theme from the
     * ejercicios table and applies the same default and redirect selections to the result.
     */
    private void consultExercices(int idEvent, int idTema) {
        db = conn.getReadableDatabase();
        listExercices.clear();
        String idE = Integer.toString(idEvent);
        String idT = Integer.toString(idTema);
        // The order matters: indexes 0 to 4 below read id, name, header, disponibles and
        // completados, and disponibles fills the constructor slot that the online path fills with
        // getTipo.
        String[] camp = {"idEjercicios", "nombre", "encabezado", "disponibles", "completados"};
        String[] args = {idE, idT};
        try {
            // Grouped and ordered by ordenEjercicios, so rows come in that order with one row per
            // order value.
            Cursor cursor = db.query("ejercicios", camp, "idEvent=? AND idTemas=?", args, "ordenEjercicios", null, "ordenEjercicios");
            //Recorrer los resultados de la busqueda
            lnloading.setVisibility(View.INVISIBLE);
            lnExercices.setVisibility(View.VISIBLE);
            while (cursor.moveToNext()) {
                // completados is stored as an integer; only 1 counts as completed, and any other
                // value counts as not completed.
                String completados = cursor.getInt(4) == 1 ? "true" : "false";
                Exercices exercices = new Exercices(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getInt(3), Boolean.parseBoolean(completados), -1, false);
                listExercices.add(exercices);
                Log.d("exercises ", exercices.getId() + " .- " + exercices.getNombre() + " " + exercices.getTipo() + " : " + exercices.getCompletado() + "*");
            }
            // Same default selection as the online path, now with offlineMode already true.
            selectPosition(currentPosition());
            if (!completedExercices())
            {
                if (redirectPrevContent)
                {
                    int lastPosition = 0;
                    for (int i = 0; i < currentPosition(); i++)
                    {
                        if (listExercices.get(i).getTipo() == 0)
                            lastPosition = i;
                    }
                    selectPosition(lastPosition);
                }

                if (redirectNextContent)
                {
                    Log.d("redirectContent", redirectNextContent + "********************");
                    for (int i = 0; i < listExercices.size(); i++)
                    {
                        Log.d("redirectContent", current + "==" + listExercices.get(i).getId());
                        if (current == listExercices.get(i).getId())
                        {
                            Log.d("redirectContent", "******************************");
                            for (int j = i; j < listExercices.size(); j++)
                            {
                                Log.d("redirectContent", current + "==" + listExercices.get(j).getId());
                                if (listExercices.get(j).getTipo() == 0 && listExercices.get(j).getId() != current)
                                {
                                    Log.d("redirectContent", "final " + j);
                                    selectPosition(j);
                                    break;
                                }
                            }
                            break;
                        }
                    }
                }
            }
            else if (idCurrentExcercise != 0)
            {
                if (redirectPrevContent)
                {
                    int currentPosition = 0;
                    for (int i = 0; i < listExercices.size(); i++)
                    {
                        if (listExercices.get(i).getId() == idCurrentExcercise)
                        {
                            currentPosition = i;
                            break;
                        }
                    }

                    int lastPosition = 0;
                    for (int i = 0; i < currentPosition; i++)
                    {
                        if (listExercices.get(i).getTipo() == 0)
                            lastPosition = i;
                    }
                    selectPosition(lastPosition);
                }
                else if (redirectNextContent)
                {
                    int currentPosition = 0;
                    for (int i = 0; i < listExercices.size(); i++)
                    {
                        if (listExercices.get(i).getId() == idCurrentExcercise)
                        {
                            currentPosition = i;
                            break;
                        }
                    }
                    int nextPosition = currentPosition + 1;
                    if (nextPosition >= listExercices.size())
                        nextPosition = currentPosition;
                    selectPosition(nextPosition);
                }
                else
                {
                    for (int i = 0; i < listExercices.size(); i++)
                    {
                        if (listExercices.get(i).getId() == idCurrentExcercise)
                        {
                            selectPosition(i);
                            break;
                        }
                    }
                }
            }
            else if (listExercices.size() > 0)
            {
                selectPosition(0);
            }
            cursor.close();
        } catch (Exception e) {

        }
        // Reached on both the normal and the exception path, since the catch block ends without
        // rethrowing.
        db.close();
    }

    /**
     * Returns true only for a non-empty list in which every item is completed. When it returns
     * true it also shows the congratulation dialog, unless MostrarMensaje finds the opt-out row,
     * and plays soundSuccess if BaseActivity has set it.
     */
    private boolean completedExercices(){
        if(listExercices.isEmpty()){
            return false;
        }
        boolean completed = true;
        for (int i = 0; i< listExercices.size(); i++){
            if(!listExercices.get(i).getCompletado()){
                completed = false;
            }
        }
        if(completed && MostrarMensaje()){
            AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
            dialog.setTitle("¡Felicidades!");
            dialog.setMessage("Has completado todos los ejercicios del tema " + nameTheme);
            dialog.setCancelable(false);
            // Leaves the screen through msgReturn and the back dispatcher.
            dialog.setPositiveButton("Ir a Temas", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    msgReturn();
                }
            });
            // Dismisses the dialog and stores the opt-out, so it stays hidden for this theme on
            // later loads.
            dialog.setNegativeButton("Volver a ver", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    noVolverAMostrar();
                }
            });
            dialog.show();
            if(soundSuccess != null){
                soundSuccess.start();
            }
        }
        return completed;
    }

    /**
     * Records the opt-out for this event and theme in temasMensajes, the table MostrarMensaje
     * reads.
     */
    private void noVolverAMostrar(){
        db = conn.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("idTemas", idTema);
        values.put("completados",1);
        values.put("idEvent", idEvent);
        // insert returns the new row id, or -1 on failure
        Long rowId = db.insert("temasMensajes","idTemas",values);
        // The toast appears only when the insert succeeded.
        if(rowId != -1){
            Toast.makeText(getApplicationContext(),"No volvera a mostrarse es mensaje", Toast.LENGTH_SHORT).show();
        }
        db.close();
    }

    /**
     * Returns false only when the query yields exactly one row; no rows, or a query that throws,
     * leave it true.
     */
    private boolean MostrarMensaje(){
        db = conn.getReadableDatabase();
        String idE = Integer.toString(idEvent);
        String idT = Integer.toString(idTema);
        String[] camp = {"idTemas","completados"};
        String[] args = {idE,idT};
        boolean mostrar = true;
        try {
            // The where clause fixes idTemas and the query groups by it, so repeated opt-out
            // inserts for the same theme still come back as one row.
            Cursor cursor = db.query("temasMensajes", camp,"idEvent=? AND idTemas=? ", args,"idTemas", null, "idTemas");
            while(cursor.moveToNext()){
                Log.d("msjTEMA","completados tema " + cursor.getString(1));
            }
            Log.d("msjTEMA"," Cursor tamaño " +cursor.getCount());
            if(cursor.getCount()== 1){
                mostrar = false;
            }
            cursor.close();
        }catch (Exception e){
            Log.d("msjTEMA","Error en la consulta de la Base de datos "+e);
        }
        db.close();
        return mostrar;
    }

    @Override
    public void selectPosition(int position) {
        // Out-of-range positions are ignored, and so are calls while the activity is finishing,
        // destroyed or has saved its state, because a fragment commit after the state is saved
        // throws.
        if (position < 0 || position >= listExercices.size() ||
            isFinishing() || isDestroyed() ||
            getSupportFragmentManager().isStateSaved()) {
            return;
        }
        Log.d("posEjer","idEjercicio " + listExercices.get(position).getId()+ " Ejercicio " + listExercices.get(position).getNombre() + "*** Completado: "+listExercices.get(position).getCompletado());
        if(!listExercices.get(position).getCompletado()){
            // currentPosition() also refreshes the status flags; e.g. completion
            // [true,false,false] gives 1, so only position 1 passes here.
            if(currentPosition() == position){
                // Exactly one item is marked selected before the adapter redraws.
                for (int i = 0; i<listExercices.size(); i++){
                    listExercices.get(i).setSeleccionado(false);
                }
                listExercices.get(position).setSeleccionado(true);
                selectFragment(position);
                adapter.notifyDataSetChanged();
            }else{
                if(listExercices.get(position).getTipo() == 0 && offlineMode){
                    for (int i = 0; i<listExercices.size(); i++){
                        listExercices.get(i).setSeleccionado(false);
                    }
                    listExercices.get(position).setSeleccionado(true);
                    selectFragment(position);
                    adapter.notifyDataSetChanged();
                }else if(!offlineMode){
                    msgDoExercises();
                }else if(offlineMode){
                    msgDoExercisesOffline();
                }
            }
        }else{
            for (int i = 0; i<listExercices.size(); i++){
                listExercices.get(i).setSeleccionado(false);
            }
            listExercices.get(position).setSeleccionado(true);
            selectFragment(position);
            adapter.notifyDataSetChanged();

        }
    }

    /**
     * Maps the type to a screen: 0 is a content page, and 1 to 8 are exercise fragments that also
     * get the header and the nearest preceding content name. An unknown type shows a toast and
     * keeps the current fragment.
     */
    private void selectFragment(int position) {
        Exercices exe = listExercices.get(position);
        BaseFragment fragment;
        switch (exe.getTipo()){
            case 0:
                fragment = ContentFragment.newInstance(idEvent, idTema, nameTheme, exe.getId(), exe.getNombre());
                break;
            case 1:
                fragment = JoinFragment.newInstance(idEvent, idTema, nameTheme, exe.getId(), exe.getNombre(), exe.getEncabezado(), defineNameContent(position));
                break;
            case 2:
                fragment = FillFragment.newInstance(idEvent, idTema, nameTheme, exe.getId(), exe.getNombre(), exe.getEncabezado(), defineNameContent(position));
                break;
            case 3:
                fragment = OrderWordsFragment.newInstance(idEvent, idTema, nameTheme, exe.getId(), exe.getNombre(), exe.getEncabezado(), defineNameContent(position));
                break;
            case 4:
                fragment = MultipleChoiceFragment.newInstance(idEvent, idTema,nameTheme, exe.getId(), exe.getNombre(), exe.getEncabezado(), defineNameContent(position));
                break;
            case 5:
                fragment = OneChoiceFragment.newInstance(idEvent, idTema, nameTheme, exe.getId(), exe.getNombre(), exe.getEncabezado(), defineNameContent(position));
                break;
            case 6:
                fragment = OrderSentencesFragment.newInstance(idEvent, idTema, nameTheme, exe.getId(), exe.getNombre(), exe.getEncabezado(), defineNameContent(position));
                break;
            case 7:
                fragment = SelectImageFragment.newInstance(idEvent, idTema, nameTheme, exe.getId(), exe.getNombre(), exe.getEncabezado(), defineNameContent(position));
                break;
            case 8:
                fragment = SelectImagesFragment.newInstance(idEvent, idTema, nameTheme, exe.getId(), exe.getNombre(), exe.getEncabezado(), defineNameContent(position));
                break;
            default:
                Toast.makeText(getApplicationContext(), "Lo sentimos un error ha ocurrido en la navegación",Toast.LENGTH_SHORT).show();
                fragment = null;
        }
        if (fragment == null) {
            return;
        }
        // replace removes whatever fragment flContainer held before.
        getSupportFragmentManager().beginTransaction().replace(R.id.flContainer, fragment).commit();
    }

    /**
     * Index of the first unfinished exercise; it sets status 1 on the finished items before it and
     * 0 on that item, and leaves later items untouched. It returns 0 when all items are finished
     * or the list is empty.
     */
    public int currentPosition(){
        for (int i = 0; i<listExercices.size(); i++){
            if(listExercices.get(i).getCompletado()){
                listExercices.get(i).setStatus(1);
            }
            if(!listExercices.get(i).getCompletado()){
                listExercices.get(i).setStatus(0);
                return i;
            }
        }
        return 0;
    }

    /**
     * Informs that an exercise is finished and can't be answered again; the button only closes the
     * dialog, and soundError plays if set.
     */
    public void msgExercises(int idEjercicio, String name){
        AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
        dialog.setTitle("Ejercicio Completado");
        dialog.setMessage("Has Completado el Ejercicio: " + idEjercicio + "\n''" + name + "''\nNo puedes volver a contestarlo.");
        dialog.setCancelable(false);
        dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {}
        });
        dialog.show();
        if(soundError != null){
            soundError.start();
        }
    }

    /**
     * Goes through the back dispatcher, so any registered back callbacks get the event; with none,
     * the activity finishes.
     */
    public void msgReturn(){
        getOnBackPressedDispatcher().onBackPressed();
    }

    /**
     * Walks back from position, inclusive, to the nearest content item and returns its name; e.g.
     * tipos [0,1,2] at position 2 give item 0's name. With no content item at or before position,
     * a fixed prompt is returned.
     */
    private String defineNameContent(int position){
        for (int i = position; i >= 0; i--){
            if(listExercices.get(i).getTipo() == 0){
                return listExercices.get(i).getNombre();
            }
        }
        return "Resuelve el Ejercicio";
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes the activity instead of going to a parent screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
