/*
 * Binds Courses items into cards. Each card's image is loaded by URL through Universal Image
 * Loader with memory and disk caching, and its progress from 0 to 100 chooses a pending,
 * in-progress or done look. Title, status text and a duration in minutes or hours fill the rest.
 * The loader is configured in onCreateViewHolder, which RecyclerView always runs for a holder
 * before binding it, so onBindViewHolder can use the stored loader and options. Taps go to an
 * external View.OnClickListener set through setOnClickListener.
 */
package company.mb.raiffeisen.adapters;

import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import company.mb.raiffeisen.R;
import company.mb.raiffeisen.clases.Courses;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class AdapterMyCourses extends RecyclerView.Adapter<AdapterMyCourses.ViewHolderCards> implements View.OnClickListener {

    ArrayList<Courses> listaCards;
    private View.OnClickListener listener;
    ImageLoader imageLoader;
    DisplayImageOptions displayImageOptions;

    public AdapterMyCourses(ArrayList<Courses> listaCards) {
        this.listaCards = listaCards;
    }

    @NonNull
    @Override
    public ViewHolderCards onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View vista = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_card_courses,null,false);
        vista.setOnClickListener(this);

        // Fetching and configuring the singleton here sets up the loader and options fields that
        // onBindViewHolder reads.
        imageLoader = ImageLoader.getInstance();
        ImageLoaderConfiguration imageLoaderConfiguration = new ImageLoaderConfiguration.Builder(vista.getContext()).build();
        ImageLoader.getInstance().init(imageLoaderConfiguration);
        // Caching in memory and on disk lets a card that scrolls back into view reuse the image
        // instead of downloading it again.
        displayImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();


        return new ViewHolderCards(vista);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderCards holder, int position) {
        String urlImage = listaCards.get(position).getImagen();
        Resources resources = holder.imageViewCurso.getResources();

        // The URL comes straight from the item, and the loader fills the image view once the image
        // is ready.
        imageLoader.displayImage(urlImage,holder.imageViewCurso,displayImageOptions);

        Log.d("entroCurso", listaCards.get(position).getProgress() +"");

        // The three branches are exclusive, and each shows its own bar. A progress value below 0 or
        // above 100 matches none and leaves the card as the recycled holder had it, bars aside.
        holder.progressBarPendient.setVisibility(View.GONE);
        // Each bar is hidden before the branches run, so a reused card shows only the bar its
        // branch turns back on.
        holder.progressBarProgress.setVisibility(View.GONE);
        holder.progressBarSuccess.setVisibility(View.GONE);
        if(listaCards.get(position).getProgress()==0){
            Log.d("entroCurso", "Pendiente");
            holder.Background.setBackgroundResource(R.drawable.courses_pendient);
            holder.imageViewStatus.setImageResource(R.drawable.ic_lock_24px);
            holder.progressBarPendient.setProgress(listaCards.get(position).getProgress());
            holder.progressBarPendient.setVisibility(View.VISIBLE);

            int colorPendient = resources.getColor(R.color.colorPendientImage);
            // SRC_ATOP paints the status color only over the image's opaque pixels, which tints
            // the picture and leaves transparent areas clear.
            holder.imageViewCurso.setColorFilter(colorPendient, PorterDuff.Mode.SRC_ATOP);
        }

        // Strictly between 0 and 100, so a progress of 45 shows the in-progress look with the bar
        // at 45.
        if(listaCards.get(position).getProgress()>0 && listaCards.get(position).getProgress()<100){
            Log.d("entroCurso", "PRogress");
            holder.Background.setBackgroundResource(R.drawable.courses_progress);
            holder.imageViewStatus.setImageResource(R.drawable.ic_lock_open_24px);
            holder.progressBarProgress.setProgress(listaCards.get(position).getProgress());
            holder.progressBarProgress.setVisibility(View.VISIBLE);

            int colorProgress = resources.getColor(R.color.colorProgressImage);
            holder.imageViewCurso.setColorFilter(colorProgress, PorterDuff.Mode.SRC_ATOP);
        }

        if(listaCards.get(position).getProgress()==100){
            Log.d("entroCurso", "Success");
            holder.Background.setBackgroundResource(R.drawable.courses_succes);
            holder.imageViewStatus.setImageResource(R.drawable.ic_check_circle_24px);
            holder.progressBarSuccess.setProgress(listaCards.get(position).getProgress());
            holder.progressBarSuccess.setVisibility(View.VISIBLE);

            int colorSuccess = resources.getColor(R.color.colorSuccessImage);
            holder.imageViewCurso.setColorFilter(colorSuccess, PorterDuff.Mode.SRC_ATOP);
        }

        // The title is padded by cutTitle, and the duration is formatted by getDuration.
        holder.textViewTituloCourse.setText(cutTitle(listaCards.get(position).getTituloCourse()));
        holder.textViewStatusCourse.setText(listaCards.get(position).getStatusCourse());
        holder.textViewDuration.setText(getDuration(listaCards.get(position).getDuration()));
    }

    @Override
    public int getItemCount() {
        return listaCards.size();
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(v);
        }
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    // Short titles get an extra line so every card keeps two lines of text
    public String cutTitle(String title) {

        // The same 35-character rule as the modules list: a 34-character title gets a newline, a
        // 35-character one does not.
        if(title.length() < 35) {

            return title +"\n";

        } else {

            return title;
        }
    }

    // Formats a duration in minutes as minutes or whole hours
    public String getDuration(double duration) {

        // The minute text uses the value cut to an int, so 45.7 shows "45 minutos".
        int valor = (int)duration;

        String resultado = valor+" minutos";

        // Only values above 59 switch to hours. Exactly 60 gives "1 hora". Other values are
        // divided by 60 and formatted with no decimals, and DecimalFormat rounds half to even: 90
        // gives 1.5 and "2 horas", 150 gives 2.5 and also "2 horas", 120 gives "2 horas".
        if(duration > 59) {

            if(duration == 60) {

                int horas = valor/60;
                resultado = horas + " hora";

            } else {

                double horas = duration/60;
                DecimalFormat df = new DecimalFormat("0");
                resultado = (df.format(horas)) +" horas";

            }
        }

        return resultado;
    }

    public class ViewHolderCards extends RecyclerView.ViewHolder {
        TextView textViewTituloCourse,textViewDuration,textViewStatusCourse;
        ImageView imageViewStatus,imageViewCurso;
        ProgressBar progressBarSuccess,progressBarProgress,progressBarPendient;
        TableRow Background;
        View vista;

        public ViewHolderCards(@NonNull View itemView) {
            super(itemView);

            this.vista = itemView;

            textViewTituloCourse = itemView.findViewById(R.id.textViewTituloCourse);
            textViewDuration = itemView.findViewById(R.id.textViewDuration);
            textViewStatusCourse = itemView.findViewById(R.id.textViewStatusCourse);
            imageViewStatus = itemView.findViewById(R.id.imageViewStatus);
            imageViewCurso = itemView.findViewById(R.id.imageViewCurso);
            progressBarSuccess = itemView.findViewById(R.id.progressBarSuccess);
            progressBarProgress = itemView.findViewById(R.id.progressBarProgress);
            progressBarPendient = itemView.findViewById(R.id.progressBarPendient);
            Background = itemView.findViewById(R.id.Background);
        }
    }

    static void setCornerRadius(GradientDrawable drawable, float topLeft, float topRight, float bottomRight, float bottomLeft) {
        // setCornerRadii expects eight values, an x and y radius for each corner in the order
        // top-left, top-right, bottom-right, bottom-left. Giving each corner equal x and y makes
        // every corner a circular arc.
        drawable.setCornerRadii(new float[] { topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft });
    }


}
