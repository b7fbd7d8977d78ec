/*
 * Shows a congratulations screen after an event is finished. It plays the inherited success sound
 * and appends the event name from the launching intent to the completion text. It then asks the
 * config endpoint for the user's profile to fill in the name and photo. The profile panel stays
 * hidden until the request ends. A 2xx response fills it from the server, while a network failure
 * falls back to the name and image path kept in the session object. Without intent extras no title
 * is set and no request is made.
 */
package company.mb.raiffeisen.ui.congratulations;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import company.mb.raiffeisen.R;
import company.mb.raiffeisen.clases.BaseActivity;
import company.mb.raiffeisen.response.responseGetConfig;
import company.mb.raiffeisen.retrofit.apiRest;

import java.net.HttpURLConnection;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CongratulationsActivity extends BaseActivity {

    public String nameEvent;
    public TextView textViewComplete;
    DisplayImageOptions displayImageOptions;
    ImageLoader imageLoader;
    ImageView imageProfile;
    TextView textViewName;
    LinearLayout linearLoading, linearProfile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_congratulations);

        // soundSuccess comes from the base activity and may be null, in which case playback is
        // simply skipped.
        if (soundSuccess != null)
            soundSuccess.start();

        imageLoader = ImageLoader.getInstance();
        // Initialises the shared loader singleton with a default configuration built from the
        // application context.
        ImageLoaderConfiguration imageLoaderConfiguration = new ImageLoaderConfiguration.Builder(getApplicationContext()).build();
        ImageLoader.getInstance().init(imageLoaderConfiguration);
        displayImageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        imageProfile = findViewById(R.id.imageProfile);
        textViewName = findViewById(R.id.textViewName);
        textViewComplete = findViewById(R.id.textViewComplete);
        linearLoading = findViewById(R.id.linearLoading);
        linearProfile = findViewById(R.id.linearProfile);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Bundle bundle = getIntent().getExtras();

        // Title, text and network work all happen only when the intent carries extras. A missing
        // nameEvent key yields null, which string concatenation appends as the text "null".
        // Example: text "X" with nameEvent "Y" becomes "X de Y".
        if (bundle != null) {
            nameEvent = bundle.getString("nameEvent");
            textViewComplete.setText(textViewComplete.getText() + " de " + nameEvent);
            getSupportActionBar().setTitle("Felicidades");
            // Kept hidden so nothing half-filled shows; the getUserInfo callbacks make it visible
            // again.
            linearProfile.setVisibility(View.GONE);

            getUserInfo();
        }
    }

    /**
     * Requests the user configuration with the session token. On Android, Retrofit delivers the
     * callback on the main thread, so the views are updated directly inside it.
     */
    private void getUserInfo() {
        apiRest servicio = retrofit.create(apiRest.class);
        Call<responseGetConfig> call = servicio.getConfig(sessionObject.getToken());
        call.enqueue(new Callback<responseGetConfig>() {
            @Override
            public void onResponse(Call<responseGetConfig> call, Response<responseGetConfig> response) {
                Gson gson = new Gson();
                // Any status outside 200–299 only shows a toast and leaves the panels as they
                // were. For example, 401 or 500 takes this branch, while 200 goes on to fill the
                // profile.
                if (response.code() < HttpURLConnection.HTTP_OK || response.code() >= HttpURLConnection.HTTP_MULT_CHOICE) {
                    Toast.makeText(getApplicationContext(), "Error al cargar los datos del usuario", Toast.LENGTH_SHORT).show();
                } else {
                    linearLoading.setVisibility(View.GONE);
                    linearProfile.setVisibility(View.VISIBLE);
                    responseGetConfig responseGetConfig = response.body();

                    Log.i("infoUser", gson.toJson(response.body()));

                    textViewName.setText(responseGetConfig.getContent().getNombre());

                    // Builds the photo URL from the relative image path in the response. Both
                    // memory and disk caches are skipped, so the image is fetched each time. It is
                    // resized to 400x450 and then center-cropped.
                    Glide.with(getApplicationContext())
                            .load("https://portal.example" + responseGetConfig.getContent().getImagen())
                            .dontAnimate()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .apply(
                                    new RequestOptions().override(400, 450)
                            )
                            .centerCrop()
                            .skipMemoryCache(true)
                            .into(imageProfile);


                }
            }

            @Override
            public void onFailure(Call<responseGetConfig> call, Throwable t) {
                // Only transport failures reach here, not HTTP errors. The screen still shows a
                // profile by using the name and image path cached in the session object.
                linearLoading.setVisibility(View.GONE);
                linearProfile.setVisibility(View.VISIBLE);
                textViewName.setText(sessionObject.getName());
                Glide.with(getApplicationContext())
                        .load("https://portal.example" + sessionObject.getUrlImage())
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .apply(
                                new RequestOptions().override(400, 450)
                        )
                        .centerCrop()
                        .skipMemoryCache(true)
                        .into(imageProfile);
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up/home button is handled; it finishes this activity to return to the previous
        // screen, and the call still reaches the superclass.
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
