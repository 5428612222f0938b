/*
 * Walks the ask-the-expert and webinar screens under Robolectric against BackendStub, then reads
 * its snapshot and stored files to confirm what the app sent. Each screen is built from the Intent
 * the previous screen started, so navigation is checked as a chain: experts list, one expert's
 * threads, one thread's messages; webinars list, details, then the reopened list. Lists are
 * awaited by polling until the adapter holds the expected row count, and rows are scrolled into
 * view before their child views are read. Picked serves the attachment's display name and size,
 * while its bytes are registered with the shadow content resolver.
 */
package de.quararo.msapp.googleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import backend.BackendStub;

import de.quararo.msapp.googleplay.Activities.AskTheExpertActivity;
import de.quararo.msapp.googleplay.Activities.Expert_Messages_Activity;
import de.quararo.msapp.googleplay.Activities.Experts_Threads_Activity;
import de.quararo.msapp.googleplay.Activities.Webinar_Details_Activity;
import de.quararo.msapp.googleplay.Activities.Webinars_List_Activity;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Ask the expert (list, new question with a file, follow-up) and webinars (attend, decline), against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ExpertsAndWebinarsTest extends AppScreens {

    @Before
    public void signedInOnTheServer() throws Exception {
        // the catalogue's demo physician: the app keeps the token for every call below
        signInDemo();
    }

    /**
     * Returns the list only once its adapter exists and holds exactly the given number of rows;
     * the assert fails the test if the wait gives up first.
     */
    private static RecyclerView loaded(Activity a, int id, int rows) throws Exception {
        RecyclerView list = a.findViewById(id);
        assertTrue(RoboUtil.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows, 10000));
        return list;
    }

    /** Row i of the list, scrolled into view. */
    private static View row(RecyclerView list, int i) throws Exception {
        // RecyclerView creates views only for positions near the screen, so the row is scrolled to
        // first; otherwise findViewByPosition would return null.
        list.scrollToPosition(i);
        // The wait is not asserted; if the row is still not laid out, the caller gets null.
        RoboUtil.idleUntil(() -> list.getLayoutManager().findViewByPosition(i) != null, 2000);
        return list.getLayoutManager().findViewByPosition(i);
    }

    /** The drawer's "ask the expert" screen (started as MainActivity starts it), with the experts loaded. */
    private AskTheExpertActivity experts() throws Exception {
        // setup() takes the screen through create, start and resume; the backend lists two
        // experts.
        AskTheExpertActivity a = Robolectric.buildActivity(AskTheExpertActivity.class).setup().get();
        loaded(a, R.id.experts_recycle_view, 2);
        return a;
    }

    /** The threads screen as the experts list opens it for the expert in that row. */
    private Experts_Threads_Activity threadsOf(int row) throws Exception {
        AskTheExpertActivity a = experts();
        // The message icon of a row opens that expert's threads, whereas tapping the name opens
        // the profile dialog.
        row(a.findViewById(R.id.experts_recycle_view), row).findViewById(R.id.msg_img).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(Experts_Threads_Activity.class.getName(), open.getComponent().getClassName());
        // Building the activity from the started Intent carries its extras into the threads
        // screen.
        return Robolectric.buildActivity(Experts_Threads_Activity.class, open).setup().get();
    }

    private static JSONObject thread(String title) throws Exception {
        // Linear search of the backend snapshot's threads by Title; null if none matches.
        JSONArray threads = BackendStub.snapshot().getJSONArray("threads");
        for (int i = 0; i < threads.length(); i++) {
            if (threads.getJSONObject(i).getString("Title").equals(title)) return threads.getJSONObject(i);
        }
        return null;
    }

    @Test
    public void expertsList_showsDisclaimerExpertsAndProfile_backReturnsHome() throws Exception {
        AskTheExpertActivity a = experts();
        // The disclaimer dialog is registered under an empty tag and must be dismissed before the
        // rows are used.
        DialogFragment disclaimer = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("");
        assertEquals(a.getString(R.string.ask_expert_info), text(disclaimer.getView(), R.id.text_body));
        disclaimer.getView().findViewById(R.id.btn_ok).performClick();

        View row = row(a.findViewById(R.id.experts_recycle_view), 0);
        assertEquals("Prof. Anna Berger", text(row, R.id.expert_name));
        assertEquals("Neuroimmunology", text(row, R.id.speciality_txt));
        row.findViewById(R.id.expert_name).performClick();
        RoboUtil.idleUntil(() -> a.getSupportFragmentManager().findFragmentByTag("Expert Profile") != null, 2000);
        View profile = a.getSupportFragmentManager().findFragmentByTag("Expert Profile").getView();
        assertEquals("20 years of MS clinical research and MRI studies.", text(profile, R.id.expert_bio));

        // Back must end the screen with RESULT_OK and a "back" extra set to true.
        a.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("back", false));
    }

    /** A picked document: name and type from the provider, bytes from the resolver. */
    public static class Picked extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * One row per query: the URI's last path segment as display name and 11 as size, the byte
         * length of the file the test registers.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            c.addRow(new Object[] {uri.getLastPathSegment(), 11});
            return c;
        }
        /**
         * Every URI reports text/plain; insert, delete and update change nothing.
         */
        @Override public String getType(Uri uri) { return "text/plain"; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void newQuestionWithAttachment_isSentAndItsThreadListed() throws Exception {
        // The second expert has no threads yet, so the empty-list text must appear first.
        Experts_Threads_Activity t = threadsOf(1);
        assertTrue(RoboUtil.idleUntil(() -> t.findViewById(R.id.no_msgs_txt).getVisibility() == View.VISIBLE, 10000));

        t.findViewById(R.id.add_thread).performClick();
        RoboUtil.idleUntil(() -> t.getSupportFragmentManager().findFragmentByTag("Ask Question") != null, 2000);
        View popup = t.getSupportFragmentManager().findFragmentByTag("Ask Question").getView();
        ((EditText) popup.findViewById(R.id.edt_txt_title)).setText("Switching therapy");
        ((EditText) popup.findViewById(R.id.question_txt)).setText("When should I switch after a relapse?");

        // With the permission already granted, tapping the attach icon goes straight to the picker
        // instead of asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        popup.findViewById(R.id.link_img).performClick();
        Intent pick = shadowOf(t).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The authority "picked" matches the host of the URI below, so queries for it reach
        // Picked.
        Robolectric.setupContentProvider(Picked.class, "picked");
        Uri uri = Uri.parse("content://picked/mri-report.txt");
        byte[] file = "MRI report.".getBytes(StandardCharsets.UTF_8);
        shadowOf(t.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(file));
        // Returning the URI as the picker's result adds one attachment to the open dialog.
        shadowOf(t).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        assertEquals("1 Attachment(s)", text(popup, R.id.attachment_cnt));

        popup.findViewById(R.id.submit_btn).performClick();
        // After submitting, the threads list reloads with one thread, shown with the second
        // expert's name.
        RecyclerView list = loaded(t, R.id.experts_recycle_view, 1);
        assertEquals("Switching therapy", text(row(list, 0), R.id.msg_title));
        assertEquals("Dr. Omar Haddad", text(row(list, 0), R.id.expert_name));

        JSONObject sent = thread("Switching therapy").getJSONArray("Messages").getJSONObject(0);
        assertEquals("When should I switch after a relapse?", sent.getString("Message"));
        JSONObject attached = sent.getJSONArray("Files").getJSONObject(0);
        // Only the prefix of the stored file name is checked.
        assertTrue(attached.getString("FileName").startsWith("mri-report.txt"));
        // The bytes the backend stored must equal the registered file byte for byte.
        assertTrue(Arrays.equals(file, BackendStub.file(attached.getString("Stored"))));
    }

    @Test
    public void replyInThread_showsExpertAnswerAndSendsFollowUp() throws Exception {
        // The first expert has one thread whose message already has an answer.
        Experts_Threads_Activity t = threadsOf(0);
        RecyclerView threads = loaded(t, R.id.experts_recycle_view, 1);
        row(threads, 0).findViewById(R.id.card_view).performClick();
        Intent open = shadowOf(t).getNextStartedActivity();
        Expert_Messages_Activity m = Robolectric.buildActivity(Expert_Messages_Activity.class, open).setup().get();
        RecyclerView messages = loaded(m, R.id.experts_messages_recycle_view, 1);
        // An answered message shows its reply area.
        assertEquals(View.VISIBLE, row(messages, 0).findViewById(R.id.reply_area).getVisibility());
        assertTrue(text(row(messages, 0), R.id.reply_txt).startsWith("At least 800 cells"));

        m.findViewById(R.id.add_msg_btn).performClick();
        RoboUtil.idleUntil(() -> m.getSupportFragmentManager().findFragmentByTag("Ask Question") != null, 2000);
        View popup = m.getSupportFragmentManager().findFragmentByTag("Ask Question").getView();
        EditText title = popup.findViewById(R.id.edt_txt_title);
        // A follow-up keeps the thread's title and blocks editing it.
        assertFalse(title.isEnabled());
        assertEquals("Lymphocyte count before year 2", title.getText().toString());
        ((EditText) popup.findViewById(R.id.question_txt)).setText("And if it stays at 700?");
        popup.findViewById(R.id.submit_btn).performClick();

        loaded(m, R.id.experts_messages_recycle_view, 2);
        assertEquals("And if it stays at 700?", text(row(messages, 1), R.id.msg_txt));
        // The new message has no answer yet, so its reply area is gone.
        assertEquals(View.GONE, row(messages, 1).findViewById(R.id.reply_area).getVisibility());
        JSONArray stored = thread("Lymphocyte count before year 2").getJSONArray("Messages");
        assertEquals(2, stored.length());
        assertEquals("And if it stays at 700?", stored.getJSONObject(1).getString("Message"));
    }

    @Test
    public void anInterruptedStorageRequestCountsAsDenied() throws Exception {
        Experts_Threads_Activity t = threadsOf(0);
        row(loaded(t, R.id.experts_recycle_view, 1), 0).findViewById(R.id.card_view).performClick();
        Expert_Messages_Activity m = Robolectric.buildActivity(Expert_Messages_Activity.class,
                shadowOf(t).getNextStartedActivity()).setup().get();
        // The same check runs on both screens that open the question dialog, pairing each screen
        // with its own ask button.
        FragmentActivity[] screens = {t, m};
        int[] askButtons = {R.id.add_thread, R.id.add_msg_btn};
        for (int i = 0; i < 2; i++) {
            FragmentActivity a = screens[i];
            a.findViewById(askButtons[i]).performClick();
            RoboUtil.idleUntil(() -> a.getSupportFragmentManager().findFragmentByTag("Ask Question") != null, 2000);
            a.getSupportFragmentManager().findFragmentByTag("Ask Question").getView().findViewById(R.id.link_img).performClick();
            ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
            // An empty grant-results array stands for a request that ended without an answer; the
            // app must show the denied toast.
            a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[0]);   // no answer
            assertEquals(a.getString(R.string.permission_denied_msg), ShadowToast.getTextOfLatestToast());
        }
    }

    /** Opens the first webinar from the list, answers the attend question, and returns the list the app reopens. */
    private Webinars_List_Activity answerFirstWebinar(int button, String[] openedLink) throws Exception {
        // The backend lists two webinars, and the first one is still pending.
        Webinars_List_Activity list = Robolectric.buildActivity(Webinars_List_Activity.class).setup().get();
        View row = row(loaded(list, R.id.webinars_recycle_view, 2), 0);
        assertEquals("Early treatment in relapsing MS", text(row, R.id.webinar_title));
        assertEquals("pending", text(row, R.id.status));
        row.findViewById(R.id.webinar_container).performClick();

        Webinar_Details_Activity d = Robolectric.buildActivity(Webinar_Details_Activity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // The date is read from the decor view rather than through a findViewById call on the
        // activity.
        assertEquals("15/01/2027", text(d.getWindow().getDecorView(), R.id.webinar_date));
        assertEquals(View.VISIBLE, d.findViewById(R.id.join_webinar_btn_area).getVisibility());
        d.findViewById(button).performClick();
        // Answering starts at least one activity; the wait fails the test if none starts.
        assertTrue(RoboUtil.idleUntil(() -> shadowOf(d).peekNextStartedActivity() != null, 10000));

        Intent reopened = null;
        // Drains every started intent: the one with an explicit component is the reopened list,
        // and any other is recorded as action plus data for the caller.
        for (Intent i; (i = shadowOf(d).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null) reopened = i;
            else openedLink[0] = i.getAction() + " " + i.getDataString();
        }
        assertEquals(Webinars_List_Activity.class.getName(), reopened.getComponent().getClassName());
        return Robolectric.buildActivity(Webinars_List_Activity.class, reopened).setup().get();
    }

    @Test
    public void attendingWebinar_storesStatusAndOpensItsLink() throws Exception {
        String[] link = {null};
        Webinars_List_Activity list = answerFirstWebinar(R.id.yes_btn, link);
        // Attending opens ACTION_VIEW on the webinar base URL plus this webinar's slug, and the
        // reopened list shows the new status.
        assertEquals(Intent.ACTION_VIEW + " " + list.getString(R.string.webinar_basic_url) + "early-treatment", link[0]);
        assertEquals("Attending", text(row(loaded(list, R.id.webinars_recycle_view, 2), 0), R.id.status));
    }

    @Test
    public void decliningWebinar_storesStatusAndOpensNothing() throws Exception {
        String[] link = {null};
        Webinars_List_Activity list = answerFirstWebinar(R.id.no_btn, link);
        // Declining starts no link intent.
        assertNull(link[0]);
        assertEquals("Not attending", text(row(loaded(list, R.id.webinars_recycle_view, 2), 0), R.id.status));
        // The answer is read back from the backend snapshot's webinarStatus object.
        assertEquals(3, BackendStub.snapshot().getJSONObject("webinarStatus").getJSONObject("1").getInt("1"));
    }
}
