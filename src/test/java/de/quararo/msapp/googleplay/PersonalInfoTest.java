/*
 * Runs the Rio calculator to a result and passes it through Personal_Info_Activity, checking each
 * way out. Send & Save uploads the result to BackendStub and adds a history row; Save only adds
 * the row for an existing patient without uploading; a new patient with a name already taken is
 * added only after confirmation. Before each test, the AppScreens helper signs in and the patient
 * and history tables are emptied, so counts start at zero. rioResult builds and answers the
 * calculator and returns the intent it started, which each test uses to build the info screen.
 */
package de.quararo.msapp.googleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import backend.BackendStub;

import de.quararo.msapp.googleplay.Activities.New_Calc_Rio_Activity;
import de.quararo.msapp.googleplay.Activities.Personal_Info_Activity;
import de.quararo.msapp.googleplay.DBHelper.CalcHistoryTable;
import de.quararo.msapp.googleplay.DBHelper.PatientTable;
import de.quararo.msapp.googleplay.Models.ClacHistory;
import de.quararo.msapp.googleplay.Models.Patient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * A calculator result goes through Personal_Info_Activity: sent to the backend and kept in the
 * patient's history, or only kept.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalInfoTest extends AppScreens {

    @Before
    public void signedInWithEmptyTables() throws Exception {
        signInDemo();
        // DBHandler is a JVM-wide singleton: empty the tables as the sign-in screen does
        PatientTable.clearTable();
        CalcHistoryTable.clearTable();
    }

    /** The intent the Rio calculator starts after picks 1, 0, 1 (score 2) for patient_id. */
    static Intent rioResult(Object patientId) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), New_Calc_Rio_Activity.class).putExtra("calc_id", 3);
        // The activity reads patient_id as a String when opened from a profile and as an Integer
        // otherwise, so the extra is put with the caller's type. With -1, as used below, the info
        // screen opens the patient chooser dialog.
        if (patientId instanceof String) i.putExtra("patient_id", (String) patientId);
        else i.putExtra("patient_id", (Integer) patientId);
        Activity rio = Robolectric.buildActivity(New_Calc_Rio_Activity.class, i).setup().get();
        int[] groups = {R.id.radio_group1, R.id.radio_group2, R.id.radio_group3};
        // Indices of the button checked in each group, in group order: second, first, second.
        int[] picks = {1, 0, 1};
        for (int g = 0; g < 3; g++) {
            ((RadioButton) ((RadioGroup) rio.findViewById(groups[g])).getChildAt(picks[g])).setChecked(true);
        }
        rio.findViewById(R.id.submit_btn).performClick();
        // Submitting starts the next screen; its intent is returned without running it.
        return shadowOf(rio).getNextStartedActivity();
    }

    @Test
    public void sendAndSaveWithANewPatientReachesTheBackendAndTheHistory() throws Exception {
        Personal_Info_Activity a = Robolectric.buildActivity(Personal_Info_Activity.class, rioResult(-1)).setup().get();
        // The picks 1, 0 and 1 yield the result shown, "2".
        assertEquals("2", ((TextView) a.findViewById(R.id.tv_result)).getText().toString());
        Dialog chooser = ShadowDialog.getLatestDialog();
        // The new-patient button opens the "Create Patient" dialog fragment. Its form lives in the
        // dialog's own window, so its views are looked up from that decor view rather than from
        // the activity.
        chooser.findViewById(R.id.new_patient_btn).performClick();
        idle();
        View form = ((androidx.fragment.app.DialogFragment) a.getSupportFragmentManager()
                .findFragmentByTag("Create Patient")).getDialog().getWindow().getDecorView();
        ((EditText) form.findViewById(R.id.etd_id)).setText("P-7");
        ((EditText) form.findViewById(R.id.etd_patient_name)).setText("Mara Lind");
        ((RadioButton) form.findViewById(R.id.female_radio_btn)).setChecked(true);
        form.findViewById(R.id.save_btn).performClick();
        idle();

        Button send = a.findViewById(R.id.send_btn);
        // Once the new patient exists, the main button reads "Send & Save" and the name field
        // holds the new name.
        assertEquals("Send & Save", send.getText().toString());
        assertEquals("Mara Lind", ((EditText) a.findViewById(R.id.etd_name)).getText().toString());
        send.performClick();
        assertTrue(RoboUtil.idleUntil(a::isFinishing, 10000));

        JSONArray received = BackendStub.snapshot().getJSONArray("calculatorResults");
        assertEquals(1, received.length());
        JSONObject r = received.getJSONObject(0);
        // The stub stores these values as strings: calculator id "3" and result "2".
        assertEquals("3", r.getString("CalculatorID"));
        assertEquals("2", r.getString("Result"));
        assertEquals("Mara Lind", r.getString("PatientName"));
        assertEquals("P-7", r.getString("PatientID"));
        assertEquals("Female", r.getString("Gender"));
        // Only the start of the input parameters is checked: the first question's text and its
        // chosen answer, joined by '&'.
        assertTrue(r.getString("InputParameters").startsWith("MRI: new T2 lesions after 1 year of therapy&More than 2"));

        Patient p = PatientTable.getPatientUsingName("Mara Lind");
        ArrayList<ClacHistory> history = CalcHistoryTable.getAllcalcs(p.getIdKey());
        assertEquals(1, history.size());
        assertEquals(3, history.get(0).getCalc_id());
        assertEquals("2", history.get(0).getResult());
        // The result detail keeps the picked indices 1, 0 and 1 joined by "--", matching picks in
        // rioResult.
        assertEquals("1--0--1", history.get(0).getResult_detail());
    }

    @Test
    public void saveOnlyKeepsTheResultOfAnExistingPatientWithoutSending() throws Exception {
        PatientTable.addPatient("P-9", "Jon Berg", "01-02-1980", "Male", "City General Hospital", "03-04-2015", "None", "");
        int key = PatientTable.getPatientUsingName("Jon Berg").getIdKey();

        // from the patient's profile the calculators get the patient's key as a string
        Personal_Info_Activity a = Robolectric.buildActivity(Personal_Info_Activity.class, rioResult("" + key)).setup().get();
        assertEquals("Jon Berg", ((EditText) a.findViewById(R.id.etd_name)).getText().toString());
        // The gender button follows the stored record, so "Male" checks the male button.
        assertTrue(((RadioButton) a.findViewById(R.id.male_radio_btn)).isChecked());
        View saveOnly = a.findViewById(R.id.btn_save_only);
        // Save only is shown for a patient who already exists in the table.
        assertEquals(View.VISIBLE, saveOnly.getVisibility());
        saveOnly.performClick();
        idle();
        assertTrue(a.isFinishing());

        ArrayList<ClacHistory> history = CalcHistoryTable.getAllcalcs(key);
        assertEquals(1, history.size());
        assertEquals("2", history.get(0).getResult());
        // Save only never reaches the backend, so the stub's result list stays empty.
        assertEquals(0, BackendStub.snapshot().getJSONArray("calculatorResults").length());
    }

    @Test
    public void aPatientWithAnExistingNameIsAddedOnlyAfterConfirmation() throws Exception {
        PatientTable.addPatient("P-1", "Mara Lind", "", "Female", "", "", "", "");
        Personal_Info_Activity a = Robolectric.buildActivity(Personal_Info_Activity.class, rioResult(-1)).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.new_patient_btn).performClick();
        idle();
        View form = ((androidx.fragment.app.DialogFragment) a.getSupportFragmentManager()
                .findFragmentByTag("Create Patient")).getDialog().getWindow().getDecorView();
        ((EditText) form.findViewById(R.id.etd_patient_name)).setText("Mara Lind");
        form.findViewById(R.id.save_btn).performClick();
        idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // No leaves the table at one patient and the form open; the second save below, confirmed
        // with yes, adds the second patient.
        confirm.findViewById(R.id.no_btn).performClick();
        idle();
        assertEquals(1, PatientTable.getAllPatient().size());

        form.findViewById(R.id.save_btn).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_btn).performClick();
        idle();
        assertEquals(2, PatientTable.getAllPatient().size());
    }
}
