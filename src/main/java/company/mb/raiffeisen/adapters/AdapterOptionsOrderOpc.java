/*
 * Shows OptionsRelationate items as word chips for the word-ordering exercise and reports taps
 * through OpcOrderBListener.selectPositionB. Each bind stores the position as the row's tag, sets
 * the text and padding, resets the chip to its plain look, and attaches a touch listener that
 * recolors the chip. A tap on the row reaches onClick, which reads the tag back, keeps it in
 * seleccionado and passes it to the listener.
 */
package company.mb.raiffeisen.adapters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import company.mb.raiffeisen.R;
import company.mb.raiffeisen.clases.OptionsRelationate;
import company.mb.raiffeisen.ui.exercicesOrderWords.OpcOrderBListener;

import java.util.ArrayList;

public class AdapterOptionsOrderOpc extends RecyclerView.Adapter<AdapterOptionsOrderOpc.ViewHolderOptionsOrder> implements View.OnClickListener {
    ArrayList<OptionsRelationate> listOptions;
    private OpcOrderBListener listener;
    /**
     * The last tapped position. It is 0 until the first tap because the constructor does not set
     * it.
     */
    public int seleccionado;

    public AdapterOptionsOrderOpc(ArrayList<OptionsRelationate> listOptions, OpcOrderBListener listener) {
        this.listener = listener;
        this.listOptions = listOptions;
    }

    @NonNull
    @Override
    public ViewHolderOptionsOrder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The null root leaves the row root's layout_* attributes unapplied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_options, null, false);
        view.setOnClickListener(this);
        return new ViewHolderOptionsOrder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderOptionsOrder holder, int position) {
        holder.vista.setTag(position);
        // The selected state lets a marquee ellipsize, if the layout sets one, scroll text that is
        // too long.
        holder.textViewOption.setSelected(true);
        holder.textViewOption.setText(listOptions.get(position).getText());
        // setPadding takes pixels, so this is 10 px on each side whatever the screen density.
        holder.listOpc.setPadding(10,10,10,10);
        // A recycled chip may still show an earlier touch, so each bind starts it plain.
        holder.textViewOption.setBackgroundResource(R.drawable.modules_pendient);
        holder.textViewOption.setTextColor(Color.BLACK);
        // A touch turns the chip orange with white text. Returning false lets the click still
        // reach onClick. A touch the list takes over for a scroll ends cancelled and turns it plain.
        holder.textViewOption.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // getActionMasked strips the pointer index bits, so ACTION_CANCEL matches even on
                // multi-touch events.
                if (motionEvent.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                    view.setBackgroundResource(R.drawable.modules_pendient);
                    holder.textViewOption.setTextColor(Color.BLACK);
                    return false;
                }
                // Every event other than a cancel (down, move and up) sets the orange look. An up
                // does not clear it, so the chip stays orange until its next bind or a cancel.
                view.setBackgroundResource(R.drawable.options_list_circle_orange);
                holder.textViewOption.setTextColor(view.getResources().getColor(R.color.colorWhite,null));
                return false;
            }
        });

    }

    @Override
    public int getItemCount() {
        return listOptions.size();
    }

    public class ViewHolderOptionsOrder extends RecyclerView.ViewHolder {
        TextView textViewOption;
        LinearLayout linearLayout, listOpc;
        View vista;
        public ViewHolderOptionsOrder(@NonNull View vista) {
            super(vista);
            this.vista = vista;
            textViewOption = vista.findViewById(R.id.textViewOption);
            linearLayout = vista.findViewById(R.id.linearLayoutOption);
            listOpc = vista.findViewById(R.id.listOpc);
        }
    }

    @Override
    public void onClick(View view) {
        if (listener != null){
            // The tag is the Integer stored in onBindViewHolder, and the cast unboxes it.
            int position = (int) view.getTag();
            seleccionado = position;
            listener.selectPositionB(position);
        }
    }
}
