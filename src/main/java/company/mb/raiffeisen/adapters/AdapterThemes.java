/*
 * Lists course themes in a RecyclerView and colours each row by how many of its activities are
 * done: none, some or all. Each row shows the theme name, an "Actividades done/total" text, a
 * progress bar and a cloud icon that reflects whether the theme is downloaded. Row clicks go to
 * the ThemesListener from the constructor as selectPosition, and taps on the cloud icon go to it
 * as downloadPosition. Before either call the adapter stores the position in seleccionado, so the
 * caller can read which row was acted on.
 */
package company.mb.raiffeisen.adapters;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import company.mb.raiffeisen.R;
import company.mb.raiffeisen.clases.Themes;
import company.mb.raiffeisen.retrofit.SessionObject;
import company.mb.raiffeisen.ui.themesActivity.ThemesListener;

import java.util.ArrayList;

public class AdapterThemes extends RecyclerView.Adapter<AdapterThemes.ViewHolderThemes> implements View.OnClickListener{

        ArrayList<Themes> listThemes;
        private ThemesListener listener;
        /**
         * Position of the last row clicked or of the last download icon tapped. A row click writes
         * it even when the position is NO_POSITION, before that value is checked.
         */
        public int seleccionado;

        protected SessionObject sessionObject;

        public AdapterThemes(ArrayList<Themes> listThemes, ThemesListener listener) {
        this.listThemes = listThemes;
        this.listener = listener;
    }

