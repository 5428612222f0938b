/*
 * Shows a form for a new patient record and saves it through PatientTable. onCreateView builds the
 * date format first, because both date picker callbacks use it, then wires the controls and
 * creates the two pickers, which are capped at today. Saving runs validate, reads the id and name,
 * and asks PatientTable.checkIfPatientExist: 0 saves and leaves the screen; -1 shows a toast and
 * AddPatientDialog, which reports back through user_choice, where choice 1 saves anyway. Gender is
 * set only from the radio button listeners.
 */
package de.quararo.msapp.googleplay.Fragments;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;

import de.quararo.msapp.googleplay.Activities.MainActivity;
import de.quararo.msapp.googleplay.DBHelper.PatientTable;
import de.quararo.msapp.googleplay.Dialogs.AddPatientDialog;
import de.quararo.msapp.googleplay.R;
import de.quararo.msapp.googleplay.Utilities.Logging;
import de.quararo.msapp.googleplay.Utilities.Utile;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Implementing the dialog's listener lets AddPatientDialog call user_choice on this fragment.
 */
public class AddPatientFragment extends Fragment implements AddPatientDialog.dialogListener {

    EditText
            edt_patient_id, edt_patient_name, edt_hosptail_name,
            edt_treatment, edt_comments, edt_birthdate, edt_date_of_diagnose;
    TextInputLayout textInputLayout;
    RadioButton rb_male, rb_female;
    Button btn_save, btn_cancel;

    /**
     * gender stays null until a radio button is checked, and is saved as null if none ever is.
     */
    String patient_id, hospital_name, gender,
            patient_name, treatment, comments, st_birth_date, st_daiagnose_date;
    String id;

