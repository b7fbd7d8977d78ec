/*
 * Shows OptionsRelationate items as grey chips with white text for the word-ordering exercise,
 * with the currentLineOpc view made visible on every row. Each bind draws every row the same way
 * and reads only the item's text, so the rows carry no selection look. A tap on a row reads the
 * position stored in its tag, keeps it in seleccionado and reports it through
 * OpcOrderAListener.selectPositionA.
 */
package company.mb.raiffeisen.adapters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import company.mb.raiffeisen.R;
import company.mb.raiffeisen.clases.OptionsRelationate;
import company.mb.raiffeisen.ui.exercicesOrderWords.OpcOrderAListener;

import java.util.ArrayList;

public class AdapterOptionsOrderRes extends RecyclerView.Adapter<AdapterOptionsOrderRes.ViewHolderOptionsOrder> implements View.OnClickListener {
    ArrayList<OptionsRelationate> listOptions;
    private OpcOrderAListener listener;
    /**
     * The last tapped position. It is 0 until the first tap because the constructor leaves it
     * unset.
     */
    public int seleccionado;

    public AdapterOptionsOrderRes(ArrayList<OptionsRelationate> listOptions, OpcOrderAListener listener) {
        this.listener = listener;
        this.listOptions = listOptions;
    }

    @NonNull
    @Override
    public ViewHolderOptionsOrder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The null root leaves the row root's layout_* attributes unapplied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_options_order_words, null, false);
        view.setOnClickListener(this);
        return new ViewHolderOptionsOrder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderOptionsOrder holder, int position) {
        holder.vista.setTag(position);
        // The selected state lets a marquee ellipsize, if the layout sets one, scroll long text.
        holder.textViewOption.setSelected(true);
        holder.textViewOption.setText(listOptions.get(position).getText());
        // Style, padding and visibility are set on every bind regardless of the item, so a
        // recycled row keeps nothing from its previous item but what is set again here.
        holder.textViewOption.setTextColor(Color.WHITE);
        holder.linearLayout.setBackgroundResource(R.drawable.options_list_round_gris);
        // setPadding takes pixels, so this is 10 px on each side whatever the density. Here it
        // applies to linearLayout, not listOpc.
        holder.linearLayout.setPadding(10,10,10,10);
        holder.currentLineOpc.setVisibility(View.VISIBLE);

    }

    @Override
    public int getItemCount() {
        return listOptions.size();
    }

    public class ViewHolderOptionsOrder extends RecyclerView.ViewHolder {
        TextView textViewOption, currentLineOpc;
        LinearLayout linearLayout, listOpc;
        View vista;
        public ViewHolderOptionsOrder(@NonNull View vista) {
            super(vista);
            this.vista = vista;
            textViewOption = vista.findViewById(R.id.textViewOption);
            currentLineOpc = vista.findViewById(R.id.currentLineOpc);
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
            listener.selectPositionA(position);
        }
    }
}
