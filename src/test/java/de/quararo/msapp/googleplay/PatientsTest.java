/*
 * Drives the patient screens in Robolectric through the AppScreens helpers and BackendStub. It
 * checks that the drawer's patient list, the add form, the duplicate-name dialog, the profile with
 * its edit screen and the calculator history agree with both the local PatientTable and the stub's
 * stored patients. Each test starts from home(), opens the list through the activity's drawer
 * handler, and waits with shown() for the list's sync before reading rows. Screens started by
 * intent are not run on their own: the test takes the recorded intent from the shadow and builds
 * that activity itself.
 */
package de.quararo.msapp.googleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import backend.BackendStub;

import de.quararo.msapp.googleplay.Activities.CalcHistoryActivity;
import de.quararo.msapp.googleplay.Activities.EditPatientProfileActivity;
import de.quararo.msapp.googleplay.Activities.MainActivity;
import de.quararo.msapp.googleplay.Activities.New_Calc_Rio_Activity;
import de.quararo.msapp.googleplay.Activities.PatientProfileActivity;
import de.quararo.msapp.googleplay.Activities.Personal_Info_Activity;
import de.quararo.msapp.googleplay.DBHelper.CalcHistoryTable;
import de.quararo.msapp.googleplay.DBHelper.PatientTable;
import de.quararo.msapp.googleplay.Dialogs.AddPatientDialog;
import de.quararo.msapp.googleplay.Models.ClacHistory;
import de.quararo.msapp.googleplay.Models.Patient;
import de.quararo.msapp.googleplay.Utilities.MyApplication;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The drawer's patient list: synced with the backend, adding, the profile and its calculators. */
@RunWith(RobolectricTestRunner.class)
public class PatientsTest extends AppScreens {