    SimpleDateFormat simpleDateFormat;
    DatePickerDialog birth_date, diagnosis_date;
    View view;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.add_patient_fragment, container, false);
        // With three y letters SimpleDateFormat prints the full year, so 5 March 2021 becomes
        // "05-03-2021"; validate later reads dates in this form from the text fields.
        simpleDateFormat = new SimpleDateFormat("dd-MM-yyy", Locale.ENGLISH);
        ((MainActivity) getActivity()).change_toolbar("New Patient");

        // The click listeners set up here use birth_date and diagnosis_date, which the next two
        // calls create; that works because clicks only arrive after onCreateView returns.
        setControls();
        set_birth_date();
        set_diagnosis_date();
        return (view);
    }

    private void setControls() {

        edt_patient_id = (EditText) view.findViewById(R.id.etd_id);
        edt_patient_name = (EditText) view.findViewById(R.id.etd_patient_name);
        edt_hosptail_name = (EditText) view.findViewById(R.id.etd_hospital_name);
        edt_treatment = (EditText) view.findViewById(R.id.etd_treatment);
        edt_comments = (EditText) view.findViewById(R.id.etd_comments);
        textInputLayout = (TextInputLayout) view.findViewById(R.id.text_input_diagnosis);
        edt_birthdate = (EditText)view.findViewById(R.id.etd_birth_date);
        edt_date_of_diagnose = (EditText)view.findViewById(R.id.etd_diagnosis);
        edt_birthdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                birth_date.show();
            }
        });
        edt_date_of_diagnose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                diagnosis_date.show();
            }
        });
        rb_male = (RadioButton) view.findViewById(R.id.male_radio_btn);
        rb_female = (RadioButton) view.findViewById(R.id.female_radio_btn);
        rb_female.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the newly checked button writes gender, so gender always matches the last
                // choice.
                if (isChecked)
                    gender = "Female";
            }
        });
        rb_male.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    gender = "Male";

            }
        });
        btn_save = (Button) view.findViewById(R.id.save_btn);
        btn_cancel = (Button) view.findViewById(R.id.cancel_btn);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves without saving anything.
                getFragmentManager().popBackStack();
            }
        });
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                   if(validate()) {
                    // patient_id is read only here, not in addPatient, so the dialog path through
                    // user_choice saves the id read on this click.
                    patient_id = edt_patient_id.getText().toString().trim();
                    patient_name = edt_patient_name.getText().toString().trim();
                    // 0 means no patient with this name and -1 means one exists; any other status
                    // leaves the form open with no message.
                    int status = PatientTable.checkIfPatientExist(patient_name);

                    if (status == -1) {
                        Logging.Toast(getContext(), getString(R.string.patient_name_exist_error_msg));
                        AddPatientDialog dialog = new AddPatientDialog(getContext(), AddPatientFragment.this);
                        // The user must press a dialog button, so the choice always comes back
                        // through user_choice.
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                    } else if (status == 0) {
                        addPatient();
                        getFragmentManager().popBackStack();
                    }
                }
            }
        });
    }
    private void set_birth_date() {
        java.util.Calendar newCalendar = java.util.Calendar.getInstance();
        // Calendar months are zero-based on both sides, so picking March gives monthOfYear 2, and
        // newDate.set puts it back as March before formatting.
        birth_date = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                java.util.Calendar newDate = java.util.Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                // When Utile.validate_Date rejects the date, the field keeps its old text and a
                // toast explains why.
                if(Utile.validate_Date(year, monthOfYear, dayOfMonth)){
                    // SimpleDateFormat keeps internal state, so the shared formatter is used under
                    // a lock.
                    synchronized (simpleDateFormat) {
                        edt_birthdate.setText(simpleDateFormat.format(newDate.getTime()));
                        edt_birthdate.setError(null);
                    }
                }else{
                    Logging.Toast(getContext(), getString(R.string.future_date_error_msg));
                }
            }
        }, newCalendar.get(java.util.Calendar.YEAR), newCalendar.get(java.util.Calendar.MONTH),
                newCalendar.get(java.util.Calendar.DAY_OF_MONTH));
        // Days after today are disabled in the picker.
        birth_date.getDatePicker().setMaxDate(System.currentTimeMillis());
    }

    private void set_diagnosis_date() {
        java.util.Calendar newCalendar = java.util.Calendar.getInstance();

        diagnosis_date = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                java.util.Calendar newDate = java.util.Calendar.getInstance();
                newDate.set(year, month, dayOfMonth);
                // A date rejected here is ignored without a toast, unlike the birth date.
                if (Utile.validate_Date(year, month, dayOfMonth)) {
                    synchronized (simpleDateFormat) {
                        edt_date_of_diagnose.setText(simpleDateFormat.format(newDate.getTime()));
                        edt_date_of_diagnose.setError(null);
                        // Both errors are cleared because validate sets the error on the field and
                        // on its TextInputLayout.
                        textInputLayout.setError(null);
                    }
                }
            }
        }, newCalendar.get(java.util.Calendar.YEAR), newCalendar.get(java.util.Calendar.MONTH),
                newCalendar.get(java.util.Calendar.DAY_OF_MONTH));
        diagnosis_date.getDatePicker().setMaxDate(System.currentTimeMillis());
    }

    private void addPatient() {

        // Fields are read again at save time, so edits made while the duplicate dialog was open
        // are saved.
        patient_name = edt_patient_name.getText().toString().trim();
        st_birth_date = edt_birthdate.getText().toString().trim();
        st_daiagnose_date = edt_date_of_diagnose.getText().toString().trim();
        hospital_name = edt_hosptail_name.getText().toString().trim();
        treatment = edt_treatment.getText().toString().trim();
        comments = edt_comments.getText().toString().trim();

        PatientTable.addPatient(
                patient_id, patient_name, st_birth_date,
                gender, hospital_name, st_daiagnose_date, treatment, comments);
    }

    /**
     * Only the name is required; the date order is checked only when both dates are filled in, so
     * either date may be left empty.
     */
    private boolean validate(){
        int errors = 0;
        patient_name = edt_patient_name.getText().toString().trim();
        st_birth_date = edt_birthdate.getText().toString().trim();
        st_daiagnose_date = edt_date_of_diagnose.getText().toString().trim();
        if(patient_name.isEmpty()) {
            edt_patient_name.setError("Please Enter Patient Name");
            errors++;
        }else {
            edt_patient_name.setError(null);
        }
        if (!st_birth_date.isEmpty() && !st_daiagnose_date.isEmpty()){
            // A true result from Utile.compare_Dates counts as an error and is shown on both the
            // field and its layout.
            if(Utile.compare_Dates(st_birth_date, st_daiagnose_date)){
                edt_date_of_diagnose.setError(getString(R.string.diagnoses_date_error_msg));
                textInputLayout.setError(getString(R.string.diagnoses_date_error_msg));
                errors++;
            }
        }
        boolean result;
        if(errors == 0){
            result = true;
        }else{
            result = false;
        }
        return result;
    }

    //Dialog Button Click
    public void user_choice(int choice) {
        // Any choice other than 1 keeps the form open and saves nothing.
        if (choice == 1) {
            addPatient();
            getFragmentManager().popBackStack();
        }
    }

}
