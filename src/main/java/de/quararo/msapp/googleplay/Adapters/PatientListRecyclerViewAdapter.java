/*
 * Shows patient names as cards; tapping a card opens PatientProfileActivity with that patient's id
 * and name as the "patient_id" and "patient_name" extras.
 */
package de.quararo.msapp.googleplay.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import de.quararo.msapp.googleplay.Activities.PatientProfileActivity;
import de.quararo.msapp.googleplay.Models.Patient;
import de.quararo.msapp.googleplay.R;

import java.util.ArrayList;

public class PatientListRecyclerViewAdapter extends RecyclerView.Adapter<PatientListRecyclerViewAdapter.MyViewHolder>{

    Context context;
    ArrayList<Patient> patientArrayList;
    Activity activity;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_patient_name;
        CardView cardView;

        public MyViewHolder(View itemView) {
            super(itemView);

            tv_patient_name = (TextView) itemView.findViewById(R.id.patient_name);
            cardView = itemView.findViewById(R.id.patient_card_view);

        }

    }

    public PatientListRecyclerViewAdapter(Context context, ArrayList<Patient> patientArrayList, Activity activity) {
        this.context = context;
        this.patientArrayList = patientArrayList;
        this.activity = activity;
    }

    /**
     * Here is the way to inflate the view type from the LayoutInflater
     * */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.patient_row_item, parent, false);
        return new MyViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, final int position) {

        // The click listener is reset on every bind, so a recycled card opens the patient at its
        // current position.
        myViewHolder.tv_patient_name.setText(patientArrayList.get(position).getPatient_name());

        myViewHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Looks up the patient by the bound position in whatever list patientArrayList
                // holds at tap time, so the extras follow the current list.
                Intent intent = new Intent(context, PatientProfileActivity.class);
                intent.putExtra("patient_id",patientArrayList.get(position).getIdKey());
                intent.putExtra("patient_name",patientArrayList.get(position).getPatient_name());
                context.startActivity(intent);

            }
        });

    }
    /**
     * Number of patients in the list
     * */
    @Override
    public int getItemCount() {
        return patientArrayList.size();
    }

    /**
     * Only swaps the reference and does not call notifyDataSetChanged, so the RecyclerView keeps
     * showing the old rows until the caller notifies the adapter.
     */
    public void setArrayList(ArrayList<Patient> nwArrayList) {
        this.patientArrayList = nwArrayList;
    }
}
