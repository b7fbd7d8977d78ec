/*
 * Keeps the user's session in the app's default SharedPreferences: the key, the profile strings
 * and three reload flags. Each read falls back to an empty string or false when nothing is stored.
 * Every setter writes through apply(), which updates memory at once and the disk in the
 * background, so a read right after a set sees the new value. getToken builds an authorization
 * value from the stored key, and isOnlineNet tests reachability by running a ping process.
 */
package company.mb.raiffeisen.retrofit;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SessionObject {
    //Name Database
    public static final String DATA_BASE_NAME = "Academy";
    //Version of DB
    public static final int DATA_BASE_VERSION = 2;

    //Preference name of the session key
    private static final String KEY = "key";

    //Creating Session
    private SharedPreferences sp;

    /**
     * getDefaultSharedPreferences returns the same file for the whole app, so all SessionObject
     * instances read and write the same values.
     */
    public SessionObject(Context p_context) {
        sp = PreferenceManager.getDefaultSharedPreferences(p_context);
    }


    //KEY
    public String getToken(){
        // Prefixes the stored key with "token "; when no key is stored the result is that prefix
        // alone.
        return String.format("token %s", getKey());
    }

    public  String getKey(){
        return sp.getString(KEY, "");
    }
    public void setKey(String p_publicKey){
        // apply() reports no failure and returns at once; the value is visible to getKey
        // immediately.
        sp.edit().putString(KEY, p_publicKey).apply();
    }


    //Name
    public String getName(){
        return sp.getString("name", "");
    }
    public void setName(String p_name){
        sp.edit().putString("name", p_name).apply();
    }


    //Email
    public String getEmail(){
        return sp.getString("email", "");
    }
    public void setEmail(String p_email){
        sp.edit().putString("email", p_email).apply();
    }


    //Institution
    public String getInstitution(){
        return sp.getString("institution", "");
    }
    public void setInstitution(String p_institution){
        sp.edit().putString("institution", p_institution).apply();
    }

    //Image
    public String getUrlImage(){
        return sp.getString("urlImage", "");
    }
    public void setUrlImage(String p_urlImage){
        sp.edit().putString("urlImage", p_urlImage).apply();
    }


    //reloadHome
    public Boolean getReloadHome(){
        return sp.getBoolean("reloadHome", false);
    }
    public void setReloadHome(Boolean p_reloadHome){
        // p_reloadHome must not be null: putBoolean takes a primitive, so unboxing null throws
        // NullPointerException. The other two flag setters share this rule.
        sp.edit().putBoolean("reloadHome", p_reloadHome).apply();
    }

    //reloadModules
    public Boolean getReloadModules(){
        return sp.getBoolean("reloadModules", false);
    }
    public void setReloadModules(Boolean p_reloadModules){
        sp.edit().putBoolean("reloadModules", p_reloadModules).apply();
    }

    //reloadThemes
    public Boolean getReloadThemes(){
        return sp.getBoolean("reloadThemes", false);
    }
    public void setReloadThemes(Boolean p_reloadThemes){
        sp.edit().putBoolean("reloadThemes", p_reloadThemes).apply();
    }


    //Connect Internet
    public Boolean isOnlineNet() {

        try {
            // Runs the system ping once (-c 1). waitFor then blocks the calling thread until it
            // ends, so a call on the main thread stalls the UI for the whole ping.
            Process p = java.lang.Runtime.getRuntime().exec("ping -c 1 www.google.es");

            int val           = p.waitFor();
            // Exit status 0 means a reply came back; any other status, such as no reply or an
            // unresolved host, counts as offline.
            boolean reachable = (val == 0);
            // Releases the process and its streams, as a check runs on every failed request.
            p.destroy();

            return reachable;

        } catch (Exception e) {
            // Any failure to start or wait on the process, an interrupt included, is printed and
            // reported as offline.
            e.printStackTrace();
        }

        return false;
    }



}
