/*
 * Launches the app through its manifest launcher entry and drives the splash, sign-in,
 * registration and forgot-password screens against BackendStub. Results are read from the stub's
 * snapshot, from toasts and dialogs, and from the next started intent. The splash tests first
 * store a login state in preferences through MyApplication and LoginParams, since the splash uses
 * it to choose between opening sign-in and signing in again on its way to home. The sign-in test
 * goes from local field checks, which send nothing, to the server's refusals.
 */
package de.quararo.msapp.googleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import backend.BackendStub;

import de.quararo.msapp.googleplay.Activities.MainActivity;
import de.quararo.msapp.googleplay.Activities.RegisterationActivity;
import de.quararo.msapp.googleplay.Activities.SignInActivity;
import de.quararo.msapp.googleplay.Activities.SplashActivity;
import de.quararo.msapp.googleplay.Models.CountryModel;
import de.quararo.msapp.googleplay.PopupFragments.Update_Application_Popup_Fragment;
import de.quararo.msapp.googleplay.Utilities.LoginParams;
import de.quararo.msapp.googleplay.Utilities.MyApplication;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The start (splash), sign-in, registration and forgot-password jobs through their screens. */
@RunWith(RobolectricTestRunner.class)
public class SignInAndStartTest extends AppScreens {

    private final Context app = RuntimeEnvironment.getApplication();

