/*
 * Base activity that gives its subclasses a Retrofit client, a session, two feedback sounds,
 * window-inset padding, and an SQLite store for downloaded courses. downloadCourse saves one
 * course row. saveModule, saveTheme and saveExercise save the rows below a course, keyed by the
 * ids passed in. saveExercise then picks a type-specific download from the exercise's type code.
 * Server replies arrive later in Retrofit callbacks, while HTML pages and images are handed to the
 * system DownloadManager, which writes them under the app's external downloads folder. Most
 * database methods assign the shared db field, work through it and close it. The delete methods
 * mirror the save methods table by table.
 */
package company.mb.raiffeisen.clases;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.gson.Gson;

import company.mb.raiffeisen.R;
import company.mb.raiffeisen.database.ConSQLiteHelper;
import company.mb.raiffeisen.enties.ExercicesObject;
import company.mb.raiffeisen.enties.ModulesObject;
import company.mb.raiffeisen.enties.ThemeObject;
import company.mb.raiffeisen.response.reponseGetExercicesOptions;
import company.mb.raiffeisen.response.reponseGetExercicesOptionsImg;
import company.mb.raiffeisen.response.responseGetCourses;
import company.mb.raiffeisen.response.responseGetExercicesRel;
import company.mb.raiffeisen.response.responseGetExercisesFill;
import company.mb.raiffeisen.response.responseGetImagesContent;
import company.mb.raiffeisen.retrofit.SessionObject;
import company.mb.raiffeisen.retrofit.Utilities;
import company.mb.raiffeisen.retrofit.apiRest;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Subclasses must let onCreate run before using retrofit, sessionObject, the sounds or conn, since
 * all of them stay null until then.
 */
public class BaseActivity extends AppCompatActivity {

    protected Retrofit retrofit;
    protected SessionObject sessionObject;
    /**
     * Shared handle that most methods reassign. It holds whatever handle was opened last,
     * including one opened by a Retrofit callback that runs after the calling method has returned.
     */
    public SQLiteDatabase db;
    /**
     * Both players can be null, either because MediaPlayer.create failed or because onDestroy has
     * already run.
     */
    public MediaPlayer soundSuccess,soundError;
    public ConSQLiteHelper conn;

    /**
     * Releases each player's native resources before the activity goes away. Nulling the fields
     * lets any later check see that the players are gone and keeps them from being released twice.
     */
    @Override
    protected void onDestroy() {
        if(soundSuccess != null){
            soundSuccess.release();
            soundSuccess = null;
        }
        if (soundError != null) {
            soundError.release();
            soundError=null;
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every download below builds its apiRest service from this client and sends the token
        // held by sessionObject.
        retrofit = Utilities.getRetrofit();
        sessionObject = new SessionObject(this);

        // MediaPlayer.create returns null when the resource cannot be prepared, which is why
        // onDestroy checks each player before releasing it.
        soundSuccess = MediaPlayer.create(this, R.raw.success_sound_effect);
        soundError = MediaPlayer.create(this, R.raw.computer_error);

        //********* Conexion a SQLite*******
        conn = new ConSQLiteHelper(getApplicationContext(),"Raiffeisen",null,2);
    }

    /**
     * Runs after each setContentView, so the inset listener is attached to whichever content view
     * is current. Only on API 35 and later, where apps draw edge to edge, is the content view
     * padded. The three inset types are merged side by side, taking the largest value on each
     * side: a 24px status bar and a 32px top cutout give 32px of top padding.
     */
    @Override
    public void onContentChanged() {
        super.onContentChanged();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            final View decorView = findViewById(android.R.id.content);

            ViewCompat.setOnApplyWindowInsetsListener(decorView, (v, insets) -> {
                Insets systemBars = insets.getInsets(
                        WindowInsetsCompat.Type.systemBars() |
                                WindowInsetsCompat.Type.displayCutout() |
                                WindowInsetsCompat.Type.ime()
                );

                v.setPadding(
                        systemBars.left,
                        systemBars.top,
                        systemBars.right,
                        systemBars.bottom
                );
                // Returning CONSUMED stops these insets from reaching child views, so no child
                // pads itself a second time for the same bars.
                return WindowInsetsCompat.CONSUMED;
            });

            // Requests a fresh inset pass now, because the view may already have received its
            // insets before the listener was attached.
            ViewCompat.requestApplyInsets(decorView);
        }
    }

