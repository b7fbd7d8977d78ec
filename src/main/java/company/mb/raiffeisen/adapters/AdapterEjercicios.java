/*
 * Renders the exercises of an activity as status icons: the icon's shape depends on the exercise
 * type, its tint on the status, and a marker line on the selected exercise takes a status colour.
 * Each bind stores the row's position as the view's tag; the adapter's click handler reads it back
 * and passes it to the ExercicesListener given at construction.
 */
package company.mb.raiffeisen.adapters;

import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import company.mb.raiffeisen.R;
import company.mb.raiffeisen.clases.Exercices;
import company.mb.raiffeisen.ui.exercices.ExercicesListener;

import java.util.ArrayList;

public class AdapterEjercicios extends  RecyclerView.Adapter<AdapterEjercicios.ViewHolderExercices> implements  View.OnClickListener {

    ArrayList<Exercices> listActivities;

    private ExercicesListener listener;
    private int seleccionado;


    public AdapterEjercicios(ArrayList<Exercices> listActivities, ExercicesListener listener) {
        this.listener = listener;

        this.listActivities = listActivities;
    }

    @NonNull
    @Override
    public ViewHolderExercices onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_activities, null,false);
        view.setOnClickListener(this);
        return new ViewHolderExercices((view));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderExercices viewHolderExercices, int i) {
        // tipo 0 = pregunta de texto; status 1 = finalizado / -1 = pendiente / 0 = actual
        if(listActivities.get(i).getTipo()==0) viewHolderExercices.imageCurrent.setImageResource(R.drawable.ic_assignment_24px);
        else viewHolderExercices.imageCurrent.setImageResource(R.drawable.ic_create_24px);
        // Each known status first clears the marker line to the transparent colour, so a reused
        // holder does not keep the highlight of a row that was selected before.
        if(listActivities.get(i).getStatus()==1) {
            viewHolderExercices.currentLine.setBackgroundResource(R.color.trans);
            // SRC_ATOP tints only the pixels the icon draws, keeping its shape.
            viewHolderExercices.imageCurrent.setColorFilter(viewHolderExercices.imageCurrent.getContext().getResources().getColor(R.color.colorSuccess), PorterDuff.Mode.SRC_ATOP);
        }
        if(listActivities.get(i).getStatus()==-1) {
            viewHolderExercices.currentLine.setBackgroundResource(R.color.trans);
            viewHolderExercices.imageCurrent.setColorFilter(viewHolderExercices.imageCurrent.getContext().getResources().getColor(R.color.colorPendient), PorterDuff.Mode.SRC_ATOP);
        }
        if(listActivities.get(i).getStatus()==0) {
            viewHolderExercices.currentLine.setBackgroundResource(R.color.trans);
            viewHolderExercices.imageCurrent.setColorFilter(viewHolderExercices.imageCurrent.getContext().getResources().getColor(R.color.colorProgress), PorterDuff.Mode.SRC_ATOP);
        }
        // A selected row gets a coloured marker: the pending colour by default, replaced by the
        // success colour for status 1 and the current-activity colour for status 0, so a selected
        // pending row keeps the pending colour.
        if(listActivities.get(i).isSeleccionado()){
            viewHolderExercices.currentLine.setBackgroundResource(R.color.colorPendient);
            if(listActivities.get(i).getStatus()==1) viewHolderExercices.currentLine.setBackgroundResource(R.color.colorSuccess);
            if(listActivities.get(i).getStatus()==0) viewHolderExercices.currentLine.setBackgroundResource(R.color.colorCurrentAct);
        }
        // onClick reads this tag, so it must be set on every bind.
        viewHolderExercices.vista.setTag(i);
    }


    @Override
    public int getItemCount() {
        return listActivities.size();
    }


    @Override
    public void onClick(View view) {
        if(listener!=null) {
            // The tag holds the adapter position from the last bind; it is read only when a
            // listener exists, so with no listener a tap does nothing.
            seleccionado =(int) view.getTag();
            listener.selectPosition(seleccionado);
        }
    }

    public class ViewHolderExercices extends RecyclerView.ViewHolder  {
        TextView currentLine;
        ImageView imageCurrent;
        View vista;
        public ViewHolderExercices(@NonNull View vista) {
            super(vista);
            this.vista = vista;
            currentLine = vista.findViewById(R.id.currentLine);
            imageCurrent= vista.findViewById(R.id.imageCurrent);
        }
    }
}
