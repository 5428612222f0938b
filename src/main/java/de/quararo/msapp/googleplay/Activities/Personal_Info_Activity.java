/*
 * Collects patient details for one calculator result and either sends them with the result to the
 * server or stores the result in local calculation history. onCreate reads the calculator id,
 * result and extra inputs from the launching intent, rebuilds the input data and monitoring dates
 * for calculator 9, builds the form, and then either fills it from a stored patient or opens a
 * dialog to choose or create one. The patient_id field holds "-1" until a stored patient is known,
 * and this value decides which submit branch runs and whether history is written after a
 * successful send. Submitting shows a progress overlay and hands a JSON object to
 * SubmitCalculatorAPI, whose listener callbacks dismiss the overlay and close the screen on
 * success.
 */
package de.quararo.msapp.googleplay.Activities;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import de.quararo.msapp.googleplay.APIControllers.SubmitCalculatorAPI;
import de.quararo.msapp.googleplay.DBHelper.CalcHistoryTable;
import de.quararo.msapp.googleplay.DBHelper.PatientTable;
import de.quararo.msapp.googleplay.Dialogs.PatientChooserDialog;
import de.quararo.msapp.googleplay.Models.Patient;
import de.quararo.msapp.googleplay.PopupFragments.Choose_Existing_Patient_Popup_Fragment;
import de.quararo.msapp.googleplay.PopupFragments.Create_Patient_Popup_Fragment;
import de.quararo.msapp.googleplay.R;
import de.quararo.msapp.googleplay.Utilities.Logging;
import de.quararo.msapp.googleplay.Utilities.LoginParams;
import de.quararo.msapp.googleplay.Utilities.ProgressHUD;
import de.quararo.msapp.googleplay.Utilities.Utile;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for the submit request and for the patient dialogs; each dialog callback
 * updates patient_id, patient_real_id and the form, which submitCalculator then reads.
 */
public class Personal_Info_Activity extends BaseActivity implements SubmitCalculatorAPI.SubmitCalculatorListener, Create_Patient_Popup_Fragment.OnCreateNewPatientListener, Choose_Existing_Patient_Popup_Fragment.OnChoosePatientListener, PatientChooserDialog.DialogListener {
    private TextView txtVuToolBarTitle;
    private Toolbar toolbar;

    private TextView result_tv, date_tv;
    private EditText edt_name, edt_birth_date, edt_date_diagnosis, edt_hospital, edt_treatment, edt_comments, edt_patient_id;

    private DatePickerDialog birth_date, diagnosis_date;
    private SimpleDateFormat simpleDateFormat;

    private Button btn_send, btn_cancel, btn_save_only;
    private RadioButton female_radiobtn, male_rdiobtn;
    private SubmitCalculatorAPI submitAPI;
    private ProgressHUD progressHUD;

    private String date;
    private String gender = "";
    private int calc_id = 0;
    /**
     * patient_id is the stored patient's local key as text, or "-1" while no stored patient is
     * selected; patient_real_id is that patient's own ID text, which is sent as PatientID once a
     * patient is loaded.
     */
    private String result = "", calc_name = "", patient_id = "", patient_real_id = "", weight = "";
    String st_name, st_birth_date, st_date_diagnosis, st_hospital, st_treatment, st_comments;

    private String comment, calc_date, more_info;

    private int cladribine_year = 0;
    /**
     * Built once in onCreate, and only for calculator 9, in the form
     * "Month3,<date>&Month7,<date>", with "&Month12,<date>" added for year 1.
     */
    private String CBC_Monitoring_Dates = "";

    /**
     * resultData is sent as InputParameters; for calculator 9, onCreate replaces it with the
     * rebuilt treatment schedule.
     */
    String result_detail, resultData;

