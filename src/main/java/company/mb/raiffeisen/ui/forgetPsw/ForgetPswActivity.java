/*
 * Lets a user request a password-reset email: the typed address is checked locally, then sent to
 * the server, and the outcome appears in a message banner that the user can tap away. onClick
 * validates the input and swaps the form for a loading panel before calling forgetPsw. The
 * asynchronous callbacks in forgetPsw swap the panels back and fill the banner with success or
 * error text. The single textViewMsg banner carries validation errors, server messages and success
 * notices alike. A keyboard-visibility listener collapses a spacer while the soft keyboard is
 * open.
 */
package company.mb.raiffeisen.ui.forgetPsw;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import company.mb.raiffeisen.R;
import company.mb.raiffeisen.clases.BaseActivity;
import company.mb.raiffeisen.response.responseGetForgetPsw;
import company.mb.raiffeisen.retrofit.apiRest;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

import java.net.HttpURLConnection;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgetPswActivity extends BaseActivity {
    Space Espace;
    EditText editTextEmail;
    LinearLayout linearLayoutReset,linearLoading;
    TextView textViewMsg;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_psw);
        getSupportActionBar().hide();

        Espace = findViewById(R.id.Espace);
        editTextEmail = findViewById(R.id.editTextEmail);
        linearLayoutReset = findViewById(R.id.linearLayoutReset);
        linearLoading = findViewById(R.id.linearLoading);
        textViewMsg = findViewById(R.id.textViewMsg);

        // Hides the spacer while the soft keyboard is showing and restores it when the keyboard
        // closes, giving the form more vertical room.
        KeyboardVisibilityEvent.setEventListener(
                this,
                new KeyboardVisibilityEventListener() {
                    @Override
                    public void onVisibilityChanged(boolean isOpen) {
                        if (isOpen) {
                            Espace.setVisibility(View.GONE);
                        }else{
                            Espace.setVisibility(View.VISIBLE);

                        }
                    }
                });

        // Tapping the banner dismisses it, whatever message it currently holds.
        textViewMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Dispatches clicks by view id. Only the reset button starts a request, and the empty check
     * runs before the format check so each case gets its own message.
     */
    public void onClick(View v){
        switch (v.getId()){
            case R.id.buttonForgetPsw:
                // The keyboard closes on every tap of the button, whether or not the address then
                // passes validation.
                InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editTextEmail.getWindowToken(),0);
                if(editTextEmail.getText().toString().length()>0){
                    if(isValid(editTextEmail.getText().toString())){
                        // The form stays hidden and the loading panel visible until one of the
                        // callbacks in forgetPsw swaps them back.
                        linearLayoutReset.setVisibility(View.GONE);
                        linearLoading.setVisibility(View.VISIBLE);
                        forgetPsw(editTextEmail.getText().toString());

                    }else{
                        textViewMsg.setVisibility(View.VISIBLE);
                        textViewMsg.setText( "Ingresa una dirección de correo valida por favor" );
                    }
                }else{
                    textViewMsg.setVisibility(View.VISIBLE);
                    textViewMsg.setText( "Ingresa un correo electrónico por favor" );
                }

                break;
            // Hides the banner, the same effect as tapping the banner itself.
            case R.id.textViewMsgLogin:
                textViewMsg.setVisibility(View.GONE);
                break;
            default:
                break;

        }
    }


    /**
     * Builds the service from the inherited retrofit instance on each call and enqueues the
     * request. The method returns at once, and the result arrives in one of the two callbacks
     * below.
     */
    public void forgetPsw (String email){
        apiRest service = retrofit.create(apiRest.class);

        Call<responseGetForgetPsw> responseForgetPswCall = service.getForgetPsw(email);

        responseForgetPswCall.enqueue(new Callback<responseGetForgetPsw>() {
            @Override
            public void onResponse(Call<responseGetForgetPsw> call, Response<responseGetForgetPsw> response) {
               Gson gson = new Gson();
                responseGetForgetPsw reset = response.body();
                // The panels are restored before any status check, so the form comes back for
                // every HTTP outcome.
                linearLayoutReset.setVisibility(View.VISIBLE);
                linearLoading.setVisibility(View.GONE);

                // Success needs both an HTTP code in 200–299 and a body status code of 1. Any
                // other body status shows the server's own message.
                if(response.code() >= HttpURLConnection.HTTP_OK && response.code() < HttpURLConnection.HTTP_MULT_CHOICE){
                        if(reset.getStatus().getCode()==1){
                            textViewMsg.setText( "Se ha enviado un correo con instrucciones para reestablecer tu nueva contraseña" );
                            textViewMsg.setBackgroundResource(R.color.colorSuccess);
                            textViewMsg.setVisibility(View.VISIBLE);

                            // Logs the whole response body as JSON under the forgetpsw tag.
                            Log.i("forgetpsw", gson.toJson( response.body() ));
                        }else{
                            // The server's message is shown both in the banner and as a long
                            // toast.
                            textViewMsg.setText( reset.getStatus().getMessage() );
                            textViewMsg.setVisibility(View.VISIBLE);
                            Toast.makeText(getApplicationContext(),reset.getStatus().getMessage(),Toast.LENGTH_LONG).show();
                        }

                }else{
                    // An error status comes with no body, so a fixed message is shown.
                    textViewMsg.setText( "Error al reestablecer contraseña,\n ingresa el correo e inténtalo de nuevo." );
                    textViewMsg.setVisibility(View.VISIBLE);
                    Toast.makeText(getApplicationContext(),textViewMsg.getText(),Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<responseGetForgetPsw> call, Throwable t) {
                // Handles a network or conversion failure: the form comes back and the fixed retry
                // message is shown, but unlike the HTTP error branch no toast appears.
                linearLayoutReset.setVisibility(View.VISIBLE);
                linearLoading.setVisibility(View.GONE);
                textViewMsg.setText( "Error al reestablecer contraseña,\n ingresa el correo e inténtalo de nuevo." );
                textViewMsg.setVisibility(View.VISIBLE);
            }
        });

    }

    public static boolean isValid(String email) {
        String regex = "^[\\w!#$%&'*+/=?`{|}~^-]+(?:\\.[\\w!#$%&'*+/=?`{|}~^-]+)*@(?:[a-zA-Z0-9-]+\\.)+[a-zA-Z]{2,9}$";
        return email.matches(regex);
    }

}
