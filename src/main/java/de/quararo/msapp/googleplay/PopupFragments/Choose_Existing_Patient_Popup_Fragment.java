/*
 * Shows a dialog listing every patient in the local patient table so the user can pick one and
 * pass its id to the hosting activity. onCreateView loads the list before setControls builds the
 * adapter around it. The adapter keeps track of which row is selected, and select_Patient reads
 * that selection when the select button is pressed. The host activity must implement
 * OnChoosePatientListener, which onAttach checks. The chosen id is delivered as a string, and then
 * the dialog closes.
 */
package de.quararo.msapp.googleplay.PopupFragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.quararo.msapp.googleplay.Adapters.PatientListChooserRecyclerViewAdapter;
import de.quararo.msapp.googleplay.DBHelper.PatientTable;
import de.quararo.msapp.googleplay.Models.Patient;
import de.quararo.msapp.googleplay.R;
import de.quararo.msapp.googleplay.Utilities.Logging;
import de.quararo.msapp.googleplay.Utilities.MyApplication;

import java.util.ArrayList;

public class Choose_Existing_Patient_Popup_Fragment extends DialogFragment {

    private TextView title_txt;
    private RecyclerView patient_list_recycler_view;
    private PatientListChooserRecyclerViewAdapter adapter;
    private Button cancel_btn, select_btn;
    private ArrayList<Patient> patientArrayList;

    private OnChoosePatientListener mListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout to use as dialog or embedded fragment
        View v  = inflater.inflate(R.layout.popup_fragment_select_existing_patient, container, false);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        // The list must be loaded before setControls, because the adapter is built from this field
        // there.
        patientArrayList = PatientTable.getAllPatient();
        setControls(v);
        return v;
    }


    @Override
    public void onResume()
    {
        super.onResume();
        android.view.Window window = getDialog().getWindow();
        // Store dimensions of the screen
        Display display = getDialog().getWindow().getWindowManager().getDefaultDisplay();
        int screenHeight = display.getHeight();
        int screenWidth = display.getWidth();
        // The dialog takes 95% of the screen width and 90% of the height; a 1080 x 1920 display
        // gives 1026 x 1728 pixels after intValue cuts off the fraction.
        Double fragmentWidth = screenWidth*0.95;
        Double fragmentHeight = screenHeight*0.90;
        // Set the width and height for the dialog proportional to the size of the screen
        window.setLayout(fragmentWidth.intValue(), fragmentHeight.intValue());
        window.setGravity(Gravity.CENTER);


    }
    private void setControls(View v){
        cancel_btn = (Button) v.findViewById(R.id.cancel_btn);
        select_btn = (Button) v.findViewById(R.id.select_btn);
        title_txt = v.findViewById(R.id.title_txt);
        title_txt.setTypeface(MyApplication.merckFont);
        patient_list_recycler_view = v.findViewById(R.id.patients_list_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        patient_list_recycler_view.setLayoutManager(layoutManager);

        adapter = new PatientListChooserRecyclerViewAdapter(getContext(), patientArrayList);
        patient_list_recycler_view.setAdapter(adapter);


        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        select_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select_Patient();
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // If the host activity does not implement the listener, the ClassCastException is thrown
        // again with the activity named, so the problem shows up when the fragment attaches rather
        // than when a patient is chosen.
        try {
            mListener = (OnChoosePatientListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnChoosePatientListener");
        }
    }

    private void select_Patient(){

        // A selected id above -1 means a row is chosen; the id is turned into a string by joining
        // it to "" before it goes to the host.
        if(adapter.getSelectedPatientId() > -1){
            mListener.onChoosePatient("" + adapter.getSelectedPatientId());
            dismiss();
        }
        else {
            Logging.Toast(getContext(), "No patient selected....");
        }

    }

    /**
     * The host activity implements this to receive the chosen patient's id as text.
     */
    public interface OnChoosePatientListener{
        public void onChoosePatient(String patient_id);
    }


}
