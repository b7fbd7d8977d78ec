/*
 * Binds certificates to rows showing a name, an info line and an image resource, and passes row
 * taps on to a listener set through setOnClickListener. Only the final row shows its bottom
 * divider.
 */
package company.mb.raiffeisen.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import company.mb.raiffeisen.R;
import company.mb.raiffeisen.clases.Certificates;

import java.util.ArrayList;

public class AdapterCertificates extends RecyclerView.Adapter<AdapterCertificates.ViewHolderCertificates> implements  View.OnClickListener {

    ArrayList<Certificates> listCertificates;

    private View.OnClickListener listener;

    public AdapterCertificates(ArrayList<Certificates> listCertificates) {
        this.listCertificates = listCertificates;
    }

    @NonNull
    @Override
    public ViewHolderCertificates onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_certificate, null,false);
        // Every row sends its clicks through the adapter, which drops them while no listener is
        // set.
        view.setOnClickListener(this);
        return new ViewHolderCertificates(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderCertificates viewHolderDatos, int i) {
        // Selecting the name view lets it scroll as a marquee if its layout ellipsizes that way,
        // since a TextView runs a marquee only while selected or focused.
        viewHolderDatos.idNombre.setSelected(true);
        viewHolderDatos.idNombre.setText(listCertificates.get(i).getNombre());
        viewHolderDatos.idInfo.setText(listCertificates.get(i).getInfo());
        // getFoto supplies a drawable resource id, not a URL.
        viewHolderDatos.idImage.setImageResource(listCertificates.get(i).getFoto());
        viewHolderDatos.idImage.setMinimumHeight(180);
        // Both branches are needed because holders are reused: with three certificates, rows 0 and
        // 1 hide the line and row 2 shows it, even if its holder last showed row 0.
        if(i<listCertificates.size()-1) viewHolderDatos.LineBottom.setVisibility(View.GONE);
        else viewHolderDatos.LineBottom.setVisibility(View.VISIBLE);
    }
    public void setOnClickListener(View.OnClickListener listener){
        this.listener = listener;
    }
    @Override
    public int getItemCount() {
        return listCertificates.size();
    }


    @Override
    public void onClick(View view) {
        if(listener!=null){
            listener.onClick(view);
        }
    }

    public class ViewHolderCertificates extends RecyclerView.ViewHolder {
        TextView idNombre,idInfo,LineTop,LineBottom;
        ImageView idImage;
        public ViewHolderCertificates(@NonNull View itemView) {
            super(itemView);
            idNombre = itemView.findViewById(R.id.idNombre);
            idInfo = itemView.findViewById(R.id.idInfo);
            idImage= itemView.findViewById(R.id.idImage);
            LineTop= itemView.findViewById(R.id.LineTop);
            LineBottom= itemView.findViewById(R.id.LineBottom);
        }
    }
}
