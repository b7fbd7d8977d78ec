/*
 * Shows OptionsRelationate items as text chips for the join exercise and reports taps through
 * OpcBListener.selectPositionB. Each bind stores the position as the row's tag and uses the item's
 * isSelect() flag to choose a filled background with white text or the modules_pendient background
 * with black text. A tap on the row reads the tag back, keeps it in the private seleccionado and
 * passes it to the listener. The adapter never writes isSelect(), so the look only changes once
 * other code updates the item and the row is rebound.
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
import company.mb.raiffeisen.ui.exerciceJoin.OpcBListener;

import java.util.ArrayList;

public class AdapterOptionsRelationateB extends RecyclerView.Adapter<AdapterOptionsRelationateB.ViewHolderOptions> implements View.OnClickListener {
    ArrayList<OptionsRelationate> listOptions;
    private OpcBListener listener;
    /**
     * The last tapped position. It is private and 0 until the first tap, because the constructor
     * leaves it unset.
     */
    private int seleccionado;

    /**
     * Eleven backgrounds, indexed 0 to 10. Only index 10 is read here.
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

    public AdapterOptionsRelationateB(ArrayList<OptionsRelationate>listOptions, OpcBListener listener) {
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
        // Each branch sets both the background and the text color, so a recycled row shows only
        // its current item's state.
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

    public class ViewHolderOptions extends RecyclerView.ViewHolder {
        TextView textViewOption;
        View vista;
        public ViewHolderOptions(@NonNull View vista) {
            super(vista);
            this.vista = vista;
            textViewOption = vista.findViewById(R.id.textViewOption);
        }
    }

    @Override
    public void onClick(View view) {
        if (listener != null){
            // The cast unboxes the Integer that onBindViewHolder stored as the tag before the row
            // could be tapped.
            int position = (int) view.getTag();
            seleccionado = position;
            listener.selectPositionB(position);
        }
    }
}
