/*
 * Shows each Modules item as a card whose background, text colors, lock icon and progress-bar tint
 * reflect how many of its topics are done. The card also shows a "Temas done/available" label, a
 * percentage bar and a cloud icon for download state. Tapping the card calls
 * ModulesListener.selectPosition, and tapping the cloud icon calls downloadPosition. In both cases
 * the holder's current adapter position is used. The tag on the card view is what links a tap back
 * to its holder.
 */
package company.mb.raiffeisen.adapters;

import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import company.mb.raiffeisen.R;
import company.mb.raiffeisen.clases.Modules;
import company.mb.raiffeisen.retrofit.SessionObject;
import company.mb.raiffeisen.ui.modulesActivity.ModulesListener;

import java.util.ArrayList;

public class AdapterModules extends RecyclerView.Adapter<AdapterModules.ViewHolderModules> implements View.OnClickListener {
    public int seleccionado;
    ArrayList<Modules> listModules;
    protected SessionObject sessionObject;
    private ModulesListener listener;

    public AdapterModules(ArrayList<Modules> lista,ModulesListener listener) {
        this.listModules = lista;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolderModules onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View vista = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_modules,null,false);
        // One shared click handler serves all cards. The download icon gets its own handler in
        // onBindViewHolder.
        vista.setOnClickListener(this);

        sessionObject = new SessionObject(vista.getContext());

