/*
 * Shows one certificate's HTML template in a WebView and lets the user download the matching PDF
 * through the system DownloadManager, and optionally share it once the download completes. The
 * uuid extra from the launching intent builds both the template URL and the PDF URL, and the PDF
 * file name is derived from the PDF URL. Below Android Q the write-storage permission is requested
 * first, and shareAfterPermission remembers which button asked for it. A share download stores its
 * id in pendingDownloadId, and checkDownload polls that id on the main looper until it succeeds or
 * fails; both fields are kept across recreation through the saved instance state.
 */
package company.mb.raiffeisen.ui.certificates;

import android.Manifest;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import company.mb.raiffeisen.R;
import company.mb.raiffeisen.clases.BaseActivity;

public class CertificatesDetailsActivity extends BaseActivity {
    /**
     * Only this request code is handled in onRequestPermissionsResult; results for any other code
     * are ignored.
     */
    private static final int PERMISSIONS_STORAGE_CODE = 1000;

    WebView webView;
    String nameCourse, uuid, autor,pdfUrl,templateUrl,pdfName;
    /**
     * -1 means no share is being tracked; while it holds an id, startDownloading ignores both
     * buttons, and checkDownload puts it back to -1 once the row is missing, successful or failed.
     */
    private long pendingDownloadId = -1;
    /**
     * Set only when a permission request is needed, so the download started after the grant still
     * knows whether to share.
     */
    private boolean shareAfterPermission;
    private final Handler downloadHandler = new Handler(Looper.getMainLooper());
    private final Runnable checkDownload = new Runnable() {
        @Override
        public void run() {
            DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
            try (Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(pendingDownloadId))) {
                // If the download manager has no row for the id, tracking stops with a message
                // instead of polling forever.
                if (cursor == null || !cursor.moveToFirst()) {
                    pendingDownloadId = -1;
                    Toast.makeText(CertificatesDetailsActivity.this, "No se encontro la descarga", Toast.LENGTH_SHORT).show();
                    return;
                }

                int status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    // The content URI is fetched while the id is still set, and only then is the
                    // id cleared so new downloads are accepted again.
                    Uri uri = downloadManager.getUriForDownloadedFile(pendingDownloadId);
                    pendingDownloadId = -1;
                    if (uri != null) {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("application/pdf");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        // ClipData together with the read-grant flag lets the chosen app open the
                        // content URI it receives.
                        shareIntent.setClipData(ClipData.newRawUri("Certificado", uri));
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(Intent.createChooser(shareIntent, "Compartir certificado"));
                    }
                } else if (status == DownloadManager.STATUS_FAILED) {
                    pendingDownloadId = -1;
                    Toast.makeText(CertificatesDetailsActivity.this, "No se pudo descargar el certificado", Toast.LENGTH_LONG).show();
                } else {
                    // Pending, running or paused downloads reschedule this runnable every 500 ms;
                    // the loop ends only on success, failure, a missing row, or removal in
                    // onDestroy.
                    downloadHandler.postDelayed(this, 500);
                }
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certificates_details);
        if (savedInstanceState != null) {
            // Polling is restarted here because onDestroy removed the callback before recreation.
            pendingDownloadId = savedInstanceState.getLong("pendingDownloadId", -1);
            shareAfterPermission = savedInstanceState.getBoolean("shareAfterPermission");
            if (pendingDownloadId != -1) {
                downloadHandler.post(checkDownload);
            }
        }
        // Shown and dismissed by the WebChromeClient below as page load progress changes.
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Cargando Certificado...");
        progressDialog.setCancelable(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        webView = findViewById(R.id.webView);
        Bundle objeto = getIntent().getExtras();
        if (objeto != null) {
            nameCourse = objeto.getString("nombre");
            uuid = objeto.getString("uuid");
            // For uuid "abc" the template is loaded from .../plantilla/abc and the PDF from
            // .../certificados/abc; without extras both URLs stay null.
            templateUrl = "https://portal.example/certificados/plantilla/" + uuid;
            pdfUrl = "https://portal.example/certificados/" + uuid;
            autor = objeto.getString("autor");
            // With the PDF URL above, pdfName becomes "abc.pdf".
            pdfName= getNamePdf(pdfUrl);
            Log.d("pdfName",pdfName);
            Log.d("urlcerti",templateUrl);
            Log.d("urlcerti",pdfUrl);
            getSupportActionBar().setTitle(nameCourse);

        }

        webView.requestFocus();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(templateUrl);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Each update below 100 shows the dialog again, and it is dismissed only when
                // progress reaches exactly 100.
                if(progress<100){
                    progressDialog.show();
                }
                if(progress==100){
                    progressDialog.dismiss();
                }
            }
        });
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public void onClick(View v) {
        // Both buttons download the PDF; only the share button also sets up sharing after
        // completion.
        boolean shouldShare = v.getId() == R.id.buttonShare;
        if (shouldShare || v.getId() == R.id.buttonDownload) {
            // From Android Q on, the download starts without asking for storage permission.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                shareAfterPermission = shouldShare;
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_STORAGE_CODE);
            } else {
                startDownloading(shouldShare);
            }
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denied or empty result starts nothing and shows no message.
        if (requestCode == PERMISSIONS_STORAGE_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startDownloading(shareAfterPermission);
        }
    }

    private void startDownloading(boolean shareAfterDownload) {
        // Ignored while a share download is still being polled.
        if (pendingDownloadId != -1) return;
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(pdfUrl));
        request.setTitle(pdfName);
        request.setMimeType("application/pdf");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The millisecond prefix keeps repeated downloads from colliding, e.g. "12345-abc.pdf" in
        // the public Downloads folder.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, System.currentTimeMillis() + "-" + pdfName);
        long downloadId = ((DownloadManager) getSystemService(DOWNLOAD_SERVICE)).enqueue(request);
        Toast.makeText(this, "Descargando certificado", Toast.LENGTH_SHORT).show();
        // A plain download is not tracked; the system notification reports its completion.
        if (shareAfterDownload) {
            pendingDownloadId = downloadId;
            downloadHandler.post(checkDownload);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("pendingDownloadId", pendingDownloadId);
        outState.putBoolean("shareAfterPermission", shareAfterPermission);
    }

    @Override
    protected void onDestroy() {
        // Stops polling against a destroyed activity; the saved id lets a recreated activity
        // resume it.
        downloadHandler.removeCallbacks(checkDownload);
        super.onDestroy();
    }

    /**
     * Appends ".pdf", walks the string backwards collecting characters until the first "/" from
     * the end, then reverses them; ".../certificados/abc" gives "abc.pdf", and a string without
     * "/" is returned whole with the suffix.
     */
    private String  getNamePdf(String pdfUrl){
        String urlPdf= pdfUrl+".pdf";
        String namePdf="";
        int len = urlPdf.length();
        while ( len > 0){
            String caracter;
            caracter = urlPdf.substring(len-1, len); //Obteniendo caracter a caracter
            if (caracter.equals("/")){  //Preguntar si encontró la barra diagonal
                break;
            } else { //Concatenar el nombre del archivo sin la barra diagonal
                namePdf = namePdf + urlPdf.substring(len-1, len);
            }
            len--;
        }
        namePdf =	new StringBuffer(namePdf).reverse().toString();

        return namePdf;
    }

    private void downloadCertificate(String certificateUrl) {
        // Tries the Chrome launcher component first and falls back to any app that can view the
        // URL if that component cannot be found.
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setComponent(ComponentName.unflattenFromString("com.android.chrome/com.android.chrome.Main"));
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setData(Uri.parse(certificateUrl));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Chrome is probably not installed
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(certificateUrl));
            startActivity(intent);
        }
    }
}
