/*
 * Hosts the main screen: a toolbar, a navigation drawer and a navigation host whose top-level
 * destinations are the drawer's menu entries. Creation and resume first run validateToken, which
 * sends the user to the login screen and finishes this activity when the session key is empty, so
 * onCreate and onResume stop as soon as isFinishing reports true. After that, getUserInfo fills
 * the drawer header from the shared session object: a greeting from getSaludo, a name shortened by
 * cutName, the email and a rounded profile photo. When the profile screen reports an upload
 * through uploadPhoto, the new image path is stored and the header is repainted.
 */
package company.mb.raiffeisen;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.navigation.NavigationView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import company.mb.raiffeisen.clases.BaseActivity;
import company.mb.raiffeisen.ui.login.LoginActivity;
import company.mb.raiffeisen.ui.profile.UploadImagesListener;
import company.mb.raiffeisen.ui.search.SearchActivity;

import java.util.GregorianCalendar;

public class MainActivity extends BaseActivity implements UploadImagesListener {

    private AppBarConfiguration mAppBarConfiguration;

    public String token;

    /*elements for drawer*/
    private DrawerLayout mDrawerLayout;
    TextView navItemSaludo, navItemName, navItemEmail;
    ImageView imageView;
    DisplayImageOptions displayImageOptions;
    ImageLoader imageLoader;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView: with no session key the activity is already finishing, and
        // the return below skips building a layout that will never be shown.
        validateToken();
        if(isFinishing()) return;

        setContentView(R.layout.activity_main);
        imageLoader= ImageLoader.getInstance();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).build();
        ImageLoader.getInstance().init(config);
        displayImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        /*view for drawer*/
        View header = navigationView.getHeaderView(0);
        navItemSaludo = header.findViewById(R.id.navItemSaludo);
        navItemName = header.findViewById(R.id.navItemName);
        navItemEmail = header.findViewById(R.id.navItemEmail);
        imageView = header.findViewById(R.id.imageView);

        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        mAppBarConfiguration = new AppBarConfiguration.Builder(
                R.id.nav_home, R.id.nav_profile, R.id.nav_catalogue, R.id.nav_certificates, R.id.nav_contact,R.id.nav_close)
                .setDrawerLayout(drawer)
                .build();
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);


        // A recreated activity has its navigation state restored by the controller, so the graph
        // is set only on a fresh start.
        if(savedInstanceState == null) {
            navController.setGraph(R.navigation.mobile_navigation);
        }

        NavigationUI.setupActionBarWithNavController(this, navController, mAppBarConfiguration);
        NavigationUI.setupWithNavController(navigationView, navController);

        getUserInfo();
    }




    @Override
    protected void onResume() {
        super.onResume();
        if(isFinishing()) return;

        // Checked again on every resume, so a session key emptied while another screen was in
        // front sends the user to login instead of showing the old header.
        validateToken();
        if(isFinishing()) return;


        getUserInfo();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The flag is cleared before relaunching, or every later restart would reload again;
        // starting a new MainActivity and finishing this one rebuilds the home screen from
        // scratch.
        if(sessionObject.getReloadHome()){
            sessionObject.setReloadHome(false);
            Intent intent = new Intent( this, MainActivity.class );
            startActivity(intent);
            finish();
        }
    }

    private  void getUserInfo(){
        Log.d("updateImageSidebar","imageview Reaload "+ "https://mentora.example"+sessionObject.getUrlImage());
        navItemSaludo.setText(getSaludo());
        navItemName.setText(cutName(sessionObject.getName()));
        navItemEmail.setText(sessionObject.getEmail());

        // The stored image path is appended to the server host. Only the success callback is
        // overridden, so if loading fails the header keeps whatever image it already shows.
        imageLoader.loadImage("https://mentora.example"+sessionObject.getUrlImage(), new SimpleImageLoadingListener() {
            /**
             * Se puede mover creacion de redondel en lugar apropiado*/
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), loadedImage);
                // A corner radius equal to the full height is more than half of each side, so
                // drawing clamps it and a square photo comes out as a circle.
                roundedBitmapDrawable.setCornerRadius(loadedImage.getHeight());
                imageView.setImageDrawable(roundedBitmapDrawable);
            }
        });
    }

    public void validateToken(){
        token = sessionObject.getKey();
        if(token.length()>0){
            return;
        }
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    /*ActionBar*/
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()==R.id.itemSearch){
            startActivity(new Intent(this, SearchActivity.class));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        // NavigationUI opens the drawer on a top-level destination and pops the back stack
        // elsewhere; the default up handling runs only when it does neither.
        return NavigationUI.navigateUp(navController, mAppBarConfiguration)
                || super.onSupportNavigateUp();
    }

    /*funciones sobre sidebar*/
    public void closeSidebar(View view) {
        mDrawerLayout = findViewById(R.id.drawer_layout);
        mDrawerLayout.closeDrawers();
    }
    public String cutName(String name){
        String firstNames = "";
        // Each space moves firstNames to everything before that space, so the result stops before
        // the last space: "A B C" gives "A B". A name with no space, or an empty name, gives an
        // empty string.
        for (int i=0; i<name.length(); i++){
            if(" ".equals(name.substring(i, i+1))) firstNames = name.substring(0, i);
        }
        return firstNames;
    }
    /**
     * Hours 5–11 give morning, 12–18 afternoon, and 19–23 or 0–4 night.
     */
    public String getSaludo(){
        GregorianCalendar gc = new GregorianCalendar();
        String saludo = "";
        // HOUR_OF_DAY runs 0–23 in the device's default time zone. The three ranges below do not
        // overlap and together cover all 24 hours, so exactly one assignment runs: 12 gives the
        // afternoon greeting and 4 gives the night one.
        int hournow = gc.get(GregorianCalendar.HOUR_OF_DAY);
        Log.d("hournow",hournow+"");
        if(hournow>4 && hournow<12) saludo = "Buenos días ";
        if(hournow>=12 && hournow<19) saludo = "Buenas tardes ";
        if(hournow>=19 || (hournow>=0 && hournow<=4)) saludo = "Buenas noches ";
        return saludo;
    }

    /*Funcion que activa el listener*/
    @Override
    public void uploadPhoto(boolean status, String urlImage) {
        Log.d("updateImageSidebar","upload foto "+ urlImage);
        // A failed upload leaves the stored image path and the header untouched.
        if(status) {
            sessionObject.setUrlImage(urlImage);
            Log.d("updateImageSidebar"," nueva imagen "+ sessionObject.getUrlImage());
            getUserInfo();
        }
    }
}
