/*
 * Shows a list of Options as radio buttons, where a bind checks a row only if its position equals
 * seleccionado, so at most one box shows checked after a rebind. seleccionado starts at -1, so no
 * row is checked at first. A user check on a radio button, or a tap on the row itself, stores the
 * row's current adapter position and reports it to the OneOpcListener. Only the radio path then
 * calls notifyDataSetChanged, which rebinds every row against the new index.
 */
package company.mb.raiffeisen.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import company.mb.raiffeisen.R;
import company.mb.raiffeisen.clases.Options;
import company.mb.raiffeisen.ui.exercices.OneOpcListener;

import java.util.ArrayList;

public class AdapterOneOption extends RecyclerView.Adapter<AdapterOneOption.ViewHolderOneOption> implements View.OnClickListener {
    ArrayList<Options> listOneOption;
    private OneOpcListener listener;
    /**
     * Index of the checked row, or -1 for none. It is public, so outside code can read or change
     * it, and the next bind follows it.
     */
    public int seleccionado;

    public AdapterOneOption(ArrayList<Options>listOneOption, OneOpcListener listener) {
        this.listener = listener;
        this.listOneOption = listOneOption;
        seleccionado = -1;
    }

    @NonNull
    @Override
    public ViewHolderOneOption onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with a null root means the layout_* attributes on the row's root element are
        // not applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_one_option, null, false);
        // The row view passes its taps to onClick, which finds the holder through the tag that
        // onBindViewHolder stores.
        view.setOnClickListener(this);
        return new ViewHolderOneOption(view);
    }

    @Override
    public void onBindViewHolder(AdapterOneOption.ViewHolderOneOption holder, int position) {
        holder.vista.setTag(holder);
        holder.radioButton.setText(listOneOption.get(position).getText());
        // The old listener is removed before setChecked. Otherwise restoring a recycled view's
        // state would fire it and report a selection the user never made.
        holder.radioButton.setOnCheckedChangeListener(null);
        if (seleccionado == position){
            holder.radioButton.setChecked(true);
        }else {
            holder.radioButton.setChecked(false);
        }
        holder.radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The position is read when the event fires, not taken from the bind, because rows
                // can move after binding. NO_POSITION means the holder has no place in the list,
                // so the event is dropped.
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition == RecyclerView.NO_POSITION){
                    return;
                }
                seleccionado = adapterPosition;
                listener.selectPosition(adapterPosition);
                // Rebinding all rows unchecks the previous one. For example, checking row 2 while
                // row 0 is checked sets seleccionado to 2, and row 0 rebinds unchecked.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return listOneOption.size();
    }

    public class ViewHolderOneOption extends RecyclerView.ViewHolder {
        View vista;
        RadioButton radioButton;

        public ViewHolderOneOption(@NonNull View vista) {
            super(vista);
            this.vista = vista;
            radioButton = vista.findViewById(R.id.radioButton);
        }
    }

    @Override
    public void onClick(View view) {
        if (listener != null){
            RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) view.getTag();
            int p = holder.getAdapterPosition();
            if(p != RecyclerView.NO_POSITION){
                // This path does not notify the adapter, so the radio buttons on screen only
                // change at their next bind.
                seleccionado = p;
                listener.selectPosition(p);
            }
        }
    }
}
