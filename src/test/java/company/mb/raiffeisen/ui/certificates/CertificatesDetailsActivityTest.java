/*
 * Tests the certificate details screen against Robolectric's shadow download manager and a test
 * server. Share queues a PDF download. Only when a later poll sees that download succeed does the
 * screen open a chooser, wrapping a send intent for the downloaded file. Download alone queues the
 * file without sharing it, and a failed share shows a toast. The tests move each download along by
 * setting the shadow request's status and advancing the main looper by one polling interval.
 */
package company.mb.raiffeisen.ui.certificates;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;

import company.mb.raiffeisen.R;
import company.mb.raiffeisen.ServerTestBase;

import static java.nio.charset.StandardCharsets.US_ASCII;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CertificatesDetailsActivityTest extends ServerTestBase {

    /**
     * Certificate identifier passed as an extra. The download URI, the title and the destination
     * file name are all built from it.
     */
    private static final String UUID = "6f1c2a9e-3b4d-4e8f-9a10-2b7c5d8e4f31";

    /**
     * The shadow records, in order, the requests enqueued on the application's download service,
     * so the tests can inspect and update them by index.
     */
    private final DownloadManager manager = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
    private final ShadowDownloadManager downloads = shadowOf(manager);

    /** Opened with the extras CertificatesFragment puts. */
    private static CertificatesDetailsActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CertificatesDetailsActivity.class)
                .putExtra("nombre", "Atención al cliente").putExtra("uuid", UUID).putExtra("autor", "Banco Demo");
        return Robolectric.buildActivity(CertificatesDetailsActivity.class, intent).setup().get();
    }

    /** What the server answers at the address, as the WebView or the download manager would fetch it. */
    private static byte[] fetch(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** The system's download manager moves the last queued download to status; the screen looks every 500 ms. */
    private void finishDownload(int status) {
        // Only the latest request is changed, at index count minus one; with two requests queued,
        // that is index 1.
        shadowOf(downloads.getRequest(downloads.getRequestCount() - 1)).setStatus(status);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void shareQueuesThePdfAndSharesItOnceDownloaded() throws IOException {
        CertificatesDetailsActivity details = open();
        details.findViewById(R.id.buttonShare).performClick();

        assertEquals(1, downloads.getRequestCount());
        DownloadManager.Request request = downloads.getRequest(0);
        assertEquals(Uri.parse("https://portal.example/certificados/" + UUID), shadowOf(request).getUri());
        assertEquals(UUID + ".pdf", shadowOf(request).getTitle().toString());
        // Only the suffix is fixed: the destination ends in a dash, the certificate id and .pdf.
        assertTrue(shadowOf(request).getDestination().toString().endsWith("-" + UUID + ".pdf"));
        assertEquals("Descargando certificado", ShadowToast.getTextOfLatestToast());
        // The WebView's last URL is fetched again to confirm that the page it shows names the
        // certificate.
        String page = new String(fetch(shadowOf((WebView) details.findViewById(R.id.webView)).getLastLoadedUrl()), UTF_8);
        assertTrue(page, page.contains("Atención al cliente"));
        // The leading %PDF bytes and the extracted text, which holds the signed-in user's full
        // name, show that the download URI serves a real PDF for this user.
        byte[] pdf = fetch(shadowOf(request).getUri().toString());
        assertEquals("%PDF", new String(pdf, 0, 4, US_ASCII));
        try (PDDocument document = Loader.loadPDF(pdf)) {
            assertTrue(new PDFTextStripper().getText(document).contains("Ana María López"));
        }
        // A full second passes while the request is still pending, and no activity starts: sharing
        // waits for the download to succeed, not for a fixed delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertNull(shadowOf(details).getNextStartedActivity());

        // Once the status is successful, one poll starts a chooser. Its inner send intent streams
        // the URI the manager reports for download id 0.
        finishDownload(DownloadManager.STATUS_SUCCESSFUL);
        Intent chooser = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/pdf", send.getType());
        assertEquals(manager.getUriForDownloadedFile(0), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void downloadOnlyQueuesAndAFailedShareSaysSo() {
        CertificatesDetailsActivity details = open();
        // The download is queued and even succeeds, yet nothing is started: only share hands the
        // file on.
        details.findViewById(R.id.buttonDownload).performClick();
        finishDownload(DownloadManager.STATUS_SUCCESSFUL);
        assertEquals(1, downloads.getRequestCount());
        assertNull(shadowOf(details).getNextStartedActivity());

        details.findViewById(R.id.buttonShare).performClick();
        // The share press queues a second request, so finishDownload fails that one (index 1), not
        // the earlier success.
        assertEquals(2, downloads.getRequestCount());
        finishDownload(DownloadManager.STATUS_FAILED);
        assertEquals("No se pudo descargar el certificado", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(details).getNextStartedActivity());
    }
}
