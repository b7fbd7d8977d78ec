/*
 * Binds a list of activities to rows that show a shortened name, an exercise counter, and colours,
 * backgrounds and icons that depend on status. getStatusC computes each row's status, and four
 * small lookup methods that share the same -1/0/1 codes turn it into resources. Row clicks are
 * passed on to the listener registered with setOnClickListener.
 */
package company.mb.raiffeisen.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import company.mb.raiffeisen.R;
import company.mb.raiffeisen.clases.Activities;

import java.util.ArrayList;

public class AdapterActivities extends RecyclerView.Adapter<AdapterActivities.ViewHolderDatos> implements  View.OnClickListener{

    ArrayList<Activities> list;
    private View.OnClickListener listener;

    public AdapterActivities(ArrayList<Activities> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolderDatos onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The adapter is the click handler of every inflated row and passes on the tapped row
        // view, leaving the registered listener to work out the position.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_themes, null,false);
        view.setOnClickListener(this);
        return new ViewHolderDatos(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderDatos viewHolderDatos, int i) {
        // The status is computed once per row and fed to every lookup below, so text, icon and
        // background always agree.
        int statusC = getStatusC(list.get(i).getDisponibles(),list.get(i).getCompletados(),list.get(i).isDescargados());

        viewHolderDatos.idNombre.setText(getTitle(list.get(i).getNombre()));
        viewHolderDatos.idNombre.setTextColor(viewHolderDatos.idNombre.getContext().getResources().getColor(getColor(statusC)));
        // The counter reads completed over available, e.g. "Ejercicios 3/5".
        viewHolderDatos.idInfo.setText("Ejercicios "+list.get(i).getCompletados()+"/"+list.get(i).getDisponibles());
        viewHolderDatos.idInfo.setTextColor(viewHolderDatos.idInfo.getContext().getResources().getColor(getColor(statusC)));
        viewHolderDatos.idImage.setBackgroundResource(getBackgroundImage(statusC));
        viewHolderDatos.idImage.setImageResource(getImage(statusC));
        viewHolderDatos.layoutThemes.setBackgroundResource(getBackground(statusC));
    }
    public void setOnClickListener(View.OnClickListener listener){
        this.listener = listener;
    }
    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onClick(View view) {
        // Clicks that arrive before any listener is registered are dropped.
        if(listener!=null){
            listener.onClick(view);
        }
    }

    public String getTitle(String strTitle){
        int length = strTitle.length();
        // A name longer than 20 characters keeps its first 20 and gains an ellipsis, so a
        // 25-character name shows as 23 characters; 20 or fewer is returned unchanged.
        return length>20?(strTitle.substring(0,20)+"..."):strTitle;
    }
    // 1 = completado "completados" / 0 = en progresso / -1 = bloqueado
    public int getBackground(int status){
        // This lookup and the three below each return 0 for a status other than -1, 0 or 1.
        int idImgBackground = 0;
        if(status==-1) idImgBackground= R.drawable.themes_pendient;
        if(status==1) idImgBackground= R.drawable.themes_succes;
        if(status==0) idImgBackground= R.drawable.themes_progress;
        return idImgBackground;
    }
    public int getBackgroundImage(int status){
        int idImgBackground = 0;
        if(status==-1) idImgBackground= R.drawable.themes_img_lock;
        if(status==1) idImgBackground= R.drawable.themes_img_success;
        if(status==0) idImgBackground= R.drawable.themes_img_download;
        return idImgBackground;
    }
    public int getColor(int status){
        int color = 0;
        if(status==-1) color= R.color.colorPendient;
        if(status==1) color= R.color.colorSuccess;
        if(status==0) color= R.color.colorProgress;
        return color;
    }
    public int getImage(int status){
        int img = 0;
        if(status==-1) img=  R.drawable.ic_lock_24px;
        if(status==1) img= R.drawable.ic_check_circle_24px;
        if(status==0) img= R.drawable.ic_lock_open_24px;
        return img;
    }


    public int getStatusC(int disponibles, int completados, boolean descargados){
        // Downloaded gives 0 and not downloaded gives -1, but equal counts override either with 1:
        // 5 of 5 gives 1 even when not downloaded, 3 of 5 downloaded gives 0, and 0 of 0 also
        // gives 1.
        int statusC = (descargados)?0:-1;
        if(disponibles==completados) statusC=1;
        return statusC;
    }

    public class ViewHolderDatos extends RecyclerView.ViewHolder {
        TextView idNombre,idInfo;
        ImageView idImage;
        LinearLayout layoutThemes;
        public ViewHolderDatos(@NonNull View itemView) {
            super(itemView);
            idNombre = itemView.findViewById(R.id.idNombre);
            idInfo = itemView.findViewById(R.id.idInfo);
            idImage= itemView.findViewById(R.id.idImage);
            layoutThemes= itemView.findViewById(R.id.layoutTheme);
        }
    }
}