        return new ViewHolderModules(vista);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolderModules holder, final int position) {
        Modules objectModule = listModules.get(position);

            // The four style checks are not exclusive and run in order, so a later match
            // overwrites an earlier one. isStarted() gives the progress look even with 0
            // completed, and completados equal to disponibles gives the success look last,
            // including 0 of 0. A value that matches none of them keeps the look the reused holder
            // already had.
            if(objectModule.getCompletados()==0){
                holder.layoutModule.setBackgroundResource(R.drawable.modules_pendient);
                holder.textViewNameModule.setTextColor(holder.textViewNameModule.getContext().getResources().getColor(R.color.colorPendient));
                holder.textViewProgressModule.setTextColor(holder.textViewProgressModule.getContext().getResources().getColor(R.color.colorPendient));
                holder.imageViewModule.setImageResource(R.drawable.ic_lock_24px);
                holder.imageViewModule.setColorFilter(holder.imageViewModule.getContext().getResources().getColor(R.color.colorPendient), PorterDuff.Mode.SRC_ATOP);
                holder.progressBar.getProgressDrawable().setColorFilter(holder.progressBar.getContext().getResources().getColor(R.color.colorPendient), PorterDuff.Mode.SRC_IN);

            }
            if((objectModule.getCompletados()>0)&&(objectModule.getCompletados()<objectModule.getDisponibles())){
                holder.layoutModule.setBackgroundResource(R.drawable.modules_progress);
                holder.textViewNameModule.setTextColor(holder.textViewNameModule.getContext().getResources().getColor(R.color.colorProgress));
                holder.textViewProgressModule.setTextColor(holder.textViewProgressModule.getContext().getResources().getColor(R.color.colorProgress));
                holder.imageViewModule.setImageResource(R.drawable.ic_lock_open_24px);
                holder.imageViewModule.setColorFilter(holder.imageViewModule.getContext().getResources().getColor(R.color.colorProgress), PorterDuff.Mode.SRC_ATOP);
                holder.progressBar.getProgressDrawable().setColorFilter(holder.progressBar.getContext().getResources().getColor(R.color.colorProgress), PorterDuff.Mode.SRC_IN);
            }

            if(objectModule.isStarted()){
                holder.layoutModule.setBackgroundResource(R.drawable.modules_progress);
                holder.textViewNameModule.setTextColor(holder.textViewNameModule.getContext().getResources().getColor(R.color.colorProgress));
                holder.textViewProgressModule.setTextColor(holder.textViewProgressModule.getContext().getResources().getColor(R.color.colorProgress));
                holder.imageViewModule.setImageResource(R.drawable.ic_lock_open_24px);
                holder.imageViewModule.setColorFilter(holder.imageViewModule.getContext().getResources().getColor(R.color.colorProgress), PorterDuff.Mode.SRC_ATOP);
                holder.progressBar.getProgressDrawable().setColorFilter(holder.progressBar.getContext().getResources().getColor(R.color.colorProgress), PorterDuff.Mode.SRC_IN);
            }

            if(objectModule.getCompletados()==objectModule.getDisponibles()){
                holder.layoutModule.setBackgroundResource(R.drawable.modules_succes);
                holder.textViewNameModule.setTextColor(holder.textViewNameModule.getContext().getResources().getColor(R.color.colorSuccess));
                holder.textViewProgressModule.setTextColor(holder.textViewProgressModule.getContext().getResources().getColor(R.color.colorSuccess));
                holder.imageViewModule.setImageResource(R.drawable.ic_check_circle_24px);
                holder.imageViewModule.setColorFilter(holder.imageViewModule.getContext().getResources().getColor(R.color.colorSuccess), PorterDuff.Mode.SRC_ATOP);
                holder.progressBar.getProgressDrawable().setColorFilter(holder.progressBar.getContext().getResources().getColor(R.color.colorSuccess), PorterDuff.Mode.SRC_IN);
            }

            // Selected state is what lets a TextView run a marquee.
            holder.textViewNameModule.setSelected(true);
            // The title is padded by cutTitle, and the label reads, for example, "Temas 3/5".
            holder.textViewNameModule.setText(cutTitle(objectModule.getNombre()));
            holder.textViewProgressModule.setText("Temas "+objectModule.getCompletados()+"/"+objectModule.getDisponibles());

            if (objectModule.isDowloaded()) {
                holder.imageDownload.setImageResource(R.drawable.ic_cloud_done_24px);

            } else {
                holder.imageDownload.setImageResource(R.drawable.ic_cloud_download_24px);
            }
            holder.imageDownload.setColorFilter(holder.imageDownload.getContext().getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);

            // A new handler replaces the previous one on each bind. It reads the position at tap
            // time, so a moved row still reports its current index.
            holder.imageDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) return;

                    seleccionado = pos;

                    listener.downloadPosition(pos);
                }
            });


        // For example, 3 of 5 topics sets the bar to 60.
        holder.progressBar.setProgress(getProgressModules(objectModule.getCompletados(), objectModule.getDisponibles()));
        // The holder is stored as the tag so onClick can recover it from the tapped card.
        holder.vista.setTag(holder);
    }

    @Override
    public int getItemCount() {
        return listModules.size();
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // The holder's live position is used instead of the one it was bound with.
            // NO_POSITION, seen during removal, is ignored.
            seleccionado = ((ViewHolderModules)v.getTag()).getAdapterPosition();
            if (seleccionado != RecyclerView.NO_POSITION) {
                listener.selectPosition(seleccionado);
            }
        }
    }

    /**
     * Uses integer percent with truncation, so 2 of 3 gives 66. A module with no topics gives 0.
     */
    public int getProgressModules(int progress, int disponibles) {

        return disponibles == 0 ? 0 : progress * 100 / disponibles;
    }

    // Short titles get an extra line so every card keeps two lines of text
    public String cutTitle(String title) {

        // Titles under 35 characters get a newline. A 20-character title is padded, but one of
        // exactly 35 characters is returned as is.
        if(title.length() < 35) {

            return title+"\n";

        } else {

            return title;
        }
    }


    /**
     * Holds the card's views once per holder, so binding does no lookups.
     */
    public class ViewHolderModules extends RecyclerView.ViewHolder {
        View vista;
        TextView textViewNameModule,textViewProgressModule;
        ImageView imageViewModule,imageDownload;
        LinearLayout layoutModule;
        ProgressBar progressBar;


        public ViewHolderModules(@NonNull View itemView) {
            super(itemView);
            this.vista = itemView;
            textViewNameModule = itemView.findViewById(R.id.textViewNameModule);
            textViewProgressModule = itemView.findViewById(R.id.textViewProgressModule);
            imageViewModule = itemView.findViewById(R.id.imageViewModule);
            imageDownload = itemView.findViewById(R.id.imageDownload);
            layoutModule = itemView.findViewById(R.id.layoutModule);
            progressBar = itemView.findViewById(R.id.progressBar);

        }
    }
}
