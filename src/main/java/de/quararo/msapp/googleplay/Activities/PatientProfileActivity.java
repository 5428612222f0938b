/*
 * Shows a stored patient's profile, loaded from PatientTable by the "patient_id" intent extra,
 * together with a horizontal list of calculators tied to that patient and a button to the
 * calculation history. setControls fills the fields once in onCreate, and onResume fills them
 * again from a fresh database read, so edits saved in EditPatientProfileActivity appear on return.
 * The toolbar title starts as the "patient_name" extra and onResume replaces it with the stored
 * name. The edit menu item passes the current values on to the edit screen.
 */
package de.quararo.msapp.googleplay.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.quararo.msapp.googleplay.Adapters.CalculatorsRecycleViewAdapter;
import de.quararo.msapp.googleplay.DBHelper.PatientTable;
import de.quararo.msapp.googleplay.Models.Patient;
import de.quararo.msapp.googleplay.R;
import de.quararo.msapp.googleplay.Utilities.MyApplication;

public class PatientProfileActivity extends AppCompatActivity {

    /**
     * Database key of the patient; it is 0 when the extra is missing.
     */
    int patient_id;
    String patient_name;
    EditText tv_patiend_id, tv_patient_name, tv_patient_birthdate;
    EditText tv_hospital_name, tv_patient_gender, tv_diagnose_date;
    EditText tv_treatment, tv_comments;
    TextView calc_title;
    Button btn_calc_history;
    /**
     * Replaced by the PatientTable.getPatient result in both onCreate and onResume.
     */
    Patient patient = new Patient();

