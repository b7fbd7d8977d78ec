/*
 * Covers the profile fragment opened from the drawer: showing the user, picking a photo from the
 * gallery or the camera, uploading it, and coping when the server refuses or can't be reached.
 * pick taps the photo button and chooses an option in the dialog, and galleryGives answers the
 * app's pending gallery request with a file. picture writes a solid blue PNG of a given size, and
 * waitForDialog waits for an alert with a given title. The width of the drawer header's photo
 * tells which picture is shown, since the server's, the gallery's and the camera's bitmaps all
 * differ in width.
 */
package company.mb.raiffeisen.ui.profile;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import company.mb.raiffeisen.MainActivity;
import company.mb.raiffeisen.R;
import company.mb.raiffeisen.ServerTestBase;
import company.mb.raiffeisen.retrofit.SessionObject;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ProfileFragmentTest extends ServerTestBase {

    private static String text(Fragment profile, int id) {
        return ((TextView) profile.getView().findViewById(id)).getText().toString();
    }

    /** Taps the photo button and picks "Elegir de galeria" (0) or "Tomar Foto" (1). */
    private static void pick(Fragment profile, int option) {
        profile.getView().findViewById(R.id.imageButtonProfile).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
    }

    /** The gallery the app asked for answers with the given file. */
    private static void galleryGives(MainActivity main, File file) {
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        // The started intent wraps the open-document intent in its EXTRA_INTENT extra, as a
        // chooser does.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, ((Intent) request.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Idling the main looper runs the result handling before the caller checks toasts or
        // dialogs.
        ShadowLooper.idleMainLooper();
    }

    private static File picture(MainActivity main, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        // Every call writes the same cache file, so a later picture replaces the earlier one.
        File file = new File(main.getCacheDir(), "foto.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static int drawerPhotoWidth(MainActivity main) {
        ImageView photo = main.findViewById(R.id.nav_view).getRootView().findViewById(R.id.imageView);
        // Returns 0 while the header has no photo, and otherwise the width of the bitmap behind
        // the rounded drawable: 1 for the server's picture, 8 for the gallery picture and 4 for
        // the camera one.
        return photo.getDrawable() == null ? 0 : ((RoundedBitmapDrawable) photo.getDrawable()).getBitmap().getWidth();
    }

    private static AlertDialog waitForDialog(String title) throws InterruptedException {
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && title.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void showsTheProfileAndUploadsAPictureFromTheGallery() throws Exception {
        signIn("ana", "ana123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment profile = openDrawerItem(main, R.id.nav_profile);
        ImageView photo = profile.getView().findViewById(R.id.imageProfile);
        waitUntil(() -> photo.getDrawable() != null && drawerPhotoWidth(main) == 1); // the server's 1x1 picture
        assertEquals("Ana María López", text(profile, R.id.textViewName));
        assertEquals("ana.lopez@correo.example", text(profile, R.id.textViewEmail));
        assertEquals(main.getString(R.string.brand_name), text(profile, R.id.textViewBusiness));

        pick(profile, 0);
        galleryGives(main, picture(main, 8, 6));
        waitForDialog("Imagen Subida");
        // the profile is reloaded with the new path, and the drawer shows the uploaded picture
        waitUntil(() -> drawerPhotoWidth(main) == 8);
        // After the upload, the session's image path is replaced by the new one from the reloaded
        // profile.
        assertEquals("/media/usuarios/ana-1.jpg", new SessionObject(main).getUrlImage());
    }

    @Test
    public void theCameraAsksForItsPermissionAndUploadsThePhoto() throws Exception {
        signIn("ana", "ana123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment profile = openDrawerItem(main, R.id.nav_profile);

        pick(profile, 1);
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Granting the permission and then calling onRequestPermissionsResult replays the user's
        // acceptance of the prompt, after which the camera request is started.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});

        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.getAction());
        // The camera result carries a 4x3 bitmap in the data extra, and a drawer photo width of 4
        // shows that it was uploaded and displayed.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888)));
        waitForDialog("Imagen Subida");
        waitUntil(() -> drawerPhotoWidth(main) == 4);
    }

    @Test
    public void aRefusedProfileStillLeavesTheScreenUsable() throws Exception {
        signIn("ana", "ana123");
        serverAnswers("{}", 500);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment profile = openDrawerItem(main, R.id.nav_profile);
        // A 500 answer to the profile request must still hide the loading panel and show the
        // profile layout.
        waitUntil(() -> profile.getView().findViewById(R.id.linearLoading).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, profile.getView().findViewById(R.id.linearProfile).getVisibility());
    }

    @Test
    public void withoutTheServerItShowsTheStoredProfileAndTheUploadFails() throws Exception {
        signIn("ana", "ana123");
        // Name and email are saved in the session before going offline, so the offline screen has
        // stored values to show.
        SessionObject session = new SessionObject(RuntimeEnvironment.getApplication());
        session.setName("Ana María López");
        session.setEmail("ana.lopez@correo.example");
        goOffline();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment profile = openDrawerItem(main, R.id.nav_profile);
        waitUntil(() -> "La informaciòn que se muestra aquí puede estar desactualizada.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Ana María López", text(profile, R.id.textViewName));
        assertEquals("ana.lopez@correo.example", text(profile, R.id.textViewEmail));

        pick(profile, 0);
        // A file that was never written can't be opened, which gives a toast instead of an upload.
        galleryGives(main, new File(main.getCacheDir(), "borrada.png"));
        assertEquals("No se pudo abrir la imagen", ShadowToast.getTextOfLatestToast());

        pick(profile, 0);
        // A readable picture does reach the upload, which fails offline with the Error dialog.
        galleryGives(main, picture(main, 8, 6));
        assertEquals("Algo ha ocurrido al cargar la imagen,\n intente de nuevo por favor.",
                shadowOf(waitForDialog("Error")).getMessage().toString());
    }
}
