/*
 * Profile screen that loads the user's name, email and photo from the server's config endpoint. If
 * that request fails, it shows the values cached in sessionObject instead. The user can replace
 * the photo with a camera capture or a gallery pick. The chosen bitmap is sent as a JPEG multipart
 * upload, and on success getUserInfo runs again to show the new photo. The host must be a
 * MainActivity and implement UploadImagesListener, because both are cast without checks. Every
 * network callback first checks isAdded and getView, since a response can arrive after the
 * fragment's view is gone.
 */
package company.mb.raiffeisen.ui.profile;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import company.mb.raiffeisen.MainActivity;
import company.mb.raiffeisen.R;
import company.mb.raiffeisen.clases.BaseFragment;
import company.mb.raiffeisen.response.responseGetConfig;
import company.mb.raiffeisen.response.responsePostUsuarioImagen;
import company.mb.raiffeisen.retrofit.apiRest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileFragment extends BaseFragment {

    /*ImageLoader*/
    DisplayImageOptions displayImageOptions;
    ImageLoader imageLoader;

    TextView textViewName, textViewEmail, textViewBusiness;
    ImageView imageProfile;
    ImageButton imageButtonProfile;

    /*Loading*/
    LinearLayout linearLoading, linearProfile;
    /**
     * Assigned in onAttach by casting the host. A host that does not implement the interface fails
     * there with ClassCastException.
     */
    private UploadImagesListener listener;

    /*Constantes*/
    public static final String cameraPermission = Manifest.permission.CAMERA;
    /**
     * CAMERA_REQUEST and GALERY_REQUEST tag startActivityForResult calls, and CAMERA_PERMISSION
     * tags the permission request. They must stay distinct so the result callbacks can tell the
     * actions apart.
     */
    public static final int CAMERA_REQUEST = 100, CAMERA_PERMISSION = 200, GALERY_REQUEST = 102;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainActivity) getActivity()).getSupportActionBar().setLogo(null);
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_profile, container, false);

        intFragment();
        imageLoader = ImageLoader.getInstance();
        ImageLoaderConfiguration imageLoaderConfiguration = new ImageLoaderConfiguration.Builder(getActivity()).build();
        // Initializes the global Universal Image Loader, which only the offline fallback in
        // getUserInfo uses to fetch the cached photo.
        ImageLoader.getInstance().init(imageLoaderConfiguration);
        displayImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).build();

        Button buttonCloseSesion = view.findViewById(R.id.buttonCloseSesion);
        textViewName = view.findViewById(R.id.textViewName);
        textViewEmail = view.findViewById(R.id.textViewEmail);
        textViewBusiness = view.findViewById(R.id.textViewBusiness);
        imageProfile = view.findViewById(R.id.imageProfile);

        linearLoading = view.findViewById(R.id.linearLoading);
        linearProfile = view.findViewById(R.id.linearProfile);
        imageButtonProfile = view.findViewById(R.id.imageButtonProfile);

        // The profile panel stays hidden until a getUserInfo callback swaps it in for the loader.
        linearProfile.setVisibility(View.GONE);

        getUserInfo();


        //Botón para cerrar sesión del usuario
        buttonCloseSesion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                msgCloseSesion(false);
            }
        });

        imageButtonProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPhotoOptions();
            }
        });
        return view;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        listener = (UploadImagesListener) context;
    }

    private void getUserInfo() {
        linearLoading.setVisibility(View.VISIBLE);
        apiRest ap = retrofit.create(apiRest.class);
        final Call<responseGetConfig> call = ap.getConfig(sessionObject.getToken());
        call.enqueue(new Callback<responseGetConfig>() {
            @Override
            public void onResponse(Call<responseGetConfig> call, Response<responseGetConfig> response) {
                // Skips all UI work if the fragment was detached or its view destroyed while the
                // request was in flight, since the view fields would no longer be on screen.
                if (isAdded() && getView() != null) {
                    Gson g = new Gson();
                    // The panel replaces the loader whatever the answer, so an error leaves the
                    // screen usable.
                    linearLoading.setVisibility(View.GONE);
                    linearProfile.setVisibility(View.VISIBLE);
                    // Any 2xx code is treated as success, and the body is then read directly.
                    if (response.code() >= HttpURLConnection.HTTP_OK && response.code() < HttpURLConnection.HTTP_MULT_CHOICE) {
                        final responseGetConfig resulRest = response.body();

                        Log.i("infoUser", g.toJson(response.body()));
                        textViewName.setText(resulRest.getContent().getNombre());
                        textViewEmail.setText(resulRest.getContent().getCorreo());
                        textViewBusiness.setText(R.string.brand_name);
                        Log.d("imgprofile", "https://courses.example" + resulRest.getContent().getImagen());
                        // Memory and disk caching are both turned off, so each call fetches the
                        // image again from the server. This matters when uploadImage calls
                        // getUserInfo to show a just-replaced photo. The image is requested at
                        // 400x450 and center-cropped.
                        Glide.with(getActivity())
                                .load("https://courses.example" + resulRest.getContent().getImagen())
                                .dontAnimate()
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .apply(new RequestOptions().override(400, 450))
                                .centerCrop()
                                .skipMemoryCache(true)
                                .into(imageProfile);
                        // Tells the host the photo is present, passing the server's relative image
                        // path without the host prefix.
                        listener.uploadPhoto(true, resulRest.getContent().getImagen());
                    } else {
                        Toast.makeText(getActivity(), "Error al cargar configuración", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<responseGetConfig> call, Throwable t) {
                if (isAdded() && getView() != null) {
                    // The fallback shows the name, email and photo URL kept in sessionObject, so
                    // the data may be stale, as the toast says.
                    Toast.makeText(getActivity(), "La informaciòn que se muestra aquí puede estar desactualizada.", Toast.LENGTH_SHORT).show();
                    linearLoading.setVisibility(View.GONE);
                    linearProfile.setVisibility(View.VISIBLE);
                    textViewName.setText(sessionObject.getName());
                    textViewEmail.setText(sessionObject.getEmail());
                    textViewBusiness.setText(R.string.brand_name);
                    imageLoader.loadImage("https://courses.example" + sessionObject.getUrlImage(), new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            // The photo can come after the user has left the screen.
                            if (!isAdded()) return;
                            RoundedBitmapDrawable mDrawable = RoundedBitmapDrawableFactory.create(getResources(), loadedImage);
                            // A corner radius as large as the bitmap's height rounds the corners
                            // as far as the drawable allows, giving a circular or pill-shaped
                            // photo.
                            mDrawable.setCornerRadius(loadedImage.getHeight());
                            imageProfile.setImageDrawable(mDrawable);
                        }
                    });

                }
            }
        });
    }

    private void openPhotoOptions() {
        final CharSequence[] opciones = {"Elegir de galeria", "Tomar Foto"};
        final android.app.AlertDialog.Builder alertOpciones = new android.app.AlertDialog.Builder(getContext(), R.style.AlertDialog);
        alertOpciones.setTitle("¿Cargar la imagen desde?");
        alertOpciones.setItems(opciones, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The index follows opciones: 0 is the gallery and 1 is the camera.
                switch (which) {
                    case 1:
                        openCamera();
                        break;
                    case 0:
                        readGalery();
                        return;
                }
                dialog.dismiss();
            }
        });
        alertOpciones.create().show();
    }


    protected void getFoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            // Throws ActivityNotFoundException when no app handles image capture, which the catch
            // turns into a toast.
            startActivityForResult(intent, CAMERA_REQUEST);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(requireContext(), "No hay una aplicacion de camara disponible", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED for the given permission.
     */
    protected int checkPermission(String permiso) {
        return getActivity().checkSelfPermission(permiso);
    }

    protected void openCamera() {
        int permisocamara = checkPermission(cameraPermission);
        if (permisocamara == PackageManager.PERMISSION_GRANTED) {
            getFoto();
        } else {
            // Calling the fragment's requestPermissions routes the answer to this fragment's
            // onRequestPermissionsResult under CAMERA_PERMISSION.
            requestPermissions(new String[]{cameraPermission}, CAMERA_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults can be empty if the request was interrupted. Only entry 0 is checked
        // because only the camera permission was requested.
        if (requestCode == CAMERA_PERMISSION && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getFoto();
            }
        }
    }

    protected void readGalery() {
        // OPEN_DOCUMENT with CATEGORY_OPENABLE returns a content URI that the content resolver can
        // open as a stream in onActivityResult.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "Selecciona la imagen"), GALERY_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or capture, or one with no result intent, ends here without
        // uploading.
        if (resultCode != Activity.RESULT_OK || data == null) return;
        if (requestCode == CAMERA_REQUEST) {
            Bundle bundle = data.getExtras();
            Bitmap bitmapCamera = null;

            Matrix matriz = new Matrix();
            if (bundle != null) {
                // Without an output URI, the camera app returns only a small thumbnail Bitmap
                // under the "data" extra, and that thumbnail is what gets uploaded.
                bitmapCamera = (Bitmap) bundle.get("data");
                if (bitmapCamera != null) uploadImage(bitmapCamera);
            }
        } else if (requestCode == GALERY_REQUEST && data != null) {
            Uri selectedImage = data.getData();
            if (selectedImage == null) return;
            // try-with-resources closes the stream. decodeStream returns null for data that is not
            // a decodable image, which leads to the "could not read" toast.
            try (InputStream inputStream = requireContext().getContentResolver().openInputStream(selectedImage)) {
                Bitmap galeryBitmap = inputStream == null ? null : BitmapFactory.decodeStream(inputStream);
                if (galeryBitmap != null) {
                    uploadImage(galeryBitmap);
                } else {
                    Toast.makeText(requireContext(), "No se pudo leer la imagen", Toast.LENGTH_SHORT).show();
                }
            } catch (IOException | SecurityException e) {
                Toast.makeText(requireContext(), "No se pudo abrir la imagen", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void uploadImage(Bitmap bitmap) {
        byte[] byteArray = getBytesFromBitmap(bitmap);
        // Sends the JPEG bytes as form field "imagen" with file name imagen.jpeg.
        MultipartBody.Part part = MultipartBody.Part.createFormData("imagen", "imagen.jpeg", RequestBody.create(MediaType.parse("image/*"), byteArray));
        apiRest rest = retrofit.create(apiRest.class);
        final Call<responsePostUsuarioImagen> uploadImage = rest.uploadImage(sessionObject.getToken(), part);
        uploadImage.enqueue(new Callback<responsePostUsuarioImagen>() {
            @Override
            public void onResponse(Call<responsePostUsuarioImagen> call, Response<responsePostUsuarioImagen> response) {
                if (!isAdded() || getView() == null) {
                    return;
                }
                Gson g = new Gson();
                if (response.code() >= HttpURLConnection.HTTP_OK && response.code() < HttpURLConnection.HTTP_MULT_CHOICE && response.body() != null) {
                    responsePostUsuarioImagen util = response.body();
                    Log.i("imagenesUpload", g.toJson(response.body()));
                    // A body code of 1 means the server stored the image. getUserInfo then reloads
                    // the profile so the new photo is shown.
                    if (util.getCode() == 1) {
                        msgSuccesPersonalized("Imagen Subida", "Se ha cargado correctamente la imagen.");
                        getUserInfo();
                    } else {
                        msgPersonalized("Error", "Algo ha ocurrido al cargar la imagen,\n intente de nuevo por favor.");
                    }
                } else {
                    msgPersonalized("Error", "Algo ha ocurrido al cargar la imagen,\n intente de nuevo por favor.");
                }
            }

            @Override
            public void onFailure(Call<responsePostUsuarioImagen> call, Throwable t) {
                if (!isAdded() || getView() == null) {
                    return;
                }
                msgPersonalized("Error", "Algo ha ocurrido al cargar la imagen,\n intente de nuevo por favor.");
            }
        });
    }

    protected byte[] getBytesFromBitmap(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Compresses the whole bitmap in memory at JPEG quality 70, and the returned array is the
        // entire upload payload.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
        return stream.toByteArray();
    }
}