    RecyclerView calc_RecyclerView;
    CalculatorsRecycleViewAdapter calcs_adapter;
    private Toolbar toolbar;
    private TextView toolbar_title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_patient_profile);

        patient_id = getIntent().getIntExtra("patient_id", 0);
        patient_name = getIntent().getStringExtra("patient_name");
        // Loaded before setControls, which reads this object to fill the fields.
        patient = PatientTable.getPatient(patient_id);

        setControls();

        // setToolBar assigns toolbar_title, which onResume writes; onCreate finishes before
        // onResume runs, so the order holds.
        setToolBar();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Read again on every resume so changes saved by another screen replace the values shown.
        patient = PatientTable.getPatient(patient_id);

        // Concatenating with "" turns the int into text; passing an int straight to setText would
        // be taken as a string resource id.
        tv_patiend_id.setText("" + patient.getPatient_id());
        tv_patient_birthdate.setText(patient.getBirth_date());
        tv_hospital_name.setText(patient.getHospital_name());
        tv_patient_name.setText(patient.getPatient_name());
        tv_patient_gender.setText(patient.getGender());
        tv_diagnose_date.setText(patient.getDiagnose_date());
        tv_treatment.setText(patient.getTreatment());
        tv_comments.setText(patient.getComments());
        toolbar_title.setText(patient.getPatient_name());
    }

    private void setControls() {
        this.calc_title = (TextView) findViewById(R.id.calc_title);
        calc_title.setTypeface(MyApplication.verdanaFont);

        calc_RecyclerView = (RecyclerView) findViewById(R.id.calc_recycler_view);
        // The adapter receives the shared calculators list and the patient key as a string, so
        // calculator screens started from it are tied to this patient.
        calcs_adapter = new CalculatorsRecycleViewAdapter(this, MyApplication.Calculators_List, "" + patient_id);

        //Horizontal list of calculators.........
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        calc_RecyclerView.setLayoutManager(linearLayoutManager);

        calc_RecyclerView.setAdapter(calcs_adapter);

        tv_patiend_id = (EditText) findViewById(R.id.user_id_edt);
        tv_patiend_id.setTypeface(MyApplication.verdanaFont);
        tv_patiend_id.setText("" + patient.getPatient_id());

        tv_patient_name = (EditText) findViewById(R.id.user_name_tv);
        tv_patient_name.setTypeface(MyApplication.verdanaFont);
        tv_patient_name.setText(patient.getPatient_name());

        tv_patient_birthdate = (EditText) findViewById(R.id.user_birthdat_tv);
        tv_patient_birthdate.setTypeface(MyApplication.verdanaFont);
        tv_patient_birthdate.setText(patient.getBirth_date());

        tv_patient_gender = (EditText) findViewById(R.id.gender_tv);
        tv_patient_gender.setTypeface(MyApplication.verdanaFont);
        tv_patient_gender.setText(patient.getGender());

        tv_hospital_name = (EditText) findViewById(R.id.hospital_name_tv);
        tv_hospital_name.setTypeface(MyApplication.verdanaFont);
        tv_hospital_name.setText(patient.getHospital_name());

        tv_diagnose_date = (EditText) findViewById(R.id.diagnose_date_tv);
        tv_diagnose_date.setTypeface(MyApplication.verdanaFont);
        tv_diagnose_date.setText(patient.getDiagnose_date());

        tv_treatment = (EditText) findViewById(R.id.treatment_tv);
        tv_treatment.setTypeface(MyApplication.verdanaFont);
        tv_treatment.setText(patient.getTreatment());

        tv_comments = (EditText) findViewById(R.id.comments_tv);
        tv_comments.setTypeface(MyApplication.verdanaFont);
        tv_comments.setText(patient.getComments());

        btn_calc_history = (Button) findViewById(R.id.calc_history_btn);
        btn_calc_history.setTypeface(MyApplication.verdanaFont);

        btn_calc_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent calcs_history_page_intent = new Intent(PatientProfileActivity.this,
                        CalcHistoryActivity.class);
                //Pass User ID and Name.............
                calcs_history_page_intent.putExtra("patient_id", patient_id);
                // The history screen receives the int key and the name as stored, not as typed in
                // the fields.
                calcs_history_page_intent.putExtra("patient_name", patient.getPatient_name());
                startActivity(calcs_history_page_intent);
            }
        });
    }

    private void setToolBar() {
        // Initiate ToolBar
        toolbar = (Toolbar) findViewById(R.id.custom_tool_bar);

        //Set Title.......
        toolbar_title = (TextView) findViewById(R.id.news_toolbar_title);
        toolbar.setTitle("");
        // Setting toolbar as the ActionBar with setSupportActionBar() call
        setSupportActionBar(toolbar);

        toolbar_title.setTypeface(MyApplication.merckFont);
        // Uses the name from the intent until onResume sets the stored name.
        toolbar_title.setText(patient_name);

        //Set Toolbar Back Icon............
        toolbar.setNavigationIcon(R.drawable.back_nav);
        //Set Toolbar Icon Click Listener.........
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.edit_patient_profile, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        switch (id) {
            case R.id.edit_patient:
                Intent edit_patient_page_intent = new Intent(PatientProfileActivity.this,
                        EditPatientProfileActivity.class);
                //Pass patient details.............
                edit_patient_page_intent.putExtra("patientName", patient.getPatient_name());
                // Some extras come from the EditText fields, which onResume filled from the
                // database, and others come straight from the patient object.
                edit_patient_page_intent.putExtra("birthDate", tv_patient_birthdate.getText().toString());
                edit_patient_page_intent.putExtra("hospital", tv_hospital_name.getText().toString());
                // "Id" carries the patient id as displayed text, while "idKey" carries the int
                // database key.
                edit_patient_page_intent.putExtra("Id", tv_patiend_id.getText().toString());
                edit_patient_page_intent.putExtra("idKey", patient_id);
                edit_patient_page_intent.putExtra("gender", patient.getGender());

                edit_patient_page_intent.putExtra("diagnosisDate", patient.getDiagnose_date());
                edit_patient_page_intent.putExtra("treatment", patient.getTreatment());
                edit_patient_page_intent.putExtra("comments", patient.getComments());

                startActivity(edit_patient_page_intent);
                return true;

        }

        // Every item other than edit_patient falls through to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
