package de.quararo.msapp.googleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import backend.BackendStub;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import de.quararo.msapp.googleplay.APIControllers.LoginDataFetcher;
import de.quararo.msapp.googleplay.Activities.MainActivity;
import de.quararo.msapp.googleplay.Activities.SignInActivity;
import de.quararo.msapp.googleplay.Models.UserProfile;
import de.quararo.msapp.googleplay.Utilities.MyApplication;
import de.quararo.msapp.googleplay.Utilities.ProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Shared steps of the screen tests: the backend and Firebase stand-ins run, the app's process-wide
 * state is fresh, activities are launched with the intents the app started them with.
 */
abstract class AppScreens {

    /**
     * Every controller launched through this class, so tearDown can destroy whatever a test left
     * running.
     */
    private final List<ActivityController<?>> open = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        RoboUtil.prepareApp();
        FirebaseDatabase.reset();
        FirebaseAuth.reset();
        BackendStub.start();
        // process-wide state of the app, fresh as after a process start
        MyApplication.Login_Flag = true;
        MyApplication.Display_Update_Application_Dialog = true;
        MyApplication.Page_Index = 0;
        MyApplication.UserProfile = new UserProfile();
        // Static fields outlive each test in the same process. Without this, a forced-update
        // version left by an earlier test could raise the update dialog.
        MyApplication.appVersion = null;
        MyApplication.countries.clear();
        MyApplication.cities.clear();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : open) {
            // Activities the test has already destroyed are skipped.
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
        // The stub stops only after the activities are gone, so none is left talking to a stopped
        // server.
        BackendStub.stop();
    }

    <T extends Activity> T launch(Class<T> cls, Intent intent) throws Exception {
        // setup() drives the activity through create, start, resume and visible.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        open.add(c);
        // Waits for any loading overlay the activity raises as it starts.
        settle();
        return c.get();
    }

    /** The controller of an activity launched here (to pause, stop or resume it). */
    @SuppressWarnings("unchecked")
    <T extends Activity> ActivityController<T> controller(T a) {
        for (ActivityController<?> c : open) {
            // Matched by identity, not equals.
            if (c.get() == a) return (ActivityController<T>) c;
        }
        throw new AssertionError(a + " was not launched here");
    }

    /** The intent of the next activity the given one starts (waits for it). */
    static Intent started(Activity from) throws Exception {
        // This is an array so the lambda can store the intent it finds.
        Intent[] next = {null};
        assertTrue(from + " started nothing",
                RoboUtil.idleUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null, 15000));
        return next[0];
    }

    /** Launches the activity the given one starts, after checking its class. */
    <T extends Activity> T next(Activity from, Class<T> cls) throws Exception {
        Intent intent = started(from);
        // An intent without a component would throw here, so only explicit starts pass.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return launch(cls, intent);
    }

    /** Waits until no progress dialog shows any more (the backend has answered). */
    static void settle() throws Exception {
        assertTrue("still loading", RoboUtil.idleUntil(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // Only ProgressHUD counts as a request in flight; other dialogs don't hold the
                // wait.
                if (d instanceof ProgressHUD && d.isShowing()) return false;
            }
            return true;
        }, 15000));
    }

    /** Runs what is due on the main looper. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Activity a, int id) throws Exception {
        a.findViewById(id).performClick();
        settle();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Types the e-mail and password into SignInActivity and taps its login button. */
    static void type(SignInActivity a, String email, String password) throws Exception {
        ((EditText) a.findViewById(R.id.edt_txt_user)).setText(email);
        ((EditText) a.findViewById(R.id.edt_txt_password)).setText(password);
        // click() also waits until the login request has answered.
        click(a, R.id.login_btn);
    }

    SignInActivity signIn(String email, String password) throws Exception {
        SignInActivity a = launch(SignInActivity.class, new Intent(RuntimeEnvironment.getApplication(), SignInActivity.class));
        type(a, email, password);
        return a;
    }

    /** Signs the demo physician in through the app's login call (LoginDataFetcher), which stores the token. */
    static void signInDemo() throws Exception {
        // -2 means no answer yet, -1 a connection failure, and 0 success.
        int[] code = {-2};
        new LoginDataFetcher(RuntimeEnvironment.getApplication(), new LoginDataFetcher.LoginDataListener() {
            @Override public void onConnectionDone(int c, String m) { code[0] = c; }
            @Override public void onConnectionFailure() { code[0] = -1; }
        }).logIn(new JSONObject().put("UserName", "demo@example.com").put("Password", "demo1234"));
        // Only 0 ends the wait, so a failure fails the assertion after 10 s.
        assertTrue(RoboUtil.idleUntil(() -> code[0] == 0, 10000));
    }

    /** Signs in with the demo account and waits for the home page's news. */
    MainActivity home() throws Exception {
        // Signs in through the screen, launches the MainActivity it starts, then waits for the
        // news.
        return shown(next(signIn("demo@example.com", "demo1234"), MainActivity.class));
    }

    /** Waits until the home page shows its news cards. */
    static MainActivity shown(MainActivity m) throws Exception {
        RecyclerView news = m.findViewById(R.id.news_recycler_view);
        // Needs both an adapter and at least one laid-out card.
        assertTrue("no news on home", RoboUtil.idleUntil(() -> news.getAdapter() != null && news.getChildCount() > 0, 15000));
        settle();
        return m;
    }

    /** The page MainActivity shows in its body. */
    static Fragment page(MainActivity m) {
        return m.getSupportFragmentManager().findFragmentById(R.id.main_bodyFrag_holder);
    }

    /** The card at a position of a list, bound and laid out. */
    static View card(RecyclerView rv, int position) throws Exception {
        rv.scrollToPosition(position);
        // The result is ignored; the next line throws if the holder never appeared.
        RoboUtil.idleUntil(() -> rv.findViewHolderForAdapterPosition(position) != null, 5000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Binds a holder that a list shows to another position, as the list does when it recycles it. */
    @SuppressWarnings("unchecked")
    static void rebind(RecyclerView rv, RecyclerView.ViewHolder holder, int position) {
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) rv.getAdapter()).onBindViewHolder(holder, position);
    }
}
