/*
 * Shows one exercise's HTML in a WebView and lets the user validate it. The page is loaded from a
 * server URL built from the event and exercise ids. If the main frame fails, loadLocal switches
 * once to a downloaded copy in the app's download folder, and .png/.jpg requests are served from
 * that exercise folder. The validate button posts both ids. The reply either opens the completion
 * dialog or reports the exercise incomplete. An offline failure returns to the exercise list.
 * onDestroyView cancels the pending call and destroys the WebView, and the callbacks check for
 * that before touching views.
 */
package company.mb.raiffeisen.ui.excerciseContent;

import android.app.DownloadManager;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;

import company.mb.raiffeisen.R;
import company.mb.raiffeisen.clases.BaseFragment;
import company.mb.raiffeisen.database.ConSQLiteHelper;
import company.mb.raiffeisen.response.responseGetForgetPsw;
import company.mb.raiffeisen.retrofit.apiRest;
import company.mb.raiffeisen.ui.exercices.ExercicesActivity;

import java.io.File;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ContentFragment extends BaseFragment {

    Button buttonValidate;
    /**
     * Request body for the validate call; the click handler writes the keys evento and ejercicio
     * before each post.
     */
    HashMap<String, Integer> map = new HashMap<>();
    public int idEvent;
    public int idExercise;
    public int idTheme;
    String nameTheme;
    String nameContent;
    WebView web_view;
    String url;
    ConSQLiteHelper conn;
    SQLiteDatabase db;
    private Call<responseGetForgetPsw> contentCall;
    File file, htmlFile;
    /**
     * Limits loadLocal to one attempt per view. Several error callbacks can fire for one failed
     * load, and a failing local load would otherwise trigger loadLocal again in a loop.
     */
    private boolean localAttempted = false;

    /**
     * Packs the ids and names into arguments that onCreateView reads back, so a fragment the
     * system recreates keeps them.
     */
    public static ContentFragment newInstance(int idEvent, int idTheme, String nameTheme, int idExercise, String nameContent) {
        ContentFragment contentFragment = new ContentFragment();
        Bundle args = new Bundle();
        args.putInt("idEvent", idEvent);
        args.putInt("idTheme", idTheme);
        args.putString("nameTheme", nameTheme);
        args.putInt("idExercise", idExercise);
        args.putString("nameContent", nameContent);

        contentFragment.setArguments(args);
        return contentFragment;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Reset here because the fragment instance can outlive its view, and each new view gets
        // its own single fallback attempt.
        localAttempted = false;
        // Base folder for all local content. getExternalFilesDir returns null when external
        // storage is unavailable, so the internal files dir is used instead.
        file = requireContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (file == null) {
            file = requireContext().getFilesDir();
        }
        View root = inflater.inflate(R.layout.fragment_content, container, false);
        intFragment();

        conn = new ConSQLiteHelper(getActivity(), "Raiffeisen", null, 2);

        web_view = root.findViewById(R.id.web_view);


        // Without arguments, the ids stay 0, the names stay null and url stays null.
        if (getArguments() != null) {
            idEvent = getArguments().getInt("idEvent");
            idTheme = getArguments().getInt("idTheme");
            nameTheme = getArguments().getString("nameTheme");
            idExercise = getArguments().getInt("idExercise");
            nameContent = getArguments().getString("nameContent");

            // Example: event 5 and exercise 12 give the query ?evento=5&ejercicio=12.
            url = "https://portal.example/api/infoEjercicios2/?evento="+idEvent+"&ejercicio="+idExercise;

            Log.d("urlraif",url);


            // ruta del HTML del ejercicio en la carpeta local
            String routeApp = file.getAbsolutePath();
            // Example: event 5 and exercise 12 give 512.html.
            String fileName = String.valueOf(idEvent) + String.valueOf(idExercise) + ".html";
            String fullRoute = routeApp + "/" + fileName;
            htmlFile = new File(fullRoute);
        }

        buttonValidate = root.findViewById(R.id.buttonValidate);

        TextView textViewNameContent=root.findViewById(R.id.textViewNameContent);
        textViewNameContent.setText(nameContent);

        buttonValidate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                map.remove(map);
                map.put("evento", idEvent);
                map.put("ejercicio", idExercise);

                postExercise();
            }
        });

        // Enables JavaScript and file access for the page and its local fallback, while blocking
        // file URLs from reading other files or crossing origins.
        web_view.getSettings().setJavaScriptEnabled(true);
        web_view.getSettings().setAllowFileAccess(true);
        web_view.getSettings().setAllowFileAccessFromFileURLs(false);
        web_view.getSettings().setAllowUniversalAccessFromFileURLs(false);
        web_view.getSettings().setAllowContentAccess(true);