    /** The manifest's LAUNCHER, launched as the host launches it. */
    private SplashActivity startApp() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Resolves the launcher activity from the manifest instead of naming it, so the test fails
        // if the LAUNCHER entry is moved to another activity; get(0) throws if there is none.
        ResolveInfo ri = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
        assertEquals(SplashActivity.class.getName(), ri.activityInfo.name);
        return launch(SplashActivity.class, launch.setClassName(app, ri.activityInfo.name));
    }

    private static String error(SignInActivity a, int id) {
        CharSequence e = ((EditText) a.findViewById(id)).getError();
        // getError gives null when the field shows no error; that null is returned as is, so tests
        // can assert that a field has no error.
        return e == null ? null : e.toString();
    }

    @Test
    public void aStartWithNoSavedLoginOpensSignIn() throws Exception {
        SplashActivity s = startApp();
        // With no saved login the splash starts sign-in and finishes itself.
        assertEquals(SignInActivity.class.getName(), started(s).getComponent().getClassName());
        assertTrue(s.isFinishing());
        // the next main-data sync downloads everything
        assertEquals("2017-05-01T14:31:39.0574403+02:00", new LoginParams().getLastModifiedDate(app));
    }

    @Test
    public void aStartWithASavedLoginSignsInAgainAndOpensHome() throws Exception {
        // A saved login flag together with saved credentials represents an earlier sign-in.
        new MyApplication().setLoginStatus(app, true);
        new LoginParams().setUserData(app, "demo@example.com", "demo1234");
        MainActivity m = shown(next(startApp(), MainActivity.class));
        // Home is opened with the boolean extra "flag" set to true.
        assertTrue(m.getIntent().getBooleanExtra("flag", false));
        JSONObject tokens = BackendStub.snapshot().getJSONObject("tokens");
        // The stub holds exactly one token, and it is the one stored on the device.
        assertEquals(1, tokens.length());
        assertTrue(tokens.has(new LoginParams().getUserToken(app)));
        assertEquals("Dr. Dana Demo", text(m, R.id.user_name));
    }

    @Test
    public void aStartWithASavedLoginLackingItsPasswordOpensSignIn() throws Exception {
        new MyApplication().setLoginStatus(app, true);
        // A saved login with an empty password is not enough to sign in again, so sign-in opens
        // instead.
        new LoginParams().setUserData(app, "demo@example.com", "");
        assertEquals(SignInActivity.class.getName(), started(startApp()).getComponent().getClassName());
    }

    @Test
    public void signInChecksTheFieldsAndShowsTheServersRefusals() throws Exception {
        SignInActivity a = signIn("", "");
        assertEquals("Please Enter Your Email", error(a, R.id.edt_txt_user));
        assertEquals("Please Enter Your Password", error(a, R.id.edt_txt_password));
        type(a, "demo.example.com", "demo1234");
        // A malformed email gives only the email error and clears the password error set by the
        // empty attempt.
        assertEquals("Please Enter Correct Email Format", error(a, R.id.edt_txt_user));
        assertNull(error(a, R.id.edt_txt_password));
        assertEquals(0, BackendStub.snapshot().getJSONObject("tokens").length());   // nothing sent

        type(a, "demo@example.com", "wrong");
        // The server's refusal is shown as a toast.
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());

        // Binding the account to another device in the stub makes the next sign-in show the
        // binding message. OK closes it, no screen is started and the login status stays false.
        BackendStub.bindDevice("demo@example.com", "another-device");
        type(a, "demo@example.com", "demo1234");
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals(a.getString(R.string.binding_user_msg), ((TextView) d.findViewById(R.id.msg)).getText().toString());
        d.findViewById(R.id.ok_btn).performClick();
        assertFalse(d.isShowing());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(new MyApplication().getLoginStatus(a));
    }

    @Test
    public void signInOpensHomeWithTheServersNewsAndCalculators() throws Exception {
        MainActivity m = home();
        assertTrue(new MyApplication().getLoginStatus(m));
        // The credentials are saved as the email and the password joined by "--".
        assertEquals("demo@example.com--demo1234", new LoginParams().getUserData(m));
        RecyclerView news = m.findViewById(R.id.news_recycler_view);
        // The stub serves three news items and seven calculators, shown in the order it sends
        // them.
        assertEquals(3, news.getAdapter().getItemCount());
        assertEquals("New MRI monitoring recommendations", text(card(news, 0), R.id.news_title));
        assertEquals("Fatigue in MS", text(card(news, 1), R.id.news_title));
        RecyclerView calcs = m.findViewById(R.id.calc_recycler_view);
        assertEquals(7, calcs.getAdapter().getItemCount());
        assertEquals("Cladribine Tablets Dosage", text(card(calcs, 0), R.id.calc_name));
        // the stub's version is the installed one: no update popup
        assertTrue(m.getSupportFragmentManager().getFragments().stream()
                .noneMatch(f -> f instanceof Update_Application_Popup_Fragment));
    }

    @Test
    public void registrationWithACountryAndCityFromTheServerSendsTheNewAccount() throws Exception {
        SignInActivity s = launch(SignInActivity.class, new Intent(app, SignInActivity.class));
        click(s, R.id.btn_register);
        // The register button shows a "Registration" dialog fragment, and yes opens the
        // registration screen.
        Dialog question = ((DialogFragment) s.getSupportFragmentManager().findFragmentByTag("Registration")).getDialog();
        question.findViewById(R.id.yes_btn).performClick();
        RegisterationActivity r = next(s, RegisterationActivity.class);

        Spinner countries = r.findViewById(R.id.area_spinner);
        assertEquals(4, countries.getAdapter().getCount());   // "choose country" and the stub's three
        assertEquals("Austria", ((CountryModel) countries.getItemAtPosition(2)).getName());
        // Position 2 is the stub's second country, and the account below carries CountryID 2 for
        // it.
        countries.setSelection(2);
        ((Spinner) r.findViewById(R.id.profession_spinner)).setSelection(1);
        // Lets the spinners' selection callbacks run before the text fields are filled.
        settle();
        int[] fields = {R.id.name_edt, R.id.email_edt, R.id.password_edt, R.id.retype_password_edt, R.id.hospital_edt, R.id.city_edt};
        String[] values = {"Dr. Nora New", "nora@web.de", "secret12", "secret12", "Vienna General", "Vienna"};
        for (int i = 0; i < fields.length; i++) ((EditText) r.findViewById(fields[i])).setText(values[i]);
        click(r, R.id.register_btn);
        // A successful registration shows this toast and returns to sign-in.
        assertEquals("Your account has been created, you can sign in now", ShadowToast.getTextOfLatestToast());
        assertEquals(SignInActivity.class.getName(), started(r).getComponent().getClassName());

        JSONArray accounts = BackendStub.snapshot().getJSONArray("accounts");
        // The new account is the last entry, because the stub may already hold others.
        JSONObject acc = accounts.getJSONObject(accounts.length() - 1);
        assertEquals("Dr. Nora New", acc.getString("FullName"));
        assertEquals("nora@web.de", acc.getString("Email"));
        assertEquals("secret12", acc.getString("Password"));
        assertEquals(2, acc.getInt("CountryID"));
        assertEquals("Vienna", acc.getString("CityName"));
        assertEquals("Neurologist", acc.getString("Speciality"));
    }

    @Test
    public void forgotPasswordAsksTheServerToMailANewPassword() throws Exception {
        SignInActivity s = launch(SignInActivity.class, new Intent(app, SignInActivity.class));
        click(s, R.id.forgot_password_btn);
        // The forgot-password popup is a dialog fragment tagged "Change Email".
        DialogFragment popup = (DialogFragment) s.getSupportFragmentManager().findFragmentByTag("Change Email");
        ((EditText) popup.getDialog().findViewById(R.id.edt_txt_email)).setText("demo@example.com");
        popup.getDialog().findViewById(R.id.send_btn).performClick();
        settle();
        assertEquals(s.getString(R.string.forget_password_success_msg), ShadowToast.getTextOfLatestToast());
        // After a success the popup is dismissed, so its tag no longer finds a fragment.
        assertNull(s.getSupportFragmentManager().findFragmentByTag("Change Email"));

        // The stub recorded a mail addressed to the email that was typed in.
        assertEquals("demo@example.com", BackendStub.mails().getJSONObject(0).getString("To"));
    }
}