    /**
     * Calls the activity's selection handler with the drawer's patient item instead of clicking
     * the drawer, then idles so the list screen gets drawn.
     */
    private static void openPatients(MainActivity m) {
        NavigationView nav = m.findViewById(R.id.nav_view);
        m.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_patient));
        idle();
    }

    /** Waits for the list's sync to show n patients and returns the list. */
    private static RecyclerView shown(MainActivity m, int n) throws Exception {
        idle();
        RecyclerView list = m.findViewById(R.id.patients_list_recycler);
        View none = m.findViewById(R.id.no_patient_txt);
        // For n == 0 only the no-patient text must be visible. Otherwise the list must be visible
        // with an adapter holding exactly n items. If the condition never holds within the limit,
        // for example because the sync never answers, the assert fails.
        assertTrue(RoboUtil.idleUntil(() -> n == 0 ? none.getVisibility() == View.VISIBLE
                : list.getVisibility() == View.VISIBLE && list.getAdapter() != null && list.getAdapter().getItemCount() == n, 10000));
        return list;
    }

    private static String name(RecyclerView list, int i) {
        // Row i must be laid out, because findViewHolderForAdapterPosition returns null for a row
        // that has no view holder.
        return ((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.patient_name)).getText().toString();
    }

    /** The list's add button, and the new patient's form filled in. */
    private static void addPatient(MainActivity m, String id, String name) {
        // Opens the new-patient form; the lines after it fill its fields by id, and the female
        // button sets the gender the stub records as "Female".
        m.findViewById(R.id.add_user).performClick();
        idle();
        ((EditText) m.findViewById(R.id.etd_id)).setText(id);
        ((EditText) m.findViewById(R.id.etd_patient_name)).setText(name);
        ((EditText) m.findViewById(R.id.etd_hospital_name)).setText("City General Hospital");
        ((EditText) m.findViewById(R.id.etd_treatment)).setText("Cladribine");
        ((RadioButton) m.findViewById(R.id.female_radio_btn)).setChecked(true);
        m.findViewById(R.id.save_btn).performClick();
        // Lets the work posted by the save click finish before the caller checks the list or the
        // tables.
        idle();
    }

    @Test
    public void aPatientAddedHereIsBackAfterSignInOnAFreshInstall() throws Exception {
        MainActivity m = home();
        openPatients(m);
        shown(m, 0);
        addPatient(m, "P-7", "Mara Lind");
        assertEquals("Mara Lind", name(shown(m, 1), 0));
        // The stub's saved patients under key "1" must hold exactly one record, carrying the id
        // and gender typed into the form.
        JSONArray kept = BackendStub.snapshot().getJSONObject("patients").getJSONArray("1");
        assertEquals(1, kept.length());
        assertEquals("P-7", kept.getJSONObject(0).getString("PatientID"));
        assertEquals("Female", kept.getJSONObject(0).getString("Gender"));

        // a fresh install: new app database and preferences, then sign in again
        String db = MyApplication.dbHandler.getWritableDatabase().getPath();
        // Closing first means the next getWritableDatabase opens a new, empty file instead of
        // reusing the old connection.
        MyApplication.dbHandler.close();
        assertTrue(SQLiteDatabase.deleteDatabase(new File(db)));
        // Clearing the "msApp" preferences removes the saved login and other stored values, as a
        // fresh install would have none.
        RuntimeEnvironment.getApplication().getSharedPreferences("msApp", 0).edit().clear().commit();
        MyApplication.Login_Flag = true;    // and a new process: the home page fills the drawer header

        m = home();
        // The local table is empty right after the new sign-in, so the patient shown next can only
        // come from the backend sync when the list opens.
        assertEquals(0, PatientTable.getAllPatient().size());
        openPatients(m);
        assertEquals("Mara Lind", name(shown(m, 1), 0));
        // The synced row carries every form field, not only the name.
        Patient p = PatientTable.getPatientUsingName("Mara Lind");
        assertEquals("P-7", p.getPatient_id());
        assertEquals("City General Hospital", p.getHospital_name());
        assertEquals("Cladribine", p.getTreatment());
    }

    @Test
    public void aDuplicateNameIsAddedOnlyAfterAddPatientDialogsYes() throws Exception {
        MainActivity m = home();
        // Inserted directly into the table, so the list starts with one row without going through
        // the form.
        PatientTable.addPatient("P-1", "Mara Lind", "", "Female", "", "", "", "");
        openPatients(m);
        shown(m, 1);
        addPatient(m, "P-2", "Mara Lind");
        // Saving a name already in the table shows AddPatientDialog instead of inserting.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof AddPatientDialog);
        // No cancels the insert: the count stays 1 and the filled form stays open, so save_btn can
        // be clicked again.
        ask.findViewById(R.id.no_btn).performClick();
        idle();
        assertEquals(1, PatientTable.getAllPatient().size());

        m.findViewById(R.id.save_btn).performClick();
        idle();
        // Yes inserts the duplicate, so the list then shows two rows and the stub holds two
        // records.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_btn).performClick();
        RecyclerView list = shown(m, 2);       // back on the list, synced
        assertEquals("Mara Lind", name(list, 1));
        assertEquals(2, BackendStub.snapshot().getJSONObject("patients").getJSONArray("1").length());
    }

    @Test
    public void theCommentTypedIntoTheNewPatientsFormIsSaved() throws Exception {
        MainActivity m = home();
        openPatients(m);
        shown(m, 0);
        m.findViewById(R.id.add_user).performClick();
        idle();
        ((EditText) m.findViewById(R.id.etd_patient_name)).setText("Mara Lind");
        ((EditText) m.findViewById(R.id.etd_comments)).setText("Relapse in spring");
        m.findViewById(R.id.save_btn).performClick();
        // No idle is needed before this call, since shown() idles first.
        shown(m, 1);
        assertEquals("Relapse in spring", PatientTable.getPatientUsingName("Mara Lind").getComments());
    }

    /** Signs in with one stored patient and opens its profile from the list. */
    private ActivityController<PatientProfileActivity> openProfile() throws Exception {
        MainActivity m = home();
        PatientTable.addPatient("P-9", "Jon Berg", "01-02-1980", "Male", "Mercy Hospital", "03-04-2015", "None", "");
        openPatients(m);
        // The row click starts the profile by intent. Robolectric records the intent without
        // running it, so it is taken here and the activity is built with setup().
        shown(m, 1).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(m).getNextStartedActivity();
        return Robolectric.buildActivity(PatientProfileActivity.class, open).setup();
    }

    @Test
    public void theProfileShowsThePatientAndSavesItsEdits() throws Exception {
        ActivityController<PatientProfileActivity> c = openProfile();
        PatientProfileActivity profile = c.get();
        // The profile uses its toolbar title for the patient name.
        assertEquals("Jon Berg", text(profile, R.id.news_toolbar_title));
        assertEquals("P-9", text(profile, R.id.user_id_edt));
        assertEquals("01-02-1980", text(profile, R.id.user_birthdat_tv));
        assertEquals("Male", text(profile, R.id.gender_tv));
        assertEquals("Mercy Hospital", text(profile, R.id.hospital_name_tv));

        // The edit menu item starts EditPatientProfileActivity by a recorded intent, built here in
        // the same way.
        shadowOf(profile).clickMenuItem(R.id.edit_patient);
        EditPatientProfileActivity edit = Robolectric.buildActivity(EditPatientProfileActivity.class,
                shadowOf(profile).getNextStartedActivity()).setup().get();
        assertEquals("Jon Berg", text(edit, R.id.user_name_tv));
        assertTrue(((RadioButton) edit.findViewById(R.id.male_radio_btn)).isChecked());
        ((EditText) edit.findViewById(R.id.user_name_tv)).setText("Jon Berglund");
        ((EditText) edit.findViewById(R.id.hospital_name_tv)).setText("St. Mary Hospital");
        ((EditText) edit.findViewById(R.id.diagnose_date_tv)).setText("01-01-1979");   // before the birth
        // A diagnosis date before the birth date is refused, so the edit screen stays open.
        edit.findViewById(R.id.save_btn).performClick();
        assertTrue(!edit.isFinishing());
        ((EditText) edit.findViewById(R.id.diagnose_date_tv)).setText("05-06-2016");
        edit.findViewById(R.id.save_btn).performClick();
        // With a valid diagnosis date the save goes through and the edit screen finishes.
        assertTrue(edit.isFinishing());

        // Pausing and resuming the profile must be enough to show the edits; the id stays
        // unchanged because the edit screen never changed it.
        c.pause().resume();
        assertEquals("Jon Berglund", text(profile, R.id.news_toolbar_title));
        assertEquals("St. Mary Hospital", text(profile, R.id.hospital_name_tv));
        assertEquals("05-06-2016", text(profile, R.id.diagnose_date_tv));
        assertEquals("P-9", text(profile, R.id.user_id_edt));
    }

    @Test
    public void aCalculatorOpenedFromTheProfileAddsToThePatientsHistory() throws Exception {
        PatientProfileActivity profile = openProfile().get();
        // The table's row key is separate from the patient's own id P-9; the history lookup and
        // the history intent use the key.
        int key = PatientTable.getPatientUsingName("Jon Berg").getIdKey();
        RecyclerView cards = profile.findViewById(R.id.calc_recycler_view);
        int rio = -1;
        // The card list follows Calculators_List, so the index of the calculator with id 3 is also
        // its card position.
        for (int i = 0; i < MyApplication.Calculators_List.size(); i++) {
            if (MyApplication.Calculators_List.get(i).getId() == 3) rio = i;
        }
        // Scrolls first so that card is laid out and has a view holder to click.
        cards.scrollToPosition(rio);
        idle();
        cards.findViewHolderForAdapterPosition(rio).itemView.findViewById(R.id.card_view).performClick();
        Activity calc = Robolectric.buildActivity(New_Calc_Rio_Activity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        ((RadioButton) ((RadioGroup) calc.findViewById(R.id.radio_group1)).getChildAt(1)).setChecked(true);
        ((RadioButton) ((RadioGroup) calc.findViewById(R.id.radio_group3)).getChildAt(1)).setChecked(true);
        // Submit starts Personal_Info_Activity with the result, recorded as the calculator's next
        // intent.
        calc.findViewById(R.id.submit_btn).performClick();
        Personal_Info_Activity info = Robolectric.buildActivity(Personal_Info_Activity.class,
                shadowOf(calc).getNextStartedActivity()).setup().get();
        // Because the calculator was opened from the profile, the info screen starts with the
        // patient's name filled in.
        assertEquals("Jon Berg", text(info, R.id.etd_name));
        info.findViewById(R.id.send_btn).performClick();
        // Sending runs asynchronously; the screen finishes only after it completes, so the test
        // waits for that.
        assertTrue(RoboUtil.idleUntil(info::isFinishing, 10000));
        // The stub receives the patient's own id, not the local row key.
        assertEquals("P-9", BackendStub.snapshot().getJSONArray("calculatorResults").getJSONObject(0).getString("PatientID"));

        List<ClacHistory> history = CalcHistoryTable.getAllcalcs(key);
        assertEquals(1, history.size());
        assertEquals(3, history.get(0).getCalc_id());
        assertEquals("2", history.get(0).getResult());
        profile.findViewById(R.id.calc_history_btn).performClick();
        Intent open = shadowOf(profile).getNextStartedActivity();
        // The history screen gets the row key as the int extra "patient_id"; the default -1 makes
        // a missing extra fail the assert.
        assertEquals(key, open.getIntExtra("patient_id", -1));
        CalcHistoryActivity h = Robolectric.buildActivity(CalcHistoryActivity.class, open).setup().get();
        idle();
        assertEquals(1, ((RecyclerView) h.findViewById(R.id.history_recycler_view)).getAdapter().getItemCount());
    }
}
