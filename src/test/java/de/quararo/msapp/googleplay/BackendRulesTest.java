package de.quararo.msapp.googleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import de.quararo.msapp.googleplay.Activities.MainActivity;

import de.quararo.msapp.googleplay.APIControllers.SyncPatientAPI;
import de.quararo.msapp.googleplay.Models.SyncPatientData;
import de.quararo.msapp.googleplay.Utilities.LoginParams;
import de.quararo.msapp.googleplay.Utilities.ParseJSONData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The rules the jobs rest on, through the app's own calls against the backend stand-in: a token
 * the server no longer accepts, and patients with their calculator history coming back to a
 * freshly signed-in app, a renamed one once.
 */
@RunWith(RobolectricTestRunner.class)
public class BackendRulesTest extends AppScreens {

    private final Context app = RuntimeEnvironment.getApplication();

    /** What SyncPatientAPI told its listener. */
    static class Reply implements SyncPatientAPI.SyncPatientDataListener {
        /**
         * These stay null until the listener fires; sync() waits on code.
         */
        Integer code;
        String msg;

        @Override public void onConnectionDone(int c, String m) { code = c; msg = m; }
        /**
         * -1 stands for a connection failure, so code becomes non-null even then.
         */
        @Override public void onConnectionFailure() { code = -1; }
    }

    /** The body PatientsListFragment sends: the stored token and every local patient. */
    private Reply sync(JSONArray patients) throws Exception {
        Reply r = new Reply();
        new SyncPatientAPI(app, r).syncPatientData(new JSONObject()
                .put("token", new LoginParams().getUserToken(app)).put("Patients", patients));
        assertTrue("no answer from the backend", RoboUtil.idleUntil(() -> r.code != null, 10000));
        return r;
    }

    @Test
    public void aRejectedTokenShowsTheServersMessageOnHome() throws Exception {
        // A token the stub never issued.
        new LoginParams().setUserToken(app, "not-issued");
        launch(MainActivity.class, new Intent(app, MainActivity.class).putExtra("flag", true));
        assertEquals("Your session has ended, please sign in again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void patientsComeBackToAFreshlySignedInApp() throws Exception {
        signInDemo();
        JSONArray patients = new JSONArray().put(new JSONObject()
                .put("PatientID", "P-7").put("PatientName", "Mara Lind").put("BirthDate", "12-04-1985")
                .put("Gender", "Female").put("HospitalName", "City General Hospital").put("Treatment", "Cladribine")
                .put("DignosesDate", "03-02-2019")   // Comments null on the device: dropped from the body
                .put("CalculatorHistory", new JSONArray().put(new JSONObject()
                        .put("CalculatorID", 7).put("CalculatorDate", "05-Mar-2026").put("Comment", "tired")
                        .put("Result", "4.44").put("MoreInfo", "").put("ResultDetails", "4--5--4--5--4--4--5--4--5"))));
        // 0 is the success code.
        assertEquals(0, (int) sync(patients).code);
        // renamed on the device: still one patient
        patients.getJSONObject(0).put("PatientName", "Mara Lindqvist");
        // The PatientID is unchanged after the rename, so the reply still holds one patient, not
        // two.
        assertEquals(1, ParseJSONData.parseSyncPatientData(sync(patients).msg).size());

        // signing in again clears the local tables: the next sync uploads only a patient added since
        signInDemo();
        // Only P-8 is sent, with just an id and a name.
        Reply r = sync(new JSONArray().put(new JSONObject().put("PatientID", "P-8").put("PatientName", "Ola Berg")));
        assertEquals(0, (int) r.code);
        ArrayList<SyncPatientData> back = ParseJSONData.parseSyncPatientData(r.msg);
        // P-7, stored on the server earlier, comes back alongside the new patient.
        assertEquals(2, back.size());
        // The rename survived: the later name is the one returned.
        assertEquals("Mara Lindqvist", back.get(0).patient.getPatient_name());
        assertEquals("Ola Berg", back.get(1).patient.getPatient_name());
        // Comments that were dropped from the upload come back as an empty string.
        assertEquals("", back.get(0).patient.getComments());
        // The calculator history comes back with the patient, with its id and detail unchanged.
        assertEquals(1, back.get(0).calcHistory.size());
        assertEquals(7, back.get(0).calcHistory.get(0).getCalc_id());
        assertEquals("4--5--4--5--4--4--5--4--5", back.get(0).calcHistory.get(0).getResult_detail());
    }
}
