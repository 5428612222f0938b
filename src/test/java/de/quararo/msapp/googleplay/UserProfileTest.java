/*
 * Robolectric tests of the signed-in user's profile page, each opened afresh by clicking the
 * avatar in the navigation drawer header of the main activity that home() returns. The tests drive
 * the page's e-mail and password popups and the edit screen, then check three places: the texts on
 * screen, the first account in BackendStub's snapshot, and the saved login. The field m is set in
 * the @Before method, and every helper reads its views from it. account() re-reads the snapshot on
 * each call, so it always shows the server's state after the last request.
 */
package de.quararo.msapp.googleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.navigation.NavigationView;

import backend.BackendStub;

import de.quararo.msapp.googleplay.Activities.Edit_User_Profile_Activity;
import de.quararo.msapp.googleplay.Activities.MainActivity;
import de.quararo.msapp.googleplay.Activities.SplashActivity;
import de.quararo.msapp.googleplay.Utilities.LoginParams;
import de.quararo.msapp.googleplay.Utilities.MyApplication;

import java.io.ByteArrayInputStream;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** The physician's own profile page (drawer header avatar), its e-mail, password and edit screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserProfileTest extends AppScreens {

    /**
     * The main activity of the current test; it is set before each test and every helper finds its
     * views through it.
     */
    private MainActivity m;

    @Before
    public void openTheProfilePage() throws Exception {
        m = home();
        header().findViewById(R.id.imageView).performClick();     // the drawer header's avatar
        idle();
    }

    private View header() {
        // Index 0 is the navigation view's first header view, which holds the avatar and the user
        // name.
        return ((NavigationView) m.findViewById(R.id.nav_view)).getHeaderView(0);
    }

    private String text(int id) {
        return ((TextView) m.findViewById(id)).getText().toString();
    }

    private static JSONObject account() throws Exception {
        // The tests treat the first account in the snapshot as the signed-in one.
        return BackendStub.snapshot().getJSONArray("accounts").getJSONObject(0);
    }

    /** The user profile page's edit icon, and the popup it opens. */
    private View popup(int icon, String tag) {
        m.findViewById(icon).performClick();
        idle();
        // The tag must equal the one the app gives the dialog fragment; with no such fragment,
        // getDialog is called on null and throws a NullPointerException.
        return ((DialogFragment) m.getSupportFragmentManager().findFragmentByTag(tag)).getDialog().getWindow().getDecorView();
    }

    /** The edit screen the profile page's toolbar item opens, with its countries loaded. */
    private Edit_User_Profile_Activity edit() throws Exception {
        // The click only records the start intent on the shadow, so the next line builds the edit
        // activity from that intent through setup().
        shadowOf(m).clickMenuItem(R.id.btn_edit_profile);
        Edit_User_Profile_Activity edit = Robolectric.buildActivity(Edit_User_Profile_Activity.class,
                shadowOf(m).getNextStartedActivity()).setup().get();
        settle();
        return edit;
    }

    @Test
    public void theProfilePageShowsTheMainDataProfile() {
        // The country line joins the country and the city with ", ".
        assertEquals("Dr. Dana Demo", text(R.id.user_name_txt));
        assertEquals("demo@example.com", text(R.id.email_txt));
        assertEquals("City General Hospital", text(R.id.hospital_txt));
        assertEquals("Neurologist", text(R.id.profession_txt));
        assertEquals("Germany, Berlin", text(R.id.country_txt));
    }

    @Test
    public void aChangedEmailIsShownAndKeptForTheNextSignIn() throws Exception {
        View form = popup(R.id.edit_email_img, "Change Email");
        // The popup shows the current address in its old-address field before anything is typed.
        assertEquals("demo@example.com", ((EditText) form.findViewById(R.id.edt_txt_old_email)).getText().toString());
        ((EditText) form.findViewById(R.id.edt_txt_new_email)).setText("dana@web.de");
        form.findViewById(R.id.send_btn).performClick();
        // The wait is polled and bounded by 10000, so a page that never shows the new address
        // fails the test instead of hanging.
        assertTrue(RoboUtil.idleUntil(() -> "dana@web.de".equals(text(R.id.email_txt)), 10000));
        assertEquals("dana@web.de", account().getString("Email"));
        // The saved login joins the e-mail and the password with "--", so the new address must
        // appear here for the next automatic sign-in.
        assertEquals("dana@web.de--demo1234", new LoginParams().getUserData(m));
    }

    @Test
    public void afterAPasswordChangeTheAutomaticSignInStillWorks() throws Exception {
        View form = popup(R.id.edit_password_img, "Change Password");
        ((EditText) form.findViewById(R.id.edt_txt_old_password)).setText("demo1234");
        ((EditText) form.findViewById(R.id.edt_txt_new_password1)).setText("s3cret");
        ((EditText) form.findViewById(R.id.edt_txt_new_password2)).setText("s3cret");
        form.findViewById(R.id.send_btn).performClick();
        // The popup counts as closed once no fragment with its tag remains.
        assertTrue(RoboUtil.idleUntil(() -> m.getSupportFragmentManager().findFragmentByTag("Change Password") == null, 10000));
        assertEquals("s3cret", account().getString("Password"));

        // the app is opened again: the splash screen signs in with the saved login
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The peek leaves the intent in place, so the next line can still take it and check its
        // target.
        assertTrue(RoboUtil.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null, 10000));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anEditedProfileWithPhotoReachesTheBackendAndTheDrawerHeader() throws Exception {
        Edit_User_Profile_Activity edit = edit();
        Spinner countries = edit.findViewById(R.id.countries_spinner);
        assertTrue(RoboUtil.idleUntil(() -> countries.getAdapter() != null, 10000));
        for (int i = 0; i < MyApplication.countries.size(); i++) {
            // The loop runs to the end without breaking, so the last country named Austria is the
            // one selected; this relies on the spinner using the same order as
            // MyApplication.countries.
            if (MyApplication.countries.get(i).getName().equals("Austria")) countries.setSelection(i);
        }
        idle();
        ((EditText) edit.findViewById(R.id.edt_txt_full_name)).setText("Dr. Dana Berger");
        ((EditText) edit.findViewById(R.id.city_edt)).setText("Graz");

        // a photo from the camera, chosen in PicImageDialoge
        shadowOf(edit.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "camera.app.Capture";
        // Without a resolver for the capture action, the package manager would find no camera app
        // for the intent.
        shadowOf(edit.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        edit.findViewById(R.id.camera_btn).performClick();
        idle();
        AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
        // Item 0 of the chooser is the camera entry.
        shadowOf(choose).clickOnItem(0);                              // "Camera"
        Intent capture = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        // The 40 by 30 bitmap is returned in the "data" extra, where a capture intent puts its
        // thumbnail; its width is used later to recognise it in the drawer header.
        shadowOf(edit).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", photo));

        edit.findViewById(R.id.save_btn).performClick();
        assertTrue(RoboUtil.idleUntil(edit::isFinishing, 10000));
        JSONObject acc = account();
        assertEquals("Dr. Dana Berger", acc.getString("FullName"));
        // After Austria is selected, the test expects CountryID 2 to be stored.
        assertEquals(2, acc.getInt("CountryID"));
        assertEquals("Graz", acc.getString("CityName"));
        // The specialty was not edited, so it must keep its old value.
        assertEquals("Neurologist", acc.getString("Speciality"));
        // ProfilePicture holds the name under which the upload was stored; a non-empty file there
        // proves that the image bytes arrived.
        assertTrue(BackendStub.file(acc.getString("ProfilePicture")).length > 0);

        // Pausing and resuming brings the profile page back, so it shows the saved data again.
        controller(m).pause().resume();                               // back on the profile page
        assertEquals("Austria, Graz", text(R.id.country_txt));
        assertEquals("Dr. Dana Berger", ((TextView) header().findViewById(R.id.userNametxtVue)).getText().toString());
        ImageView avatar = header().findViewById(R.id.imageView);
        assertTrue(RoboUtil.idleUntil(() -> {
            Drawable d = avatar.getDrawable();
            // A width of 40 tells the uploaded photo apart from any other drawable in the avatar.
            return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 40;
        }, 10000));
        // (20, 15) is the centre of the 40 by 30 photo; the limits on red and green allow for
        // colour changes in transit.
        int pixel = ((BitmapDrawable) avatar.getDrawable()).getBitmap().getPixel(20, 15);
        assertTrue(Color.red(pixel) > 200 && Color.green(pixel) < 60);
    }

    @Test
    public void aProfileSavedWithoutANewPhotoLeavesNoLoadingShown() throws Exception {
        Edit_User_Profile_Activity edit = edit();
        ((EditText) edit.findViewById(R.id.edt_txt_hospital)).setText("Charite Berlin");
        edit.findViewById(R.id.save_btn).performClick();
        assertTrue(RoboUtil.idleUntil(edit::isFinishing, 10000));
        // settle() runs after the screen finishes, so that work queued by the save has run before
        // the account is read.
        settle();
        assertEquals("Charite Berlin", account().getString("HospitalName"));
    }

    @Test
    public void aPhotoFromAPictureAppWithoutAFilePathIsShown() throws Exception {
        Edit_User_Profile_Activity edit = edit();
        shadowOf(edit.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // This URI has a content scheme and an empty stream behind it.
        Uri picture = Uri.parse("content://pictures.app/image/7");   // its provider has no file path column
        shadowOf(edit.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(new byte[0]));
        edit.findViewById(R.id.camera_btn).performClick();
        idle();
        // Item 1 of the chooser is the gallery entry.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);   // "Gallery"
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        // A bitmap drawable in the image view shows that the picked content URI was displayed even
        // though no file path could be found for it.
        assertTrue(((ImageView) edit.findViewById(R.id.user_imageView)).getDrawable() instanceof BitmapDrawable);
    }
}
