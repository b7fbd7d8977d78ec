/*
 * Declares the REST endpoints as a Retrofit interface. Each method becomes an HTTP request
 * relative to the api/ base URL and returns a Call that runs only when executed or enqueued.
 * Except for login and the password reset, each call sends the session token as the Authorization
 * header. Most exercise types come in pairs: a GET with evento and ejercicio query values loads
 * the exercise, and a form-encoded POST of a field map on the same path submits the answers.
 */
package company.mb.raiffeisen.retrofit;

import com.google.gson.JsonObject;

import company.mb.raiffeisen.response.reponseGetExercicesOptions;
import company.mb.raiffeisen.response.reponseGetExercicesOptionsImg;
import company.mb.raiffeisen.response.responseDownloadUsuario;
import company.mb.raiffeisen.response.responseGetCertificates;
import company.mb.raiffeisen.response.responseGetConfig;
import company.mb.raiffeisen.response.responseGetCourses;
import company.mb.raiffeisen.response.responseGetCursosRec;
import company.mb.raiffeisen.response.responseGetExercices;
import company.mb.raiffeisen.response.responseGetExercicesRel;
import company.mb.raiffeisen.response.responseGetExercisesFill;
import company.mb.raiffeisen.response.responseGetForgetPsw;
import company.mb.raiffeisen.response.responseGetImagesContent;
import company.mb.raiffeisen.response.responseGetModules;
import company.mb.raiffeisen.response.responseGetThemes;
import company.mb.raiffeisen.response.responsePostAnswers;
import company.mb.raiffeisen.response.responsePostUsuarioImagen;

import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * A Call runs only once; clone() gives a fresh one for a retry.
 */
public interface apiRest {

    /**
     * Sends username and password as form fields; the reply arrives as a raw Gson JsonObject, so
     * callers read its keys by hand.
     */
    @FormUrlEncoded
    @POST("login/")
    Call<JsonObject> loginUser(@Field("username") String user, @Field("password") String password);

    /**
     * The email fills the {email} path segment, and Retrofit URL-encodes the value.
     */
    @GET("restablecerPassword/{email}")
    Call<responseGetForgetPsw> getForgetPsw(@Path("email") String email);

    //***************CHANGE IMAGE****************//
    @Multipart
    @POST("usuario/imagen")
    Call<responsePostUsuarioImagen> uploadImage(@Header("Authorization") String token, @Part MultipartBody.Part image);

    //***************DOWNLOAD APP****************//
    @GET("descargaUsuario/")
    Call<responseDownloadUsuario> downloadUsuario(@Header("Authorization") String token, @Query("evento") int idEvent, @Query("modulo") int idModule);

    /**
     * Posts integer fields as a form; the reply is read as responseGetForgetPsw, so only its
     * status is kept.
     */
    @FormUrlEncoded
    @POST("infoEjercicios2/")
    Call<responseGetForgetPsw> postExercisesInfo(@Header("Authorization") String token, @FieldMap Map<String, Integer> params);

    /**
     * The int parameters are primitives, so evento and ejercicio are sent on every call and can
     * never be left out.
     */
    @GET("infoEjercicios3/")
    Call<responseGetImagesContent> getImagenesContenido(@Header("Authorization") String token, @Query("evento") int idEvent, @Query("ejercicio") int idExercise);

    //***************CONFIG****************//
    @GET("configuracionAPI/")
    Call<responseGetConfig> getConfig(@Header("Authorization") String token);

    //***************COURSES****************//
    @GET("cursosUsuario/")
    Call<responseGetCourses> getMyCourses(@Header("Authorization") String token);

    /**
     * Lists the certificates for the token's user and takes no query parameters.
     */
    @GET("cerificadosUsuario/")
    Call<responseGetCertificates> getCertificates(@Header("Authorization") String token);

    //***************COURSES RECOMENDATIONS****************//
    @GET("mostrarCursosRecomendados/")
    Call<responseGetCursosRec> getMyCoursesRec(@Header("Authorization") String token);

    /**
     * The filter goes as the busq query value; Retrofit leaves out a null query value, so a null
     * filter sends no busq at all.
     */
    @GET("buscarcursos/")
    Call<responseGetCursosRec> searchCourse(@Header("Authorization") String token, @Query("busq") String filter);

