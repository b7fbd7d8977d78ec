/*
 * Application subclass that turns on Firebase Crashlytics crash collection once the app process
 * starts.
 */
package company.mb.raiffeisen.clases;

import android.app.Application;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class RaiffeisenApp extends Application {

    @Override
    public void onCreate(){
        super.onCreate();
        // Enable Crashlytics data collection
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
    }
}
