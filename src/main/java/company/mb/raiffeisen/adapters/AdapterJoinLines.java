/*
 * Shows each OptionsLines item as a row whose LayoutDraw container holds a JoinLinesCustomView.
 * That view is built fresh on every bind from the item's height, width and list of lines. Tapping
 * a row passes the position stored in its tag to LinesListener.selectPositionA.
 */
package company.mb.raiffeisen.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import company.mb.raiffeisen.R;
import company.mb.raiffeisen.clases.OptionsLines;
import company.mb.raiffeisen.ui.exerciceJoin.JoinLinesCustomView;
import company.mb.raiffeisen.ui.exerciceJoin.LinesListener;

import java.util.ArrayList;

public class AdapterJoinLines extends RecyclerView.Adapter<AdapterJoinLines.ViewHolderOptions> implements View.OnClickListener {
    public int seleccionado;
    ArrayList<OptionsLines> list;
    private LinesListener listener;
    private int height, width;

    public AdapterJoinLines(ArrayList<OptionsLines> lista,LinesListener listener) {
        this.list = lista;
        this.listener = listener;
    }

    @NonNull
    @Override
    public AdapterJoinLines.ViewHolderOptions onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View vista = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_lines, null, false);
        vista.setOnClickListener(this);
        return new AdapterJoinLines.ViewHolderOptions(vista);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolderOptions holder, final int position) {
        // The position at bind time is stored as the tag, and onClick casts it back to an int.
        holder.vista.setTag(position);

        // The container takes the item's own height, so rows can differ in size.
        holder.LayoutDraw.getLayoutParams().height= list.get(position).getHeight();

        // Clearing first keeps exactly one drawing per row. Without it, a reused holder would
        // stack the new drawing on top of the old one.
        holder.LayoutDraw.removeAllViewsInLayout();

        // A new custom view is created on every bind, and none is reused from the earlier bind.
        holder.LayoutDraw.addView(new JoinLinesCustomView(holder.vista.getContext(), list.get(position).getHeight(), list.get(position).getWidth(), list.get(position).getListLines()));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            seleccionado = (int)v.getTag();
            listener.selectPositionA(seleccionado);
        }
    }

    public class ViewHolderOptions extends RecyclerView.ViewHolder {
        View vista;
        LinearLayout LayoutDraw;
        public ViewHolderOptions(View vista) {
            super(vista);

            this.vista = vista;

            LayoutDraw = vista.findViewById(R.id.LayoutDraw);
        }
    }
}
