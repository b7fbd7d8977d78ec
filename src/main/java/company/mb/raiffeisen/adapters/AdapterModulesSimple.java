/*
 * Lists Modules items by name only, one text row each. Row taps are passed unchanged to a
 * View.OnClickListener set through setOnClickListener. The receiver gets only the tapped view,
 * with no position or tag attached. Until a listener is set, taps do nothing.
 */
package company.mb.raiffeisen.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import company.mb.raiffeisen.R;
import company.mb.raiffeisen.clases.Modules;

import java.util.ArrayList;

public class AdapterModulesSimple extends RecyclerView.Adapter<AdapterModulesSimple.ViewHolderModulesSimple> implements View.OnClickListener {

    ArrayList<Modules> listModules;
    private View.OnClickListener listener;

    public AdapterModulesSimple(ArrayList<Modules> lista) {
        this.listModules = lista;
    }

    @NonNull
    @Override
    public ViewHolderModulesSimple onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View vista = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_modules_simple,null,false);
        // Every row routes taps through this adapter's onClick, which forwards them to the
        // external listener.
        vista.setOnClickListener(this);
        return new ViewHolderModulesSimple(vista);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderModulesSimple holder, int i) {
        holder.tvMensaje.setText(listModules.get(i).getNombre());
    }

    @Override
    public int getItemCount() {
        return listModules.size();
    }

    @Override
    public void onClick(View v) {
        // The null check lets the list be shown before any listener is set.
        if (listener!=null){
            listener.onClick(v);
        }
    }

    public void setOnClickListener(View.OnClickListener listener){
        // Can be called at any time. Taps that come later use the new listener.
        this.listener = listener;
    }

    public class ViewHolderModulesSimple extends RecyclerView.ViewHolder {
        TextView tvMensaje;

        public ViewHolderModulesSimple(@NonNull View itemView) {
            super(itemView);
            tvMensaje = itemView.findViewById(R.id.tvMensajes);
        }
    }
}