    /**
     * Stays empty except for calculator 7, but it is still sent as the Average key for every
     * calculator.
     */
    String Average = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal__info);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        //get calc_id
        calc_id = getIntent().getIntExtra("calc_id", 0);
        result = getIntent().getStringExtra("Result");
        calc_name = getIntent().getStringExtra("calc_name");

        // A single formatter shared by both date pickers, so the birth and diagnosis fields always
        // use the same pattern.
        simpleDateFormat = new SimpleDateFormat("dd-MM-yyy", Locale.ENGLISH);

        patient_id = getIntent().getStringExtra("patient_id");
        result_detail = getIntent().getStringExtra("result_detail");
        resultData = getIntent().getStringExtra("result_data");
        cladribine_year = getIntent().getIntExtra("cladribine_year", 0);

        // Treating a missing extra as "-1" keeps the later equalsIgnoreCase calls from failing and
        // makes check_Patient_Id open the patient chooser.
        if (patient_id == null) {
            patient_id = "-1";
        }

        more_info = getIntent().getStringExtra("MoreInfo") == null ? "" : getIntent().getStringExtra("MoreInfo");

        if (calc_id == 7) {
            // With no "Average" extra, the default 1 becomes the text "1.0".
            Average = String.valueOf(getIntent().getDoubleExtra("Average", 1));
        }
        // For calc_id 9, resultData is rebuilt from the cladribine schedule before submission.
        // This needs more_info, which is read above, to be set first.
        if (calc_id == 9) {
            //get weight
            weight = getIntent().getStringExtra("weight");
            //set resultdata
            resultData = set_Cladribine_Calc_Result();
            // Appends to CBC_Monitoring_Dates, which starts empty, so it must run only once per
            // activity.
            set_CBC_Monitoring_Dates();
        }

        //init views
        inti_view();

        //set birth date
        set_birth_date();

        //set date of diagnose
        set_diagnosis_date();


        // Must run after inti_view, because both of its branches touch btn_send and the edit
        // fields that inti_view looks up.
        check_Patient_Id();
    }

    /**
     * Looks up every view and wires its listeners. The date fields open pickers that
     * set_birth_date and set_diagnosis_date create later in onCreate, which works because clicks
     * only arrive after onCreate has returned.
     */
    private void inti_view() {
        //tool bar widget
        setToolBar();

        result_tv = (TextView) findViewById(R.id.tv_result);
        date_tv = (TextView) findViewById(R.id.tv_date);

        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
        // Today's date is captured once here, then shown, sent as "Date" and stored as calc_date
        // in history, so a screen left open past midnight keeps the earlier date.
        date = sdf.format(cal.getTime());

        date_tv.setText(date);
        result_tv.setText("" + result);

        edt_name = (EditText) findViewById(R.id.etd_name);
        edt_patient_id = (EditText) findViewById(R.id.etd_patient_id);
        edt_birth_date = (EditText) findViewById(R.id.etd_birth_date);
        edt_birth_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                birth_date.show();
            }
        });
        edt_date_diagnosis = (EditText) findViewById(R.id.etd_diagnosis);
        edt_date_diagnosis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                diagnosis_date.show();
            }
        });
        edt_hospital = (EditText) findViewById(R.id.etd_hospital);
        edt_treatment = (EditText) findViewById(R.id.etd_treatment);
        edt_comments = (EditText) findViewById(R.id.etd_comments);

        btn_send = (Button) findViewById(R.id.send_btn);
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitCalculator();
            }
        });

        btn_cancel = (Button) findViewById(R.id.cancel_btn);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        btn_save_only = (Button) findViewById(R.id.btn_save_only);
        btn_save_only.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes local history without any network call and closes at once;
                // saveCalcHistory parses patient_id as an int, so this path needs a stored patient
                // key.
                saveCalcHistory();
                finish();
            }
        });

        female_radiobtn = (RadioButton) findViewById(R.id.female_radio_btn);
        male_rdiobtn = (RadioButton) findViewById(R.id.male_radio_btn);
        female_radiobtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // gender only changes when a button becomes checked, so it stays "" and is sent as
                // "" if neither is ever picked.
                if (b) gender = "Female";
            }
        });
        male_rdiobtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) gender = "Male";
            }
        });

    }

    private void setToolBar() {
        toolbar = (Toolbar) findViewById(R.id.custom_tool_bar);
        txtVuToolBarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbar.setTitle("");
        txtVuToolBarTitle.setText(calc_name);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back_nav);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Creates the birth-date picker, opened on today's date; the chosen day is formatted into
     * edt_birth_date with the shared formatter.
     */
    private void set_birth_date() {
        Calendar newCalendar = Calendar.getInstance();
        birth_date = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                // SimpleDateFormat keeps mutable state, so the two picker callbacks lock on the
                // shared instance while formatting.
                synchronized (simpleDateFormat) {
                    edt_birth_date.setText(simpleDateFormat.format(newDate.getTime()));
                }
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

    }

    private void set_diagnosis_date() {

        Calendar newCalendar = Calendar.getInstance();
        diagnosis_date = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                synchronized (simpleDateFormat) {
                    edt_date_diagnosis.setText(simpleDateFormat.format(newDate.getTime()));
                }
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * With no stored patient, shows the chooser dialog, which outside touches cannot dismiss; its
     * result arrives through onChoosePatient, onCreateNewPatient or cancel_choice. Otherwise the
     * form is filled from the stored record.
     */
    private void check_Patient_Id() {
        if (patient_id.equalsIgnoreCase("-1")) {
            PatientChooserDialog dialog = new PatientChooserDialog(this, false, getSupportFragmentManager());
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } else {
            // The new label tells the user that a send will also save to local history for this
            // patient.
            btn_send.setText("Send & Save");
            display_Patient_Data(patient_id);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void submitCalculator() {
        Logging.log("Patient ID == " + patient_id);
        // The first branch covers having no stored patient and requires a name. The second branch
        // sends whatever the form holds, including a name left empty.
        if (patient_id.equalsIgnoreCase("-1") || patient_id.isEmpty()) {

            st_birth_date = edt_birth_date.getText().toString();
            st_date_diagnosis = edt_date_diagnosis.getText().toString();
            st_comments = edt_comments.getText().toString();
            st_hospital = edt_hospital.getText().toString();
            st_treatment = edt_treatment.getText().toString();
            st_name = edt_name.getText().toString();


            if (!st_name.isEmpty()) {
                // A new API object is made for each submit, with this activity as its listener.
                submitAPI = new SubmitCalculatorAPI(this, this, calc_id);

                //Json Obj
                JSONObject jsonObject = new JSONObject();

                try {
                    jsonObject.put("token", new LoginParams().getUserToken(this));
                    jsonObject.put("CalculatorID", "" + calc_id);
                    jsonObject.put("InputParameters", resultData);
                    jsonObject.put("Result", "" + result);
                    jsonObject.put("PatientName", st_name);
                    if (patient_id.equals("-1")) {
                        // With no stored patient, PatientID comes straight from the text the user
                        // typed.
                        if (edt_patient_id.getText().toString() != null) {
                            jsonObject.put("PatientID", edt_patient_id.getText().toString());
                        }
                    } else {
                        jsonObject.put("PatientID", patient_real_id);
                    }
                    jsonObject.put("Gender", gender);
                    jsonObject.put("BOD", st_birth_date);
                    jsonObject.put("DOD", st_date_diagnosis);
                    jsonObject.put("Hospital", st_hospital);
                    jsonObject.put("Treatment", st_treatment);
                    jsonObject.put("Comments", st_comments);
                    jsonObject.put("Weight", weight);
                    jsonObject.put("Average", Average);
                    jsonObject.put("Date", date);
                    if (calc_id == 9) {
                        jsonObject.put("CBCMonitoring", CBC_Monitoring_Dates);
                    }

                } catch (JSONException e) {
                    Logging.log(e.getMessage());
                }
                // The overlay is shown before the request starts and is dismissed in
                // onConnectionFailure or onConnectionDone, so progressHUD is set before either
                // callback runs.
                progressHUD = ProgressHUD.show(this, getString(R.string.submit_txt), false, null, null);

                submitAPI.submitCalculator(jsonObject);

            } else {
                edt_name.setError(getString(R.string.empty_field2));
            }
        } else //Patient data is available ...
        {
            st_birth_date = edt_birth_date.getText().toString();
            st_date_diagnosis = edt_date_diagnosis.getText().toString();
            st_comments = edt_comments.getText().toString();
            st_hospital = edt_hospital.getText().toString();
            st_treatment = edt_treatment.getText().toString();
            st_name = edt_name.getText().toString();

            submitAPI = new SubmitCalculatorAPI(this, this, calc_id);

            //Json Obj
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("token", new LoginParams().getUserToken(this));
                jsonObject.put("CalculatorID", "" + calc_id);
                jsonObject.put("InputParameters", resultData);
                jsonObject.put("Result", "" + result);
                jsonObject.put("PatientName", st_name);
                if (patient_id.equals("-1")) {
                    jsonObject.put("PatientID", patient_id);
                } else {
                    jsonObject.put("PatientID", patient_real_id);
                }
                jsonObject.put("Gender", gender);
                jsonObject.put("BOD", st_birth_date);
                jsonObject.put("DOD", st_date_diagnosis);
                jsonObject.put("Hospital", st_hospital);
                jsonObject.put("Treatment", st_treatment);
                jsonObject.put("Comments", st_comments);
                jsonObject.put("Weight", weight);
                jsonObject.put("Average", Average);
                jsonObject.put("Date", date);
                if (calc_id == 9) {
                    jsonObject.put("CBCMonitoring", CBC_Monitoring_Dates);
                    // Only this branch sends Year: "Year1" when cladribine_year is 1, otherwise
                    // "Year2", which includes the default 0.
                    if (cladribine_year == 1) {
                        jsonObject.put("Year", "Year1");
                    } else {
                        jsonObject.put("Year", "Year2");
                    }
                }

            } catch (JSONException e) {
                Logging.log(e.getMessage());
            }
            progressHUD = ProgressHUD.show(this, getString(R.string.submit_txt), false, null, null);

            submitAPI.submitCalculator(jsonObject);

        }
    }


    @Override
    public void onConnectionFailure() {
        // No history is written on failure, and the form stays open so the user can send again.
        progressHUD.dismiss();
        Logging.Toast(this, getString(R.string.submit_calc_falied_msg));
    }

    @Override
    public void onConnectionDone(int responseCode, String errorMsg) {
        progressHUD.dismiss();
        // A responseCode of 0 means success. Any other code shows the server's error message and
        // keeps the form open.
        if (responseCode == 0) {
            Logging.Toast(this, getString(R.string.submit_calc_success_msg));

            //Add to history if the patient exists
            if (!patient_id.equalsIgnoreCase("-1") || patient_id.isEmpty()) {
                saveCalcHistory();
            }

            //finish activity
            finish();
        } else {
            Logging.Toast(this, errorMsg);
        }
    }

    /**
     * Stores comment, date, more_info, result and result_detail under the patient key;
     * Integer.parseInt throws NumberFormatException if patient_id is not numeric, and a false
     * return from AddCalc is silently ignored.
     */
    private void saveCalcHistory() {
        comment = edt_comments.getText().toString().trim();
        calc_date = date;

        if (CalcHistoryTable.AddCalc(Integer.parseInt(patient_id), calc_id, comment, calc_date, more_info, result, result_detail)) {
            Logging.log("Saved Calc History ");
        }
    }

    /**
     * Looks up a patient that was just created, by name, then fills the form the same way
     * display_Patient_Data does.
     */
    private void display_Patient_Data_Using_Name(String patient_Name) {
        Patient patient = PatientTable.getPatientUsingName(patient_Name);
        if (patient != null) {
            edt_name.setText(patient.getPatient_name());
            edt_hospital.setText(patient.getHospital_name());
            edt_treatment.setText(patient.getTreatment());
            edt_birth_date.setText(patient.getBirth_date());
            edt_date_diagnosis.setText(patient.getDiagnose_date());
            edt_comments.setText(patient.getComments());

            if (patient.getGender().equalsIgnoreCase("Male")) {
                male_rdiobtn.setChecked(true);
            } else {
                female_radiobtn.setChecked(true);
            }

            // Replacing "-1" with the row key sends later submits through the second branch and
            // makes a successful send save history.
            patient_id = String.valueOf(patient.getIdKey());

            // A null patient ID leaves patient_real_id empty, so PatientID is sent as "" while the
            // edit field keeps its previous text.
            if (patient.getPatient_id() != null) {
                patient_real_id = "" + patient.getPatient_id();
                edt_patient_id.setText(patient.getPatient_id());

            } else {
                patient_real_id = "";
            }

            //show save only
            btn_save_only.setVisibility(View.VISIBLE);

        }
    }

    /**
     * id_key must be a numeric local key, because Integer.parseInt throws on anything else; an
     * unknown key leaves the form unchanged.
     */
    private void display_Patient_Data(String id_key) {
        Patient patient = PatientTable.getPatient(Integer.parseInt(id_key));
        if (patient != null) {
            edt_name.setText(patient.getPatient_name());
            edt_hospital.setText(patient.getHospital_name());
            edt_treatment.setText(patient.getTreatment());
            edt_birth_date.setText(patient.getBirth_date());
            edt_date_diagnosis.setText(patient.getDiagnose_date());
            edt_comments.setText(patient.getComments());

            // A stored patient with no gender leaves both buttons unchecked, so gender stays as it
            // was.
            if (patient.getGender() != null) {
                if (patient.getGender().equalsIgnoreCase("Male")) {
                    male_rdiobtn.setChecked(true);
                } else {
                    female_radiobtn.setChecked(true);
                }

            }

            //show save only
            btn_save_only.setVisibility(View.VISIBLE);

            if (patient.getPatient_id() != null) {
                patient_real_id = "" + patient.getPatient_id();
                edt_patient_id.setText(patient.getPatient_id());

            } else {
                patient_real_id = "";
            }

            Logging.log("Patient Real ID == " + patient_real_id);

        }
    }

    @Override
    public void onCreateNewPatient(String patient_name) {
        if (patient_name.isEmpty()) {
            Logging.Toast(this, "No patient is created.....");
        } else {
            // st_name is overwritten from edt_name on the next submit, so the form field filled
            // below is what actually gets sent.
            st_name = patient_name;
            Logging.Toast(this, "Created Patient ID == " + patient_name);
            // An empty name only shows a toast and leaves patient_id at "-1", so the form stays in
            // no-patient mode.
            display_Patient_Data_Using_Name(patient_name);
            btn_send.setText("Send & Save");
        }
    }

    @Override
    public void onChoosePatient(String id_key) {
        // patient_id is set before the form is filled, so a later submit takes the stored-patient
        // branch even if the lookup finds nothing.
        patient_id = id_key;
        display_Patient_Data(id_key);
        btn_send.setText("Send & Save");
    }

    @Override
    public void cancel_choice(int pressed) {
        // For pressed == 1, every input is enabled and save-only is hidden, so only a server send
        // can follow; other values change nothing.
        if (pressed == 1) {
            edt_name.setEnabled(true);
            edt_birth_date.setEnabled(true);
            edt_date_diagnosis.setEnabled(true);
            edt_comments.setEnabled(true);
            male_rdiobtn.setEnabled(true);
            female_radiobtn.setEnabled(true);
            edt_hospital.setEnabled(true);
            edt_treatment.setEnabled(true);
            edt_patient_id.setEnabled(true);

            if (btn_save_only.getVisibility() == View.VISIBLE) {
                btn_save_only.setVisibility(View.GONE);
            }
        }
    }

    /*
    * more_info format: "<weight>,<start date>[,<year>]"
    * */
    private String set_Cladribine_Calc_Result() {
        // Treats &, | and -- as one separator. For example, "A&B|C&D" becomes "A--B--C--D" and
        // splits into [A, B, C, D]; year 1 uses tokens 0 and 1, year 2 uses tokens 2 and 3, so
        // year 2 needs at least four tokens.
        String[] CalcResultMonth = resultData.replace("&", "--").replace("|", "--").split("--");
        String newResult = "";
        // Index 1 of more_info is the start date, so more_info needs a
        // comma or this throws. It is read in onCreate before this method runs.
        String start_date = more_info.split(",")[1];
        // The second cycle's offsets start 30 days after the first cycle's.
        int month = 30;

        if (cladribine_year == 1) {
            //first cycle
            newResult += CalcResultMonth[0] + "&";
            for (int i = 0; i < 5; i++) {
                newResult += Utile.addDay(start_date, i + 0) + ",";
            }
            // The substring drops the comma left after the last date before the next token is
            // appended.
            newResult = newResult.substring(0, newResult.length() - 1) + "|" + CalcResultMonth[1] + "&";
            //second cycle
            for (int i = 0; i < 5; i++) {
                newResult += Utile.addDay(start_date, i + month + 0) + ",";
            }
            newResult = newResult.substring(0, newResult.length() - 1);

            return newResult;
        } else //Year2
        {
            //first cycle
            newResult += CalcResultMonth[2] + "&";
            for (int i = 0; i < 5; i++) {
                newResult += Utile.addDay(start_date, i + 0) + ",";
            }
            newResult = newResult.substring(0, newResult.length() - 1) + "|" + CalcResultMonth[3] + "&";
            //second cycle
            for (int i = 0; i < 5; i++) {
                newResult += Utile.addDay(start_date, i + month + 0) + ",";
            }
            newResult = newResult.substring(0, newResult.length() - 1);

            return newResult;
        }

    }
    /**
     * Uses the same start date as set_Cladribine_Calc_Result, so it throws in the same way when
     * more_info has no comma. Offsets 60 and 180 give Month3 and Month7, and year 1 adds Month12
     * at offset 330.
     */
    private void set_CBC_Monitoring_Dates() {
        String start_date = more_info.split(",")[1];
        CBC_Monitoring_Dates += "Month3," + Utile.addDay(start_date, 60) + "&";
        CBC_Monitoring_Dates += "Month7," + Utile.addDay(start_date, 180);
        if (cladribine_year == 1){
            CBC_Monitoring_Dates += "&Month12," + Utile.addDay(start_date, 330);

        }
    }
}
