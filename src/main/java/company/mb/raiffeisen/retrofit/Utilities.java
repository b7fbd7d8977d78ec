/*
 * Builds the Retrofit client for the REST API. The base address comes from the api.base.url system
 * property or a fixed fallback, and the api/ path is appended to it.
 */
package company.mb.raiffeisen.retrofit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Utilities {

    public final static String VERSION = "api/";
    /** The server's address: the setting api.base.url where a run points it elsewhere. */
    public final static String BASE_URL = System.getProperty("api.base.url", "https://learning.example");
    /**
     * Retrofit needs a base URL ending in a slash, which VERSION supplies; BASE_URL itself must
     * not end in one, or the path doubles it.
     */
    public final static String BASE_API = BASE_URL + "/" + VERSION;

    /**
     * Builds a new Retrofit instance on each call, with Gson turning JSON bodies into the response
     * classes.
     */
    public static Retrofit getRetrofit(){
        return new Retrofit.Builder()
                .baseUrl(BASE_API)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

}
