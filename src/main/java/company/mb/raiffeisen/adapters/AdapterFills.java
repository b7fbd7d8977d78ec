/*
 * Shows a list of Fills items, and only items whose getTipo() is 2 get a visible label and answer
 * box; other rows hide both. Each visible box is labeled with a Roman numeral that counts type-2
 * items only, so other rows never use up a number. Typed text is written straight back into the
 * matching Fills item, which means the list passed in holds the answers. Typing in a box and
 * tapping a row both report the row's current adapter position to the FillListener through
 * selectPosition. Each holder keeps its own TextWatcher, so a reused row can drop the old watcher
 * before it is bound again.
 */
package company.mb.raiffeisen.adapters;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import company.mb.raiffeisen.R;
import company.mb.raiffeisen.clases.Fills;
import company.mb.raiffeisen.ui.excerciseFill.FillListener;

import java.util.ArrayList;

public class AdapterFills extends RecyclerView.Adapter<AdapterFills.ViewHolderActivities> implements View.OnClickListener {

    /**
     * Last position reported by a row tap, kept only after the NO_POSITION check passes.
     */
    private int seleccionado;
    public int nOpc = 0;
    ArrayList<Fills> list;
    private FillListener listener;
    public AdapterFills(ArrayList<Fills> lista, FillListener listener) {
        this.list =lista;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolderActivities onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View vista = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_fill,null,false);
        // The adapter handles taps for every row and gets from the tapped view back to its holder
        // through the tag set at the end of onBindViewHolder.
        vista.setOnClickListener(this);
        return new ViewHolderActivities(vista);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolderActivities viewHolderActivities, final int i) {

        // Holders are reused, so the watcher from an earlier bind is removed here. Without this,
        // watchers would pile up on the same field, and each one would fire on every keystroke.
        if (viewHolderActivities.answerWatcher != null) {
            viewHolderActivities.editTextAnswer.removeTextChangedListener(viewHolderActivities.answerWatcher);
        }

        boolean showed = list.get(i).getTipo() == 2;
        viewHolderActivities.editTextAnswer.setVisibility(showed ? View.VISIBLE : View.GONE);
        viewHolderActivities.textViewOpc.setVisibility(showed ? View.VISIBLE : View.GONE);


        if(showed) {

            // Number of fill-in fields up to and including this position
            int fillNumber = 0;
            // Counting type-2 items from index 0 through i gives this row's number among the fill
            // fields. For example, types [1, 2, 1, 2] give number 2 at position 3, shown as
            // "(II).". The count is redone on every bind.
            for (int j = 0; j <= i; j++) {
                if (list.get(j).getTipo() == 2) {
                    fillNumber++;
                }
            }


            viewHolderActivities.textViewOpc.setText("(" + convertirANumerosRomanos(fillNumber) + ").");
            // The box is filled before the new watcher is attached, so loading stored text during
            // binding neither writes back to the list nor calls the listener.
            viewHolderActivities.editTextAnswer.setText(list.get(i).getTexto());


            viewHolderActivities.answerWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // The position is read at typing time rather than taken from the bound index,
                    // so the text goes to the row's current item. A holder that is leaving the
                    // list reports NO_POSITION and is skipped.
                    int position = viewHolderActivities.getAdapterPosition();

                    if (position != RecyclerView.NO_POSITION) {
                        list.get(position).setTexto(charSequence.toString());

                        if (listener != null) {
                            listener.selectPosition(position);
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            };

            viewHolderActivities.editTextAnswer.addTextChangedListener(viewHolderActivities.answerWatcher);

        }


        // This tag is what onClick casts back to a holder.
        viewHolderActivities.vista.setTag(viewHolderActivities);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            seleccionado = ((AdapterFills.ViewHolderActivities)v.getTag()).getAdapterPosition();
            if (seleccionado != RecyclerView.NO_POSITION) {
                listener.selectPosition(seleccionado);
            }
        }
    }

    public class ViewHolderActivities extends RecyclerView.ViewHolder {
        TextView textViewOpc;
        EditText editTextAnswer;
        View vista;
        TextWatcher answerWatcher;

        public ViewHolderActivities(@NonNull View itemView) {
            super(itemView);

            textViewOpc = itemView.findViewById(R.id.textViewOpc);
            editTextAnswer = itemView.findViewById(R.id.editTextAnswer);

            this.vista = itemView;
        }
    }

    /**
     * Splits the number into thousands, hundreds, tens and units, and builds each digit with the
     * same rule. Thousands become repeated M. For the other digits, 9 becomes a subtractive pair,
     * 5 to 8 become the five-symbol plus extra ones, 4 becomes a subtractive pair, and 0 to 3
     * become repeated ones. For example, 1994 gives M, CM, XC, IV, so MCMXCIV. An input of 0
     * returns an empty string.
     */
    public static String convertirANumerosRomanos(int numero) {

        int millares = numero / 1000;
        int centenas = numero / 100 % 10;
        int decenas = numero / 10 % 10;
        int unidades = numero % 10;

        String numeroRomano = "";
        for (int i = 1; i <= millares; i++) {
            numeroRomano += "M";
        }


        if (centenas == 9) {
            numeroRomano += "CM";

        } else if (centenas >= 5) {
            numeroRomano += "D";

            // Starting at 6 adds one C for each step above 5, so a hundreds digit of 7 gives D
            // then CC.
            for (int i = 6; i <= centenas; i++) {
                numeroRomano += "C";
            }

        } else if (centenas == 4) {
            numeroRomano += "CD";

        } else {
            for (int i = 1; i <= centenas; i++) {
                numeroRomano += "C";
            }
        }


        if (decenas == 9) {
            numeroRomano += "XC";

        } else if (decenas >= 5) {
            numeroRomano += "L";

            for (int i = 6; i <= decenas; i++) {
                numeroRomano += "X";
            }

        } else if (decenas == 4) {
            numeroRomano += "XL";

        } else {
            for (int i = 1; i <= decenas; i++) {
                numeroRomano += "X";
            }
        }


        if (unidades == 9) {
            numeroRomano += "IX";

        } else if (unidades >= 5) {
            numeroRomano += "V";

            for (int i = 6; i <= unidades; i++) {
                numeroRomano += "I";
            }

        } else if (unidades == 4) {
            numeroRomano += "IV";

        } else {
            for (int i = 1; i <= unidades; i++) {
                numeroRomano += "I";
            }
        }

        return numeroRomano;
    }

}
