/*
 * Builds the home screen: a greeting with the user's name, a horizontal row of the user's courses
 * and a horizontal row of recommended courses, each opening its own activity when tapped.
 * onCreateView binds the views and sets up the action bar, then starts asynchronous Retrofit
 * requests whose callbacks fill listMyCourses and listRecommend and notify their adapters. When
 * the course request fails and isOnlineNet returns false, courses are read instead from the local
 * "eventos" SQLite table. After a successful online load, stored rows whose ids are absent from
 * the online list are deleted. Every network callback first checks that the fragment is still
 * added and has a view before touching the UI.
 */
package company.mb.raiffeisen.ui.home;

import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import company.mb.raiffeisen.MainActivity;
import company.mb.raiffeisen.R;
import company.mb.raiffeisen.adapters.AdapterMyCourses;
import company.mb.raiffeisen.adapters.AdapterRecommends;
import company.mb.raiffeisen.clases.BaseFragment;
import company.mb.raiffeisen.clases.Courses;
import company.mb.raiffeisen.clases.CoursesRec;
import company.mb.raiffeisen.clases.ToolbarBrandDrawable;
import company.mb.raiffeisen.database.ConSQLiteHelper;
import company.mb.raiffeisen.response.responseGetConfig;
import company.mb.raiffeisen.response.responseGetCourses;
import company.mb.raiffeisen.response.responseGetCursosRec;
import company.mb.raiffeisen.retrofit.apiRest;
import company.mb.raiffeisen.ui.modulesActivity.ModulesActivity;
import company.mb.raiffeisen.ui.myCourses.MyCoursesActivity;
import company.mb.raiffeisen.ui.recommends.CoursesRecActivity;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * retrofit, sessionObject, intFragment, getProgress, getStatus and validDateCourse are not
 * declared here and no static imports bring them in, so they come from BaseFragment or its
 * supertypes.
 */
