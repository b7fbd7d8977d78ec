/*
 * Lists the modules of one course in a single column, with a count and a bar for how many are
 * finished. The user can open or download a module only up to position NCompleted. getModules
 * fetches the modules, counts finished ones into NCompleted and starts one themes request per
 * module to mark it started. If that fetch fails while offline, consultModules rebuilds the list
 * from the local modulos and temas tables. listModules, NCompleted and NModules are shared by
 * these paths and the adapter, and must be reset together before a reload. download stores a
 * module with its themes and exercises through inherited helpers.
 */
package company.mb.raiffeisen.ui.modulesActivity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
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
import company.mb.raiffeisen.adapters.AdapterModules;
import company.mb.raiffeisen.clases.BaseActivity;
import company.mb.raiffeisen.clases.Modules;
import company.mb.raiffeisen.clases.Themes;
import company.mb.raiffeisen.enties.ModulesObject;
import company.mb.raiffeisen.enties.ThemeObject;
import company.mb.raiffeisen.response.responseDownloadUsuario;
import company.mb.raiffeisen.response.responseGetModules;
import company.mb.raiffeisen.response.responseGetThemes;
import company.mb.raiffeisen.retrofit.apiRest;
import company.mb.raiffeisen.ui.congratulations.CongratulationsActivity;
import company.mb.raiffeisen.ui.themesActivity.ThemesActivity;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ModulesActivity extends BaseActivity implements ModulesListener{
    RecyclerView recyclerModules;
    ArrayList<Modules> listModules;
    ArrayList<Themes> listThemes;
    AdapterModules adapterModules;

    TextView textViewPercent, textMsg;
    ProgressBar progressBarModules, spinnerModules;

    /**
     * Stays 0 when the screen starts without extras.
     */
    public int idEvent;

    public String NameEvent;

    /**
     * NModules is the size of the last loaded list. NCompleted counts the modules whose available
     * and completed counts are equal; positions 0 to NCompleted are unlocked.
     */
    public int NModules, NCompleted;

    public ProgressDialog progressDownloadingModule;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modules);

        textViewPercent = findViewById(R.id.textViewPercent);
        progressBarModules = findViewById(R.id.progressBarModules);
        spinnerModules = findViewById(R.id.spinnerModules);
        textMsg = findViewById(R.id.textMsg);


        recyclerModules = findViewById(R.id.recyclerModules);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Bundle extra = getIntent().getExtras();

        if(extra != null){
            NameEvent = extra.getString("nombre");
            idEvent = extra.getInt("idEvent");
            getSupportActionBar().setTitle(NameEvent);

        }


        listModules=new ArrayList<>();
        listThemes=new ArrayList<>();

        recyclerModules.setLayoutManager(new GridLayoutManager(getApplicationContext(),1));
        // getModules only enqueues the request, so the adapter created just below is in place
        // before any response handler runs on the main thread.
        getModules(idEvent);

        adapterModules=new AdapterModules(listModules, this);
        recyclerModules.setAdapter(adapterModules);





    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // The flag is cleared first so later restarts do not reload again. The list and NCompleted
        // are emptied because getModules appends rows and increments the count rather than
        // replacing them.
        if(sessionObject.getReloadModules()){
            sessionObject.setReloadModules(false);
            listModules.clear();
            NCompleted = 0;
            adapterModules.notifyDataSetChanged();
            getModules(idEvent);
        }

    }

    @Override
    public void selectPosition(int position) {
        // With NCompleted at 2, positions 0, 1 and 2 open ThemesActivity. Position 3 shows a
        // message naming the module at position 2, the one at index NCompleted. When every module
        // is finished, NCompleted equals the list size, so every position opens.
        if(position <= NCompleted){
            Log.d("redirectThemes", "nombre de tema " + listModules.get(position).getNombre() + " id event "+idEvent+" id Module "+listModules.get(position).getId()+"*****" );

            Intent intent = new Intent(ModulesActivity.this, ThemesActivity.class);
            Bundle params = new Bundle();
            params.putString("nombre", listModules.get(position).getNombre());
            params.putInt("idEvent", idEvent);
            params.putInt("idModule", listModules.get(position).getId());
            intent.putExtras(params);
            startActivity(intent);
        }else{
            msgPersonalized("Módulo Bloqueado", "Debes de terminar el módulo de " +listModules.get(NCompleted).getNombre() +" para poder avanzar.");
        }
    }

    @Override
    public void downloadPosition(final int position) {
        // Locked modules are ignored silently, with the same gate as selectPosition.
        if(position>NCompleted){
            return;
        }

        final Modules module = listModules.get(position);

        final AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.AlertDialog);
        builder.setTitle("Descargar módulo");
        builder.setMessage("¿Deseas descargar el módulo " + module.getNombre() + getString(R.string.text_title_msg_download_2));
        builder.setCancelable(false);

        builder.setPositiveButton(getString(R.string.btn_descargar), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                msgDownloadingModule(module.getNombre());
                // A module already stored is deleted and saved again with all its themes.
                download(position, existsCourse(idEvent) && existsModules(idEvent, module.getId()));
            }
        });
        builder.setNegativeButton(getString(R.string.btn_cancel), null);
        builder.show();
    }

    /**
     * Saves the course, the module at position, every theme of it and their exercises, as
     * ThemesActivity.download does for one theme.
     */
    private void download(final int position, final boolean refresh){
        // downloadCourse runs before the request is sent and whatever its result.
        final Modules module = listModules.get(position);
        downloadCourse(idEvent);
        Call<responseDownloadUsuario> call = retrofit.create(apiRest.class).downloadUsuario(sessionObject.getToken(), idEvent, module.getId());
        call.enqueue(new Callback<responseDownloadUsuario>() {
            @Override
            public void onResponse(Call<responseDownloadUsuario> call, Response<responseDownloadUsuario> response) {
                progressDownloadingModule.dismiss();
                if (response.code()>=HttpURLConnection.HTTP_OK && response.code() < HttpURLConnection.HTTP_MULT_CHOICE) {
                    // Only the entry whose id matches the chosen module is stored. With refresh,
                    // each module, theme and exercise row is deleted just before it is saved
                    // again. Exercises are saved with their index k within their theme.
                    for (ModulesObject modulesObject : response.body().getContent()) {
                        if(modulesObject.getId() == module.getId()) {
                            if (refresh) {
                                deleteModules(idEvent, modulesObject.getId());
                            }
                            saveModule(idEvent, modulesObject);
                            for (ThemeObject themeObject : modulesObject.getTemas()) {
                                if (refresh) {
                                    deleteThemes(idEvent, themeObject.getId());
                                }
                                saveTheme(idEvent, modulesObject.getId(), themeObject);
                                for (int k = 0; k < themeObject.getEjercicios().size(); k++) {
                                    if (refresh) {
                                        deleteExercices(idEvent, themeObject.getEjercicios().get(k));
                                    }
                                    saveExercise(idEvent, themeObject.getId(), k, themeObject.getEjercicios().get(k));
                                }
                            }
                        }
                    }
                    // The row is marked downloaded after any 2xx response, including one whose
                    // content has no matching module.
                    module.setDowloaded(true);
                    adapterModules.notifyItemChanged(position);
                } else {
                    msgPersonalized("Error", "Error al descargar el módulo");
                }
            }

            @Override
            public void onFailure(Call<responseDownloadUsuario> call, Throwable t) {
                progressDownloadingModule.dismiss();
                Toast.makeText(getApplicationContext(),getString(R.string.msg_sorry_conection),Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Appends to listModules and increments NCompleted without clearing them, so a reload must
     * reset both first.
     */
    public void getModules(int idEvent){
        spinnerModules.setVisibility(View.VISIBLE);

        Call<responseGetModules> getModules = retrofit.create(apiRest.class).getModulesUsuario(sessionObject.getToken(), idEvent);
        getModules.enqueue(new Callback<responseGetModules>() {
            @Override
            public void onResponse(Call<responseGetModules> call, Response<responseGetModules> response) {
                Gson gson = new Gson();
                responseGetModules payload = response.body();

                if(response.code() >= HttpURLConnection.HTTP_OK && response.code() < HttpURLConnection.HTTP_MULT_CHOICE){
                    spinnerModules.setVisibility(View.GONE);
                    NModules = payload.getContent().size();
                    Log.i("modules", gson.toJson(response.body()));

                    // For each module, downloaded comes from the local modulos table and started
                    // begins false until isStartedModuleOnline sets it. A module counts as
                    // finished when its available and completed counts are equal, for example 5
                    // and 5.
                    for(int i = 0; i <= NModules - 1; i++){
                        listModules.add(new Modules(payload.getContent().get(i).getId(), payload.getContent().get(i).getNombre(), payload.getContent().get(i).getDisponibles(), payload.getContent().get(i).getCompletados(), false, existsModules(idEvent, payload.getContent().get(i).getId())));
                        if(response.body().getContent().get(i).getDisponibles() == response.body().getContent().get(i).getCompletados()){
                            NCompleted++;
                        }
                        // Each call sends its own themes request. The replies can arrive in any
                        // order, and each one updates only the row at its own index.
                        isStartedModuleOnline(i, payload.getContent().get(i).getId(), idEvent);

                    }

                    // Runs once after the loop, so the count and bar cover the whole list. When
                    // every module is finished, it opens the congratulations screen instead.
                    progressCourse(NCompleted, NModules);
                    adapterModules.notifyDataSetChanged();
                    return;
                }else{
                    spinnerModules.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "Error al cargar Modulos", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<responseGetModules> call, Throwable t) {
                // The screen falls back to stored modules only when isOnlineNet reports no
                // connection. A failure while online shows the connection message on screen and as
                // a toast.
                if(sessionObject.isOnlineNet()){
                    spinnerModules.setVisibility(View.GONE);
                    textMsg.setVisibility(View.VISIBLE);
                    textMsg.setText(getString(R.string.msg_sorry_conection));
                    Toast.makeText(getApplicationContext(),getString(R.string.msg_sorry_conection), Toast.LENGTH_SHORT).show();

                }else{
                    spinnerModules.setVisibility(View.GONE);
                    consultModules(ModulesActivity.this.idEvent);

                }

            }
        });
    }

    /**
     * Rebuilds the list from local storage. Grouping by idModulos gives one row per stored module
     * of the course, and each row's started flag comes from isStartedModuleOff. NCompleted grows
     * by the same equal-counts rule as in getModules.
     */
    private void consultModules(int idEvent) {
        db=conn.getReadableDatabase();
        String[] campos={"idModulos","nombre", "disponibles", "completados"};
        String[] parms={Integer.toString( idEvent )};
        try{
            Cursor cursor=db.query("modulos",campos,"idEvent=?",parms,"idModulos",null,null);

            while (cursor.moveToNext()){
                listModules.add(new Modules(cursor.getInt(0), cursor.getString(1), cursor.getInt(2), cursor.getInt(3), isStartedModuleOff(cursor.getInt(0), idEvent), existsModules(idEvent, cursor.getInt(0))));
                if(cursor.getInt(2) == cursor.getInt(3)){
                    NCompleted++;
                }
            }
            // Offline, the stored modules are the course's modules.
            NModules = cursor.getCount();
            progressCourse(NCompleted, NModules);

            adapterModules.notifyDataSetChanged();
            cursor.close();
        }catch(Exception e){}

        db.close();
    }

    /**
     * Marks the module at posModule as started when any of its themes reports more than zero
     * completed, stopping at the first such theme. A non-2xx reply shows a toast; a failure shows
     * one only while a connection is reported.
     */
    private void isStartedModuleOnline(int posModule, int idModule, int idEvent){
        Call<responseGetThemes> getThemes = retrofit.create(apiRest.class).getThemes(sessionObject.getToken(), idEvent, idModule);
        getThemes.enqueue(new Callback<responseGetThemes>() {
            @Override
            public void onResponse(Call<responseGetThemes> call, Response<responseGetThemes> response) {
                Gson gson = new Gson();
                responseGetThemes payload = response.body();
                if(response.code() >= HttpURLConnection.HTTP_OK && response.code() < HttpURLConnection.HTTP_MULT_CHOICE){
                    Log.i("temas", gson.toJson(response.body()));

                    for(int i = 0; i <= payload.getContent().size()-1; i++){

                        Log.i("modulesStarted", "modulos :"+idModule+" tema "+payload.getContent().get(i).getNombre() + " completados "+payload.getContent().get(i).getCompletados());
                        if(payload.getContent().get(i).getCompletados() > 0){
                            listModules.get(posModule).setStarted(true);
                            Log.i("modulesStarted", "modulos :"+idModule+" iniciado  ");
                            adapterModules.notifyItemChanged(posModule);
                            break;
                        }

                    }

                }else{
                    Toast.makeText(getApplicationContext(), "Error al cargar Temas", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<responseGetThemes> call, Throwable t) {
                if(sessionObject.isOnlineNet()){
                    Toast.makeText(getApplicationContext(),getText(R.string.msg_sorry_conection), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The offline version of isStartedModuleOnline: true when any stored theme of the module has
     * completados, column 3 of campos, above zero. Returns false when the query finds no rows or
     * throws.
     */
    private boolean isStartedModuleOff(int idModule, int idEvent){
        db=conn.getReadableDatabase();
        boolean exists = false;

        String[] campos={"idTemas","nombre", "disponibles", "completados"};
        String[] parms={Integer.toString( idEvent ), Integer.toString(idModule)};
        try{
            Cursor cursor=db.query("temas",campos,"idEvent=? AND idModulos=?",parms,"idTemas",null,"idTemas");

            while (cursor.moveToNext()){
                if(cursor.getInt(3) > 0){
                    exists = true;
                    break;
                }
            }

            cursor.close();
        }catch(Exception e){}

        db.close();

        return exists;
    }


    /**
     * Reports whether the course has a row in eventos, and shows a toast with its id when it does.
     * Together with existsModules, the result decides whether a download deletes before saving.
     */
    private boolean existsCourse(int idEvent){
        db=conn.getReadableDatabase();
        boolean exist = false;

        String[] parms={Integer.toString( idEvent )};
        String[] campos={"idEvent"};

        try{
            Cursor cursor=db.query("eventos",campos,"idEvent=?", parms,"idEvent",null,null);

            if (cursor.getCount() > 0){
                exist = true;
                Toast.makeText(this, "Si existe el curso " + cursor.getInt(0) + " en la bd", Toast.LENGTH_SHORT).show();
            }

            cursor.close();
        }catch(Exception e){}

        db.close();

        return exist;
    }

    /**
     * True when modulos has a row for this course and module. Used both for each row's downloaded
     * flag and for the refresh decision.
     */
    private boolean existsModules(int idEvent, int idModule) {
        db=conn.getReadableDatabase();
        boolean exist = false;
        String[] parms={Integer.toString(idEvent), Integer.toString(idModule)};
        String[] campos={"idModulos"};

        try{
            Cursor cursor = db.query("modulos",campos,"idEvent=? AND idModulos=? ", parms,"idModulos",null,"idModulos");

            if (cursor.getCount() > 0){
                exist = true;
            }

            cursor.close();
        }catch(Exception e){}

        db.close();
        return exist;
    }

    /**
     * Gives a whole-number percentage, truncated: 2 of 3 gives 200 / 3 = 66.
     */
    public  int getProgressModules(int completed, int total){

        return completed * 100 / total;
    }

    /**
     * Uses the same formula as getProgressModules, but takes the total first.
     */
    @Override
    public int getProgress(int total, int completed){

        return completed * 100 / total;
    }

    /**
     * Maps a percentage to a label: 0 is Pendiente, 1 to 99 is En Proceso and 100 is Terminado.
     * Values below 0 or above 100 give an empty string.
     */
    public String getStatus(int progress){
        String status = "";
        if (progress == 0){
            status = "Pendiente";
        }
        if (progress > 0 && progress < 100){
            status = "En Proceso";
        }
        if (progress == 100){
            status = "Terminado";
        }
        return status;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // The Up arrow, enabled in onCreate, closes this screen.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public void msgDownloadingModule(String nameModule){

        // The dialog is kept in a public field so that the download can dismiss it when it ends.
        progressDownloadingModule = new ProgressDialog(this, R.style.AlertDialog);
        progressDownloadingModule.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDownloadingModule.setTitle(getString(R.string.msg_title_wait));
        progressDownloadingModule.setMessage("Descargando módulo \n" + nameModule);
        progressDownloadingModule.show();
    }

    /**
     * Compares against the field NModules rather than valueNTotal; every caller passes NModules as
     * the total, so the two agree. With 2 of 5, the label shows 2/5 and the bar 40. With 5 of 5,
     * or 0 of 0 when no modules load, CongratulationsActivity opens with the course name and the
     * label and bar are left unchanged.
     */
    private void progressCourse(int valueNcompleted, int valueNTotal) {
        if ( valueNcompleted != NModules){
            textViewPercent.setText(valueNcompleted+"/"+valueNTotal);
            progressBarModules.setProgress(getProgressModules(valueNcompleted, valueNTotal));
        }else if(valueNcompleted == NModules){
            Intent intent = new Intent(this, CongratulationsActivity.class);
            Bundle params = new Bundle();
            params.putString("nameEvent", NameEvent);
            intent.putExtras(params);
            startActivity(intent);
        }
    }
}
