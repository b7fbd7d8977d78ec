/*
 * Shows OptionsRelationate items as text chips for the join exercise. An item's isSelect() flag
 * chooses between a filled background with white text and the modules_pendient background with
 * black text. Each bind stores the position as the row's tag, and a tap on the row reports that
 * position through OpcAListener.selectPositionA and keeps it in seleccionado. The adapter never
 * writes isSelect(), so a chip changes look only after other code updates the item and the row is
 * bound again.
 */
package company.mb.raiffeisen.adapters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import company.mb.raiffeisen.R;
import company.mb.raiffeisen.clases.OptionsRelationate;
import company.mb.raiffeisen.ui.exerciceJoin.OpcAListener;

import java.util.ArrayList;

public class AdapterOptionsRelationateA extends RecyclerView.Adapter<AdapterOptionsRelationateA.ViewHolderOptions> implements View.OnClickListener {
    ArrayList<OptionsRelationate> listOptions;
    private OpcAListener listener;
    /**
     * The last tapped position. It is public and stays 0 until the first tap, since the
     * constructor does not set it.
     */
    public int seleccionado;

    /**
     * Eleven backgrounds, indexed 0 to 10. This class reads only index 10.
     */
    int[] backgrounds = {
            R.drawable.modules_list_round1,
            R.drawable.modules_list_round2,
            R.drawable.modules_list_round3,
            R.drawable.modules_list_round4,
            R.drawable.modules_list_round5,
            R.drawable.modules_list_round6,
            R.drawable.modules_list_round7,
            R.drawable.modules_list_round8,
            R.drawable.modules_list_round9,
            R.drawable.modules_list_round10,
            R.drawable.modules_list_round11};

    public AdapterOptionsRelationateA(ArrayList<OptionsRelationate> listOptions, OpcAListener listener) {
        this.listener = listener;
        this.listOptions = listOptions;
    }

    @NonNull
    @Override
    public ViewHolderOptions onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The null root leaves the row root's layout_* attributes unapplied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_options, null, false);
        view.setOnClickListener(this);
        return new ViewHolderOptions(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderOptions holder, int position) {
        holder.vista.setTag(position);

        // Both branches set the background and the text color, so a recycled row never keeps the
        // previous item's look.
        if (listOptions.get(position).isSelect()){
            // Index 10 is the last entry, modules_list_round11.
            holder.textViewOption.setBackgroundResource(backgrounds[10]);
            holder.textViewOption.setTextColor(Color.WHITE);
        }else {
            holder.textViewOption.setBackgroundResource(R.drawable.modules_pendient);
            holder.textViewOption.setTextColor(Color.BLACK);
        }
        // The selected state lets a marquee ellipsize, if the layout sets one, scroll long text.
        holder.textViewOption.setSelected(true);
        holder.textViewOption.setText(listOptions.get(position).getText());

    }

    @Override
    public int getItemCount() {
        return listOptions.size();
    }

    @Override
    public void onClick(View view) {

        if (listener != null){
            // The tag is the Integer stored in onBindViewHolder, which runs before the row can be
            // shown and tapped.
            int position = (int) view.getTag();
            seleccionado = position;
            listener.selectPositionA(position);
        }
    }

    public class ViewHolderOptions extends RecyclerView.ViewHolder {
        TextView textViewOption;
        View vista;

        public ViewHolderOptions(@NonNull View vista) {
            super(vista);
            this.vista = vista;
            textViewOption = vista.findViewById(R.id.textViewOption);
        }
    }
}