    /**
     * Fetches the user's full course list and stores in eventos only the course whose id equals
     * id. The reply is handled in a callback after this method has returned, so a caller cannot
     * count on the row existing when the call ends.
     */
    public void downloadCourse(int id){
        Call<responseGetCourses> call = retrofit.create(apiRest.class).getMyCourses(sessionObject.getToken());
        call.enqueue(new Callback<responseGetCourses>() {
            @Override
            public void onResponse(Call<responseGetCourses> call, Response<responseGetCourses> response) {
                // Retrofit leaves body() null for non-2xx replies, so courses is only dereferenced
                // inside the status check below.
                responseGetCourses courses = response.body();
                Gson gson = new Gson();
                // HTTP_OK is 200 and HTTP_MULT_CHOICE is 300, so only codes 200 through 299 are
                // treated as a reply.
                if (response.code()>= HttpURLConnection.HTTP_OK && response.code()<HttpURLConnection.HTTP_MULT_CHOICE){
                    Log.i("pruebaRest", gson.toJson(response.body()));
                    // Status code 1 is the only value taken as success. Any other value shows the
                    // message the server placed in the status.
                    if(courses.getStatus().getCode()==1){
                        int sizeRow = response.body().getContent().size();
                        final ArrayList<Integer> idEvent  = new ArrayList<>();
                        // Linear scan for the requested id. If no course matches, nothing is
                        // written and no message is shown.
                        for (int row = 0; row <= sizeRow-1; row++){
                            if (courses.getContent().get(row).getId()==id){

                                //***********Insert en SQLite************
                                db = conn.getWritableDatabase();
                                ContentValues eventos = new ContentValues();
                                eventos.put("idEvent", courses.getContent().get(row).getId());
                                eventos.put("nombre", courses.getContent().get(row).getNombre());
                                eventos.put("icono", courses.getContent().get(row).getIcono());
                                eventos.put("color", courses.getContent().get(row).getColor());
                                eventos.put("duracion", courses.getContent().get(row).getDuracion());
                                eventos.put("calificacion", courses.getContent().get(row).getCalificacion());
                                eventos.put("calificacion_tipo", courses.getContent().get(row).getCalificacion_tipo());
                                eventos.put("fechaInicio", courses.getContent().get(row).getFechaInicio());
                                eventos.put("fechaFin", courses.getContent().get(row).getFechaFin());
                                eventos.put("completado", courses.getContent().get(row).getCompletado());
                                eventos.put("disponibles", courses.getContent().get(row).getDisponibles());
                                eventos.put("completados", courses.getContent().get(row).getCompletados());

                                // A refresh swaps the stored row only once the new one has arrived, so a
                                // failed download keeps the course.
                                db.replace("eventos", "idEvent", eventos);
                                db.close();
                                //Llenar Array con los id de los eventos
                                idEvent.add(courses.getContent().get(row).getId());
                                // Stops at the first match, so a second course with the same id in
                                // the reply is never written.
                                return;
                            }
                        }
                    }else{
                        Toast.makeText(getApplicationContext(),response.body().getStatus().getMessage(),Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(getApplicationContext(),"Error al descarga Curso",Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<responseGetCourses> call, Throwable t) {
                Toast.makeText(getApplicationContext(),"Lo sentimos pero no pudimos conectar con el servidor" +
                        "\nVerifique su conexión e inténtelo nuevamente.",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reads back the stored course ids. Any exception from the query is caught and dropped.
     */
    public void validExistCourses(ArrayList<Integer> idEvent){
        //***********Validar curso descargado****
        db = conn.getReadableDatabase();
        String [] campos = {"idEvent","nombre","icono","duracion","fechaInicio","fechaFin","completado","disponibles","completados"};

        try {
            // Grouping by idEvent returns each id once even when several rows share it. Only
            // column 0, idEvent, is read from each row.
            Cursor cur = db.query("eventos",campos,null,null,"idEvent",null,null);

            ArrayList<Integer> idEventDb = new ArrayList<>();

            while (cur.moveToNext()){
                idEventDb.add(cur.getInt(0));
            }
            cur.close();

        }catch (Exception e){
        }
    }

    /**
     * Inserts one modulos row that links the module to its course through idEvent.
     * SQLiteDatabase.insert returns -1 instead of throwing when a row is rejected, so a rejected
     * row goes unreported here.
     */
    public void saveModule(int idEvent,ModulesObject module){
        db = conn.getWritableDatabase();
        ContentValues modulos = new ContentValues();
        modulos.put("idModulos", module.getId());
        modulos.put("nombre", module.getNombre());
        modulos.put("disponibles", module.getDisponibles());
        modulos.put("completados", module.getCompletados());
        modulos.put("idEvent", idEvent);
        // The nullColumnHack argument only matters for empty ContentValues, which never happens
        // here because five columns are always set.
        db.insert("modulos", "idModulos", modulos);
        db.close();
    }

    /**
     * Same pattern as saveModule one level down. The theme row carries both its module id and its
     * course id, and deleteThemes removes it by course id and theme id.
     */
    public void saveTheme(int idEvent,int idModules,ThemeObject theme){
        db = conn.getWritableDatabase();
        ContentValues temas = new ContentValues();
        temas.put("idTemas", theme.getId());
        temas.put("nombre", theme.getNombre());
        temas.put("disponibles", theme.getDisponibles());
        temas.put("completados", theme.getCompletados());
        temas.put("idModulos", idModules);
        temas.put("idEvent",idEvent);
        db.insert("temas", "idTemas", temas);
        db.close();
    }

    /**
     * Stores the exercise row, then starts the download that fits its type. Only downloadContent
     * uses db before this method closes it. The other downloads go through Retrofit and reopen db
     * in their callbacks, after this method has returned.
     */
    public void saveExercise(int idEvent,int idTheme,int ordenEjer,ExercicesObject exercise){
        // ordenEjer is the position the caller passes in. It is logged here and stored as
        // ordenEjercicios.
        Log.d("saveExercise","Ejercicios: "+exercise.getNombre()+" position "+ordenEjer);

        db = conn.getWritableDatabase();
        ContentValues ejercicios = new ContentValues();
        ejercicios.put("idEjercicios", exercise.getId());
        ejercicios.put("ordenEjercicios", ordenEjer);
        ejercicios.put("nombre", exercise.getNombre());
        ejercicios.put("encabezado", exercise.getEncabezado());
        ejercicios.put("disponibles", exercise.getTipo());
        ejercicios.put("completados", exercise.getCompletado());
        ejercicios.put("idTemas",idTheme);
        ejercicios.put("idEvent", idEvent);
        db.insert("ejercicios", "idEjercicios", ejercicios);

        // These type codes must stay in step with the switch in deleteExercices, so that every
        // child table written here has a matching delete. Codes 3 and 6 share the order download,
        // 4 and 5 share the option download, and 7 and 8 the image download. An unknown code shows a message, but the exercise
        // row above has already been inserted.
        switch (exercise.getTipo()){
            case 0://Ejercicio  tipo *contenido*
                downloadContent(idEvent,exercise.getId());
                break;
            case 1://Ejercicio Tipo *Relacionar*
                downloadExerciceJoin(idEvent,exercise.getId());
                break;
            case 2://Ejercicio Tipo *Completar*
                downloadExerciceFill(idEvent,exercise.getId());
                break;
            case 3://Ejercicio Tipo *Ordenar*
            case 6:
                downloadExerciceOrder(idEvent,exercise.getId());
                break;
            case 4://Ejercicio  tipo *Seleccione texto*
            case 5:
                downloadExerciceOption(idEvent,exercise.getId());
                break;
            case 7://Ejercicio  tipo *Seleocione Imagenes*
            case 8:
                downloadExerciceImage(idEvent,exercise.getId());
            break;

                default:
                    Toast.makeText(getApplicationContext(), "Lo sentimos un error ha ocurrido al descargar los ejercicios, intente de nuevo", Toast.LENGTH_SHORT).show();
                    break;
        }
        // Closes the handle that downloadContent also wrote through. Each asynchronous callback
        // opens its own handle later.
        db.close();

    }



    /**
     * Records a contenido row for the exercise's HTML page. If that page is not yet on disk, it
     * also queues the page and its images with DownloadManager. Precondition: db must already be
     * open and writable, because the contenido insert uses the field directly, and saveExercise
     * opens it before calling.
     */
    public void downloadContent(int idEvent,int idExercices) {

        //Traerse el contenido html
        String nameFile = idEvent+""+idExercices+".html";
        File downloadsDir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        String direccion= "mentora/evento"+idEvent+"/ejercicio"+idExercices+"/";
        File  file = new File(downloadsDir+"/"+direccion+nameFile);
        String urlHtml="https://content.example/api/infoEjercicios2/?evento="+ idEvent+"&ejercicio="+ idExercices;

        //Insert en tabla contenido
            ContentValues contenido = new ContentValues();
            contenido.put("idContenido", 0);
            contenido.put("pathContenido", file.getPath());
            contenido.put("idEjercicios", idExercices);
            contenido.put("idEvent", idEvent);
            // The path row is written whether or not the file is already there. Only the downloads
            // below depend on the exists check.
            long long_contenido = db.insert("contenido", "idContenido", contenido);
            Log.d("GuardadoEjercicio",long_contenido+" Contenido****");

        // DownloadManager writes asynchronously, so the file appears only once the queued download
        // finishes. A second call before then queues the page again.
        if (!file.exists()) {
                    //*********Bajar html***********
                    DownloadManager.Request downloadContentHta = new DownloadManager.Request(Uri.parse(urlHtml));
                    downloadContentHta.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
                            | DownloadManager.Request.NETWORK_MOBILE);
                    downloadContentHta.setTitle(nameFile);
                    downloadContentHta.setDescription("Descargando contenido..");
                    downloadContentHta.allowScanningByMediaScanner();
                    // Keeps the system notification visible after the download completes.
                    downloadContentHta.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    // This relative path must match the one built into file above, or the exists
                    // check would never see the finished download.
                    downloadContentHta.setDestinationInExternalFilesDir(BaseActivity.this, Environment.DIRECTORY_DOWNLOADS,"mentora/evento"+idEvent+"/ejercicio"+idExercices+"/"+nameFile);
                    DownloadManager  manHta = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                    manHta.enqueue(downloadContentHta);
                    //********* Bajar imagenes*****************
                Log.d("path",""+downloadsDir);
                    // The image list is requested only when the page itself was missing, so an
                    // exercise whose HTML is already stored never fetches images again.
                    Call<responseGetImagesContent> call = retrofit.create(apiRest.class).getImagenesContenido(sessionObject.getToken(),idEvent,idExercices);
                    call.enqueue(new Callback<responseGetImagesContent>() {
                        @Override
                        public void onResponse(Call<responseGetImagesContent> call, Response<responseGetImagesContent> response) {
                            responseGetImagesContent images = response.body();

                            if(response.code()>=HttpURLConnection.HTTP_OK && response.code()<HttpURLConnection.HTTP_MULT_CHOICE){
                                if (images.getStatus().getCode() == 1){
                                    // Reopens db because this callback runs after saveExercise has
                                    // closed its handle.
                                    db = conn.getWritableDatabase();
                                    String nombreImg;
                                        for(int r=0;r<images.getContent().size();r++){
                                            String pathImage;
                                            // The server returns paths relative to the content
                                            // host, so each is appended to the host's base address
                                            // to form the download URL.
                                            pathImage="https://content.example"+images.getContent().get(r);
                                            Log.d("imagesDescargar","url "+ pathImage);
                                            // The local file name is the server path from index 25
                                            // to its end. A path shorter than 25 characters makes
                                            // substring throw StringIndexOutOfBoundsException.
                                            nombreImg = images.getContent().get(r).substring(25,images.getContent().get(r).length());
                                            // Images go into the same evento/ejercicio folder as
                                            // the HTML page.
                                            File fileImean = new File(downloadsDir+"/"+direccion+nombreImg);
                                            // An image already on disk is skipped entirely: no new
                                            // download and no new imagenes row.
                                            if (!fileImean.exists()) {
                                                Log.d("imagesDescargar","nombre de la imagen  "+nombreImg);

                                            DownloadManager.Request requestImgsContent = new DownloadManager.Request(Uri.parse(pathImage));
                                            requestImgsContent.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
                                                    | DownloadManager.Request.NETWORK_MOBILE);
                                            requestImgsContent.setTitle(nombreImg);
                                            requestImgsContent.setDescription("Descargando imagenes..");
                                            requestImgsContent.allowScanningByMediaScanner();
                                            requestImgsContent.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                            requestImgsContent.setDestinationInExternalFilesDir(BaseActivity.this, Environment.DIRECTORY_DOWNLOADS, "mentora/evento" + idEvent + "/ejercicio" + idExercices + "/" + nombreImg);
                                            DownloadManager manImgContent = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                                            manImgContent.enqueue(requestImgsContent);
                                            try {
                                                ContentValues imagen = new ContentValues();
                                                imagen.put("idImagenes", 1);
                                                // Stores the server path in pathImagenes, not the
                                                // local file path.
                                                imagen.put("pathImagenes", images.getContent().get(r));
                                                imagen.put("idEjercicios", idExercices);
                                                imagen.put("idEvent", idEvent);
                                                long long_imagenes = db.insert("imagenes", "idImagenes", imagen);
                                                // Shows one toast per stored image, with the row id
                                                // that insert returned, which is -1 on failure.
                                                Toast.makeText(getApplicationContext(), "Guardado imagen de Ejercicio " + long_imagenes+" contenido****", Toast.LENGTH_SHORT).show();
                                                Log.d("imagesDescargar",long_imagenes+" se ha guardado correctamente");
                                            } catch (Exception e) {
                                                Log.d("imagesDescargar","Error "+e);
                                            }
                                        }
                                    }

                                    // Runs only in the status-1 branch, which is also the only
                                    // branch that opened the handle.
                                    db.close();
                                }
                            }

                        }

                        // No feedback on failure, so the HTML page may be queued while its images
                        // are not.
                        @Override
                        public void onFailure(Call<responseGetImagesContent> call, Throwable t) {

                        }
                    });
        }
    }

    /**
     * Fetches the two columns of a matching exercise and stores both in relacionar. Each row is
     * tagged with columna a or b so the two lists can be told apart.
     */
    public void downloadExerciceJoin(int idEvent,int idExercice){
        Call<responseGetExercicesRel> call = retrofit.create(apiRest.class).getExercisesRel(sessionObject.getToken(),idEvent,idExercice);
        call.enqueue(new Callback<responseGetExercicesRel>() {
            @Override
            public void onResponse(Call<responseGetExercicesRel> call, Response<responseGetExercicesRel> response) {
                Gson gson = new Gson();
                responseGetExercicesRel r = response.body();
                if (response.code()>= HttpURLConnection.HTTP_OK && response.code()<HttpURLConnection.HTTP_MULT_CHOICE){
                    Log.i("ejercicioJoin",gson.toJson(r));
                    db = conn.getWritableDatabase();
                    // Walks both lists with one index bounded by column A's size, so column B
                    // needs at least as many entries. With 4 entries in A and 3 in B, the fourth
                    // pass throws, and any entries of B beyond A's size are never stored.
                    for(int i=0;i<r.getContent().getA().size();i++){
                        ContentValues relA = new ContentValues();
                        relA.put("idRelacionar",r.getContent().getA().get(i).getId());
                        relA.put("texto",r.getContent().getA().get(i).getTexto());
                        relA.put("columna","a");
                        relA.put("idEjercicios",idExercice);
                        relA.put("idEvent",idEvent);
                        db.insert("relacionar", "idRelacionar", relA);
                        ContentValues relB = new ContentValues();
                        relB.put("idRelacionar",r.getContent().getB().get(i).getId());
                        relB.put("texto",r.getContent().getB().get(i).getTexto());
                        relB.put("columna","b");
                        relB.put("idEjercicios",idExercice);
                        relB.put("idEvent",idEvent);
                        db.insert("relacionar", "idRelacionar", relB);
                    }
                    db.close();
                }else{
                    Toast.makeText(getApplicationContext(),"Error al descargar Ejercicio",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<responseGetExercicesRel> call, Throwable t) {
                // Shows the connection dialog only when sessionObject.isOnlineNet() returns false.
                // Other failures, such as a parse error, pass without any message.
                if(!sessionObject.isOnlineNet()){
                    msgNeedInternet();
                }
            }
        });
    }

    /**
     * Stores each fill-in item in rellenar, keeping the item's own type in tipo. An empty list
     * writes nothing but still opens and closes db.
     */
    public void downloadExerciceFill(int idEvent,int idExercice){
        Call<responseGetExercisesFill> call = retrofit.create(apiRest.class).getExercisesFill(sessionObject.getToken(),idEvent,idExercice);
        call.enqueue(new Callback<responseGetExercisesFill>() {
            @Override
            public void onResponse(Call<responseGetExercisesFill> call, Response<responseGetExercisesFill> response) {
                responseGetExercisesFill r = response.body();
                if(response.code()>= HttpURLConnection.HTTP_OK && response.code()<HttpURLConnection.HTTP_MULT_CHOICE){
                    db = conn.getWritableDatabase();
                    for(int j=0;j<r.getContent().size();j++){
                        ContentValues rellenar = new ContentValues();
                        rellenar.put("idRellenar",r.getContent().get(j).getId());
                        rellenar.put("texto",r.getContent().get(j).getTexto());
                        rellenar.put("tipo",r.getContent().get(j).getTipo());
                        rellenar.put("idEjercicios",idExercice);
                        rellenar.put("idEvent",idEvent);
                        db.insert("rellenar", "idRellenar", rellenar);
                    }
                    db.close();
                }else{
                    Toast.makeText(getApplicationContext(),"Error al descargar el Ejercicio de rellenar",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<responseGetExercisesFill> call, Throwable t) {
                Toast.makeText(getApplicationContext(),"Lo sentimos pero no pudimos conectar con el servidor \n" +
                        "Verifique su conexión e inténtelo nuevamente."
                        ,Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Inserts the items of an ordering exercise into ordenar in list order. This one method serves
     * type codes 3 and 6 alike.
     */
    public void downloadExerciceOrder(int idEvent,int idExercice){
        Call<reponseGetExercicesOptions> call = retrofit.create(apiRest.class).getOrderE(sessionObject.getToken(),idEvent,idExercice);
        call.enqueue(new Callback<reponseGetExercicesOptions>() {
            @Override
            public void onResponse(Call<reponseGetExercicesOptions> call, Response<reponseGetExercicesOptions> response) {
                reponseGetExercicesOptions r = response.body();
                if (response.code()>=HttpURLConnection.HTTP_OK && response.code()<HttpURLConnection.HTTP_MULT_CHOICE) {
                    db = conn.getWritableDatabase();
                    for (int ord = 0; ord < r.getContent().size(); ord++) {
                        ContentValues ordenar = new ContentValues();
                        ordenar.put("idOrdenar", r.getContent().get(ord).getId());
                        ordenar.put("texto", r.getContent().get(ord).getTexto());
                        ordenar.put("idEjercicios", idExercice);
                        ordenar.put("idEvent", idEvent);
                        db.insert("ordenar", "idOrdenar", ordenar);
                    }
                    db.close();
                }else{
                    Toast.makeText(getApplicationContext(),"Error al descargar Ejercicio de Ordenar",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<reponseGetExercicesOptions> call, Throwable t) {
                Toast.makeText(getApplicationContext(),"Lo sentimos pero no pudimos conectar con el servidor \n" +
                        "Verifique su conexión e inténtelo nuevamente."
                        ,Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Uses the same reply type and row shape as downloadExerciceOrder, but calls the options
     * endpoint and writes to opciones. Serves type codes 4 and 5.
     */
    public void downloadExerciceOption(int idEvent,int idExercice){
        Call<reponseGetExercicesOptions> call = retrofit.create(apiRest.class).getOptionsE(sessionObject.getToken(),idEvent,idExercice);
        call.enqueue(new Callback<reponseGetExercicesOptions>() {
            @Override
            public void onResponse(Call<reponseGetExercicesOptions> call, Response<reponseGetExercicesOptions> response) {
                reponseGetExercicesOptions r = response.body();
                if (response.code()>=HttpURLConnection.HTTP_OK && response.code()<HttpURLConnection.HTTP_MULT_CHOICE) {
                    db = conn.getWritableDatabase();
                    for (int opt = 0; opt < r.getContent().size(); opt++) {
                        ContentValues opciones = new ContentValues();
                        opciones.put("idOpciones", r.getContent().get(opt).getId());
                        opciones.put("texto", r.getContent().get(opt).getTexto());
                        opciones.put("idEjercicios", idExercice);
                        opciones.put("idEvent", idEvent);
                        db.insert("opciones", "idOpciones", opciones);
                    }
                    db.close();
                }else{
                    Toast.makeText(getApplicationContext(),"Error al descargar Ejercicio opciones",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<reponseGetExercicesOptions> call, Throwable t) {
                Toast.makeText(getApplicationContext(),"Lo sentimos pero no pudimos conectar con el servidor" +
                        "\nVerifique su conexión e inténtelo nuevamente.",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Stores each image option in imgEjer with only its bare file name, and queues the image file
     * through saveImage. Serves type codes 7 and 8.
     */
    public void downloadExerciceImage(int idEvent,int idExercice){
        Call<reponseGetExercicesOptionsImg> call = retrofit.create(apiRest.class).getOptionsImg(sessionObject.getToken(),idEvent,idExercice);
        call.enqueue(new Callback<reponseGetExercicesOptionsImg>() {
            @Override
            public void onResponse(Call<reponseGetExercicesOptionsImg> call, Response<reponseGetExercicesOptionsImg> response) {
                reponseGetExercicesOptionsImg r = response.body();
                if (response.code()>=HttpURLConnection.HTTP_OK && response.code()<HttpURLConnection.HTTP_MULT_CHOICE) {
                    db = conn.getWritableDatabase();
                    for (int img = 0; img < r.getContent().size(); img++) {
                        ContentValues imgEjer = new ContentValues();
                        imgEjer.put("idImgEjer", r.getContent().get(img).getId());
                        imgEjer.put("titulo", r.getContent().get(img).getTitulo());
                        // Collect the file name backwards, up to the last "/"
                        String subsName = "";
                        // Walks from the last character toward the first, appending each one until
                        // a slash appears. For /files/img/cat.png it collects g, n, p, ., t, a, c,
                        // giving gnp.tac. A path with no slash gives the whole string reversed.
                        for (int d = r.getContent().get(img).getImagen().length(); d > 0; d--) {
                            if (r.getContent().get(img).getImagen().substring(d - 1, d).equals("/")) {
                                Log.d("subsName","break");
                                break;
                            } else {
                                subsName += r.getContent().get(img).getImagen().substring(d - 1, d);
                            }

                        }
                        String  cadena = subsName;

                        //Se pasa la cadena a un objeto StringBuffer
                        StringBuffer buffer = new StringBuffer(cadena);

                        //Se invierte la cadena
                        buffer.reverse();

                        // Reversing restores reading order: gnp.tac becomes cat.png, the part
                        // after the last slash. An empty path, or one ending in a slash, gives an
                        // empty name.
                        String nameImg = buffer.toString();
                        //Guardar info en DataBase
                        imgEjer.put("imagen", nameImg);
                        imgEjer.put("idEjercicios", idExercice);
                        imgEjer.put("idEvent", idEvent);
                        String pathImg = r.getContent().get(img).getImagen();
                        //Descargar imagen
                        saveImage(nameImg,pathImg);
                        // saveImage returns nothing, so this row is stored whether a new download
                        // was queued or an old file could not be deleted.
                        db.insert("imgEjer", "idImgEjer", imgEjer);
                    }
                    db.close();
                }else{
                    Toast.makeText(getApplicationContext(),"Error al descargar Ejercicio seleccionr imagenes",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<reponseGetExercicesOptionsImg> call, Throwable t) {
                Toast.makeText(getApplicationContext(),"Lo sentimos pero no pudimos conectar con el servidor" +
                        "\nVerifique su conexión e inténtelo nuevamente.",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Queues the image at the content host plus pathImg into one flat folder under the downloads
     * directory, named nameImg. Two exercises whose images share a file name therefore share one
     * file. pathImg needs a leading slash for the joined URL to form a path: /img/cat.png is
     * appended straight after the host.
     */
    public void saveImage(String nameImg,String pathImg){

        Log.d("subsName",nameImg);
        File fileSaveImg;
        File directory = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        fileSaveImg = new File(directory+"/mentora/"+nameImg);
        String urlImg = "https://content.example"+pathImg;

            // A missing file is simply queued for download.
            if (!fileSaveImg.exists()){
                DownloadManager.Request downloadContentHta = new DownloadManager.Request(Uri.parse(urlImg));
                downloadContentHta.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
                        | DownloadManager.Request.NETWORK_MOBILE);
                downloadContentHta.setTitle(nameImg);
                downloadContentHta.setDescription("Descargando contenido..");
                downloadContentHta.allowScanningByMediaScanner();
                downloadContentHta.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                downloadContentHta.setDestinationInExternalFilesDir(BaseActivity.this, Environment.DIRECTORY_DOWNLOADS,"mentora/"+nameImg);
                DownloadManager  manHta = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                manHta.enqueue(downloadContentHta);
                Log.d("path",""+directory);
            }else{
                // An existing file is deleted and downloaded again, so every save refreshes the
                // image.
                File fileExist = new File(fileSaveImg.getPath());
                if(fileExist.exists()){
                    if(fileExist.delete()){
                        Log.d("delete","file Deleted :" + fileSaveImg.getPath());
                        DownloadManager.Request downloadContentHta = new DownloadManager.Request(Uri.parse(urlImg));
                        downloadContentHta.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
                                | DownloadManager.Request.NETWORK_MOBILE);
                        downloadContentHta.setTitle(nameImg);
                        downloadContentHta.setDescription("Actualizando contenido..");
                        downloadContentHta.allowScanningByMediaScanner();
                        downloadContentHta.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                        downloadContentHta.setDestinationInExternalFilesDir(BaseActivity.this, Environment.DIRECTORY_DOWNLOADS,"mentora/"+nameImg);
                        DownloadManager  manHta = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                        manHta.enqueue(downloadContentHta);

                    }else{
                        // If the delete fails, the old file stays and nothing is queued, so that
                        // image is not refreshed.
                        Log.d("delete","file not Deleted :" + fileSaveImg.getPath());
                    }
                }
            }
    }

    /**
     * Removes only the course row. Its modules, themes and exercises need their own delete calls,
     * and none of the delete methods here removes files from disk.
     */
    public void deleteEvent(int idEvent){
        db = conn.getWritableDatabase();
        db.delete("eventos","idEvent="+idEvent,null);
        db.close();
    }

    /**
     * Both ids are ints, so the concatenated where clause holds only numbers. For example, event
     * 12 and module 5 give idEvent=12 AND idModulos=5.
     */
    public void deleteModules(int idEvent,int idModule){
        db = conn.getWritableDatabase();
        db.delete("modulos","idEvent="+idEvent+" AND idModulos="+idModule,null);
        db.close();
    }

    /**
     * Matches on course id and theme id together, because saveTheme stores both on every row.
     */
    public void deleteThemes(int idEvent,int idTheme){
        db = conn.getWritableDatabase();
        db.delete("temas","idEvent="+idEvent+" AND idTemas="+idTheme,null);
        db.close();
    }

    /**
     * Deletes the exercise row first, then the child rows that saveExercise wrote for the same
     * type code. Each child delete opens and closes a handle through the shared db field.
     */
    public void deleteExercices(int idEvent,ExercicesObject exercise){
        db = conn.getWritableDatabase();
        db.delete("ejercicios","idEvent="+idEvent+" AND idEjercicios="+exercise.getId(),null);
        switch (exercise.getTipo()){
            case 0://Ejercicio  tipo *contenido*
                deleteExerciceContent(idEvent,exercise.getId());
                break;
            case 1://Ejercicio Tipo *Relacionar*
                deleteExerciceJoin(idEvent,exercise.getId());
                break;
            case 2://Ejercicio Tipo *Completar*
                deleteExerciceFill(idEvent,exercise.getId());
                break;
            case 3://Ejercicio Tipo *Ordenar*
            case 6:
                deleteExerciceOrder(idEvent,exercise.getId());
                break;
            case 4://Ejercicio  tipo *Seleccione texto*
            case 5:
                deleteExerciceOpc(idEvent,exercise.getId());
                break;
            case 7://Ejercicio  tipo *Seleocione Imagenes*
            case 8:
                deleteImgExercice(idEvent,exercise.getId());
                break;
            // An unknown type code still leaves the exercise row deleted, with only a toast to
            // report it.
            default:
                Toast.makeText(getApplicationContext(), "Lo sentimos un error ha ocurrido en la navegación", Toast.LENGTH_SHORT).show();
                break;
        }
        db.close();
    }

    /**
     * Clears both the page path row and the image rows that downloadContent recorded, with the ids
     * bound as arguments. The files themselves stay on disk.
     */
    private void deleteExerciceContent(int idEvent, int id) {
        db = conn.getWritableDatabase();
        String[] parms={Integer.toString(idEvent), Integer.toString(id)};
        db.delete("contenido","idEvent=? AND idEjercicios=?",parms);
        db.delete("imagenes","idEvent=? AND idEjercicios=?",parms);
        db.close();
    }

    /**
     * Removes both the a and b columns of a matching exercise, since they share the same event and
     * exercise ids.
     */
    public void deleteExerciceJoin( int idEvent,int idExercice){
        db = conn.getWritableDatabase();
        db.delete("relacionar","idEvent="+idEvent+" AND idEjercicios="+idExercice,null);
        db.close();
    }

    /**
     * Removes the fill-in items stored by downloadExerciceFill.
     */
    public void deleteExerciceFill(int idEvent,int idExercice){
        db = conn.getWritableDatabase();
        db.delete("rellenar","idEvent="+idEvent+" AND idEjercicios="+idExercice,null);
        db.close();
    }

    /**
     * Serves type codes 3 and 6, matching downloadExerciceOrder.
     */
    public void deleteExerciceOrder(int idEvent,int idExercice){
        db = conn.getWritableDatabase();
        db.delete("ordenar","idEvent="+idEvent+" AND idEjercicios="+idExercice,null);
        db.close();
    }

    /**
     * Serves type codes 4 and 5, matching downloadExerciceOption.
     */
    public void deleteExerciceOpc(int idEvent,int idExercice){
        db = conn.getWritableDatabase();
        db.delete("opciones","idEvent="+idEvent+" AND idEjercicios="+idExercice,null);
        db.close();
    }

    /**
     * Serves type codes 7 and 8. The image files in the shared flat folder are left alone, so
     * other exercises using the same file name keep them.
     */
    public void deleteImgExercice(int idEvent,int idExercice){
        db = conn.getWritableDatabase();
        db.delete("imgEjer","idEvent="+idEvent+" AND idEjercicios="+idExercice,null);
        db.close();
    }

    /**
     * Non-cancelable dialog that blocks moving on. The empty listener is enough because
     * AlertDialog dismisses itself when its positive button is pressed.
     */
    public void msgDoExercises(){
        AlertDialog.Builder dialogPersonalizado = new AlertDialog.Builder(this, R.style.AlertDialog);
        dialogPersonalizado.setTitle("Realiza el ejercicio");
        dialogPersonalizado.setMessage("Necesitas realizar el ejercicio para pasar a la siguiente actividad.");
        dialogPersonalizado.setCancelable(false);
        dialogPersonalizado.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog alert = dialogPersonalizado.create();
        alert.show();
    }

    /**
     * Same non-cancelable form, with its title taken from string resources and the offline message
     * written inline.
     */
    public void msgDoExercisesOffline(){
        AlertDialog.Builder dialogPersonalizado = new AlertDialog.Builder(this, R.style.AlertDialog);
        dialogPersonalizado.setTitle(getString(R.string.msg_title_conection));
        dialogPersonalizado.setMessage("Necesitas una conexión a internet para poder realizar este ejercicio.");
        dialogPersonalizado.setCancelable(false);
        dialogPersonalizado.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog alert = dialogPersonalizado.create();
        alert.show();

    }

    /**
     * Shown by downloadExerciceJoin when a call fails while offline. Both its title and its text
     * come from string resources.
     */
    public void msgNeedInternet(){
        AlertDialog.Builder dialogPersonalizado = new AlertDialog.Builder(this, R.style.AlertDialog);
        dialogPersonalizado.setTitle(getString(R.string.msg_title_conection));
        dialogPersonalizado.setMessage(getString(R.string.msg_text_conect));
        dialogPersonalizado.setCancelable(false);
        dialogPersonalizado.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog alert = dialogPersonalizado.create();
        alert.show();
    }

    /**
     * General form of the dialogs above with a caller-supplied title and message.
     * setCancelable(false) means back and outside taps do not close it, only the Ok button.
     */
    public void msgPersonalized(String title,String msg){
        AlertDialog.Builder dialogPersonalizado = new AlertDialog.Builder(this, R.style.AlertDialog);
        dialogPersonalizado.setTitle(title);
        dialogPersonalizado.setMessage(msg);
        dialogPersonalizado.setCancelable(false);
        dialogPersonalizado.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog alert = dialogPersonalizado.create();
        alert.show();
    }

    /**
     * Returns a whole-number percentage truncated toward zero: 3 of 8 gives 300 / 8 = 37. A denom
     * of 0 throws ArithmeticException, and any num above 21474836 overflows num * 100 before the
     * division.
     */
    public int getProgress(int num,int denom){
        return (num*100)/denom;
    }


}