// Sirve desde la carpeta local del ejercicio las imágenes .png/.jpg pedidas.
// Acotado a mentora/evento<id>/ejercicio<id>/ para no servir archivos arbitrarios.
// Ante errores de la página principal se carga la copia local.
        web_view.setWebViewClient(new WebViewClient() {

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // The first 25 characters of the encoded path are dropped, and the rest is
                // resolved relative to the exercise folder. Example: for event 5 and exercise 12,
                // a .png path maps to mentora/evento5/ejercicio12/ plus the path's characters from
                // index 25 on.
                String path = request.getUrl().getEncodedPath();
                if (path != null && path.length() > 25
                        && (path.endsWith(".png") || path.endsWith(".jpg"))) {
                    java.io.File baseDir = new java.io.File(file,
                            "mentora/evento" + idEvent + "/ejercicio" + idExercise);
                    java.io.File candidate = new java.io.File(baseDir, path.substring(25));
                    try {
                        // Canonical paths resolve ".." and symbolic links. Any file not strictly
                        // inside the exercise folder gets null, which lets the WebView load the
                        // request normally.
                        if (!candidate.getCanonicalPath().startsWith(baseDir.getCanonicalPath() + java.io.File.separator)) {
                            return null;
                        }
                        // A missing local file also returns null, so the image comes from the
                        // network. When the file exists, the open stream is handed to the WebView
                        // to read.
                        if (candidate.isFile()) {
                            String mime = path.endsWith(".png") ? "image/png" : "image/jpeg";
                            return new WebResourceResponse(mime, null, new java.io.FileInputStream(candidate));
                        }
                    } catch (java.io.IOException ignored) {
                    }
                }
                return null;
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                // Only failures of the page itself trigger the fallback; errors for images or
                // scripts inside it are ignored.
                if (request.isForMainFrame()) {
                    loadLocal();
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (request.isForMainFrame()) {
                    loadLocal();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                loadLocal();
            }
        });

        // The server page is always tried first; the local copy is reached only through the error
        // callbacks above.
        web_view.loadUrl(url);


        return root;
    }

    /**
     * Marks the button as validating and shows the inherited dialog, then posts map with the
     * session token. Every callback path that reaches the UI dismisses progressDialogPostE and
     * restores the button label.
     */
    public void postExercise() {

        buttonValidate.setText(getText(R.string.btn_validating));
        msgValidingContent(nameContent);

        apiRest servicio = retrofit.create(apiRest.class);
        contentCall = servicio.postExercisesInfo(sessionObject.getToken(), map);
        contentCall.enqueue(new Callback<responseGetForgetPsw>() {
            @Override
            public void onResponse(Call<responseGetForgetPsw> call, Response<responseGetForgetPsw> response) {
                // Guard: si el Fragment fue destruido antes de que llegue la respuesta, no tocar UI.
                if (!isAdded() || getView() == null) return;
                Gson gson = new Gson();
                responseGetForgetPsw responsePostContent = response.body();

                Log.i("respuestas", gson.toJson(responsePostContent));

                // A non-2xx code, an empty body or a missing status all count as incomplete.
                if (!response.isSuccessful() || responsePostContent == null || responsePostContent.getStatus() == null) {
                    progressDialogPostE.dismiss();
                    buttonValidate.setText(getText(R.string.btn_next));
                    msgIncompletedContent();
                } else {
                    progressDialogPostE.dismiss();
                    buttonValidate.setText(getText(R.string.btn_next));
                    // Any response with a status flags the home, module and theme screens for
                    // reload, whatever its code.
                    sessionObject.setReloadHome(true);
                    sessionObject.setReloadModules(true);
                    sessionObject.setReloadThemes(true);
                    // Only code 1 opens the completion dialog, which carries the event, theme and
                    // exercise ids onward.
                    if (responsePostContent.getStatus().getCode() == 1) {
                        msgCompletedContent(idEvent, idTheme, nameTheme, idExercise);
                    }
                    if (responsePostContent.getStatus().getCode() == 3) {
                    }
                }
            }

            @Override
            public void onFailure(Call<responseGetForgetPsw> call, Throwable t) {
                // Cancelado por onDestroyView — no tocar UI.
                if (call.isCanceled()) return;
                // Other failures that arrive after the view is gone are dropped as well.
                if (!isAdded() || getView() == null) return;
                progressDialogPostE.dismiss();
                buttonValidate.setText(getText(R.string.btn_next));
                // With a connection reported, the failure gets a message. Offline, it opens the
                // exercise list with redirectNextContent and the current exercise id, then closes
                // this activity.
                if (sessionObject.isOnlineNet()) {
                    msgOnlineExercises();
                } else {
                    Intent intent = new Intent(getActivity(), ExercicesActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("idEvent", idEvent);
                    bundle.putInt("idTheme", idTheme);
                    bundle.putString("nameTheme", nameTheme);
                    bundle.putBoolean("redirectNextContent", true);
                    bundle.putInt("current", idExercise);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    getActivity().finish();
                }
            }
        });
    }

    /**
     * Looks for <event><exercise>.html inside mentora/evento<id>/ejercicio<id>/ under the base
     * folder. For event 5 and exercise 12 that is mentora/evento5/ejercicio12/512.html. If the
     * file is absent, an inline message replaces the page.
     */
    public void loadLocal() {
        // Returns early if the view is destroyed or the fragment is detached, since an error
        // callback can still arrive then.
        if (web_view == null || !isAdded()) return;
        if (localAttempted) return;
        localAttempted = true;

        String fileName = String.valueOf(idEvent) + String.valueOf(idExercise) + ".html";
        // Ruta esperada dentro de la carpeta local de la app
        String folder = "mentora/evento" + idEvent + "/ejercicio" + idExercise + "/";
        java.io.File localHtml = new java.io.File(file, folder + fileName);

        Log.d("localhtml", "file: " + localHtml.getAbsolutePath());


        if (localHtml.exists()) {
            Log.d("localhtml", "El archivo existe " + localHtml.getAbsolutePath()+"/"+fileName);
            web_view.loadUrl("file:///" + localHtml.getAbsolutePath());
        } else {
            web_view.loadData("<html><body><p>No se pudo cargar el contenido. Comprueba tu conexion y vuelve a abrir el tema.</p></body></html>", "text/html", "UTF-8");
        }
    }

    @Override
    public void onDestroyView() {
        if (contentCall != null) {
            // A cancelled call reaches onFailure with isCanceled true, so it returns before
            // touching views.
            contentCall.cancel();
        }
        if (web_view != null) {
            web_view.stopLoading();
            // A plain client replaces the custom one, so late load errors no longer reach
            // loadLocal or the image interceptor.
            web_view.setWebViewClient(new WebViewClient());
            // The WebView is removed from its parent before destroy, because destroy is meant for
            // a WebView already detached from the view hierarchy.
            android.view.ViewGroup parent = (android.view.ViewGroup) web_view.getParent();
            if (parent != null) {
                parent.removeView(web_view);
            }
            web_view.removeAllViews();
            web_view.destroy();
            // Clearing the field lets the null check in loadLocal stop any call that arrives after
            // teardown.
            web_view = null;
        }
        buttonValidate = null;
        super.onDestroyView();
    }

    /**
     * Works only online. If mentora/<event><exercise>.html exists directly under the downloads
     * dir, it is deleted and a DownloadManager download of url is queued to the same relative
     * path. Nothing is downloaded when no copy exists or the delete fails.
     */
    private void updateContent() {
        if (!sessionObject.isOnlineNet()) return;

        String nameFile = String.valueOf(idEvent) + String.valueOf(idExercise) + ".html";
        File file = requireContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        File filehtml = new File(file + "/mentora/" + nameFile);

        Log.d("routehtml", "path: " + file);

        if (filehtml.exists()) {

            File fileName = new File(filehtml.getPath());
            if (fileName.exists()) {
                if (fileName.delete()) {
                    Log.d("delete","file Deleted :" + filehtml.getPath());

                    DownloadManager downloadManager = (DownloadManager) getActivity().getSystemService(getActivity().DOWNLOAD_SERVICE);
                    Uri uri = Uri.parse(url);
                    DownloadManager.Request request = new DownloadManager.Request(uri);
                    request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
                    request.setTitle(nameFile);
                    request.setDescription("Actualizando contenido..");
                    request.allowScanningByMediaScanner();
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
                    request.setDestinationInExternalFilesDir(requireContext(), Environment.DIRECTORY_DOWNLOADS, "mentora/" + nameFile);
                    downloadManager.enqueue(request);// start downloading
                } else {
                    Log.d("delete","file not Deleted :" + filehtml.getPath());
                }
            }
        }
    }

    /**
     * Returns true only when exactly one row in imagenes matches the event, exercise and image
     * path. Zero or several rows, or a query exception, give false. Rows are grouped and ordered
     * by idImagenes, and the last row's path is only logged. The database is closed before
     * returning, even after an exception.
     */
    public boolean consultImages(int idEvento, int idEjercicio, String pathImagenes) {
        boolean resultado = false;
        db = conn.getReadableDatabase();
        String[] campos = {"idImagenes", "pathImagenes"};
        String[] parametros = {Integer.toString(idEvento), Integer.toString(idEjercicio), pathImagenes};
        requireContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        String path = "";
        try {
            Cursor cursor = db.query("imagenes", campos, "idEvent=? AND idEjercicios=? AND pathImagenes=?", parametros, "idImagenes", null, "idImagenes");
            while (cursor.moveToNext()) {
                path = cursor.getString(1);
                Log.d("rutaLocalImage"," Base de datos "+path);
            }
            Log.d("rutaLocalImage", " Cursor tamaño " + cursor.getCount());
            if(cursor.getCount()==1){
                resultado=true;
            }else {
                resultado=false;
            }
            cursor.close();
        } catch (Exception e) {
            Log.d("rutaLocalImage", "Error en la consulta de la Base de datos " + e);
        }
        db.close();
        return  resultado;
    }
}
