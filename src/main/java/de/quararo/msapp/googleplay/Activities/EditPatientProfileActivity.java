/*
 * An Android screen for editing one stored patient record. onCreate reads the current values from
 * Intent extras, builds two date-picker dialogs, then fills the form and wires its listeners. The
 * birth and diagnosis fields open the pickers, and each picked date is written back into its
 * field. Save runs validate(), which reads the form back into fields. If it passes, the whole
 * record is written through PatientTable.updatePatientData keyed by the int id, and the screen
 * closes. Cancel and the toolbar back arrow leave without writing.
 */
package de.quararo.msapp.googleplay.Activities;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;

import de.quararo.msapp.googleplay.DBHelper.PatientTable;
import de.quararo.msapp.googleplay.R;
import de.quararo.msapp.googleplay.Utilities.Logging;
import de.quararo.msapp.googleplay.Utilities.MyApplication;
import de.quararo.msapp.googleplay.Utilities.Utile;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class EditPatientProfileActivity extends BaseActivity {
    /**
     * Form inputs, filled in setControls and read back on save and in validate().
     */
    private EditText et_patient_name, et_birthdate, et_hospitalName, et_patientId, et_diagnosis_date, etd_treatment, etd_comments;
    private TextView toolbar_title;
    private Button btn_save, btn_cancel;
    /**
     * Row key passed to PatientTable.updatePatientData. It falls back to 0 when the "idKey" extra
     * is missing.
     */
    private int id;
    /**
     * patient_name keeps the name as it arrived, so validate() can tell an unchanged name from a
     * rename. nw_patient_name holds the trimmed name typed in.
     */
    private String nw_patient_name, patient_name, patientId, hospitalName, birthDate, gender, st_diagnosis_date, treatment, comments;
    private RadioButton rb_male, rb_femal;
    private  TextInputLayout textInputLayout;
    private Toolbar toolbar;
    private DatePickerDialog birth_date, diagnosis_date;
    private SimpleDateFormat simpleDateFormat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_patient_profile);

        // Each extra may be null when the caller omits it. setText then shows an empty field.
        patient_name = getIntent().getStringExtra("patientName");
        birthDate = getIntent().getStringExtra("birthDate");
        hospitalName = getIntent().getStringExtra("hospital");
        patientId = getIntent().getStringExtra("Id");
        id = getIntent().getIntExtra("idKey", 0);
        gender = getIntent().getStringExtra("gender");
        st_diagnosis_date = getIntent().getStringExtra("diagnosisDate");
        treatment = getIntent().getStringExtra("treatment");
        comments = getIntent().getStringExtra("comments");
        // Must be assigned before any date is picked, because both picker callbacks synchronize on
        // this object and format with it.
        simpleDateFormat = new SimpleDateFormat("dd-MM-yyy", Locale.ENGLISH);
        // The dialogs are only built here. Their callbacks use et_birthdate and et_diagnosis_date,
        // which setControls assigns before any dialog can be shown.
        set_birth_date();
        set_diagnosis_date();

        setToolBar();
        setControls();
    }

    private void setControls() {
        rb_male = findViewById(R.id.male_radio_btn);
        rb_femal = findViewById(R.id.female_radio_btn);
        textInputLayout=findViewById(R.id.text_input_diagnosis);


        // Matching ignores case, so "MALE" or "female" from the caller preselects a button. Any
        // other value leaves both buttons unchecked and keeps gender as it arrived.
        if (gender != null) {
            if (gender.equalsIgnoreCase("male")) {
                rb_male.setChecked(true);
            } else if (gender.equalsIgnoreCase("female")) {
                rb_femal.setChecked(true);
            }
        }

        // These listeners are attached after the preset above, so the preset does not replace the
        // caller's gender string. Only a later user tap sets the canonical "Male" or "Female".
        // Unchecking never clears gender.
        rb_male.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    gender = "Male";
                }

            }
        });
        rb_femal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    gender = "Female";
                }

            }
        });


        et_patientId = findViewById(R.id.user_id_edt);
        et_patientId.setTypeface(MyApplication.verdanaFont);
        et_patientId.setText(patientId);

        et_birthdate = findViewById(R.id.etd_birth_date);
        et_birthdate.setTypeface(MyApplication.verdanaFont);
        et_birthdate.setText(birthDate);
        // Tapping the field shows the birth-date dialog built in set_birth_date instead of relying
        // on typed input.
        et_birthdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                birth_date.show();
            }
        });


        et_hospitalName = findViewById(R.id.hospital_name_tv);
        et_hospitalName.setTypeface(MyApplication.verdanaFont);
        et_hospitalName.setText(hospitalName);

        et_patient_name = findViewById(R.id.user_name_tv);
        et_patient_name.setTypeface(MyApplication.verdanaFont);
        et_patient_name.setText(patient_name);

        et_diagnosis_date = findViewById(R.id.diagnose_date_tv);
        et_diagnosis_date.setTypeface(MyApplication.verdanaFont);
        et_diagnosis_date.setText(st_diagnosis_date);
        et_diagnosis_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                diagnosis_date.show();
            }
        });

        etd_treatment = findViewById(R.id.etd_treatment);
        etd_treatment.setTypeface(MyApplication.verdanaFont);
        etd_treatment.setText(treatment);

        etd_comments = findViewById(R.id.etd_comments);
        etd_comments.setTypeface(MyApplication.verdanaFont);
        etd_comments.setText(comments);

        btn_save = findViewById(R.id.save_btn);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The saved gender is whatever the field holds, which may still be null if neither
                // button was ever checked. The patient id and diagnosis date are saved untrimmed,
                // while the other texts are trimmed.
                if (validate()) {
                    PatientTable.updatePatientData(id, et_patientId.getText().toString(), et_patient_name.getText().toString().trim(),
                            et_birthdate.getText().toString().trim(), et_hospitalName.getText().toString().trim(), gender, et_diagnosis_date.getText().toString(),
                            etd_treatment.getText().toString().trim(), etd_comments.getText().toString().trim());
                    // Reloads every patient just to log the count after the update.
                    Logging.log("Patient Count == " + PatientTable.getAllPatient().size());
                    finish();
                }


            }
        });

        btn_cancel = findViewById(R.id.cancel_btn);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

    }

    private void setToolBar() {
        toolbar = findViewById(R.id.custom_tool_bar);

        toolbar_title = (TextView) findViewById(R.id.news_toolbar_title);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar_title.setTypeface(MyApplication.merckFont);
        // The title shows the name the screen was opened with and does not follow edits.
        toolbar_title.setText(patient_name);

        toolbar.setNavigationIcon(R.drawable.back_nav);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes the arrow through the normal back handling, so it behaves like Cancel.
                EditPatientProfileActivity.this.onBackPressed();
            }
        });

    }

    private void set_birth_date() {
        Calendar calendar = Calendar.getInstance();
        // monthOfYear is zero-based, as in Calendar. Picking 5 March 2020 gives set(2020, 2, 5),
        // which formats as "05-03-2020". A date that Utile.validate_Date rejects is not written,
        // and a toast shows instead.
        birth_date = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                if (Utile.validate_Date(year, monthOfYear, dayOfMonth)) {
                    synchronized (simpleDateFormat) {

                        et_birthdate.setText(simpleDateFormat.format(newDate.getTime()));
                        et_birthdate.setError(null);
                    }
                } else {
                    Logging.Toast(EditPatientProfileActivity.this, getString(R.string.future_date_error_msg));
                }


            }

        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // Caps the picker at the moment of creation, so days after today cannot be selected.
        birth_date.getDatePicker().setMaxDate(System.currentTimeMillis());
    }

    private void set_diagnosis_date() {
        Calendar calendar = Calendar.getInstance();
        diagnosis_date = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, month, dayOfMonth);
                // Unlike the birth-date picker, a rejected date here is dropped with no message.
                if (Utile.validate_Date(year, month, dayOfMonth)) {

                    synchronized (simpleDateFormat) {
                        et_diagnosis_date.setText(simpleDateFormat.format(newDate.getTime()));
                        et_diagnosis_date.setError(null);
                    }

                }

            }

        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        diagnosis_date.getDatePicker().setMaxDate(System.currentTimeMillis());

    }

    /**
     * Counts failed checks and returns true only when none failed. It also overwrites birthDate
     * and st_diagnosis_date with the trimmed form text, so the fields hold the last validated
     * values.
     */
    private boolean validate() {
        int error = 0;
        boolean flag = false;
        nw_patient_name = et_patient_name.getText().toString().trim();
        birthDate = et_birthdate.getText().toString().trim();
        st_diagnosis_date = et_diagnosis_date.getText().toString().trim();

        if (!nw_patient_name.isEmpty()) {
            // An unchanged name, compared case-insensitively after trimming, skips the lookup. For
            // example, an original "Anna" with "anna " entered passes, while "Ben" is checked
            // against the table.
            if (nw_patient_name.equalsIgnoreCase(patient_name)) {

                et_patient_name.setError(null);
            } else {
                // A result of -1 from checkIfPatientExist is treated as the name already being
                // taken by another patient.
                if (PatientTable.checkIfPatientExist(nw_patient_name) == -1) {
                    error += 1;
                    et_patient_name.setError(getString(R.string.patient_name_exist_error_msg));
                } else {

                    et_patient_name.setError(null);

                }
            }
        } else {
            error += 1;
            et_patient_name.setError("Please Enter Patient Name");
        }

        // The date pair is compared only when both dates are filled. Empty dates pass this step.
        if (!birthDate.isEmpty() && !st_diagnosis_date.isEmpty()) {
            // When Utile.compare_Dates reports true, the error is shown on both the field and its
            // TextInputLayout. Neither is cleared here when the dates later pass.
            if(Utile.compare_Dates(birthDate, st_diagnosis_date)){
                et_diagnosis_date.setError(getString(R.string.diagnoses_date_error_msg));
                textInputLayout.setError(getString(R.string.diagnoses_date_error_msg));
                error+=1;
            }

        }
        if (error == 0) {
            flag = true;
        } else {
            flag = false;
        }
        return flag;
    }

}
