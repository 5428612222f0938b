/*
 * Shows a dialog form for entering a new patient, saves the patient to the local patient table and
 * then tells the host activity the new name. onCreateView creates the date formatter and wires the
 * controls, and only then builds the two date picker dialogs that open when the birth-date and
 * diagnosis-date fields are clicked. Each picked date is written back into its field as formatted
 * text. The save button runs validate, which copies every field into the string fields, and then
 * checks the name against the table: a new name is saved at once, while a known name opens
 * AddPatientDialog, whose answer comes back in user_choice. add_Patient reads the strings that
 * validate stored, so it only works correctly after validate. The host must implement
 * OnCreateNewPatientListener; it receives an empty name on cancel and the saved name on success.
 */
package de.quararo.msapp.googleplay.PopupFragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.textfield.TextInputLayout;

import de.quararo.msapp.googleplay.DBHelper.PatientTable;
import de.quararo.msapp.googleplay.Dialogs.AddPatientDialog;
import de.quararo.msapp.googleplay.R;
import de.quararo.msapp.googleplay.Utilities.Logging;
import de.quararo.msapp.googleplay.Utilities.MyApplication;
import de.quararo.msapp.googleplay.Utilities.Utile;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class Create_Patient_Popup_Fragment extends DialogFragment implements AddPatientDialog.dialogListener {

    private EditText patient_id, patient_name, birth_date, diagnose_date,
            hospital_name, treatment, hospital_code, edt_comments;
    private RadioButton male_rb, female_rb;
    private String patient_id_txt, patient_name_txt, birth_date_txt,
            diagnose_date_txt, hospital_name_txt, treatment_txt, hospital_code_txt, comment_txt, gender = "";
    private TextView title_txt;
    private Button cancel_btn, save_btn;
    private SimpleDateFormat simpleDateFormat;
    private DatePickerDialog birth_date_dialog, diagnosis_date_dialog;
    private TextInputLayout textInputLayout;

    private OnCreateNewPatientListener mListener;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout to use as dialog or embedded fragment
        View v  = inflater.inflate(R.layout.popup_fargment_create_new_patient, container, false);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // The formatter must exist before any date is picked, because both picker listeners format
        // their result with it.
        simpleDateFormat = new SimpleDateFormat("dd-MM-yyy", Locale.ENGLISH);
        setControls(v);
        // The pickers are built after setControls because their listeners write into birth_date
        // and diagnose_date. They must also exist before the user can click those fields, since
        // the click listeners only call show on them.
        set_birth_date();
        set_diagnosis_date();
        return v;
    }


    private void setControls(View v){
        //buttons
        cancel_btn = (Button) v.findViewById(R.id.cancel_btn);
        save_btn = (Button) v.findViewById(R.id.save_btn);
        //EditText
        patient_id = v.findViewById(R.id.etd_id);
        patient_name =v.findViewById(R.id.etd_patient_name);
        birth_date = v.findViewById(R.id.etd_birth_date);
        diagnose_date = v.findViewById(R.id.etd_diagnosis);
        hospital_name = v.findViewById(R.id.etd_hospital_name);
        treatment = v.findViewById(R.id.etd_treatment);
        edt_comments = v.findViewById(R.id.etd_comments);

        //InputLayout
        textInputLayout = v.findViewById(R.id.text_input_diagnosis);

        //radio buttons
        male_rb = v.findViewById(R.id.male_radio_btn);
        female_rb = v.findViewById(R.id.female_radio_btn);


        // Each listener acts only when its button becomes checked, so the call with false for the
        // button that was unchecked is ignored. Both listeners clear the error on female_rb.
        male_rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    gender = "Male";
                    female_rb.setError(null);
                }

            }
        });

        female_rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    gender = "Female";
                    female_rb.setError(null);
                }
            }
        });

        //TextView
        title_txt = v.findViewById(R.id.title_txt);
        title_txt.setTypeface(MyApplication.merckFont);

        //set listeners
        birth_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //open birth date manager
                birth_date_dialog.show();
            }
        });

        diagnose_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //open date manger
                diagnosis_date_dialog.show();
            }
        });

        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty name tells the host that the form was cancelled and not saved, before
                // the dialog closes.
                mListener.onCreateNewPatient("");
                dismiss();
            }
        });

        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //validate for any empty data and date range
                save_Patient();
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        android.view.Window window = getDialog().getWindow();
        // Store dimensions of the screen
        Display display = getDialog().getWindow().getWindowManager().getDefaultDisplay();
        int screenHeight = display.getHeight();
        int screenWidth = display.getWidth();
        // The dialog takes 95% of the screen width and 90% of the height, the same sizing as the
        // patient chooser.
        Double fragmentWidth = screenWidth*0.95;
        Double fragmentHeight = screenHeight*0.90;
        // Set the width and height for the dialog proportional to the size of the screen
        window.setLayout(fragmentWidth.intValue(), fragmentHeight.intValue());
        window.setGravity(Gravity.CENTER);


    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement the listener; otherwise the exception is thrown
            // again with the activity named.
            mListener = (OnCreateNewPatientListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnCreateNewPatientListener");
        }
    }

    private void save_Patient(){
        if(validate()){

            // A status of 0 saves directly and -1 asks whether to keep a duplicate name; any other
            // value does nothing.
            int status = PatientTable.checkIfPatientExist(patient_name_txt);

            if(status == 0){
                add_Patient();
            }
            else if (status == -1){
                Logging.Toast(getContext(), "Patient with the same name already exist.....");
                // This fragment is passed as the dialog's listener, so the user's answer about
                // keeping a duplicate name comes back through user_choice.
                AddPatientDialog dialog = new AddPatientDialog(getContext(), this);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }




        }
    }
    /**
     * Only the name is required. The dates are checked only when both are filled, and a comparison
     * that returns true marks the diagnosis date as invalid.
     */
    private boolean validate(){

        boolean isValiated = true;
        int numOfError = 0;
        // The trimmed text of every field is stored here even when validation fails, and
        // add_Patient later saves exactly these strings.
        patient_name_txt = patient_name.getText().toString().trim();
        birth_date_txt = birth_date.getText().toString().trim();
        diagnose_date_txt = diagnose_date.getText().toString().trim();
        patient_id_txt = patient_id.getText().toString().trim();
        hospital_name_txt = hospital_name.getText().toString().trim();
        treatment_txt = treatment.getText().toString().trim();
        comment_txt = edt_comments.getText().toString().trim();


        if(patient_name_txt.isEmpty()){
            patient_name.setError("Please Enter Patient Name");
            numOfError++;
        }
        else {
            patient_name.setError(null);
        }

        if(!birth_date_txt.isEmpty() && !diagnose_date_txt.isEmpty()){

            // Both dates are passed as the formatted strings the pickers wrote. On a failure, the
            // error is set on the EditText and on its TextInputLayout. Both are cleared only in
            // the diagnosis picker's listener, not here.
            if(Utile.compare_Dates(birth_date_txt, diagnose_date_txt)){
                numOfError++;
                diagnose_date.setError(getString(R.string.diagnoses_date_error_msg));
                textInputLayout.setError(getString(R.string.diagnoses_date_error_msg));
            }

        }

        if(numOfError > 0){
            isValiated = false;
        }

        return isValiated;

    }

    private void set_birth_date(){
        // Both pickers open on today's date, taken when the picker is built.
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                Calendar calendar2 = Calendar.getInstance();
                // DatePicker reports months counting from zero, the same as Calendar, so the
                // values can be passed straight to set; picking 5 March 2020 gives monthOfYear 2.
                calendar2.set(year, monthOfYear, dayOfMonth);
                // When validate_Date rejects the date, a toast shows the future-date message and
                // the field keeps its earlier text.
                if(Utile.validate_Date(year, monthOfYear, dayOfMonth)){
                    // Both picker listeners share one SimpleDateFormat, which keeps internal state
                    // while it formats, so formatting is done while holding its lock.
                    synchronized(simpleDateFormat) {
                        birth_date.setText(simpleDateFormat.format(calendar2.getTime()));
                        birth_date.setError(null);
                    }
                }
                else{
                    Logging.Toast(getContext(), getString(R.string.future_date_error_msg));
                }

            }
        };


        birth_date_dialog = new DatePickerDialog(getContext(), dateSetListener, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));

        // Dates after the moment the picker was built cannot be chosen in the picker itself.
        birth_date_dialog.getDatePicker().setMaxDate(System.currentTimeMillis());

    }

    private void set_diagnosis_date(){
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                Calendar calendar2 = Calendar.getInstance();
                calendar2.set(year, monthOfYear, dayOfMonth);
                if(Utile.validate_Date(year, monthOfYear, dayOfMonth)){
                    synchronized(simpleDateFormat) {
                        diagnose_date.setText(simpleDateFormat.format(calendar2.getTime()));
                        diagnose_date.setError(null);
                        textInputLayout.setError(null);
                    }
                }
                else{
                    Logging.Toast(getContext(), getString(R.string.future_date_error_msg));
                }

            }
        };


        diagnosis_date_dialog = new DatePickerDialog(getContext(), dateSetListener, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));

        // The diagnosis picker has the same limit: no date after the moment it was built can be
        // chosen.
        diagnosis_date_dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
    }

    @Override
    public void user_choice(int choice) {
        // A choice of 1 saves the patient despite the duplicate name; any other value leaves the
        // form open so it can be edited.
        if(choice == 1){
            //add patient with the same name
            add_Patient();
        }

    }

    /**
     * Saves the validated form; the host hears of the new patient and the popup closes, or a toast
     * tells that the save failed.
     */
    private void add_Patient(){
        // The arguments follow addPatient's order: gender comes between the birth date and the
        // hospital name, and the diagnosis date comes after the hospital.
        if(PatientTable.addPatient(patient_id_txt, patient_name_txt, birth_date_txt,
                gender, hospital_name_txt, diagnose_date_txt, treatment_txt, comment_txt)){
            mListener.onCreateNewPatient(patient_name_txt);
            dismiss();
        }
        else {
            Logging.Toast(getContext(), "Error saving patient data, try again...");
        }
    }

    /**
     * The host activity implements this to learn the saved patient's name, or an empty string when
     * the form was cancelled.
     */
    public interface OnCreateNewPatientListener{
        public void onCreateNewPatient(String patientName);
    }

}
