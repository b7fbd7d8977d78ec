/*
 * Shows Options as checkboxes, where any number of rows may be checked at once. Each bind sets the
 * box from the item's isSelect() flag. A user toggle, whether it checks or unchecks the box,
 * stores the row's current position in seleccionado and reports it to the OneOpcListener. The
 * adapter never writes isSelect(), so a row that is scrolled away and back shows whatever the flag
 * then holds.
 */
package company.mb.raiffeisen.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import company.mb.raiffeisen.R;
import company.mb.raiffeisen.clases.Options;
import company.mb.raiffeisen.ui.exercices.OneOpcListener;

import java.util.ArrayList;

public class AdapterOptionsMultiple extends RecyclerView.Adapter<AdapterOptionsMultiple.ViewHolderOptionsMultiple> {
    ArrayList<Options> listOptionsMultiple;
    private OneOpcListener listener;
    /**
     * The last toggled position. It is 0 until the first toggle because the constructor leaves it
     * at the int default.
     */
    public int seleccionado;

    public AdapterOptionsMultiple(ArrayList<Options> listOptionsMultiple, OneOpcListener listener) {
        this.listOptionsMultiple = listOptionsMultiple;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolderOptionsMultiple onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_options_multiple, null, false);
        return new ViewHolderOptionsMultiple(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderOptionsMultiple holder, int position) {
        holder.checkBox.setText(listOptionsMultiple.get(position).getText());
        // The listener is detached before setChecked, so restoring a recycled box's state does not
        // report a toggle.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(listOptionsMultiple.get(position).isSelect());
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The position is read when the toggle happens. NO_POSITION means the holder has
                // no place in the list, so the toggle is dropped.
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition == RecyclerView.NO_POSITION){
                    return;
                }
                seleccionado = adapterPosition;
                // This fires for both checking and unchecking. isChecked is not passed on, so the
                // listener receives only the position.
                listener.selectPosition(adapterPosition);
            }
        });
    }

    @Override
    public int getItemCount() {
        return listOptionsMultiple.size();
    }

    public class ViewHolderOptionsMultiple extends RecyclerView.ViewHolder {
        CheckBox checkBox;
        View vista;
        public ViewHolderOptionsMultiple(@NonNull View vista) {
            super(vista);
            this.vista = vista;
            checkBox = vista.findViewById(R.id.checkBoxOpcM);
        }
    }
}
