/*
 * Shows OptionsRelationate items as buttons with a drag-handle icon for the sentence-ordering
 * exercise. Each bind sets the item's text and puts the button back in the white style with the
 * black icon. A touch on the button switches it to the orange style with the white icon, and it
 * keeps that style until its next bind. The adapter itself contains no code that reorders
 * listOptions; it only draws rows in the list's current order.
 */
package company.mb.raiffeisen.adapters;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import company.mb.raiffeisen.R;
import company.mb.raiffeisen.clases.OptionsRelationate;
import company.mb.raiffeisen.ui.exercicesOrderSentences.OrderSentencesListener;

import java.util.ArrayList;

public class AdapterOptionsDragYDrop extends RecyclerView.Adapter<AdapterOptionsDragYDrop.ViewHolderOptions>{
    /**
     * The list is stored by reference, so order changes made on the same list object by other code
     * show up once the adapter is notified.
     */
    ArrayList<OptionsRelationate> listOptions;
    private OrderSentencesListener listener;
    private int seleccionado;

    public AdapterOptionsDragYDrop(ArrayList<OptionsRelationate>listOptions, OrderSentencesListener listener) {
        this.listener = listener;
        this.listOptions = listOptions;
    }

    @NonNull
    @Override
    public ViewHolderOptions onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The null root leaves the row root's layout_* attributes unapplied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_options_order_sentences, null, false);
        return new ViewHolderOptions(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderOptions holder, int position) {
        OptionsRelationate optionsRelationate = listOptions.get(position);

        // Both icons are loaded on every bind. The black one goes with the white style;
        // the white one goes with the orange, touched style.
        Drawable img = holder.buttonOption.getContext().getResources().getDrawable(R.drawable.ic_drag_indicator_black_24dp);
        Drawable imgDragWhite = holder.buttonOption.getContext().getResources().getDrawable(R.drawable.ic_drag_indicator_white_24dp);

        // The leading space puts a gap between the icon drawn at the start of the button and its
        // text.
        holder.buttonOption.setText(" "+ optionsRelationate.getText());
        holder.buttonOption.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // This runs for every touch event (down, move, up and cancel alike), and nothing
                // here switches the style back. Returning false leaves the event to the button's
                // own handling.
                holder.buttonOption.setBackgroundResource(R.drawable.options_list_round_orange);
                holder.buttonOption.setTextColor(view.getResources().getColor(R.color.colorWhite,null));
                holder.buttonOption.setCompoundDrawablesWithIntrinsicBounds(imgDragWhite,null,null,null);
                return false;
            }
        });
        // Every bind restores the white style, a moved (selected) item's and an unmoved one's
        // alike, so a recycled row loses an earlier touch's orange.
        holder.buttonOption.setBackgroundResource(R.drawable.options_list_round_white);
        // The two-argument getColor is available from API level 23, and the null theme resolves
        // the plain color resource.
        holder.buttonOption.setTextColor(holder.vista.getResources().getColor(R.color.colorDesacentText,null));
        holder.buttonOption.setCompoundDrawablesWithIntrinsicBounds(img,null,null,null);
    }


    @Override
    public int getItemCount() {
        return listOptions.size();
    }

    public class ViewHolderOptions extends RecyclerView.ViewHolder {
        Button buttonOption;
        LinearLayout linearLayoutOpc;
        View vista;
        /**
         * linearLayoutOpc and buttonOption are looked up once per holder, so binds do not search
         * the view tree again.
         */
        public ViewHolderOptions(@NonNull View vista) {
            super(vista);
            this.vista = vista;
            linearLayoutOpc = vista.findViewById(R.id.linearLayoutOpc);
            buttonOption = vista.findViewById(R.id.buttonOption);
        }
    }
}
