/*
 * Shows the end-of-exercises screen: it reads an event id, a module id and a title from the
 * launching intent's extras, keeps the ids in public fields and puts the title in the action bar.
 */
package company.mb.raiffeisen.ui;

import android.os.Bundle;

import company.mb.raiffeisen.R;
import company.mb.raiffeisen.clases.BaseActivity;

public class CongratulationsExercisesActivity extends BaseActivity {

    public int idEvent=0;
    public int idModule=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_congratulations_exercises);

        Bundle bundle =this.getIntent().getExtras();


        if (bundle != null) {

            String nombre=bundle.getString("nombre");

            // Bundle.getInt gives 0 for a missing key, so an absent id stays 0. Without any
            // extras, both fields keep 0 and the title is left unchanged.
            idEvent=bundle.getInt("idEvent");
            idModule=bundle.getInt("idModule");

            getSupportActionBar().setTitle(nombre);

        }
    }

}
