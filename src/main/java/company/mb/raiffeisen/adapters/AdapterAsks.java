/*
 * Shows a list of question rows that expand and collapse to reveal their answers. The open or
 * closed state lives in each item's select flag rather than in the view, so binding can restore it
 * when a holder is reused. Tapping a question flips the flag, the answer's visibility and the
 * arrow icon together.
 */
package company.mb.raiffeisen.adapters;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import company.mb.raiffeisen.R;
import company.mb.raiffeisen.clases.Asks;

import java.util.ArrayList;

public class AdapterAsks extends RecyclerView.Adapter<AdapterAsks.ViewHolderAsks> {

    ArrayList<Asks> list;
    Drawable img;


    public AdapterAsks(ArrayList<Asks> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolderAsks onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_asks, null,false);
        return new ViewHolderAsks(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolderAsks viewHolderAsks, int i) {
        final Asks val = list.get(i);
        Log.d("AsksQuestion", val.getAnswer());
        viewHolderAsks.textViewAsk.setText(val.getQuestion());
        // Each bind replaces the previous listener with a new one tied to this holder.
        viewHolderAsks.textViewAsk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The live adapter position is read at tap time instead of the bound index,
                // because rows can move after binding; a tap is ignored while the position is
                // NO_POSITION, as during removal or layout.
                int position = viewHolderAsks.getAdapterPosition();
                if(position == RecyclerView.NO_POSITION) return;
                // Closed becomes open with an up arrow and open becomes closed with a down arrow;
                // the arrow is drawn on the right of the question text.
                if(!list.get(position).isSelect()){
                    viewHolderAsks.textViewAnswer.setVisibility(View.VISIBLE);
                    list.get(position).setSelect(true);
                    img  = viewHolderAsks.vista.getContext().getResources().getDrawable( R.drawable.ic_keyboard_arrow_up_24px);
                }else{
                    viewHolderAsks.textViewAnswer.setVisibility(View.GONE);
                    list.get(position).setSelect(false);
                    img  = viewHolderAsks.vista.getContext().getResources().getDrawable( R.drawable.ic_keyboard_arrow_down_24px);
                }
                viewHolderAsks.textViewAsk.setCompoundDrawablesWithIntrinsicBounds( null, null,img, null);
            }
        });
        // Visibility and arrow are set on every bind because the holder may still carry the state
        // of the row it showed before.
        if(!val.isSelect()){
            viewHolderAsks.textViewAnswer.setVisibility(View.GONE);
            viewHolderAsks.textViewAsk.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_keyboard_arrow_down_24px, 0);
        }else{
            viewHolderAsks.textViewAnswer.setVisibility(View.VISIBLE);
            viewHolderAsks.textViewAsk.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_keyboard_arrow_up_24px, 0);
        }
        // The answer text is set even while hidden, so it is ready when the row expands without
        // another bind.
        viewHolderAsks.textViewAnswer.setText(val.getAnswer());
    }


    @Override
    public int getItemCount() {
        return list.size();
    }


    public class ViewHolderAsks extends RecyclerView.ViewHolder  {
        TextView textViewAsk, textViewAnswer;
        View vista;
        public ViewHolderAsks(@NonNull View vista) {
            super(vista);
            this.vista = vista;
            textViewAsk = vista.findViewById(R.id.textViewAsk);
            textViewAnswer= vista.findViewById(R.id.textViewAnswer);
        }
    }
}
