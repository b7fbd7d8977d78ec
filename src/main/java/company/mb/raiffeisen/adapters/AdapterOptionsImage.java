/*
 * Shows OptionsImage items as a picture with a caption, loading each picture through Universal
 * Image Loader. For each row it takes the file name after the last '/' in getFoto() and looks for
 * a file of that name in a mentora folder under the app's external Downloads directory. If the
 * file exists, the local copy is shown; otherwise the getFoto() value is passed to the loader
 * unchanged. The item's isSelect() flag chooses an orange or a white outline. A tap on a row
 * reports the position stored in its tag to the OneOpcListener.
 */
package company.mb.raiffeisen.adapters;

import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import company.mb.raiffeisen.R;
import company.mb.raiffeisen.clases.OptionsImage;
import company.mb.raiffeisen.ui.exercices.OneOpcListener;

import java.io.File;
import java.util.ArrayList;

public class AdapterOptionsImage extends RecyclerView.Adapter<AdapterOptionsImage.ViewHolderOptionsImage> implements View.OnClickListener {
    ArrayList<OptionsImage> listOptions;
    private OneOpcListener listener;
    private int seleccionado;
    /**
     * This is set in onCreateViewHolder, which RecyclerView calls before any bind of a new holder,
     * so it is set by the time onBindViewHolder uses it.
     */
    ImageLoader imageLoader;
    DisplayImageOptions displayImageOptions;

    public AdapterOptionsImage(ArrayList<OptionsImage>listOptions, OneOpcListener listener) {

        this.listOptions = listOptions;
        this.listener = listener;
        this.seleccionado = -1;
    }

    @NonNull
    @Override
    public ViewHolderOptionsImage onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_option_image, null, false);
        view.setOnClickListener(this);
         // ImageLoader.getInstance() returns one shared singleton, so imageLoader is the same
         // object that the next line configures with the row view's context whenever a holder is
         // created.
         this.imageLoader = ImageLoader.getInstance();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(view.getContext()).build();
        ImageLoader.getInstance().init(config);
        // An empty builder gives the library's default display options.
        displayImageOptions = new DisplayImageOptions.Builder().build();

        return new ViewHolderOptionsImage(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderOptionsImage holder, int position) {
        holder.textViewOption.setText(listOptions.get(position).getText());
        String url = null;
        Log.d("urlimg",listOptions.get(position).getFoto());
        // Collect the file name after the last '/' (built in reverse order)
        String pathName = listOptions.get(position).getFoto(), subsName ="";
        // The loop walks back from the last character and appends each one until it meets a '/'.
        // For example, "img/a.png" gives subsName "gnp.a", which the reverse() below turns into
        // "a.png". A value with no '/' gives the whole string reversed.
        for (int i = pathName.length(); i > 0; i--) {
            if(listOptions.get(position).getFoto().substring(i-1,i).equals("/")){
                Log.d("subsName","break");
                break;
            }
            subsName += listOptions.get(position).getFoto().substring(i-1,i);
        }
        StringBuffer stringBuffer = new StringBuffer(subsName);

        File file = new File(holder.itemView.getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)+"/mentora/"+stringBuffer.reverse().toString());

        if (file.exists()) {
            url = "file:///" + file.getAbsolutePath();
            Log.d("fileimage",file.getAbsolutePath());
        } else {
            url = listOptions.get(position).getFoto();
        }
        // Any exception from displayImage is ignored, so the bind still goes on to set the outline
        // and the tag.
        try{
            Log.d("urlImage",url);
            imageLoader.displayImage(url, holder.imageViewOption,displayImageOptions);
        }catch (Exception ignored){

        }

        // The adapter never writes isSelect(), so the outline only changes after other code
        // updates the item and the row is bound again.
        if (listOptions.get(position).isSelect()){
            holder.linearOpcImg.setBackgroundResource(R.drawable.options_list_round_orange_outline);
            holder.textViewOption.setTextColor(holder.vista.getContext().getResources().getColor(R.color.colorOrange));
        }else {
            holder.linearOpcImg.setBackgroundResource(R.drawable.options_list_round_white_outline);
            holder.textViewOption.setTextColor(holder.vista.getContext().getResources().getColor(R.color.colorDesacentText));
        }

        // onClick reports this bound position rather than getAdapterPosition(), so it reflects the
        // row's last bind.
        holder.vista.setTag(position);
    }

    @Override
    public int getItemCount() {
        return listOptions.size();
    }

    public class ViewHolderOptionsImage extends RecyclerView.ViewHolder {
        ConstraintLayout linearOpcImg;
        TextView textViewOption;
        ImageView imageViewOption;
        View vista;
        public ViewHolderOptionsImage(@NonNull View vista) {
            super(vista);
            this.vista = vista;
            textViewOption = vista.findViewById(R.id.textViewOption);
            imageViewOption = vista.findViewById(R.id.imageViewOption);
            linearOpcImg = vista.findViewById(R.id.constraintLayout);
        }
    }

    @Override
    public void onClick(View view) {
        if (listener != null){
            // The tag is the Integer set in onBindViewHolder, and the cast unboxes it.
            int position = (int) view.getTag();
            seleccionado = position;
            listener.selectPosition(position);
        }
    }
}
