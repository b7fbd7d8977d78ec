/*
 * Shows one course's details taken from the launching intent's extras, then fetches its module
 * list from the server so the user can expand the list or share a text summary. onCreate reads the
 * extras into fields, fills the header, paints a rounded coloured panel and starts getModules. The
 * asynchronous callback fills listModules, builds modulosCourse and sets seleccionable. The module
 * button toggles the list only after that callback has found at least one module, and the share
 * text includes module names only once they have arrived.
 */
package company.mb.raiffeisen.ui.recommends;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import company.mb.raiffeisen.R;
import company.mb.raiffeisen.adapters.AdapterModulesSimple;
import company.mb.raiffeisen.clases.BaseActivity;
import company.mb.raiffeisen.clases.Modules;
import company.mb.raiffeisen.response.responseGetModules;
import company.mb.raiffeisen.retrofit.apiRest;

import java.net.HttpURLConnection;
import java.text.DecimalFormat;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CoursesRecActivity extends BaseActivity {

    TextView textViewNameCourse, textViewDuracion, textViewDesc;
    Button btnModule, btnShare;
    RecyclerView recyclerModules;
    AdapterModulesSimple adapterModules;
    ArrayList<Modules> listModules;
    /**
     * Module count from the last successful response, used for the button label and the fill loop.
     */
    private int NModules;
    Drawable img, imgModules;
    /**
     * seleccionable becomes true only after a response with at least one module and gates the
     * expand toggle, while openModules records whether the list is currently shown.
     */
    Boolean seleccionable = false;
    Boolean openModules = false;
    /**
     * modulosCourse holds the module names, each followed by a newline; it stays null until a
     * successful response arrives.
     */
    public String urlImage, nameCourse, descCourse, modulosCourse;
    /**
     * Stays 0 when the activity is started without extras, and getModules is then called with 0.
     */
    public int idCurso;
    /**
     * Course length in minutes as given by the "duration" extra, kept as a double so getDuration
     * can divide it into fractional hours.
     */
    private double duracion;
    ImageLoader imageLoader;
    DisplayImageOptions displayImageOptions;
    LinearLayout linearLayoutColor;
    ImageView imageViewCurso;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_courses_rec);

        textViewNameCourse = findViewById(R.id.textViewNameCourse);
        btnModule = findViewById(R.id.btnModule);
        btnShare = findViewById(R.id.btnShare);
        recyclerModules = findViewById(R.id.recyclerModules);
        textViewDuracion = findViewById(R.id.textViewDuracion);
        textViewDesc = findViewById(R.id.textViewDesc);
        linearLayoutColor = findViewById(R.id.linearLayoutColor);
        imageViewCurso = findViewById(R.id.imageViewCurso);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Initialises the shared ImageLoader singleton with default settings before any image is
        // displayed.
        imageLoader = ImageLoader.getInstance();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).build();
        ImageLoader.getInstance().init(config);
        // Caching in memory and on disk means a repeated image URL is not downloaded again.
        displayImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            idCurso = extras.getInt("id");
            nameCourse = extras.getString("name");
            duracion = extras.getInt("duration");
            descCourse = extras.getString("desc");
            urlImage = extras.getString("imagen");

            getSupportActionBar().setTitle(nameCourse);

            textViewNameCourse.setText(nameCourse);
            textViewDuracion.setText(getDuration(duracion));
            textViewDesc.setText(descCourse);
            imageLoader.displayImage(urlImage, imageViewCurso, displayImageOptions);

            GradientDrawable shape = new GradientDrawable();
            // Color.parseColor takes a string such as "#RRGGBB" or "#AARRGGBB", so the caller must
            // supply the "color" extra in that form.
            shape.setColor(Color.parseColor(extras.getString("color")));

            // Rounds the panel's corners with a radius of 60 pixels.
            setCornerRadius(shape, 60);

            linearLayoutColor.setBackground(shape);
        }

        listModules = new ArrayList<>();
        recyclerModules = findViewById(R.id.recyclerModules);
        recyclerModules.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        // The request is asynchronous and its result arrives on the main thread after onCreate
        // returns, so the adapter created just below already exists when the callback notifies it.
        getModules(idCurso);

        // The adapter wraps the same listModules instance, so items the callback adds appear once
        // notifyDataSetChanged runs.
        adapterModules = new AdapterModulesSimple(listModules);
        recyclerModules.setAdapter(adapterModules);

        adapterModules.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // The left icon is loaded once and passed on every later setCompoundDrawables call, so it
        // stays while the right-hand arrow changes.
        imgModules = btnModule.getContext().getResources().getDrawable(R.drawable.ic_library_books_24px);
        btnModule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks before the modules arrive, or when the course has none, do nothing.
                if (seleccionable) {
                    openModules = !openModules;
                    if (openModules) {
                        recyclerModules.setVisibility(View.VISIBLE);
                        img = btnModule.getContext().getResources().getDrawable(R.drawable.ic_keyboard_arrow_up_24px);
                    } else {
                        recyclerModules.setVisibility(View.GONE);
                        img = btnModule.getContext().getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_24px);

                    }
                    // Places the library icon on the left and the arrow on the right: up when the
                    // list is expanded, down when it is collapsed.
                    btnModule.setCompoundDrawablesWithIntrinsicBounds(imgModules, null, img, null);
                }
            }
        });

        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Aquí vamos a cargar el Intent para compartir
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                String share = "Curso completo de " + nameCourse + "\n\n";
                String description = "Descripción:\n" + descCourse;
                share = share + description;
                // Adds the module names only after a successful fetch has produced at least one.
                if (modulosCourse != null && modulosCourse.length() > 0) {
                    share = share + "\n\nMódulos: " + "\n" + modulosCourse;
                }
                intent.putExtra(Intent.EXTRA_SUBJECT, "Aplicación de Cursalia ");

                share = share + "\n\n" + "Disponible en la Play Store la aplicación de Cursalia https://play.google.com/store/apps/details?id=company.mb.raiffeisen";
                intent.putExtra(Intent.EXTRA_TEXT, share);
                startActivity(Intent.createChooser(intent, "Compartir vía"));
            }
        });


    }

    /**
     * Requests the modules of course id using the session token; on a 2xx reply it adds one
     * Modules entry per item, joins the names for sharing and sets the button label, icons and
     * toggle state.
     */
    public void getModules(int id) {
        apiRest api = retrofit.create(apiRest.class);

        Call<responseGetModules> call = api.getModules(sessionObject.getToken(), id);

        call.enqueue(new Callback<responseGetModules>() {
            @Override
            public void onResponse(Call<responseGetModules> call, Response<responseGetModules> response) {

                Gson gson = new Gson();

                responseGetModules responseC = response.body();

                // Treats any status from 200 up to but not including 300 as success.
                if (response.code() >= HttpURLConnection.HTTP_OK && response.code() < HttpURLConnection.HTTP_MULT_CHOICE) {

                    NModules = responseC.getContent().size();

                    Log.i("modules", gson.toJson(response.body()));

                    // For example, one module gives "  1  módulo" and three give "  3  módulos",
                    // with a double space after the number.
                    btnModule.setText("  " + NModules + " " + (NModules == 1 ? " módulo" : " módulos"));
                    // Clearing the transformation method drops the button's default all-caps
                    // display, so the label shows as written.
                    btnModule.setTransformationMethod(null);

                    // Starts the name list empty so that the loop below builds it from scratch.
                    modulosCourse = "";

                    if (NModules > 0) {
                        for (int m = 0; m <= NModules - 1; m++) {
                            // Only the id and name come from the server; the other four
                            // constructor arguments are fixed at 0, 0, false, false.
                            listModules.add(new Modules(responseC.getContent().get(m).getId(),
                                    responseC.getContent().get(m).getNombre(),
                                    0,
                                    0,
                                    false,
                                    false
                            ));
                            // For modules named A and B, modulosCourse becomes "A\nB\n".
                            modulosCourse = modulosCourse + responseC.getContent().get(m).getNombre() + "\n";
                        }

                        img = btnModule.getContext().getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_24px);
                        btnModule.setCompoundDrawablesWithIntrinsicBounds(imgModules, null, img, null);

                        seleccionable = true;
                    } else {
                        // With zero modules the arrow is removed and the toggle stays disabled.
                        btnModule.setCompoundDrawablesWithIntrinsicBounds(imgModules, null, null, null);
                        seleccionable = false;
                    }

                    adapterModules.notifyDataSetChanged();

                } else {
                    // On a non-2xx reply only a toast is shown; the list, label and toggle state
                    // stay as they were.
                    Toast.makeText(getApplicationContext(), "Error al cargar Modulos", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<responseGetModules> call, Throwable t) {
                // Runs when the request could not complete, for example with no connection.
                Toast.makeText(getApplicationContext(), "Lo sentimos pero no pudimos conectar con el servidor\nVerifique su conexión e inténtelo nuevamente.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The action bar's up arrow closes this screen.
        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    public void setCornerRadius(GradientDrawable gradientDrawable, float radius) {
        gradientDrawable.setCornerRadius(radius);
    }

    /**
     * Takes minutes and returns a label. Below 60, the value is truncated to an int, so 45 gives
     * "45 minutos". Exactly 60 gives "1 hora". Above 60 it divides by 60 and formats two decimals,
     * so 90 gives "1.50 horas", with the decimal separator set by the default locale.
     */
    public String getDuration(double duration) {
        int hour = (int) duration;

        if (duration > 59) {
            if (duration == 60) {
                hour = hour / 60;
                return hour + " hora";
            } else {
                duration = duration / 60;
                DecimalFormat formatDuration = new DecimalFormat("0.00");
                String sDuration = formatDuration.format(duration);
                return sDuration + " horas";
            }
        }
        return hour + " minutos";
    }
}
