package de.quararo.msapp.googleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import backend.BackendStub;

import de.quararo.msapp.googleplay.APIControllers.LoginDataFetcher;
import de.quararo.msapp.googleplay.APIControllers.SyncPatientAPI;
import de.quararo.msapp.googleplay.APIControllers.UpdateMainDataFetcher;
import de.quararo.msapp.googleplay.Models.SyncPatientData;
import de.quararo.msapp.googleplay.Utilities.LoginParams;
import de.quararo.msapp.googleplay.Utilities.ParseJSONData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The backend rules the jobs rest on, through the app's own API controllers against the stand-in:
 * the login codes, a rejected token, and patients coming back to a freshly signed-in app.
 */
@RunWith(RobolectricTestRunner.class)
public class BackendRulesTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /** What a controller told its listener. */
    static class Reply implements LoginDataFetcher.LoginDataListener, SyncPatientAPI.SyncPatientDataListener,
            UpdateMainDataFetcher.UpdateMainDataListener {
        Integer code;
        String msg;

        @Override public void onConnectionDone(int c, String m) { code = c; msg = m; }
        @Override public void onUpdateMainDataDone(int c, String m) { code = c; msg = m; }
        @Override public void onConnectionFailure() { code = -1; }
    }

    @Before
    public void setUp() throws Exception {
        RoboUtil.prepareApp();
        BackendStub.start();
    }

    @After
    public void tearDown() {
        BackendStub.stop();
    }

    private static Reply await(Reply r) throws Exception {
        assertTrue("no answer from the backend", RoboUtil.idleUntil(() -> r.code != null, 10000));
        return r;
    }

    private Reply login(String user, String password, String device) throws Exception {
        JSONObject body = new JSONObject().put("UserName", user).put("Password", password);
        if (device != null) body.put("UserIMEI", device);
        Reply r = new Reply();
        new LoginDataFetcher(app, r).logIn(body);
        return await(r);
    }

    private Reply mainData(String device) throws Exception {
        Reply r = new Reply();
        new UpdateMainDataFetcher(app, r).getMainData(new JSONObject()
                .put("token", new LoginParams().getUserToken(app))
                .put("LastModifieddate", "2017-05-01T14:31:39.0574403+02:00").put("UserIMEI", device));
        return await(r);
    }

    /** The body PatientsListFragment sends: the stored token and every local patient. */
    private Reply sync(JSONArray patients) throws Exception {
        Reply r = new Reply();
        new SyncPatientAPI(app, r).syncPatientData(new JSONObject()
                .put("token", new LoginParams().getUserToken(app)).put("Patients", patients));
        return await(r);
    }

    @Test
    public void loginAnswersItsCodesAndABoundAccountSignsInOnlyFromItsDevice() throws Exception {
        assertEquals(1, (int) login("demo@example.com", "wrong", null).code);
        assertEquals(2, (int) login("nobody@example.com", "demo1234", null).code);
        assertEquals(0, (int) login("demo@example.com", "demo1234", null).code);
        String token = new LoginParams().getUserToken(app);
        assertEquals(32, token.length());
        assertEquals(0, (int) mainData("device-B").code);   // a sync binds nothing

        // binding is the server's own decision; the app's login body names no device
        BackendStub.bindDevice("demo@example.com", "device-A");
        assertEquals(3, (int) login("demo@example.com", "demo1234", null).code);
        assertEquals(3, (int) login("demo@example.com", "demo1234", "device-B").code);
        assertEquals(token, new LoginParams().getUserToken(app));
        assertEquals(2, (int) mainData("device-B").code);

        assertEquals(0, (int) login("demo@example.com", "demo1234", "device-A").code);
        assertNotEquals(token, new LoginParams().getUserToken(app));
    }

    @Test
    public void aTokenTheServerNeverIssuedIsRejected() throws Exception {
        new LoginParams().setUserToken(app, "0123456789abcdef0123456789abcdef");
        Reply r = sync(new JSONArray());
        assertEquals(2, (int) r.code);
        assertTrue(r.msg, r.msg.contains("sign in"));
        assertEquals(2, (int) mainData("device-A").code);
    }

    @Test
    public void patientsComeBackToAFreshlySignedInApp() throws Exception {
        login("demo@example.com", "demo1234", null);
        JSONArray patients = new JSONArray().put(new JSONObject()
                .put("PatientID", "P-7").put("PatientName", "Mara Lind").put("BirthDate", "12-04-1985")
                .put("Gender", "Female").put("HospitalName", "City General Hospital").put("Treatment", "Cladribine")
                .put("DignosesDate", "03-02-2019")   // Comments null on the device: dropped from the body
                .put("CalculatorHistory", new JSONArray().put(new JSONObject()
                        .put("CalculatorID", 7).put("CalculatorDate", "05-Mar-2026").put("Comment", "tired")
                        .put("Result", "4.44").put("MoreInfo", "").put("ResultDetails", "4--5--4--5--4--4--5--4--5"))));
        assertEquals(0, (int) sync(patients).code);

        // signing in again clears the local tables: the next sync uploads nothing
        login("demo@example.com", "demo1234", null);
        Reply r = sync(new JSONArray());
        assertEquals(0, (int) r.code);
        ArrayList<SyncPatientData> back = ParseJSONData.parseSyncPatientData(r.msg);
        assertEquals(1, back.size());
        assertEquals("Mara Lind", back.get(0).patient.getPatient_name());
        assertEquals("", back.get(0).patient.getComments());
        assertEquals(1, back.get(0).calcHistory.size());
        assertEquals(7, back.get(0).calcHistory.get(0).getCalc_id());
        assertEquals("4--5--4--5--4--4--5--4--5", back.get(0).calcHistory.get(0).getResult_detail());
    }
}
