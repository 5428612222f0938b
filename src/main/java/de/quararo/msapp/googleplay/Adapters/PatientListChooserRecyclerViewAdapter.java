/*
 * Lists patient names for a single choice: a tap records that patient's id and row, highlights
 * only that row and clears the others, and getSelectedPatientId gives the chosen id to the caller.
 */
package de.quararo.msapp.googleplay.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.quararo.msapp.googleplay.Models.Patient;
import de.quararo.msapp.googleplay.R;

import java.util.ArrayList;

public class PatientListChooserRecyclerViewAdapter extends RecyclerView.Adapter<PatientListChooserRecyclerViewAdapter.MyViewHolder> {

    private Context context;
    private ArrayList<Patient> patients_list ;
    /**
     * Stays -1 until a row is tapped, and getSelectedPatientId returns it unchanged, so callers
     * get -1 when nothing was chosen.
     */
    private int selected_patient_id = -1;
    /**
     * The row to highlight; -1 matches no position, so no row is highlighted at first.
     */
    private int selectedPosition = -1;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_patient_name;
        private LinearLayout patient_layout;


        public MyViewHolder(View itemView) {
            super(itemView);

            tv_patient_name = (TextView) itemView.findViewById(R.id.patient_name);
            patient_layout = (LinearLayout) itemView.findViewById(R.id.patient_layout);

        }
    }


    public PatientListChooserRecyclerViewAdapter(Context _context, ArrayList<Patient> _list) {
        this.context = _context;
        this.patients_list = _list;


    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.patient_row_item, parent, false);
        return new MyViewHolder(itemView);
    }



    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder myViewHolder, final int position) {

        myViewHolder.tv_patient_name.setText(patients_list.get(position).getPatient_name());

        // Both colours are set on every bind so a recycled row loses a stale highlight.
        if (selectedPosition == position){
            myViewHolder.patient_layout.setBackgroundColor(context.getResources().getColor(R.color.newsCountColor));
        }else {
            myViewHolder.patient_layout.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
        }

        myViewHolder.patient_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected_patient_id = patients_list.get(position).getIdKey();
                selectedPosition = position;
                // Redraws every row so the old selection loses its highlight; notifying only the
                // tapped row would leave two rows coloured.
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public int getItemCount() {
        return patients_list.size();
    }

    public int getSelectedPatientId(){
        return this.selected_patient_id;
    }

}