public class HomeFragment extends BaseFragment {
    /**
     * textCourseMsg and textCourseRecMsg stay hidden until an empty or error state needs a
     * message; lnCourses and lnRecommends are the containers hidden when a section fails.
     */
    TextView  textViewSaludo,textViewSaludoName, textViewRecommend,textCourseMsg,textCourseRecMsg;
    LinearLayout lnCourses,lnRecommends;
    /**
     * These lists back the two RecyclerViews, and the click handlers index them by adapter
     * position, so their order must match what the adapters show.
     */
    ArrayList<Courses> listMyCourses;
    ArrayList<CoursesRec> listRecommend;
    AdapterMyCourses adapterC;
    AdapterRecommends adapterR;
    RecyclerView recyclerMyCourses, recyclerRecomends;
    /**
     * conn is created once in onCreateView, while db is reassigned by each local query or delete.
     */
    ConSQLiteHelper conn;
    SQLiteDatabase db;
    ProgressBar spinnerRecommend,spinnerCourses;
    public HomeFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_home, container, false);
        intFragment();
        // Must exist before any callback can fall back to consultMyCourses or run
        // borrarCursosDescargados, because both read through conn.
        conn = new ConSQLiteHelper(getActivity(), "Raiffeisen", null, 2);
        textViewSaludo = root.findViewById(R.id.textViewSaludo);
        textViewSaludoName = root.findViewById(R.id.textViewSalName);
        textViewRecommend = root.findViewById(R.id.textViewRecommend);
        textCourseMsg = root.findViewById(R.id.textCourseMsg);
        textCourseRecMsg = root.findViewById(R.id.textCourseRecMsg);
        lnCourses = root.findViewById(R.id.lnCourses);
        lnRecommends = root.findViewById(R.id.lnRecommends);
        spinnerRecommend = root.findViewById(R.id.spinnerRecommend);
        spinnerCourses = root.findViewById(R.id.spinnerCourses);
        setFonts();
        // The cast throws ClassCastException if the host is not a MainActivity, and
        // requireActivity throws IllegalStateException if the fragment is not attached.
        ActionBar actionBar = ((MainActivity) requireActivity()).getSupportActionBar();

        if (actionBar != null) {
            // The title is cleared so that only the ToolbarBrandDrawable logo set below shows in
            // the action bar.
            actionBar.setTitle("");
        }

        Resources res = getResources();
        ToolbarBrandDrawable drawable = new ToolbarBrandDrawable(res);

        if (actionBar != null) {
            actionBar.setLogo(drawable);
        }
        Button buttonShowCourses = root.findViewById(R.id.buttonShowCourses);
        buttonShowCourses.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(),MyCoursesActivity.class);
                startActivity(intent);
            }
        });
        // Fills the greeting from the name already held in sessionObject, before any network reply
        // arrives.
        consultConfig();
        listMyCourses=new ArrayList<Courses>();

        recyclerMyCourses= root.findViewById(R.id.recyclerMyCourses);
        recyclerMyCourses.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        // getMyCourses runs before adapterC is assigned. This works because enqueue is
        // asynchronous and Retrofit on Android delivers callbacks on the main thread, so no
        // callback can run until onCreateView returns and adapterC exists.
        getMyCourses();
        adapterC =new AdapterMyCourses(listMyCourses);

        recyclerMyCourses.setAdapter(adapterC);
        adapterC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(),ModulesActivity.class);
                Bundle bundle = new Bundle();
                // getChildAdapterPosition maps the tapped item view to its adapter index, which is
                // used as the index into listMyCourses. ModulesActivity receives the title as
                // "nombre" and the id as "idEvent".
                bundle.putString("nombre",listMyCourses.get(recyclerMyCourses.getChildAdapterPosition(view)).getTituloCourse());
                bundle.putInt("idEvent",listMyCourses.get(recyclerMyCourses.getChildAdapterPosition(view)).getId());
                intent.putExtras(bundle);
                startActivity(intent);

            }
        });
        listRecommend=new ArrayList<CoursesRec>();

        recyclerRecomends= root.findViewById(R.id.recyclerRecomends);
        recyclerRecomends.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        // As with getMyCourses, the asynchronous callback cannot run before adapterR is assigned
        // two lines below.
        getRecommends();
        adapterR =new AdapterRecommends(listRecommend);

        recyclerRecomends.setAdapter(adapterR);
        adapterR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), CoursesRecActivity.class);
                Bundle bundle = new Bundle();
                // Each extra looks up the same tapped position again. CoursesRecActivity receives
                // the name, id, duration, description, image and color under these keys.
                bundle.putString("name",listRecommend.get(recyclerRecomends.getChildAdapterPosition(view)).getNombre());
                bundle.putInt("id",listRecommend.get(recyclerRecomends.getChildAdapterPosition(view)).getId());
                bundle.putInt("duration",listRecommend.get(recyclerRecomends.getChildAdapterPosition(view)).getDuracion());
                bundle.putString("desc",listRecommend.get(recyclerRecomends.getChildAdapterPosition(view)).getDescripcion());
                bundle.putString("imagen",listRecommend.get(recyclerRecomends.getChildAdapterPosition(view)).getImagen());
                bundle.putString("color",listRecommend.get(recyclerRecomends.getChildAdapterPosition(view)).getColor());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });


        return root;
    }
    /**
     * Requests the user's configuration with the session token. On a 2xx reply it copies name,
     * email, institution and image URL from the body's content into sessionObject, but it does not
     * redraw the greeting itself.
     */
    private void getConfig(){

        apiRest api;
        api = retrofit.create(apiRest.class);
        Call<responseGetConfig> call = api.getConfig(sessionObject.getToken());
        call.enqueue(new Callback<responseGetConfig>() {
            @Override
            public void onResponse(Call<responseGetConfig> call, Response<responseGetConfig> response) {
                // A reply can arrive after the fragment is detached or its view destroyed;
                // returning early avoids touching views or a null activity.
                if(!isAdded()|| getView() == null){
                    return;
                }
                Gson gson = new Gson();
                // Accepts any status from 200 to 299, since HTTP_OK is 200 and HTTP_MULT_CHOICE is
                // 300. For example, 204 passes and 300 does not.
                if(response.code()>=HttpURLConnection.HTTP_OK && response.code()<HttpURLConnection.HTTP_MULT_CHOICE) {
                    responseGetConfig responseConfig = response.body();
                    Log.i("pruebaRest",gson.toJson(response.body()));
                    sessionObject.setName(response.body().getContent().getNombre());
                    sessionObject.setEmail(response.body().getContent().getCorreo());
                    sessionObject.setInstitution(response.body().getContent().getInstitucion());
                    sessionObject.setUrlImage(response.body().getContent().getImagen());
                }else{
                    Toast.makeText(getActivity(),"Error al cargar configuración",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<responseGetConfig> call, Throwable t) {
                if(!isAdded()|| getView() == null){
                    return;
                }
                // With connectivity reported, the failure is shown as a server error; otherwise
                // the greeting is redrawn from the stored session name.
                if(sessionObject.isOnlineNet()==true) {
                    Toast.makeText(getActivity(),"Lo sentimos pero no pudimos conectar con el servidor" + "\n" + "Verifique su conexión e inténtelo nuevamente.",Toast.LENGTH_SHORT).show();
                }
                else{
                    consultConfig();
                }

            }
        });
    }
    public void consultConfig(){
        // The name is shortened by cutName and shown with a leading space.
        textViewSaludoName.setText(" "+cutName(sessionObject.getName()));
    }
    /**
     * Shows the spinner, then fetches the user's courses. A 2xx reply with body status 1 turns
     * each item into a Courses entry and prunes stale local rows; other outcomes hide the course
     * section or fall back to SQLite.
     */
    public void getMyCourses(){
        spinnerCourses.setVisibility(View.VISIBLE);
        apiRest api;
        api = retrofit.create(apiRest.class);
        Call<responseGetCourses> call = api.getMyCourses(sessionObject.getToken());
        call.enqueue(new Callback<responseGetCourses>() {
            @Override
            public void onResponse(Call<responseGetCourses> call, Response<responseGetCourses> response) {
                if(!isAdded()|| getView() == null){
                    return;
                }
                Gson gson = new Gson();
                responseGetCourses mCourses = response.body();
                if(response.code()>=HttpURLConnection.HTTP_OK && response.code()<HttpURLConnection.HTTP_MULT_CHOICE) {
                    Log.i("cursosUsuario",gson.toJson(response.body()));
                    // The body carries its own status, so an HTTP 2xx reply with a status code
                    // other than 1 still hides the section and toasts the body's message.
                    if(response.body().getStatus().getCode()==1){
                        spinnerCourses.setVisibility(View.GONE);
                        // An empty list is not treated as an error: the server's status message is
                        // shown in place of the cards.
                        if(mCourses.getContent().size()>0){
                            for(int i=0;i<=mCourses.getContent().size()-1;i++){
                                // p is computed by getProgress from the completed and available
                                // counts, with completed first, and also selects the status passed
                                // to Courses.
                                int p=getProgress(mCourses.getContent().get(i).getCompletados(),mCourses.getContent().get(i).getDisponibles());
                                // Icons arrive as paths and are turned into absolute URLs by
                                // prefixing the course host.
                                listMyCourses.add(new Courses(mCourses.getContent().get(i).getId(),mCourses.getContent().get(i).getNombre(),mCourses.getContent().get(i).getDuracion(),p,getStatus(p),"https://courses.example"+mCourses.getContent().get(i).getIcono(),mCourses.getContent().get(i).getColor()));
                            }
                            adapterC.notifyDataSetChanged();
                            // This must run after the loop, so that listMyCourses holds every
                            // online id before stored rows are compared against it.
                            borrarCursosDescargados();
                        }else{
                            textCourseMsg.setText(mCourses.getStatus().getMessage());
                            textCourseMsg.setVisibility(View.VISIBLE);
                        }
                    }else{
                        lnCourses.setVisibility(View.GONE);
                        recyclerMyCourses.setVisibility(View.GONE);
                        Toast.makeText(getActivity(),response.body().getStatus().getMessage(),Toast.LENGTH_SHORT).show();
                    }

                }else{
                    lnCourses.setVisibility(View.GONE);
                    recyclerMyCourses.setVisibility(View.GONE);
                    Toast.makeText(getActivity(),"Error al cargar los cursos del usuario",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<responseGetCourses> call, Throwable t) {

                if(!isAdded()|| getView() == null){
                    return;
                }
                if(sessionObject.isOnlineNet()==true) {
                    lnCourses.setVisibility(View.GONE);
                    recyclerMyCourses.setVisibility(View.GONE);
                    Toast.makeText(getActivity(),"Lo sentimos pero no pudimos conectar con el servidor" + "\n" + "Verifique su conexión e inténtelo nuevamente.",Toast.LENGTH_SHORT).show();
                }
                else{
                    // In the offline case the spinner is hidden and courses are loaded from the
                    // local table instead.
                    spinnerCourses.setVisibility(View.GONE);
                    consultMyCourses();
                }
            }
        });
    }
    /**
     * Rebuilds listMyCourses from the local "eventos" table, keeping only rows whose end date
     * passes validDateCourse, then refreshes adapterC.
     */
    public void consultMyCourses(){
        // Column indices below follow the order of parametros: 0 idEvent, 1 nombre, 2 icono, 3
        // color, 4 duracion, 6 fechaFin, 8 disponibles, 9 completados. Reordering the array shifts
        // every index.
        db = conn.getReadableDatabase();
        listMyCourses.clear();
        String[] parametros = {"idEvent", "nombre", "icono", "color", "duracion","fechaInicio", "fechaFin","completado","disponibles","completados"};
        try {
            // Grouping and ordering by idEvent yields at most one row per course, in ascending id
            // order.
            Cursor cursor=db.query("eventos",parametros,null,null,"idEvent",null,"idEvent");

            // The message appears only when the table has no rows at all; rows dropped by the date
            // check below do not trigger it.
            if (cursor.getCount() == 0) {
                textCourseMsg.setVisibility(View.VISIBLE);
            }
            while (cursor.moveToNext()) {
                // getProgress takes completados (column 9) before disponibles (column 8), the same
                // argument order used for online data.
                int p = getProgress(cursor.getInt(9),cursor.getInt(8));
                // Column 6 is fechaFin, and courses that fail validDateCourse are left out of the
                // list.
                if(validDateCourse(cursor.getString(6))){
                    listMyCourses.add(new Courses(cursor.getInt(0),cursor.getString(1),cursor.getInt(4),p, getStatus(p),"https://courses.example"+cursor.getString(2),cursor.getString(3)));
                }

            }
            adapterC.notifyDataSetChanged();
            cursor.close();
        }catch(Exception e){

        }

    }
    // Removes locally stored courses that are no longer in the user's online course list
    public void borrarCursosDescargados(){
        // Collects stored courses with the same query and date filter as consultMyCourses, so only
        // date-valid rows are candidates for deletion.
        ArrayList<Courses> listMyCoursesStored = new ArrayList<Courses>();
        db = conn.getReadableDatabase();
        String[] parametros = {"idEvent", "nombre", "icono", "color", "duracion","fechaInicio", "fechaFin","completado","disponibles","completados"};
        try {
            Cursor cursor=db.query("eventos",parametros,null,null,"idEvent",null,"idEvent");
            while (cursor.moveToNext()) {
                int p = getProgress(cursor.getInt(9),cursor.getInt(8));
                if(validDateCourse(cursor.getString(6))){
                    listMyCoursesStored.add(new Courses(cursor.getInt(0),cursor.getString(1),cursor.getInt(4),p, getStatus(p),"https://courses.example"+cursor.getString(2),cursor.getString(3)));
                }

            }
            cursor.close();
            boolean bandera=false;
            // For each stored course, every online course is scanned, and bandera records a match.
            // It is reset after a match so the next stored course starts unmatched. Example: with
            // stored ids 3 and 5 and online id 3, course 3 is found and kept, while course 5 is
            // not found and its rows are deleted.
            for(int i=0;i<listMyCoursesStored.size();i++){
                for(int j=0;j<listMyCourses.size();j++){
                    if(listMyCoursesStored.get(i).getId()==listMyCourses.get(j).getId()){
                        bandera=true;
                    }
                }
                if(bandera==false){
                    Log.d("coursesOnline",listMyCoursesStored.get(i).getId()+" perdido");
                    db = conn.getWritableDatabase();
                    // Deletes every row with that idEvent, where the id is an int from the cursor
                    // joined into the where clause.
                    db.delete("eventos", "idEvent=" + listMyCoursesStored.get(i).getId(), null);
                    // Each deletion opens and closes the writable database on its own.
                    db.close();
                }else{
                    Log.d("coursesOnline",listMyCoursesStored.get(i).getId()+" encontrado");
                    bandera=false;
                }
            }

        }catch(Exception e){

        }

    }
    /**
     * Fetches recommended courses. On a 2xx reply every item in the body's content becomes a
     * CoursesRec with an absolute icon URL. A non-2xx reply shows an error message, and a failed
     * call hides the recommendations block.
     */
    public void getRecommends(){
        spinnerRecommend.setVisibility(View.VISIBLE);
        apiRest api;
        api = retrofit.create(apiRest.class);
        Call<responseGetCursosRec> call = api.getMyCoursesRec(sessionObject.getToken());
        call.enqueue(new Callback<responseGetCursosRec>() {
            @Override
            public void onResponse(Call<responseGetCursosRec> call, Response<responseGetCursosRec> response) {
                if(!isAdded()|| getView() == null){
                    return;
                }
                Gson gson = new Gson();
                if(response.code()>=HttpURLConnection.HTTP_OK && response.code()<HttpURLConnection.HTTP_MULT_CHOICE) {
                    spinnerRecommend.setVisibility(View.GONE);
                    responseGetCursosRec mCursosRec = response.body();
                    // Any 2xx reply is read as a list, so an empty content list adds nothing and
                    // leaves the row empty with no message.
                    int numCursosRec=response.body().getContent().size();
                    Log.i("recomendaciones",gson.toJson(response.body()));
                    for(int i=0;i<=numCursosRec-1;i++){
                        listRecommend.add(new CoursesRec(mCursosRec.getContent().get(i).getId(),mCursosRec.getContent().get(i).getNombre(),mCursosRec.getContent().get(i).getDescripcion(),mCursosRec.getContent().get(i).getModulos(),mCursosRec.getContent().get(i).getDuracion(),"https://courses.example"+mCursosRec.getContent().get(i).getIcono(),mCursosRec.getContent().get(i).getColor()));
                    }
                    adapterR.notifyDataSetChanged();
                }else{
                    textCourseRecMsg.setVisibility(View.VISIBLE);
                    // The error text joins two string resources with a space.
                    textCourseRecMsg.setText(getString(R.string.msg_error_load)+" "+getString(R.string.text_show_recommend));
                    spinnerRecommend.setVisibility(View.GONE);
                }
            }
            @Override
            public void onFailure(Call<responseGetCursosRec> call, Throwable t) {
                if(!isAdded()|| getView() == null){
                    return;
                }
                // Both branches hide the recommendations block. Only the online case shows a
                // toast, and only the offline case hides the spinner.
                if(sessionObject.isOnlineNet()==true) {
                    lnRecommends.setVisibility(View.GONE);
                    Toast.makeText(getActivity(),"Lo sentimos pero no pudimos conectar con el servidor" + "\n" + "Verifique su conexión e inténtelo nuevamente.",Toast.LENGTH_SHORT).show();
                }
                else{
                    lnRecommends.setVisibility(View.GONE);
                    spinnerRecommend.setVisibility(View.GONE);
                }
            }
        });
    }
    /**
     * Returns the part of name before its last space: it scans each character and overwrites the
     * result at every space. Example: "ab cd ef" has spaces at 2 and 5, so the result is "ab cd".
     * A name with no space yields "", and a null name throws NullPointerException.
     */
    public String cutName(String name){
        String NamefFinal="";
        int n= name.length();
        String letra="";

        for(int i=0;i<n;i++){
            letra=name.substring(i, i + 1);
            if(" ".equals(letra)){
                NamefFinal=name.substring(0,i);
            }
        }
        return NamefFinal;

    }
    public void setFonts(){

    }
}