        @Override
        public ViewHolderThemes onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_themes, null, false);
        // The adapter handles row clicks itself and finds the row's holder through the view tag
        // set in onBindViewHolder.
        view.setOnClickListener(this);
        return new ViewHolderThemes(view);
    }

        @Override
        public void onBindViewHolder(final ViewHolderThemes holder, int position) {
            final Themes tm = listThemes.get(position);
            // The three checks are separate ifs, not else-ifs, and each sets the same views, so
            // the last one that matches wins. With 0 of 0 activities both the first and the third
            // match, and the row ends in the completed style. When completados is greater than
            // disponibles none of them match, and the views keep whatever style the recycled
            // holder last had.
            if(tm.getCompletados() == 0)
            {
                holder.textViewNameTema.setTextColor(holder.textViewNameTema.getContext().getResources().getColor(R.color.colorPendient));
                holder.textViewProgressTheme.setTextColor(holder.textViewProgressTheme.getContext().getResources().getColor(R.color.colorPendient));
                holder.imageViewTheme.setBackgroundResource(R.drawable.themes_img_lock);
                holder.imageViewTheme.setImageResource(R.drawable.ic_lock_24px);
                // SRC_ATOP tints only the icon's drawn pixels with the state colour.
                holder.imageViewTheme.setColorFilter(holder.imageViewTheme.getContext().getResources().getColor(R.color.colorPendientImage), android.graphics.PorterDuff.Mode.SRC_ATOP);
                holder.layoutTheme.setBackgroundResource(R.drawable.themes_pendient);

                Drawable drawable = holder.progressBar.getProgressDrawable();
                // SRC_IN keeps the progress drawable's shape and replaces its colour with the
                // state colour.
                drawable.setColorFilter(holder.progressBar.getContext().getResources().getColor(R.color.colorPendient), android.graphics.PorterDuff.Mode. SRC_IN);
            }
            if(tm.getCompletados() > 0 && tm.getCompletados()  < tm.getDisponibles())
            {
                holder.textViewNameTema.setTextColor(holder.textViewNameTema.getContext().getResources().getColor(R.color.colorProgress));
                holder.textViewProgressTheme.setTextColor(holder.textViewProgressTheme.getContext().getResources().getColor(R.color.colorProgress));
                holder.imageViewTheme.setBackgroundResource(R.drawable.themes_img_download);
                holder.imageViewTheme.setImageResource(R.drawable.ic_lock_open_24px);
                holder.imageViewTheme.setColorFilter(holder.imageViewTheme.getContext().getResources().getColor(R.color.colorProgressImage), android.graphics.PorterDuff.Mode.SRC_ATOP);
                holder.layoutTheme.setBackgroundResource(R.drawable.themes_progress);

                Drawable drawable = holder.progressBar.getProgressDrawable();
                drawable.setColorFilter(holder.progressBar.getContext().getResources().getColor(R.color.colorProgress), android.graphics.PorterDuff.Mode. SRC_IN);
            }
            if(tm.getCompletados() == tm.getDisponibles())
            {
                holder.textViewNameTema.setTextColor(holder.textViewNameTema.getContext().getResources().getColor(R.color.colorSuccess));
                holder.textViewProgressTheme.setTextColor(holder.textViewProgressTheme.getContext().getResources().getColor(R.color.colorSuccess));
                holder.imageViewTheme.setBackgroundResource(R.drawable.themes_img_success);
                holder.imageViewTheme.setImageResource(R.drawable.ic_check_circle_24px);
                holder.imageViewTheme.setColorFilter(holder.imageViewTheme.getContext().getResources().getColor(R.color.colorSuccessImage), android.graphics.PorterDuff.Mode.SRC_ATOP);
                holder.layoutTheme.setBackgroundResource(R.drawable.themes_succes);

                Drawable drawable = holder.progressBar.getProgressDrawable();
                drawable.setColorFilter(holder.progressBar.getContext().getResources().getColor(R.color.colorSuccess), android.graphics.PorterDuff.Mode. SRC_IN);
            }
            holder.textViewNameTema.setSelected(true);
            holder.textViewNameTema.setText(cutTitle(tm.getNombre()));
            // E.g. 2 done of 5 available reads "Actividades 2/5".
            holder.textViewProgressTheme.setText("Actividades " + tm.getCompletados() + "/" + tm.getDisponibles());
            // The icon is set in both branches, so a recycled holder never keeps the download
            // state of the item it showed before.
            if (tm.isDowloaded())
            {
                holder.imageDownload.setImageResource(R.drawable.ic_cloud_done_24px);
            }else {
                holder.imageDownload.setImageResource(R.drawable.ic_cloud_download_24px);
            }
            holder.imageDownload.setColorFilter(holder.imageDownload.getContext().getResources().getColor(R.color.colorAccent), android.graphics.PorterDuff.Mode.SRC_ATOP);
            /** Action Download BUTTON */
            holder.imageDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time instead of being captured from the bind,
                    // because items may have moved since then. NO_POSITION means the holder no
                    // longer maps to an item, so the tap is ignored.
                    int Position = holder.getAdapterPosition();
                    if (Position == RecyclerView.NO_POSITION)
                    {
                        return;
                    }
                    // Set before the listener call, so the listener can already read it.
                    seleccionado = Position;
                    listener.downloadPosition(Position);
                }
            });

            // Progress is a whole percentage.
            holder.progressBar.setProgress(getProgressThemes(tm.getCompletados(), tm.getDisponibles()));
            // Stored on every bind; onClick reads this tag to get from the clicked view back to
            // its holder.
            holder.vista.setTag(holder);
    }

        @Override
        public int getItemCount() {
        return listThemes.size();
    }

        @Override
        public void onClick(View v) {
            if (listener != null)
            {
                // The cast relies on the tag set in onBindViewHolder. As with the download tap,
                // the position is resolved at click time.
                int Position = ((ViewHolderThemes)v.getTag()).getAdapterPosition();
                seleccionado = Position;
                if (seleccionado != RecyclerView.NO_POSITION)
                {
                    listener.selectPosition(Position);
                }
            }
    }

        /**
         * Integer division truncates: 2 of 3 gives 66 and 3 of 4 gives 75. A theme with no
         * activities gives 0.
         */
        public int getProgressThemes(int Completados, int Disponibles) {
        return Disponibles == 0 ? 0 : (Completados * 100) / Disponibles;
    }

        /**
         * Same rule as the course cards: a title under 35 characters gets a line break appended,
         * e.g. "Ahorro" becomes "Ahorro\n".
         */
        public String cutTitle(String title)
        {
            return title.length() < 35 ? title + "\n" : title;
        }

        public class ViewHolderThemes extends RecyclerView.ViewHolder {

        TextView textViewNameTema, textViewProgressTheme;
        ImageView imageViewTheme, imageDownload;
        ProgressBar progressBar;
        LinearLayout layoutTheme;
        View vista;

        public ViewHolderThemes(View v) {
            super(v);
            // The root view is kept so that each bind can tag it with this holder.
            vista = v;
            textViewNameTema = v.findViewById(R.id.textViewNameTema);
            textViewProgressTheme = v.findViewById(R.id.textViewProgressTheme);
            imageViewTheme = v.findViewById(R.id.imageViewTheme);
            imageDownload = v.findViewById(R.id.imageDownload);
            layoutTheme = v.findViewById(R.id.layoutTheme);
            progressBar = v.findViewById(R.id.progressBar);
        }
    }


}
