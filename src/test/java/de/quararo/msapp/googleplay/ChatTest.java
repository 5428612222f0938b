/*
 * Runs the chat screens end to end on Robolectric. The FirebaseDatabase is reset before each test,
 * so users, dialogs and groups written by one test do not carry into the next. Helpers write users
 * and a group straight into the database and switch the signed-in user by rewriting
 * MyApplication.UserProfile. next launches whatever a screen started, with the very intent it
 * recorded, so every test walks the real navigation. open keeps every controller so signInAs and
 * tearDown can destroy the screens of an earlier user. Database reads use single-value listeners,
 * and the looper is idled after each action so posted callbacks and frames run.
 */
package de.quararo.msapp.googleplay;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import de.quararo.msapp.googleplay.Activities.Chat_Activity;
import de.quararo.msapp.googleplay.Activities.Chat_Main_Activity;
import de.quararo.msapp.googleplay.FCM.FirebaseMessagingService;
import de.quararo.msapp.googleplay.FirebaseChat.DialogModel;
import de.quararo.msapp.googleplay.FirebaseChat.Group;
import de.quararo.msapp.googleplay.FirebaseChat.User;
import de.quararo.msapp.googleplay.Utilities.MyApplication;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The chat jobs through their screens, with users in the Firebase stand-in: allowing chat, a
 * private dialog, a group, the admin removing a member, and the FCM notification.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * Controllers of the activities launched since the last sign-in, in launch order; next appends
     * to it through launch.
     */
    private final List<ActivityController<?>> open = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        RoboUtil.prepareApp();
        FirebaseDatabase.reset();
        // isChatting is static state on MyApplication, and an earlier test that opened a chat
        // leaves it true, so it is cleared here.
        MyApplication.isChatting = false;
        // Both default users allow chat; tests that need a different state write the same uid
        // again.
        addUser("uidA", "Anna Adler", true);
        addUser("uidB", "Ben Berg", true);
    }

    @After
    public void tearDown() {
        // Pause, stop and destroy follow the lifecycle order, so each activity's teardown
        // callbacks run.
        for (ActivityController<?> c : open) c.pause().stop().destroy();
    }

    /**
     * setValue replaces the whole node, so adding an existing uid again overwrites that user,
     * allowChat included. The e-mail is built from the uid.
     */
    private static void addUser(String uid, String name, boolean allowChat) {
        User u = new User();
        u.setUid(uid);
        u.setName(name);
        u.setE_mail(uid + "@example.org");
        u.setImage_url("");
        u.setAllowChat(allowChat);
        FirebaseDatabase.getInstance().getReference("users").child(uid).setValue(u);
    }

    /** Stores the group "MS board" (g1) that Anna administers, in each member's userGroups too. */
    private static void addGroup(List<String> ids, List<String> names, HashMap<String, Integer> counters) {
        Group group = new Group();
        group.setUid("g1");
        group.setName("MS board");
        group.setGroupAdmin("uidA");
        group.setUsers_id(ids);
        group.setUsers_names(names);
        group.setUsersMessageCounter(counters);
        FirebaseDatabase db = FirebaseDatabase.getInstance();
        db.getReference("groups/g1").setValue(group);
        // push() stores the group id under a newly generated key in each member's userGroups list.
        for (String uid : ids) db.getReference("users").child(uid).child("userGroups").push().setValue("g1");
    }

    private void signInAs(String uid, String name, boolean allowChat) {
        // Earlier screens are destroyed before the profile changes, so only screens launched
        // afterwards see the new user.
        for (ActivityController<?> c : open) c.pause().stop().destroy();
        open.clear();
        MyApplication.UserProfile.setFirebaseChatID(uid);
        MyApplication.UserProfile.setFullName(name);
        MyApplication.UserProfile.setEmail(uid + "@example.org");
        MyApplication.UserProfile.setImageUrl("");
        MyApplication.UserProfile.setAllowChat(allowChat);
    }

    /**
     * A null intent is accepted and used for screens opened directly. The idle after setup lets
     * database callbacks fill lists before the test reads them.
     */
    private <T extends Activity> T launch(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        open.add(c);
        idle();
        return c.get();
    }

    /** Launches the activity that the given one started, with the intent it used. */
    private <T extends Activity> T next(Activity from, Class<T> cls) {
        // Fails unless the recorded start targets cls, then launches that exact intent so its
        // extras reach the new screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return launch(cls, intent);
    }

    /** Runs the main looper, frames included. */
    private static void idle() {
        // idleFor advances the clock 50 ms, so delayed posts and frame callbacks inside that span
        // run, not just tasks already due.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static Object read(String path) {
        // A one-element array lets the anonymous listener hand its value out. The result is null
        // if the path is empty or the callback has not run after the idle. Firebase returns whole
        // numbers as Long, hence comparisons such as 2L.
        Object[] value = {null};
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override public void onDataChange(DataSnapshot s) { value[0] = s.getValue(); }
            @Override public void onCancelled(DatabaseError e) { }
        });
        idle();
        return value[0];
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    private static void send(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.message_edt)).setText(text);
        click(chat, R.id.send_btn);
    }

    private static View row(Activity a, int listId, int position) {
        ListView list = a.findViewById(listId);
        // Asks the adapter for a fresh row, with convertView null, instead of an attached child.
        // The view it returns is not in the list, but off-screen rows can be checked too.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void clickRow(Activity a, int listId, int position) {
        ListView list = a.findViewById(listId);
        // The position doubles as the row id; performItemClick calls the list's item click
        // listener as a tap would.
        list.performItemClick(row(a, listId, position), position, position);
        idle();
    }

    private static View lastMessage(Activity chat) {
        RecyclerView messages = chat.findViewById(R.id.messages_recycler);
        // The last attached child, which is the newest visible message because messages are
        // appended.
        return messages.getChildAt(messages.getChildCount() - 1);
    }

    @Test
    public void allowingChatNeedsTheDisclaimerAccepted() {
        // Rewrites uidA with allowChat false, overriding the user added in setUp.
        addUser("uidA", "Anna Adler", false);
        signInAs("uidA", "Anna Adler", false);
        Chat_Main_Activity main = launch(Chat_Main_Activity.class, null);
        Toolbar toolbar = main.findViewById(R.id.custom_tool_bar);
        CheckBox allow = (CheckBox) toolbar.getMenu().findItem(R.id.allow_chat_cb).getActionView();
        // Group creation stays hidden while chat is not allowed.
        assertEquals(View.GONE, main.findViewById(R.id.create_group_btn).getVisibility());

        // Ticking the box opens the disclaimer dialog. Its reset_btn declines, leaving the box
        // unchecked and allowChat false in the database.
        allow.performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.reset_btn).performClick();
        idle();
        assertFalse(allow.isChecked());
        assertEquals(false, read("users/uidA/allowChat"));

        allow.performClick();
        idle();
        // submit_btn accepts the disclaimer: the flag is saved to the database and the profile,
        // and group creation becomes visible.
        ShadowDialog.getLatestDialog().findViewById(R.id.submit_btn).performClick();
        idle();
        assertEquals(true, read("users/uidA/allowChat"));
        assertTrue(MyApplication.UserProfile.isAllowChat());
        assertEquals(View.VISIBLE, main.findViewById(R.id.create_group_btn).getVisibility());
    }

    @Test
    public void privateMessageReachesTheOtherUsersDialogListAndChat() {
        signInAs("uidA", "Anna Adler", true);
        Chat_Main_Activity main = launch(Chat_Main_Activity.class, null);
        click(main, R.id.new_chat_btn);
        Activity users = next(main, de.quararo.msapp.googleplay.Activities.UsersActivity.class);
        // Only one user is listed: the signed-in user is left out of their own list.
        assertEquals(1, ((ListView) users.findViewById(R.id.users_list)).getAdapter().getCount());
        assertEquals("Ben Berg", text(row(users, R.id.users_list, 0), R.id.user_name));
        clickRow(users, R.id.users_list, 0);
        Chat_Activity chat = next(users, Chat_Activity.class);
        assertTrue(MyApplication.isChatting);
        send(chat, "Hello Ben");
        send(chat, "Are you there?");
        assertEquals("Are you there?", text(lastMessage(chat), R.id.sender_msg));
        // Each message increments the receiver's user_counter, so two messages give 2.
        assertEquals(2L, read("users/uidB/user_counter"));

        signInAs("uidB", "Ben Berg", true);
        main = launch(Chat_Main_Activity.class, null);
        View dialog = row(main, R.id.dialogs_list, 0);
        assertEquals("Anna Adler", text(dialog, R.id.user_name));
        // The dialog row shows the unread count of 2 for the receiver.
        assertEquals("2", text(dialog, R.id.message_counter));
        clickRow(main, R.id.dialogs_list, 0);
        chat = next(main, Chat_Activity.class);
        View message = lastMessage(chat);
        assertEquals(View.VISIBLE, message.findViewById(R.id.receiver_layout).getVisibility());
        assertEquals("Are you there?", text(message, R.id.receiver_msg));
        assertEquals("Anna Adler", text(message, R.id.receiver_name));
        // Reading resets the counters the lists and the badge show.
        assertEquals(0L, read("users/uidB/user_counter"));
        // Both messages went into the same dialog, whose message_count is back to 0 once the
        // receiver has opened it.
        Map<?, ?> dialogs = (Map<?, ?>) read("Dialogs");
        assertEquals(1, dialogs.size());
        assertEquals(0L, ((Map<?, ?>) dialogs.values().iterator().next()).get("message_count"));
    }

    @Test
    public void createdGroupGetsMessagesCountedForTheOtherMembers() {
        addUser("uidC", "Carla Cramer", true);
        signInAs("uidA", "Anna Adler", true);
        Chat_Main_Activity main = launch(Chat_Main_Activity.class, null);
        click(main, R.id.create_group_btn);
        Activity select = next(main, de.quararo.msapp.googleplay.Activities.Select_User_Activity.class);
        for (int i = 0; i < 2; i++) {
            ((CheckBox) row(select, R.id.choose_users_list, i).findViewById(R.id.checkbox)).setChecked(true);
        }
        // uidD is added while the selection list is open; rows 0 and 1 checked above are the users
        // loaded earlier.
        addUser("uidD", "Dora Dahl", true);   // meanwhile another physician allows chat
        idle();
        click(select, R.id.create_btn);
        // Cancelling the name dialog creates no group; the next create_btn click opens it again.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_btn).performClick();   // no name yet
        click(select, R.id.create_btn);
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.edt_txt_user)).setText("MS board");
        name.findViewById(R.id.create_btn).performClick();
        idle();
        // Creating the group finishes the selection screen and returns to main.
        assertTrue(select.isFinishing());
        Map<?, ?> group = (Map<?, ?>) ((Map<?, ?>) read("groups")).values().iterator().next();
        // The members are the two users checked, not uidD, followed by the creator.
        assertEquals(Arrays.asList("uidB", "uidC", "uidA"), group.get("users_id"));

        assertEquals("MS board", text(row(main, R.id.groups_list, 0), R.id.group_name));
        clickRow(main, R.id.groups_list, 0);
        Chat_Activity chat = next(main, Chat_Activity.class);
        send(chat, "Welcome");
        assertEquals("Welcome", text(lastMessage(chat), R.id.sender_msg));

        signInAs("uidC", "Carla Cramer", true);
        main = launch(Chat_Main_Activity.class, null);
        // After one message from the creator, the group row of another member shows 1 and uidB's
        // user_counter is 1, so every member but the sender is counted.
        assertEquals("1", text(row(main, R.id.groups_list, 0), R.id.counter));
        assertEquals(1L, read("users/uidB/user_counter"));
        clickRow(main, R.id.groups_list, 0);
        chat = next(main, Chat_Activity.class);
        assertEquals("Welcome", text(lastMessage(chat), R.id.receiver_msg));
        // Opening the group chat resets the reader's user_counter to 0.
        assertEquals(0L, read("users/uidC/user_counter"));
    }

    @Test
    public void closedUserListsNoLongerFollowTheUsers() {
        signInAs("uidA", "Anna Adler", true);
        Chat_Main_Activity main = launch(Chat_Main_Activity.class, null);
        click(main, R.id.new_chat_btn);
        Activity users = next(main, de.quararo.msapp.googleplay.Activities.UsersActivity.class);
        click(main, R.id.create_group_btn);
        Activity select = next(main, de.quararo.msapp.googleplay.Activities.Select_User_Activity.class);
        // Destroys the users and selection screens (entries 1 and 2 of open) and keeps main alive;
        // the sublist is then cleared to match.
        for (ActivityController<?> c : open.subList(1, 3)) c.pause().stop().destroy();
        open.subList(1, 3).clear();

        addUser("uidC", "Carla Cramer", true);
        idle();
        // A user who allows chat after the lists closed is not added: each list still has its
        // single row.
        assertEquals(1, ((ListView) users.findViewById(R.id.users_list)).getAdapter().getCount());
        assertEquals(1, ((ListView) select.findViewById(R.id.choose_users_list)).getAdapter().getCount());
    }

    @Test
    public void groupAdminRemovesAMember() {
        addUser("uidC", "Carla Cramer", true);
        HashMap<String, Integer> counters = new HashMap<>();
        counters.put("uidA", 0);
        counters.put("uidB", 2);
        counters.put("uidC", 0);
        addGroup(Arrays.asList("uidB", "uidC", "uidA"), Arrays.asList("Ben Berg", "Carla Cramer", "Anna Adler"), counters);
        FirebaseDatabase db = FirebaseDatabase.getInstance();
        // uidB has 3 unread in total, 2 of them from this group.
        db.getReference("users/uidB/user_counter").setValue(3);

        signInAs("uidA", "Anna Adler", true);
        Chat_Main_Activity main = launch(Chat_Main_Activity.class, null);
        clickRow(main, R.id.groups_list, 0);
        Chat_Activity chat = next(main, Chat_Activity.class);
        click(chat, R.id.members_btn);
        RecyclerView members = ShadowDialog.getLatestDialog().findViewById(R.id.users_list);
        // Three member rows; the remove button is hidden only on the signed-in admin's own row.
        assertEquals(3, members.getChildCount());
        View ben = null;
        for (int i = 0; i < members.getChildCount(); i++) {
            View m = members.getChildAt(i);
            boolean self = text(m, R.id.user_name).equals("Anna Adler");
            assertEquals(self ? View.GONE : View.VISIBLE, m.findViewById(R.id.remove_member).getVisibility());
            if (text(m, R.id.user_name).equals("Ben Berg")) ben = m;
        }
        ben.findViewById(R.id.remove_member).performClick();
        idle();

        // Removal drops uidB from users_id and usersMessageCounter and deletes its userGroups.
        assertEquals(Arrays.asList("uidC", "uidA"), read("groups/g1/users_id"));
        assertNull(read("groups/g1/usersMessageCounter/uidB"));
        assertNull(read("users/uidB/userGroups"));
        // Only the group's unread count comes off the total: 3 - 2 = 1.
        assertEquals(1L, read("users/uidB/user_counter"));
        signInAs("uidB", "Ben Berg", true);
        main = launch(Chat_Main_Activity.class, null);
        // The removed member's group list is empty.
        assertEquals(0, ((ListView) main.findViewById(R.id.groups_list)).getAdapter().getCount());
    }

    @Test
    public void dialogAndGroupRowsDrawnChangeNoDataAndARecycledRowShowsOnlyItsOwnCounter() {
        addUser("uidC", "Carla Cramer", true);
        FirebaseDatabase db = FirebaseDatabase.getInstance();
        // Each entry holds the dialog uid, the other member's uid and name, and the last sender;
        // both dialogs include uidB.
        String[][] dialogs = {{"d1", "uidA", "Anna Adler", "uidA"}, {"d2", "uidC", "Carla Cramer", "uidB"}};
        for (String[] d : dialogs) {                // Anna wrote last to Ben, Ben wrote last to Carla
            DialogModel model = new DialogModel();
            model.setUid(d[0]);
            model.setUsers_id(Arrays.asList(d[1], "uidB"));
            model.setUsers_names(Arrays.asList(d[2], "Ben Berg"));
            model.setLastSenderId(d[3]);
            // Both dialogs hold 2 unread, so whether a counter is shown depends only on the last
            // sender.
            model.setMessage_count(2);
            db.getReference("Dialogs").child(d[0]).setValue(model);
            db.getReference("users/uidB/userDialogs").push().setValue(d[0]);
        }
        HashMap<String, Integer> counters = new HashMap<>();
        counters.put("uidA", 0);
        counters.put("uidB", 0);
        addGroup(Arrays.asList("uidA", "uidB"), Arrays.asList("Anna Adler", "Ben Berg"), counters);

        signInAs("uidB", "Ben Berg", true);
        Chat_Main_Activity main = launch(Chat_Main_Activity.class, null);
        // redraws counts notifyDataSetChanged on either adapter. The observers are registered
        // after loading, so only later changes count.
        int[] redraws = {0};
        DataSetObserver counter = new DataSetObserver() {
            @Override public void onChanged() { redraws[0]++; }
        };
        ListView list = main.findViewById(R.id.dialogs_list);
        ListView groups = main.findViewById(R.id.groups_list);
        list.getAdapter().registerDataSetObserver(counter);
        groups.getAdapter().registerDataSetObserver(counter);

        // rows drawn as when they scroll in
        assertEquals("MS board", text(row(main, R.id.groups_list, 0), R.id.group_name));
        View anna = row(main, R.id.dialogs_list, 0);
        // The counter shows on the d1 row, whose last sender uidA is not the reader.
        assertEquals(View.VISIBLE, anna.findViewById(R.id.message_counter).getVisibility());
        // The d1 row view is passed back as convertView for d2, whose last sender is the reader,
        // so its counter must be hidden again.
        View carla = list.getAdapter().getView(1, anna, list);       // Anna's row reused for Carla
        assertEquals("Carla Cramer", text(carla, R.id.user_name));
        assertEquals(View.GONE, carla.findViewById(R.id.message_counter).getVisibility());
        // Drawing rows must not notify either adapter.
        assertEquals(0, redraws[0]);                                  // and no list drawn again
    }

    private static long imageLoaders() {
        // Counts live threads named Picasso-Dispatcher, a measure of how many image loaders exist.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("Picasso-Dispatcher")).count();
    }

    @Test
    public void adminRemovesAMemberWithoutPictureOrCounterAndTheListKeepsOneImageLoader() {
        addUser("uidC", "Carla Cramer", true);
        FirebaseDatabase db = FirebaseDatabase.getInstance();
        db.getReference("users/uidC/image_url").removeValue();           // Carla has no picture
        HashMap<String, Integer> counters = new HashMap<>();            // and no counter in it
        counters.put("uidA", 0);
        counters.put("uidB", 0);
        addGroup(Arrays.asList("uidB", "uidC", "uidA"), Arrays.asList("Ben Berg", "Carla Cramer", "Anna Adler"), counters);

        signInAs("uidA", "Anna Adler", true);
        Chat_Main_Activity main = launch(Chat_Main_Activity.class, null);
        clickRow(main, R.id.groups_list, 0);
        Chat_Activity chat = next(main, Chat_Activity.class);
        long loaders = imageLoaders();
        click(chat, R.id.members_btn);
        RecyclerView members = ShadowDialog.getLatestDialog().findViewById(R.id.users_list);
        // Rebinding every row may add at most one dispatcher thread, so binding does not start a
        // loader per row.
        members.getAdapter().notifyDataSetChanged();                   // the rows are bound again
        idle();
        assertEquals(3, members.getChildCount());
        assertTrue(imageLoaders() <= loaders + 1);
        for (int i = 0; i < members.getChildCount(); i++) {
            if (text(members.getChildAt(i), R.id.user_name).equals("Carla Cramer")) {
                // The removed row is uidC's, which has no image_url and no entry in
                // usersMessageCounter.
                members.getChildAt(i).findViewById(R.id.remove_member).performClick();
            }
        }
        idle();
        assertEquals(Arrays.asList("uidB", "uidA"), read("groups/g1/users_id"));
        assertNull(read("users/uidC/userGroups"));
        // The members adapter drops the removed member at once, leaving 2 rows.
        assertEquals(2, members.getAdapter().getItemCount());
    }

    @Test
    public void chatDataMessageNotifiesUnlessThatChatIsOpen() throws Exception {
        DialogModel model = new DialogModel();
        model.setUid("d1");
        model.setUsers_id(Arrays.asList("uidA", "uidB"));
        model.setUsers_names(Arrays.asList("Anna Adler", "Ben Berg"));
        // Dialog d1 between uidA and uidB is stored before any message arrives.
        FirebaseDatabase.getInstance().getReference("Dialogs/d1").setValue(model);
        signInAs("uidB", "Ben Berg", true);
        Context app = RuntimeEnvironment.getApplication();
        // The action is the one FCM uses to deliver messages to a messaging service; the extras
        // carry the data fields of a private message in d1.
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("flag", "private").putExtra("title", "Anna Adler").putExtra("body", "Hello Ben")
                .putExtra("dialogId", "d1").putExtra("LastSenderId", "uidA").putExtra("uid", "uidA")
                .putExtra("ImageUrl", "").putExtra("reciver_name", "Anna Adler");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The service is created and given the intent, and the test then polls RoboUtil.idleUntil
        // for one notification, for up to 5000 ms.
        Robolectric.buildService(FirebaseMessagingService.class, event).create().startCommand(0, 1);
        assertTrue(RoboUtil.idleUntil(() -> shadowOf(nm).getAllNotifications().size() == 1, 5000));

        Notification n = shadowOf(nm).getAllNotifications().get(0);
        // The notification's content intent is launched as a tap would, opening the chat with the
        // sender's name as title and chatRoomId set to d1.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        Chat_Activity chat = launch(Chat_Activity.class, open);
        assertEquals("Anna Adler", ((TextView) chat.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals("d1", MyApplication.chatRoomId);

        // With that chat now open, a second delivery of the same message makes the service stop
        // itself and posts no second notification.
        FirebaseMessagingService second = Robolectric.buildService(FirebaseMessagingService.class, event)
                .create().startCommand(0, 2).get();
        assertTrue(RoboUtil.idleUntil(() -> shadowOf(second).isStoppedBySelf(), 5000));
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
    }
}
