/*
 * Exercises MainActivity's drawer pages, notifications, surveys, push messages, FCM token upload
 * and session tracking with Robolectric. It reads BackendStub.snapshot() to confirm what the app
 * sent. signInDemo runs before every test, and all but the two push tests then open the screen
 * through signedIn, which waits for profile id 1 and a visible main container. The helpers drawer,
 * notifications and surveys move between pages by menu item or by tapping. They wait with
 * RoboUtil.idleUntil, since backend replies land only after the triggering call returns. The all
 * and first helpers search view trees by type for form views the test does not reach by id.
 */
package de.quararo.msapp.googleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;

import androidx.recyclerview.widget.RecyclerView;

import backend.BackendStub;

import com.google.android.material.navigation.NavigationView;

import de.quararo.msapp.googleplay.Activities.MainActivity;
import de.quararo.msapp.googleplay.Activities.Webinars_List_Activity;
import de.quararo.msapp.googleplay.DBHelper.ContactMerckOptionsTable;
import de.quararo.msapp.googleplay.FCM.FirebaseMessagingService;
import de.quararo.msapp.googleplay.Fragments.MainPageFragment;
import de.quararo.msapp.googleplay.Fragments.NotificationFragment;
import de.quararo.msapp.googleplay.Utilities.LoginParams;
import de.quararo.msapp.googleplay.Utilities.MyApplication;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The main screen's pages (About, Useful links, Contact, Notifications, Surveys), push messages,
 * the FCM token, screen counters and sessions, against the backend stand-in as the demo physician.
 */
@RunWith(RobolectricTestRunner.class)
public class PagesTest extends AppScreens {

