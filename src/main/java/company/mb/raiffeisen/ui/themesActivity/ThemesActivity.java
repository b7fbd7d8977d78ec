/*
 * Shows the themes of one module as a one-column list loaded from the server with the session
 * token, plus a completed/total counter and a percent bar. Themes unlock in order: a row can be
 * opened or downloaded only when its index is at most the count of fully completed themes. A
 * download fetches the module's full content but stores only the chosen module and theme rows in
 * the local SQLite database, deleting their old rows first when refreshing. If the themes request
 * fails while the session reports no network, the list is rebuilt from the stored themes instead.
 */
package company.mb.raiffeisen.ui.themesActivity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import company.mb.raiffeisen.R;
import company.mb.raiffeisen.adapters.AdapterThemes;
import company.mb.raiffeisen.clases.BaseActivity;
import company.mb.raiffeisen.clases.Themes;
import company.mb.raiffeisen.database.ConSQLiteHelper;
import company.mb.raiffeisen.enties.ExercicesObject;
import company.mb.raiffeisen.enties.ModulesObject;
import company.mb.raiffeisen.enties.ThemeObject;
import company.mb.raiffeisen.response.responseDownloadUsuario;
import company.mb.raiffeisen.response.responseGetThemes;
import company.mb.raiffeisen.retrofit.apiRest;
import company.mb.raiffeisen.ui.exercices.ExercicesActivity;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ThemesActivity extends BaseActivity implements ThemesListener{

    /**
     * Backing list of the adapter; the same instance is handed to AdapterThemes in onCreate, so it
     * is always cleared and refilled in place, never replaced.
     */
    ArrayList<Themes> listThemes;
    RecyclerView recyclerThemes;
    AdapterThemes adapterThemes;

    ConSQLiteHelper conn;
    /**
     * Reassigned by every database helper below, each of which opens it readable and closes it
     * before returning.
     */
    SQLiteDatabase db;
    public int idEvent,idModule;
    /**
     * NCompleted counts themes whose available and completed counts are equal and serves as the
     * unlock limit; with five themes of which the first two are done, NCompleted is 2, so indexes
     * 0 to 2 open and 3 and 4 stay locked.
     */
    public int NCompleted,NThemes;

    TextView textViewPercent;
    ProgressBar progressBarThemes;
    ProgressBar spinnerThemes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_themes);
        // Each helper call opens its own database from this helper, named "Raiffeisen", at schema
        // version 2.
        conn=new ConSQLiteHelper(getApplicationContext(),"Raiffeisen",null,2);
        textViewPercent= findViewById(R.id.textViewPercent);
        progressBarThemes= findViewById(R.id.progressBarThemes);
        spinnerThemes= findViewById(R.id.spinnerThemes);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Bundle extras = getIntent().getExtras();
        // Without extras, idEvent and idModule keep their default 0 and the request below is sent
        // with those values.
        if(extras !=null){
            String nameModule=extras.getString("nombre");
            idEvent = extras.getInt("idEvent");
            idModule = extras.getInt("idModule");
            getSupportActionBar().setTitle(nameModule);
        }

        listThemes = new ArrayList<>();
        recyclerThemes= findViewById(R.id.recyclerThemes);
        recyclerThemes.setLayoutManager(new GridLayoutManager(getApplicationContext(), 1));

        // The request is only enqueued here; its callback runs later on the main thread, after the
        // adapter below is attached, and it notifies that adapter.
        getThemes(idEvent,idModule);

        adapterThemes=new AdapterThemes(listThemes,this);
        recyclerThemes.setAdapter(adapterThemes);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The session flag is reset before reloading, so one request to reload gives one reload;
        // the list is shown empty until the new answer arrives.
        if(sessionObject.getReloadThemes()){
            sessionObject.setReloadThemes(false);
            listThemes.clear();
            adapterThemes.notifyDataSetChanged();
            getThemes(idEvent,idModule);
        }
    }

    @Override
    public void selectPosition(int position) {
        // Out-of-range positions are ignored.
        if(position>=0 && position<listThemes.size()){
            // Unlock rule: a theme opens only if its index does not exceed NCompleted.
            if(position <= NCompleted){
                Intent intent =new Intent(this, ExercicesActivity.class);
                Bundle bundle=new Bundle();
                bundle.putInt("idEvent",idEvent);
                bundle.putInt("idTheme",listThemes.get(position).getId());
                bundle.putString("nameTheme",listThemes.get(position).getNombre());
                bundle.putBoolean("Redirectcontent",false);
                intent.putExtras(bundle);
                startActivity(intent);
            }
            else{
                // The message names the theme at index NCompleted, the last one still open, as the
                // one to finish.
                msgPersonalized("Tema Bloqueado","Debes de terminar el tema de \n"+listThemes.get(NCompleted).getNombre()+" para poder avanzar.");
            }
        }
    }

    @Override
    public void downloadPosition(int position) {
        // Locked rows return without showing the dialog.
        if(position>NCompleted){
            return;
        }

        final Themes themes= listThemes.get(position);
        final String nameTheme=themes.getNombre();

        final AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.AlertDialog);
        builder.setTitle(getString(R.string.text_title_msg_download));
        builder.setMessage(getString(R.string.text_text_msg_download)+ nameTheme + getString(R.string.text_title_msg_download_2));
        builder.setCancelable(false);

        builder.setPositiveButton(getString(R.string.btn_descargar), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The progress dialog opens before any branch is chosen; the download callbacks
                // are what close it.
                msgDownloadingTheme(nameTheme);
                // A refresh (refresh=true) is chosen when the course, module and theme rows are
                // all stored; a first download (refresh=false) when the course row is missing, or
                // when the theme row is missing under a stored course. Each exists check opens and
                // closes the database again.
                if (existsCourse(idEvent)) {
                    if (existsModules(idEvent, idModule) && existsTheme(idEvent, themes.getId())) {
                        download(idEvent, idModule,position,true);
                    } else if(existsModules(idEvent, idModule) && (!existsTheme(idEvent, themes.getId()))){ //ya existe el evento y ya existe el modulo pero aun faltan temas
                        Log.d("downloadTema","ya existe el evento ya existe el modulo pero falta el tema ");
                        download(idEvent, idModule,position,false);
                    }else if(existsModules(idEvent, idModule) && (existsTheme(idEvent, themes.getId()))){
                        download(idEvent, idModule,position,true); // se debe de actualizar
                    }else if(!existsModules(idEvent, idModule) && (!existsTheme(idEvent, themes.getId()))){ //ya existe el evento pero no la descarga del modulo y temas entonces se descarga
                        Log.d("downloadTema","ya existe el evento ya existe el modulo pero falta el tema ");
                        download(idEvent, idModule,position,false);
                    }
                    }else {  // no hay evento-modulo descargado, se descarga todo por defecto
                    download(idEvent, idModule,position,false);
                }
            }
        });
        builder.setNegativeButton(getString(R.string.btn_cancel),new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    public void getThemes(final int idEvent, int idModule){
        // The spinner stays visible until either callback hides it.
        spinnerThemes.setVisibility(View.VISIBLE);;
        apiRest service =retrofit.create(apiRest.class);
        Call<responseGetThemes> themesCall=service.getThemes(sessionObject.getToken(),idEvent,idModule);
        themesCall.enqueue(new Callback<responseGetThemes>() {
            @Override
            public void onResponse(Call<responseGetThemes> call, Response<responseGetThemes> response) {
                // An answer that arrives after the activity is finishing or destroyed returns
                // before touching any view.
                if(isFinishing() || isDestroyed())
                {
                    return;
                }
                spinnerThemes.setVisibility(View.INVISIBLE);;
                Gson gson=new Gson();
                responseGetThemes data=response.body();
                // Success needs a 2xx code, a body and a content list; otherwise a toast is shown
                // and the current list is left unchanged.
                if (response.isSuccessful() && data!=null && data.getContent()!=null) {
                    spinnerThemes.setVisibility(View.INVISIBLE);;
                    listThemes.clear();
                    // Both counters are recounted from scratch on each successful load.
                    NCompleted=0;
                    NThemes=data.getContent().size();
                    Log.i("temas",gson.toJson(response.body()));
                    for(int i=0;i<=data.getContent().size()-1;i++){
                        // The downloaded flag of each row is whether its theme row is already
                        // stored locally.
                        listThemes.add(new Themes(data.getContent().get(i).getId(),data.getContent().get(i).getNombre(),data.getContent().get(i).getDisponibles(),data.getContent().get(i).getCompletados(),existsTheme(idEvent,data.getContent().get(i).getId())));
                        if(data.getContent().get(i).getDisponibles() == data.getContent().get(i).getCompletados() ){
                            NCompleted++;
                        }
                        // Every theme already stored is downloaded again with refresh=true, so
                        // local copies follow the server on each load. Index i is valid for
                        // download because the list was cleared and row i was just added.
                        if(existsTheme(idEvent,data.getContent().get(i).getId())){  // se descarga el curso nuevamente
                            Log.d("updatetem","update temas");
                            download(idEvent,idModule,i,true);
                        }
                    }

                    // With 2 of 5 completed, this shows "2/5" and sets the bar to 40.
                    textViewPercent.setText(NCompleted + "/" + NThemes);
                    progressBarThemes.setProgress(getProgress(NCompleted,NThemes));

                    adapterThemes.notifyDataSetChanged();
                } else {
                    Toast.makeText(getApplicationContext(),"Error al cargar Temas",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<responseGetThemes> call, Throwable t) {
                if(isFinishing() || isDestroyed())
                {
                    return;
                }
                spinnerThemes.setVisibility(View.INVISIBLE);
                // When the session still reports a network, the server itself is treated as
                // unreachable and only a toast is shown; with no network the stored themes are
                // used instead.
                if(sessionObject.isOnlineNet())
                {
                        Toast.makeText(getApplicationContext(),getText(R.string.msg_sorry_conection),Toast.LENGTH_SHORT).show();
                }
                else
                {
                    spinnerThemes.setVisibility(View.INVISIBLE);;
                    consultThemes(idEvent,idModule);
                }
            }
        });
    }

    /**
     * True when the eventos table has a row for idEvent. It also shows a toast with the found id.
     * A failure inside query leaves the result false.
     */
    private boolean existsCourse(int idEvent) {
        boolean exists=false;
        db=conn.getReadableDatabase();
        String[] paramConsultarObtenerId={Integer.toString(idEvent)};
        String[] campos={"idEvent"};


        try{
            Cursor cursor = db.query("eventos",campos,"idEvent=?", paramConsultarObtenerId,"idEvent",null,null);
            if(cursor.getCount()>0) {
                exists=true;
                Toast.makeText(this,"Si existe el curso " + cursor.getInt(0) + " en la bd",Toast.LENGTH_SHORT).show();
            }
            cursor.close();
        }catch (Exception e){}
        db.close();
        return exists;
    }

    /**
     * True when the modulos table has a row for this event and module pair; query errors are
     * swallowed.
     */
    private boolean existsModules(int idEvent,int idModulo) {
        boolean exists=false;
        db=conn.getReadableDatabase();
        String[] paramConsultarObtenerId={Integer.toString(idEvent),Integer.toString(idModulo)};
        String[] campos={"idModulos"};

        try{
            Cursor cursor = db.query("modulos",campos,"idEvent=? AND idModulos=? ", paramConsultarObtenerId,"idModulos",null,"idModulos");
            if(cursor.getCount()>0) {
                exists=true;
            }
            cursor.close();
        }catch (Exception e){}
        db.close();
        return exists;
    }

    /**
     * Same lookup as existsTheme, with results ordered by idTemas.
     */
    private boolean existsThemes(int idEvent,int idTheme){
        boolean exists=false;
        db=conn.getReadableDatabase();
        String[] paramConsultarObtenerId={Integer.toString(idEvent),Integer.toString(idTheme)};
        String[] campos={"idTemas"};

        try{
            Cursor cursor = db.query("temas",campos,"idEvent=? AND idTemas=? ", paramConsultarObtenerId,"idTemas",null,"idTemas");
            if(cursor.getCount()>0) {
                exists=true;
            }
            cursor.close();
        }catch (Exception e){}
        db.close();
        return exists;

    }

    /**
     * Requests the whole content of the event and module, then keeps only module idModulo and the
     * theme at positionThemes. positionThemes must be a valid index of listThemes when this is
     * called, because the theme id is read before the request is sent.
     */
    public void download(final int idEvent, final int idModulo, final int positionThemes, final boolean refresh){

        final Themes themes=listThemes.get(positionThemes);
        final int idThemes=themes.getId();
        apiRest service = retrofit.create(apiRest.class);
        // downloadCourse(idEvent) runs first, whatever the outcome of the request below.
        downloadCourse(idEvent);
        Call<responseDownloadUsuario> responseBodyCall= service.downloadUsuario(sessionObject.getToken(), idEvent,idModulo);
        responseBodyCall.enqueue(new Callback<responseDownloadUsuario>() {
            @Override
            public void onResponse(Call<responseDownloadUsuario> call, Response<responseDownloadUsuario> response) {
                // The progress dialog is open only when the user confirmed a download, a first one
                // or a refresh. It is closed whatever the answer.
                if(progressDownloadingTheme != null) {
                    progressDownloadingTheme.dismiss();
                }
                Gson gson=new Gson();
                responseDownloadUsuario data=response.body();
                // Accepts codes from 200 up to but not including 300; the body is then read
                // without a null check.
                if (response.code()>=HttpURLConnection.HTTP_OK && response.code() < HttpURLConnection.HTTP_MULT_CHOICE) {
                    Log.i("downloadService",gson.toJson(data));
                    for (int i = 0; i < data.getContent().size(); i++) {
                        Log.d("downloadService", "Modulos: " + data.getContent().get(i).getNombre());
                        ModulesObject modulesObject = data.getContent().get(i);
                        // Only the requested module is stored; on a refresh its old row is deleted
                        // first, so saving again does not duplicate it.
                        if(modulesObject.getId()==idModulo) {
                            if (refresh) {
                                deleteModules(idEvent, modulesObject.getId());
                            }
                            saveModule(idEvent, modulesObject);
                            for (int j = 0; j < data.getContent().get(i).getTemas().size(); j++) {
                                Log.d("downloadService", "Temas: " + data.getContent().get(i).getTemas().get(j).getNombre());
                                ThemeObject themeObject = data.getContent().get(i).getTemas().get(j);
                                // Only the requested theme is stored, with its old row deleted
                                // first on a refresh.
                                if (themeObject.getId() == idThemes) {
                                    if (refresh) {
                                            deleteThemes(idEvent, themeObject.getId());
                                    }
                                    saveTheme(idEvent, modulesObject.getId(), themeObject);
                                    for (int k = 0; k < data.getContent().get(i).getTemas().get(j).getEjercicios().size(); k++) {
                                        Log.d("downloadService", "Ejercicios: " + data.getContent().get(i).getTemas().get(j).getEjercicios().get(k).getNombre());
                                        ExercicesObject exercicesObject = data.getContent().get(i).getTemas().get(j).getEjercicios().get(k);
                                        if (refresh) {
                                            deleteExercices(idEvent, exercicesObject);
                                        }
                                        // Each exercise is saved with its position k within the
                                        // theme.
                                        saveExercise(idEvent, themeObject.getId(), k, exercicesObject);
                                    }
                                }
                            }
                        }
                    }
                    // Only a first-time download marks the row downloaded.
                    if(!refresh) {
                        // Only this row is updated and redrawn, not the whole list.
                        themes.setDowloaded(true);
                        listThemes.set(positionThemes, themes);
                        adapterThemes.notifyItemChanged(positionThemes);
                    }
                }
                else {
                    msgPersonalized("Error", "Error al descargar el curso");
                }
            }

            @Override
            public void onFailure(Call<responseDownloadUsuario> call, Throwable t) {
                // The progress dialog is closed on failure as well, so it never stays open after a
                // request ends.
                if(progressDownloadingTheme != null) {
                    progressDownloadingTheme.dismiss();
                }
                Toast.makeText(getApplicationContext(),"Lo sentimos pero no pudimos conectar con el servidor\n" +
                        "Verifique su conexión e inténtelo nuevamente.",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Offline path that rebuilds the list from the temas table for this event and module, ordered
     * by theme id. Every row is marked downloaded, since it comes from local storage, and the
     * counter's total is the number of stored rows rather than the server total. An exception
     * leaves the list as built so far.
     */
    private void consultThemes(int idEvent,int idModulo) {
        db=conn.getReadableDatabase();
        String[] campos={"idTemas","nombre","disponibles","completados"};
        String[] paramConsultarObtenerId={Integer.toString(idEvent),Integer.toString(idModulo)};
        listThemes.clear();
        NCompleted=0;
        try{
            Cursor cursor = db.query("temas",campos,"idEvent=? AND idModulos=?", paramConsultarObtenerId,"idTemas",null,"idTemas");
            while (cursor.moveToNext()){
                listThemes.add(new Themes(cursor.getInt(0),cursor.getString(1),cursor.getInt(2),cursor.getInt(3),true));
                if(cursor.getInt(2) == cursor.getInt(3)){
                    NCompleted++;
                }
            }
            textViewPercent.setText(NCompleted + "/" + cursor.getCount());
            progressBarThemes.setProgress(getProgress(NCompleted, cursor.getCount()));
            adapterThemes.notifyDataSetChanged();
            cursor.close();
        }catch (Exception e){}
        db.close();
    }

    /**
     * Used both for each row's downloaded flag and for choosing between a first download and a
     * refresh.
     */
    private boolean existsTheme(int idEvent,int idTema){
        boolean exists=false;
        db=conn.getReadableDatabase();
        String[] paramConsultarObtenerId={Integer.toString(idEvent),Integer.toString(idTema)};
        String[] campos={"idTemas"};

        try{
            Cursor cursor = db.query("temas",campos,"idEvent=? AND idTemas=?", paramConsultarObtenerId,"idTemas",null,null);
            if(cursor.getCount()>0) {
                exists=true;
            }
            cursor.close();
        }catch (Exception e){}
        db.close();
        return exists;
    }

    @Override
    public int getProgress(int NCompleted, int total) {
        // Zero themes give 0 instead of a division by zero.
        if (total == 0) {
            return 0;
        }
        // Integer percent, truncated: 2 of 3 gives 200 / 3 = 66.
        return (NCompleted * 100) / total;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes this screen and returns to the previous one.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * One field shared by every download, so a background refresh started by getThemes that
     * finishes first also closes a dialog opened by a user-confirmed download.
     */
    public ProgressDialog progressDownloadingTheme;
    /**
     * Builds a new dialog on each call and overwrites the reference, so only the latest one can be
     * dismissed by the callbacks.
     */
    public void msgDownloadingTheme(String nameTheme){
        progressDownloadingTheme=new ProgressDialog(this,R.style.AlertDialog);
        progressDownloadingTheme.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDownloadingTheme.setTitle(getString(R.string.msg_title_wait));
        progressDownloadingTheme.setMessage("Descargando tema \n"+nameTheme);
        progressDownloadingTheme.show();
    }
}
