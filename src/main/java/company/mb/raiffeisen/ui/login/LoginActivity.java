/*
 * Shows a login form in one of three randomly chosen looks, sends the typed user and password to
 * the server, and on success loads the user's profile before opening MainActivity. The form and a
 * loading panel trade visibility: the form hides while a request is in flight and comes back with
 * a message on each failure. A successful login stores the returned key in sessionObject.
 * getUserInfo then clears files under the app's external Downloads/mentora folder, fetches the
 * config and copies the name, email, institution and image into sessionObject. retrofit and
 * sessionObject are inherited and not declared here.
 */
package company.mb.raiffeisen.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import company.mb.raiffeisen.MainActivity;
import company.mb.raiffeisen.R;
import company.mb.raiffeisen.clases.BaseActivity;
import company.mb.raiffeisen.response.responseGetConfig;
import company.mb.raiffeisen.retrofit.apiRest;
import company.mb.raiffeisen.ui.forgetPsw.ForgetPswActivity;

import java.io.File;
import java.net.HttpURLConnection;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends BaseActivity {
    EditText editTextUser, editTextPassword;
    /**
     * Every failure path in doLogin and getUserInfo shows linearLogin (the form) and hides
     * linearLoading (the loading panel).
     */
    LinearLayout linearLoading;
    ConstraintLayout linearLogin;
    TextView textViewForgetPsw,  textViewMsgLogin;
    Button buttonLogin;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        getSupportActionBar().hide();


        editTextUser = findViewById(R.id.editTextUser);
        editTextPassword = findViewById(R.id.editTextPassword);
        linearLoading = findViewById(R.id.linearLoading);
        linearLogin = findViewById(R.id.linearLogin);
        textViewForgetPsw = findViewById(R.id.textViewForgetPsw);
        textViewMsgLogin = findViewById(R.id.textViewMsgLogin);
        buttonLogin = findViewById(R.id.buttonLogin);

        /*Estilos de la pantalla de login*/
        double randomNumber;
        // Math.random() is in [0,1), so this gives a value in [1,4), and the floor below leaves 1,
        // 2 or 3. For example, 0.7 gives 3.1, then 3.
        randomNumber =  Math.random() * 3 + 1;
        randomNumber =  Math.floor(randomNumber);

        // The views must be looked up above before this call, because every case restyles them.
        styleLoginRand( (int) randomNumber);



        // Each time the soft keyboard opens, the form gets a top margin of -250 pixels, which
        // moves it up; the margin returns to 0 when the keyboard closes. New match-parent params
        // are built on every change, so any other params linearLogin had are replaced.
        KeyboardVisibilityEvent.setEventListener(
                this,
                new KeyboardVisibilityEventListener() {
                    @Override
                    public void onVisibilityChanged(boolean isOpen) {
                        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                               LinearLayout.LayoutParams.MATCH_PARENT,
                               LinearLayout.LayoutParams.MATCH_PARENT);


                        if (isOpen){
                            params.setMargins(0,-250,0,0);
                            linearLogin.setLayoutParams(params);
                        }else{
                            params.setMargins(0,0,0,0);
                            linearLogin.setLayoutParams(params);
                        }
                    }
                });

        // Tapping the message hides it. It shows again only when doLogin sets a new one.
        textViewMsgLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setVisibility(View.GONE);
            }
        });

        // Opens ForgetPswActivity on top, so this screen stays in the back stack.
        textViewForgetPsw.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, ForgetPswActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Case 1 only sets the gradient on the loading panel and keeps the layout's own look for the
     * form. Cases 2 and 3 put a photo behind both panels and recolour the fields, icons and texts
     * to match it. Any value outside 1 to 3 falls to the default, which is the same as case 1;
     * onCreate never passes such a value.
     */
    private void styleLoginRand(int indexRand) {
        switch (indexRand){
            case 1:
                linearLoading.setBackgroundResource(R.drawable.degrade_background);
                break;
            case 2:
                linearLogin.setBackgroundResource(R.drawable.back_foto_2);
                linearLoading.setBackgroundResource(R.drawable.back_foto_2);

                editTextUser.setBackgroundResource(R.drawable.edit_text_black);
                editTextUser.setTextColor(getResources().getColor(R.color.colorAccent));
                editTextUser.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_face_24px, 0, 0, 0);
                editTextPassword.setBackgroundResource(R.drawable.edit_text_black);
                editTextPassword.setTextColor(getResources().getColor(R.color.colorAccent));
                editTextPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_https_24px, 0, 0, 0);
                textViewForgetPsw.setTextColor(getResources().getColor(R.color.colorAccent));
                buttonLogin.setTextColor(getResources().getColor(R.color.colorDesacentText));
                break;
            case 3:
                linearLogin.setBackgroundResource(R.drawable.back_foto_1);
                linearLoading.setBackgroundResource(R.drawable.back_foto_1);

                editTextUser.setBackgroundResource(R.drawable.edit_text_white);
                editTextUser.setTextColor(getResources().getColor(R.color.colorDesacentText));
                editTextUser.setHintTextColor(getResources().getColor(R.color.colorDesacentText));
                editTextUser.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_face_gris_24px, 0, 0, 0);
                editTextPassword.setBackgroundResource(R.drawable.edit_text_white);
                editTextPassword.setHintTextColor(getResources().getColor(R.color.colorDesacentText));
                editTextPassword.setTextColor(getResources().getColor(R.color.colorDesacentText));
                editTextPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_https_24px_gris, 0, 0, 0);
                textViewForgetPsw.setTextColor(getResources().getColor(R.color.colorDesacentText));
                buttonLogin.setTextColor(getResources().getColor(R.color.colorDesacentText));
                break;
            default:
                linearLoading.setBackgroundResource(R.drawable.degrade_background);
                break;
        }
    }

    /**
     * Only clicks from buttonLogin are handled; other ids do nothing. The fields are compared only
     * with the empty string, so text made of spaces counts as filled and is sent. The form is
     * hidden and the loading panel shown before the request, and every outcome except success
     * brings them back.
     */
    public void doLogin(View view) {
        switch (view.getId()) {
            case R.id.buttonLogin:
                if(!editTextUser.getText().toString().equals("") && !editTextPassword.getText().toString().equals(""))
                {
                    linearLogin.setVisibility(View.GONE);
                    linearLoading.setVisibility(View.VISIBLE);
                    //lo seguiente oculta el teclado del dispositivo
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editTextPassword.getWindowToken(), 0);

                    // The request is asynchronous and the callbacks run later. The field text is
                    // read here, at the moment of the click.
                    Call<JsonObject> login = retrofit.create(apiRest.class).loginUser(this.editTextUser.getText().toString(), this.editTextPassword.getText().toString());
                    login.enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                            // Only a 2xx body with a non-empty "key" goes on to getUserInfo. A
                            // null body or one without "key" brings the form back with the error.
                            if(response.code() >= HttpURLConnection.HTTP_OK && response.code() < HttpURLConnection.HTTP_MULT_CHOICE){
                                JsonObject payload = response.body();
                                // getAsString is applied to whatever "key" holds. A body of
                                // {"key":"abc"} yields abc, while {} yields the empty string and
                                // takes the error branch.
                                String key = payload != null && payload.has("key") ? payload.get("key").getAsString() : "";
                                if (key.length() > 0) {
                                    textViewMsgLogin.setVisibility(View.GONE);
                                    sessionObject.setKey(key);

                                    // The key is read back from sessionObject rather than from the
                                    // local copy, so getUserInfo starts only if the session holds
                                    // a non-empty key after setKey.
                                    if (sessionObject.getKey().length() > 0 ){
                                        getUserInfo();
                                    }
                                }else{
                                    Log.d("algo", "Usuario o contraseña incorrectos");
                                    linearLogin.setVisibility(View.VISIBLE);
                                    linearLoading.setVisibility(View.GONE);
                                    textViewMsgLogin.setVisibility(View.VISIBLE);
                                    textViewMsgLogin.setText("Usuario o Contraseña Incorrectos");
                                }
                                return;
                            }else if(response.code() == HttpURLConnection.HTTP_UNAUTHORIZED){
                                linearLogin.setVisibility(View.VISIBLE);
                                linearLoading.setVisibility(View.GONE);
                                editTextUser.requestFocus();
                                textViewMsgLogin.setVisibility(View.VISIBLE);
                                textViewMsgLogin.setText("Usuario o Contraseña Incorrectos");

                            }
                            else {
                                linearLogin.setVisibility(View.VISIBLE);
                                linearLoading.setVisibility(View.GONE);
                                editTextUser.requestFocus();
                                textViewMsgLogin.setVisibility(View.VISIBLE);
                                textViewMsgLogin.setText("Usuario o Contraseña Incorrectos");

                            }
                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            linearLogin.setVisibility(View.VISIBLE);
                            linearLoading.setVisibility(View.GONE);
                            editTextUser.requestFocus();
                            textViewMsgLogin.setVisibility(View.VISIBLE);
                            textViewMsgLogin.setText("No se pudo conectar al servidor");



                        }
                    });

                }else{
                    linearLogin.setVisibility(View.VISIBLE);
                    linearLoading.setVisibility(View.GONE);
                    textViewMsgLogin.setVisibility(View.VISIBLE);
                    textViewMsgLogin.setText("Ingresa usuario y contraseña por favor");

                }
                break;
        }
    }

    /**
     * Runs only after a login that stored a key. Before the config request, it deletes each direct
     * entry of Downloads/mentora inside the app's external files folder. File.delete does not
     * remove a folder that still has content, so nested folders remain. The config request
     * authenticates with sessionObject.getToken().
     */
    private void getUserInfo() {
        final  File path = this.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);

        final  File rootDirec = new File( path + "/mentora/");
        Log.d("DownloadFileEntered", rootDirec.isDirectory() + "");
        // list() returns null when the path is not a readable folder, so both checks guard the
        // loop.
        if (rootDirec.isDirectory() && rootDirec.list() != null ){
            String[] children = rootDirec.list();
            for (int i = 0; i < children.length; i++) {
                new File(rootDirec, children[i]).delete();
            }
        }

        Call<responseGetConfig> getUser = retrofit.create(apiRest.class).getConfig(sessionObject.getToken());
        getUser.enqueue(new Callback<responseGetConfig>() {
            @Override
            public void onResponse(Call<responseGetConfig> call, Response<responseGetConfig> response) {
                Gson gson = new Gson();
                // Success needs both a 2xx code and a non-null body.
                if(response.code() >= HttpURLConnection.HTTP_OK && response.code() < HttpURLConnection.HTTP_MULT_CHOICE && response.body() != null){
                    responseGetConfig payload = response.body();
                    Log.i("userInfo", gson.toJson(response.body()));
                    sessionObject.setName(payload.getContent().getNombre());
                    sessionObject.setEmail(payload.getContent().getCorreo());
                    sessionObject.setInstitution(payload.getContent().getInstitucion());
                    sessionObject.setUrlImage(payload.getContent().getImagen());


                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    startActivity(intent);
                    // finish removes the login screen, so going back from MainActivity does not
                    // return here.
                    LoginActivity.this.finish();
                    return;
                }else{
                    // Any other code, or a 2xx with no body, brings the form back with a toast.
                    // The error text under the form is left as it was.
                    linearLogin.setVisibility(View.VISIBLE);
                    linearLoading.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "Error al cargar configuración", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<responseGetConfig> call, Throwable t) {
                // The form comes back, and without a connection the user is told so.
                linearLogin.setVisibility(View.VISIBLE);
                linearLoading.setVisibility(View.GONE);
                // While isOnlineNet reports a connection, no message is shown and only the form
                // returns.
                if(!sessionObject.isOnlineNet()){
                    msgNeedInternet();
                }

            }
        });

    }
}