    /**
     * Application context used to build intents, fetch the notification manager and read
     * LoginParams.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Set by each signedIn call, so a test can drive the activity's lifecycle afterwards, as the
     * session test does.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void signedInOnTheServer() throws Exception {
        // Runs before every test, including the push tests that never call signedIn.
        signInDemo();
    }

    /** MainActivity as sign-in opens it (a boolean "flag"), once the home page has its main data. */
    private MainActivity signedIn() throws Exception {
        // setup() drives create, start and resume before returning, so the activity's first data
        // requests are already under way.
        controller = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("flag", true)).setup();
        MainActivity a = controller.get();
        // Both parts are needed: the profile id shows the sign-in data arrived, and the visible
        // container shows the home page is ready; the wait allows up to ten seconds.
        assertTrue(RoboUtil.idleUntil(() -> MyApplication.UserProfile.getId() == 1
                && a.findViewById(R.id.main_container).getVisibility() == View.VISIBLE, 10000));
        return a;
    }

    private static void drawer(MainActivity a, int item) throws Exception {
        ((NavigationView) a.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        // The condition is never true and the result is ignored, so this only lets the page switch
        // run for up to 300 ms.
        RoboUtil.idleUntil(() -> false, 300);
    }

    /** Visits the stub has counted for physician/screen/reference. */
    private static int counter(String key) {
        // optInt makes a key not yet counted read 0. The key "1/10/0", for example, is physician
        // 1, screen 10, reference 0.
        return BackendStub.snapshot().optJSONObject("screenCounters").optInt(key);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> List<T> all(View root, Class<T> type, List<T> into) {
        // Depth-first with the parent before its children, so into lists matches in layout order.
        if (type.isInstance(root)) into.add((T) root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) all(((ViewGroup) root).getChildAt(i), type, into);
        }
        return into;
    }

    private static <T extends View> T first(View root, Class<T> type) {
        // The earliest match in layout order; with none, get(0) throws and fails the test.
        return all(root, type, new ArrayList<>()).get(0);
    }

    @Test
    public void about_showsTheAboutHtmlOfTheMainData() throws Exception {
        MainActivity a = signedIn();
        drawer(a, R.id.nav_about);
        // The expected HTML is read from the stub's catalogue file relative to the working
        // directory, so the test keeps no copy of the text.
        String about = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/backend/catalogue.json")), "UTF-8")).getString("about");
        // shadowOf exposes the data passed to the WebView's last loadData call.
        assertEquals(about, shadowOf((WebView) a.findViewById(R.id.about_view)).getLastLoadData().data);
        assertEquals(a.getString(R.string.about), a.txtVuToolBarTitle.getText().toString());
        // Screen 10 with reference 0 is the About visit, counted exactly once.
        assertTrue(RoboUtil.idleUntil(() -> counter("1/10/0") == 1, 5000));
    }

    @Test
    public void usefulLinks_listFromTheStub_tapCountsTheLinkAndOpensTheBrowser() throws Exception {
        MainActivity a = signedIn();
        drawer(a, R.id.nav_useful_links);
        ListView list = a.findViewById(R.id.useful_links_list);
        // The stub serves three links, and row 1 is the second of them.
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getChildAt(1);
        assertEquals("Patient information", text(row, R.id.link_title));

        row.findViewById(R.id.link_container).performClick();
        Intent browser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://patients.example.org/ms", browser.getDataString());
        // Both counts on screen 7 must reach 1: reference 2 for the tapped link and reference 0
        // for the page.
        assertTrue(RoboUtil.idleUntil(() -> counter("1/7/2") == 1 && counter("1/7/0") == 1, 5000));
    }

    @Test
    public void contact_firstOptionNeedsItsText_sendIsStored() throws Exception {
        MainActivity a = signedIn();
        drawer(a, R.id.nav_contact_merk);
        RadioGroup options = a.findViewById(R.id.msg_radio_group);
        // The options arrive from the backend after the page opens, so the wait is for the radio
        // buttons to be built.
        assertTrue(RoboUtil.idleUntil(() -> options.getChildCount() == 3, 5000));
        assertEquals("Report an adverse event", ((RadioButton) options.getChildAt(0)).getText().toString());
        assertEquals(3, ContactMerckOptionsTable.getAllMerckOptions().size());   // kept for the next visit

        // Choosing the first option shows the text box, and this option requires it to be filled.
        options.getChildAt(0).performClick();
        EditText msg = a.findViewById(R.id.msg_txt);
        assertEquals(View.VISIBLE, msg.getVisibility());
        a.findViewById(R.id.send_msg_btn).performClick();
        // The empty text is refused with a field error on the box itself.
        assertEquals(a.getString(R.string.empty_field), msg.getError().toString());
        RoboUtil.idleUntil(() -> false, 500);
        // After a short pause the stub still holds no request, so the refused send reached
        // nothing.
        assertEquals(0, BackendStub.snapshot().getJSONArray("contactRequests").length());

        msg.setText("Rash after the second week");
        a.findViewById(R.id.send_msg_btn).performClick();
        // The success dialog appears only once the request has been answered.
        assertTrue(RoboUtil.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000));
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.send_request_success_msg1), shadowOf(done).getMessage().toString());
        JSONObject sent = BackendStub.snapshot().getJSONArray("contactRequests").getJSONObject(0);
        assertEquals(1, sent.getInt("RequestId"));
        assertEquals("Rash after the second week", sent.getString("ReqMessage"));
        // Exactly one visit to screen 2, the contact page, is recorded.
        assertEquals(1, counter("1/2/0"));
    }

    /** Taps the toolbar bell and waits for the stub's notifications to be listed. */
    private static RecyclerView notifications(MainActivity a) throws Exception {
        // The badge may be null until the toolbar is built, hence the null check before its text
        // must read "3".
        assertTrue(RoboUtil.idleUntil(() -> a.notification_counter != null && "3".equals(a.notification_counter.getText().toString()), 5000));
        assertEquals(View.VISIBLE, a.notification_counter.getVisibility());
        ((View) a.notification_counter.getParent()).performClick();
        assertTrue(RoboUtil.idleUntil(() -> {
            RecyclerView list = a.findViewById(R.id.notification_recyclerview);
            // Waiting for three laid-out children lets callers reach rows by position with
            // getChildAt.
            return list != null && list.getAdapter() != null && list.getChildCount() == 3;
        }, 5000));
        return a.findViewById(R.id.notification_recyclerview);
    }

    private static String seen() {
        // String.valueOf turns a missing array into "null" and a present one into JSON text such
        // as "[2]", which the tests compare as strings.
        return String.valueOf(BackendStub.snapshot().optJSONObject("seenNotifications").optJSONArray("1"));
    }

    @Test
    public void notifications_badgeAndListFromTheStub_tapMarksSeenAndOpensTheTarget() throws Exception {
        MainActivity a = signedIn();
        RecyclerView list = notifications(a);
        // The bell replaces the current page with NotificationFragment.
        assertTrue(page(a) instanceof NotificationFragment);
        View webinar = list.getChildAt(1);
        assertEquals("New webinar: Early treatment in relapsing MS", text(webinar, R.id.title));

        // Row 1 is a webinar notice. Tapping it starts the webinar list and records notification 2
        // as seen.
        webinar.findViewById(R.id.notification_card_view).performClick();
        assertEquals(Webinars_List_Activity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(RoboUtil.idleUntil(() -> seen().equals("[2]"), 5000));

        // Row 2's tap stays in the activity and returns to the main page. The seen list grows to
        // "[2,3]", in tap order.
        list.getChildAt(2).findViewById(R.id.notification_card_view).performClick();
        RoboUtil.idleUntil(() -> false, 300);
        assertTrue(page(a) instanceof MainPageFragment);
        assertTrue(RoboUtil.idleUntil(() -> seen().equals("[2,3]"), 5000));
        assertEquals(1, counter("1/17/0"));
    }

    @Test
    public void notifications_anAskExpertOneTellsToCheckTheMail() throws Exception {
        MainActivity a = signedIn();
        RecyclerView list = notifications(a);
        MyApplication.Notification_List.get(1).setType("Ask Expert");   // an expert has answered
        // Changing the type in the shared list before the tap makes the click take the Ask Expert
        // path, which shows the check-mail toast instead of opening a screen.
        list.getChildAt(1).findViewById(R.id.notification_card_view).performClick();
        assertEquals(a.getString(R.string.check_mail_msg), ShadowToast.getTextOfLatestToast());
    }

    /** Taps the survey's notification and waits for the survey list. */
    private static ListView surveys(MainActivity a) throws Exception {
        // Row 0 is the survey's notification.
        notifications(a).getChildAt(0).findViewById(R.id.notification_card_view).performClick();
        assertTrue(RoboUtil.idleUntil(() -> a.findViewById(R.id.survey_list) != null
                && ((ListView) a.findViewById(R.id.survey_list)).getChildCount() == 2, 5000));
        return a.findViewById(R.id.survey_list);
    }

    @Test
    public void survey_fromItsNotification_answeredWithOtherAndRating_thenShowsResults() throws Exception {
        MainActivity a = signedIn();
        ListView surveys = surveys(a);
        assertEquals("Treatment choices", text(surveys.getChildAt(0), R.id.survey_title));
        assertEquals("New", text(surveys.getChildAt(0), R.id.survey_status));
        // performItemClick calls the list's item listener for position 0 as a tap would.
        surveys.performItemClick(surveys.getChildAt(0), 0, 0);
        RoboUtil.idleUntil(() -> false, 300);

        View form = a.findViewById(R.id.data_area);
        form.findViewById(103).performClick();                       // "Other"
        // Choosing "Other" reveals its text field, the first EditText in the form.
        EditText other = first(form, EditText.class);
        assertEquals(View.VISIBLE, other.getVisibility());
        other.setText("Cladribine tablets");
        a.findViewById(R.id.submit_btn).performClick();             // the rating is still unanswered
        // Submitting is refused with this toast while any question is still unanswered.
        assertEquals("Must Answer All Questions", ShadowToast.getTextOfLatestToast());

        first(form, RatingBar.class).setRating(4);
        a.findViewById(R.id.submit_btn).performClick();
        // Answers nest two keys deep, both "1" here. Each entry has an AnswerValue and, for
        // "Other", the typed ResValue.
        assertTrue(RoboUtil.idleUntil(() -> BackendStub.snapshot().optJSONObject("surveyAnswers").has("1"), 5000));
        JSONArray answers = BackendStub.snapshot().getJSONObject("surveyAnswers").getJSONObject("1").getJSONArray("1");
        // The choice is sent as its view id, 103, and the rating as "4" with no decimals.
        assertEquals("103", answers.getJSONObject(0).getString("AnswerValue"));
        assertEquals("Cladribine tablets", answers.getJSONObject(0).getString("ResValue"));
        assertEquals("4", answers.getJSONObject(1).getString("AnswerValue"));

        // Back on the list, now answered: its read-only view shows the results.
        assertTrue(RoboUtil.idleUntil(() -> {                      // once the app has its answer
            ListView list = a.findViewById(R.id.survey_list);
            return list != null && list.getChildCount() == 2 && text(list.getChildAt(0), R.id.survey_status).equals("Answered");
        }, 5000));
        ListView again = a.findViewById(R.id.survey_list);
        // Opening the answered survey again shows the saved choice already checked.
        again.performItemClick(again.getChildAt(0), 0, 0);
        RoboUtil.idleUntil(() -> false, 300);
        View answered = a.findViewById(R.id.data_area);
        assertTrue(((RadioButton) answered.findViewById(103)).isChecked());
        // The results button fills in each choice's share and the average rating.
        a.findViewById(R.id.view_result_btn).performClick();
        View otherRow = (View) answered.findViewById(103).getParent();
        // With this single response, "Other" holds 100 % and the average rating is 4.0.
        assertEquals("100 %", text(otherRow, R.id.right_text));
        assertEquals("4.0", text(answered, R.id.average_tv));
        assertEquals(2, counter("1/8/0"));                          // the list was shown twice
    }

    @Test
    public void survey_leftForAnotherPageAndBack_isSentWithItsAnswers() throws Exception {
        MainActivity a = signedIn();
        ListView surveys = surveys(a);
        surveys.performItemClick(surveys.getChildAt(0), 0, 0);
        RoboUtil.idleUntil(() -> false, 300);
        drawer(a, R.id.nav_about);
        // Leaving for About and pressing back must bring back the same form, still answerable.
        a.onBackPressed();                                           // the form again
        RoboUtil.idleUntil(() -> false, 300);

        View form = a.findViewById(R.id.data_area);
        // Choice 102 with rating 5 makes one answer per question.
        form.findViewById(102).performClick();
        first(form, RatingBar.class).setRating(5);
        a.findViewById(R.id.submit_btn).performClick();
        assertTrue(RoboUtil.idleUntil(() -> BackendStub.snapshot().optJSONObject("surveyAnswers").optJSONObject("1").has("1"), 5000));
        JSONArray answers = BackendStub.snapshot().getJSONObject("surveyAnswers").getJSONObject("1").getJSONArray("1");
        // Exactly two answers, in question order.
        assertEquals(2, answers.length());
        assertEquals("102", answers.getJSONObject(0).getString("AnswerValue"));
        assertEquals("5", answers.getJSONObject(1).getString("AnswerValue"));
    }

    @Test
    public void push_webinarSurveyAndNewsMessagesRaiseNotificationsOpeningTheList() throws Exception {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // One data message for each flag, each delivered in its own service run.
        for (String flag : new String[] {"Webinar", "Survey", "News"}) {
            Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("flag", flag)
                    .putExtra("title", flag + " for you").putExtra("body", "Open the app");
            // create then startCommand hands the intent to the service, as a delivery would, under
            // start id 1.
            Robolectric.buildService(FirebaseMessagingService.class, message).create().startCommand(0, 1);
        }
        // Each flagged message must raise its own notification, three in all.
        assertTrue(RoboUtil.idleUntil(() -> shadowOf(nm).getAllNotifications().size() == 3, 5000));
        Intent open = null;
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            assertTrue(n.extras.getString(Notification.EXTRA_TITLE).endsWith(" for you"));
            // getSavedIntent reads the intent inside each PendingIntent. The loop keeps the last
            // one, after checking that every one targets MainActivity.
            open = shadowOf(n.contentIntent).getSavedIntent();
            assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        }
        // Starting MainActivity from that intent must open the notification page directly and list
        // the stub's three notifications.
        MainActivity a = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        assertTrue(page(a) instanceof NotificationFragment);
        RecyclerView list = a.findViewById(R.id.notification_recyclerview);
        assertTrue(RoboUtil.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3, 5000));
    }

    @Test
    public void push_aDataMessageWithoutFlagIsHandledAndRaisesNoNotification() throws Exception {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // No "flag" extra this time.
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("title", "Hello").putExtra("body", "Open the app");
        FirebaseMessagingService service = Robolectric.buildService(FirebaseMessagingService.class, message)
                .create().startCommand(0, 1).get();
        // The service stopping itself shows the message was handled to its end, yet no
        // notification may appear.
        assertTrue(RoboUtil.idleUntil(() -> shadowOf(service).isStoppedBySelf(), 5000));
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
    }

    @Test
    public void fcmToken_issuedByMessaging_isStoredAndSentToTheBackendWhenMainStarts() throws Exception {
        // A NEW_TOKEN intent makes the service obtain a token, which LoginParams then returns.
        Robolectric.buildService(FirebaseMessagingService.class, new Intent("com.google.firebase.messaging.NEW_TOKEN"))
                .create().startCommand(0, 1);
        // trim().isEmpty() waits past both an empty and a blank stored value.
        assertTrue(RoboUtil.idleUntil(() -> !new LoginParams().getFCMtoken(app).trim().isEmpty(), 5000));
        String token = new LoginParams().getFCMtoken(app);
        // The token reaches the backend only once MainActivity starts, after which the stub's
        // first account must hold the same value.
        signedIn();
        assertTrue(RoboUtil.idleUntil(() -> token.equals(
                BackendStub.snapshot().optJSONArray("accounts").optJSONObject(0).optString("FCMToken")), 5000));
    }

    private static JSONObject lastSession() {
        JSONArray sessions = BackendStub.snapshot().optJSONArray("sessions");
        // optJSONObject(-1) gives null when there are no sessions yet, which callers treat as no
        // session recorded.
        return sessions.optJSONObject(sessions.length() - 1);
    }

    @Test
    public void countersAndSessions_homeIsCounted_backgroundAndBackRecordTheSession() throws Exception {
        MainActivity a = signedIn();
        // Opening Home through the drawer counts screen 1 once.
        drawer(a, R.id.nav_home);
        assertTrue(RoboUtil.idleUntil(() -> counter("1/1/0") == 1, 5000));

        controller.pause().stop();                     // to the background: ON_STOP comes 700 ms later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        RoboUtil.idleUntil(() -> false, 1500);         // and its session call lands
        // Either no session was recorded yet, or the last one is already closed.
        assertTrue(lastSession() == null || lastSession().has("End"));
        controller.restart().resume();                 // back: a session starts
        // A new session is open while it has no "End" field.
        assertTrue(RoboUtil.idleUntil(() -> lastSession() != null && !lastSession().has("End"), 5000));
        assertEquals(1, lastSession().getInt("PhysicianID"));
        controller.pause().stop();                     // and ends when the app leaves again
        // Stopping again must add "End" to that same session.
        assertTrue(RoboUtil.idleUntil(() -> lastSession().has("End"), 5000));
    }
}