    //***************MODULOS****************//
    @GET("modulos/{idCurso}")
    Call<responseGetModules> getModules(@Header("Authorization") String token, @Path("idCurso") int idCurso);

    /**
     * Sends the course id as the evento query value, while getModules puts it in the path.
     */
    @GET("modulosUsuario/")
    Call<responseGetModules> getModulesUsuario(@Header("Authorization") String token, @Query("evento") int idCurso);

    //***************TEMAS****************//
    @GET("temasUsuario/")
    Call<responseGetThemes> getThemes(@Header("Authorization") String token, @Query("evento") int idEvent, @Query("modulo") int idModule);

    //***************EJERCICIOS****************//
    @GET("ejerciciosUsuario/")
    Call<responseGetExercices> getExercisesU(@Header("Authorization") String token, @Query("evento") int idEvent, @Query("tema") int idTheme);

    /**
     * Loads a fill-in exercise; evento and ejercicio pick it out as in the other exercise GETs.
     */
    @GET("rellenarEjercicios/")
    Call<responseGetExercisesFill> getExercisesFill(@Header("Authorization") String token, @Query("evento") int idEvent, @Query("ejercicio") int idExercise);

    /**
     * Same path as the GET above, told apart by the HTTP method. Each map entry becomes a form
     * field, and Retrofit throws IllegalArgumentException for a null key or value.
     */
    @FormUrlEncoded
    @POST("rellenarEjercicios/")
    Call<responsePostAnswers> postExercisesFill(@Header("Authorization") String token, @FieldMap Map<String, String> params);

    /**
     * The reply's content is one ColumnsRelObject with lists a and b, not a list of items.
     */
    @GET("relacionEjercicios/")
    Call<responseGetExercicesRel> getExercisesRel(@Header("Authorization") String token, @Query("evento") int idEvent, @Query("ejercicio") int idExercise);

    /**
     * Relation answers go as Integer-valued fields, while fill, options, image and order answers
     * use String values.
     */
    @FormUrlEncoded
    @POST("relacionEjercicios/")
    Call<responsePostAnswers> postExercisesRel(@Header("Authorization") String token, @FieldMap Map<String, Integer> params);

    /**
     * Shares its reply type with getOrderE, so options and ordering exercises both read items into
     * an OptionsObject list.
     */
    @GET("opcionesEjercicios/")
    Call<reponseGetExercicesOptions> getOptionsE(@Header("Authorization") String token, @Query("evento") int idEvent, @Query("ejercicio") int idExercise);

    /**
     * Submits the chosen options as String form fields; the reply holds one AnswersObject.
     */
    @FormUrlEncoded
    @POST("opcionesEjercicios/")
    Call<responsePostAnswers> postOptionsE(@Header("Authorization") String token, @FieldMap Map<String, String> params);

    /**
     * Image option exercises come back as OptionImgObject items instead of OptionsObject.
     */
    @GET("imagenesEjercicios/")
    Call<reponseGetExercicesOptionsImg> getOptionsImg(@Header("Authorization") String token, @Query("evento") int idEvent, @Query("ejercicio") int idExercise);

    /**
     * Posts the image exercise answers on the same path as the GET above.
     */
    @FormUrlEncoded
    @POST("imagenesEjercicios/")
    Call<responsePostAnswers> postOptionsImg(@Header("Authorization") String token, @FieldMap Map<String, String> params);

    /**
     * Ordering exercises reuse the options reply model, reading the items to order as
     * OptionsObject entries.
     */
    @GET("ordenarEjercicios/")
    Call<reponseGetExercicesOptions> getOrderE(@Header("Authorization") String token, @Query("evento") int idEvent, @Query("ejercicio") int idExercise);

    /**
     * Submits the order as String-valued form fields, like the options answers, and reads the
     * reply as responsePostAnswers.
     */
    @FormUrlEncoded
    @POST("ordenarEjercicios/")
    Call<responsePostAnswers> postOrderE(@Header("Authorization") String token, @FieldMap Map<String, String> params);

}
