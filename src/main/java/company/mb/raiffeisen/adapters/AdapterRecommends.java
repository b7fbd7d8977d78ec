/*
 * Shows course cards in a RecyclerView: each card gets an image loaded through Universal Image
 * Loader, a title, a duration text and a background colour taken from the item. The image loader
 * and its display options are created in onCreateViewHolder and used in onBindViewHolder.
 * RecyclerView creates a holder before it binds one, so they are always set by the time a bind
 * uses them. A row click reaches the adapter itself, which passes the clicked row view on to the
 * listener given through setOnClickListener.
 */
package company.mb.raiffeisen.adapters;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import company.mb.raiffeisen.R;
import company.mb.raiffeisen.clases.CoursesRec;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class AdapterRecommends extends RecyclerView.Adapter<AdapterRecommends.ViewHolderCards> implements View.OnClickListener {

    /**
     * Kept as the caller's own list, not a copy.
     */
    ArrayList<CoursesRec> list;
    private View.OnClickListener listener;
    DisplayImageOptions displayImageOptions;
    ImageLoader imageLoader;

    public AdapterRecommends(ArrayList<CoursesRec> list) {
        this.list = list;
    }

    @Override
    public ViewHolderCards onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_card_courses, null, false);
        // Every row uses the adapter itself as its click listener; see onClick.
        view.setOnClickListener(this);
        // Set up here and not in the constructor because the configuration needs a Context, which
        // the adapter only gets from the parent view. The options cache each image in memory and
        // on disk, so a rebind of the same URL can be served from the cache.
        imageLoader = ImageLoader.getInstance();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(view.getContext()).build();
        ImageLoader.getInstance().init(config);
        displayImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
        return new ViewHolderCards(view);
    }

    @Override
    public void onBindViewHolder(ViewHolderCards holder, int position) {
        String urlImage = list.get(position).getImagen();
        imageLoader.displayImage(urlImage, holder.imageViewCurso, displayImageOptions);
        holder.textViewTituloCourse.setText(cutTitle(list.get(position).getNombre()));
        holder.textViewDuration.setText(getDuration(list.get(position).getDuracion()));
        // The status label is hidden and the add icon is shown for every item, whatever the
        // course.
        holder.textViewStatusCourse.setVisibility(View.GONE);
        holder.imageViewStatus.setImageResource(R.drawable.ic_add_circle_outline_24px);
        GradientDrawable shape =  new GradientDrawable();
        // An empty color gives the card's own background back, so a recycled row does not keep an
        // earlier item's. Color.parseColor throws IllegalArgumentException on text it does not
        // recognise.
        if (list.get(position).getColor().length() > 0)
        {
            shape.setColor(Color.parseColor(list.get(position).getColor()));
            holder.Background.setBackground(shape);
        } else {
            holder.Background.setBackgroundResource(R.drawable.courses_pendient);
        }
        // Rounds only the top two corners by 30 pixels; the bottom corners stay square.
        setCornerRadius(shape, 30, 30, 0, 0);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(v);
        }
    }

    public class ViewHolderCards extends RecyclerView.ViewHolder {

        TextView textViewTituloCourse, textViewStatusCourse, textViewDuration;
        ImageView imageViewStatus, imageViewCurso;
        ProgressBar progressBarCourse;
        TableRow Background;

        public ViewHolderCards(View itemView) {
            super(itemView);
            textViewTituloCourse = itemView.findViewById(R.id.textViewTituloCourse);
            textViewStatusCourse = itemView.findViewById(R.id.textViewStatusCourse);
            textViewDuration = itemView.findViewById(R.id.textViewDuration);
            imageViewStatus = itemView.findViewById(R.id.imageViewStatus);
            imageViewCurso = itemView.findViewById(R.id.imageViewCurso);
            Background = itemView.findViewById(R.id.Background);
        }
    }

    /**
     * A title under 35 characters gets a trailing line break, so a short title still takes a
     * second line. For example, "Excel" becomes "Excel\n", while a 40-character title is returned
     * unchanged.
     */
    public String cutTitle(String Title)
    {
        return Title.length() < 35 ? Title + "\n" : Title;
    }

    /**
     * Up to 59 the whole minutes are shown, e.g. 45.0 gives "45 minutos", and exactly 60 gives "1
     * hora". Above that, the hours are rounded to a whole number with DecimalFormat's default
     * half-even rounding. So 90 gives 1.5 and "2 horas", and 150 gives 2.5 and also "2 horas".
     */
    public String getDuration(double duration)
    {
        String Time = (int)duration + " minutos";
        if (duration > 59)
        {
            if (duration == 60)
            {
                int hours = (int)duration / 60;
                Time = hours + " hora";
            }
            else
            {
                DecimalFormat df = new DecimalFormat("0");
                duration = duration / 60;
                Time = df.format(duration) + " horas";
            }

        }
        return Time;
    }

    // Radii in order: top-left, top-right, bottom-right, bottom-left
    static void setCornerRadius(GradientDrawable gradientDrawable, float topLeft, float topRight, float bottomRight, float bottomLeft) {
        // GradientDrawable takes an x and a y radius for each corner, so each value is written
        // twice to give round rather than elliptical corners.
        gradientDrawable.setCornerRadii(new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft});
    }
}
