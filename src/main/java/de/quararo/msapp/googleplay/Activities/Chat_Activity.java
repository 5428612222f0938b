/*
 * Opens one conversation from the intent extras, shows its messages live from the database, and
 * writes each new message together with its unread counters. onCreate reads the extras and builds
 * the references before setting up the views and the message listener, because the toolbar and
 * adapter need the extras and the listener fills the adapter's list. Each change under the
 * messages node rebuilds the whole list and then calls markAsRead. Sending and read-marking each
 * take a one-time snapshot of the whole database root and then write every path in a single
 * updateChildren.
 */
package de.quararo.msapp.googleplay.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import de.quararo.msapp.googleplay.FirebaseChat.GroupMessage;
import de.quararo.msapp.googleplay.FirebaseChat.GroupMessagesRecyclerViewAdapter;
import de.quararo.msapp.googleplay.FirebaseChat.Message;
import de.quararo.msapp.googleplay.FirebaseChat.MessagesRecyclerViewAdapter;
import de.quararo.msapp.googleplay.PopupFragments.Group_Members_Popup_Fragment;
import de.quararo.msapp.googleplay.R;
import de.quararo.msapp.googleplay.Utilities.MyApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * One conversation: a private dialog ("flage" = "private", with "DialogId" and the other member's
 * "uid", "usr_name" and "image_url") or a group ("flage" = "group", with "group_id", "group_name"
 * and "groupAdmin"), as put by UsersActivity, the chat tabs and the FCM notifications.
 *
 * Messages live under "messages/<dialog or group id>". Sending one also counts it as unread for
 * the receivers: "Dialogs/<id>/message_count" (unread by whoever is not lastSenderId) or
 * "groups/<id>/usersMessageCounter/<member>", plus each receiver's "users/<id>/user_counter".
 * While the screen is open the current user's counters of this conversation are set back to 0,
 * and MyApplication.isChatting/chatRoomId tell the FCM service not to notify about it.
 */
public class Chat_Activity extends BaseActivity {

    private Toolbar toolbar;
    private TextView txtVuToolBarTitle;
    private RecyclerView messages_recycler;
    private EditText message_edt;
    private Button send_btn, members_btn;

    /**
     * isGroup chooses which set of extras is read, which message class and adapter are used, and
     * which counter paths are touched. roomId is the dialog id or the group id and keys both
     * "messages" and the counters.
     */
    private boolean isGroup;
    private String roomId;
    private String other_uid, other_name, other_image;
    private String group_name, groupAdmin;

    /**
     * Only the list that matches isGroup gets filled. Both lists are cleared and refilled in place
     * and never replaced, because these same instances were passed to the adapter.
     */
    private ArrayList<Message> messages = new ArrayList<>();
    private ArrayList<GroupMessage> groupMessages = new ArrayList<>();
    private RecyclerView.Adapter adapter;

    private DatabaseReference root;
    private DatabaseReference messagesReference;
    /**
     * The ValueEventListener is kept so that onDestroy can detach exactly this listener.
     */
    private ValueEventListener messagesListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_room);

        // The key is spelled "flage" by every caller.
        isGroup = "group".equalsIgnoreCase(getIntent().getStringExtra("flage"));
        if (isGroup) {
            roomId = getIntent().getStringExtra("group_id");
            group_name = getIntent().getStringExtra("group_name");
            groupAdmin = getIntent().getStringExtra("groupAdmin");
        } else {
            roomId = getIntent().getStringExtra("DialogId");
            other_uid = getIntent().getStringExtra("uid");
            other_name = getIntent().getStringExtra("usr_name");
            other_image = getIntent().getStringExtra("image_url");
        }

        root = FirebaseDatabase.getInstance().getReference();
        // The id extra that matches the conversation type must be present, because roomId is used
        // as a path segment here.
        messagesReference = root.child("messages").child(roomId);

        setToolBar();
        setControls();
        // The listener starts after setControls, because its first callback fills the lists and
        // notifies the adapter that setControls creates.
        listenForMessages();
    }

    private void setToolBar() {
        toolbar = (Toolbar) findViewById(R.id.custom_tool_bar);
        txtVuToolBarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbar.setTitle("");
        txtVuToolBarTitle.setVisibility(View.VISIBLE);
        txtVuToolBarTitle.setText(isGroup ? group_name : other_name);
        txtVuToolBarTitle.setTypeface(MyApplication.merckFont);
        toolbar.setNavigationIcon(R.drawable.back_nav);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void setControls() {
        messages_recycler = (RecyclerView) findViewById(R.id.messages_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Stacking from the end keeps a short conversation anchored at the bottom, next to the
        // input field.
        layoutManager.setStackFromEnd(true);
        messages_recycler.setLayoutManager(layoutManager);
        if (isGroup) {
            adapter = new GroupMessagesRecyclerViewAdapter(this, groupMessages, roomId);
        } else {
            adapter = new MessagesRecyclerViewAdapter(this, messages, other_image);
        }
        messages_recycler.setAdapter(adapter);

        message_edt = (EditText) findViewById(R.id.message_edt);
        send_btn = (Button) findViewById(R.id.send_btn);
        send_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input is trimmed, so whitespace alone sends nothing. The field is cleared before
                // the write starts.
                String text = message_edt.getText().toString().trim();
                if (!text.isEmpty()) {
                    message_edt.setText("");
                    if (isGroup) {
                        sendGroupMessage(text);
                    } else {
                        sendMessage(text);
                    }
                }
            }
        });

        members_btn = (Button) findViewById(R.id.members_btn);
        // The members button only makes sense for groups, so it is hidden in private dialogs.
        members_btn.setVisibility(isGroup ? View.VISIBLE : View.GONE);
        members_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMembers();
            }
        });
    }

    private void listenForMessages() {
        // This fires once with the current data and again on every change under messages/<roomId>,
        // each time delivering the whole node.
        messagesListener = messagesReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                messages.clear();
                groupMessages.clear();
                // The children arrive in key order, and push keys grow with time, so the list runs
                // from oldest to newest.
                for (DataSnapshot message : snapshot.getChildren()) {
                    if (isGroup) {
                        groupMessages.add(message.getValue(GroupMessage.class));
                    } else {
                        messages.add(message.getValue(Message.class));
                    }
                }
                adapter.notifyDataSetChanged();
                if (adapter.getItemCount() > 0) {
                    // The view scrolls to the newest message after every refresh, including the
                    // first load.
                    messages_recycler.scrollToPosition(adapter.getItemCount() - 1);
                }
                // Whatever arrived while the screen is open has been read.
                markAsRead();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    private String messageTime() {
        // The send time is stored as text in the sender's local time zone, not as a timestamp.
        return new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.ENGLISH).format(new Date());
    }

    private void sendMessage(final String text) {
        final String myId = MyApplication.UserProfile.getFirebaseChatID();
        final Message message = new Message(myId, other_uid, text, MyApplication.UserProfile.getFullName(), messageTime());
        // One read of the root supplies lastSenderId, message_count and the receiver's
        // user_counter, and all three are written back with the message in a single update.
        root.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                DataSnapshot dialog = snapshot.child("Dialogs").child(roomId);
                // message_count counts the messages of the last sender that the other member has
                // not read, so it grows while the same member keeps writing and starts again at 1.
                long count = 1;
                if (myId.equals(dialog.child("lastSenderId").getValue())) {
                    count = (long) dialog.child("message_count").getValue() + 1;
                }
                // The receiver's total of unread messages across all conversations grows by one
                // for each message.
                long receiverCounter = (long) snapshot.child("users").child(other_uid).child("user_counter").getValue();

                Map<String, Object> update = new HashMap<>();
                // push() only generates a new time-ordered key on the client; the message itself
                // is written through the root update.
                update.put("messages/" + roomId + "/" + messagesReference.push().getKey(), message);
                update.put("Dialogs/" + roomId + "/lastSenderId", myId);
                update.put("Dialogs/" + roomId + "/message_count", count);
                update.put("users/" + other_uid + "/user_counter", receiverCounter + 1);
                // A multi-path updateChildren applies every path together or not at all, so the
                // message and its counters always stay in step.
                root.updateChildren(update);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    private void sendGroupMessage(final String text) {
        final String myId = MyApplication.UserProfile.getFirebaseChatID();
        root.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                DataSnapshot group = snapshot.child("groups").child(roomId);
                // The members are read from the group itself, so members the admin removed get nothing.
                List<String> receivers = new ArrayList<>();
                List<String> receiver_names = new ArrayList<>();
                Map<String, Object> update = new HashMap<>();
                for (DataSnapshot member : group.child("users_id").getChildren()) {
                    // The values under users_id are user ids. The sender is skipped, so their own
                    // message is never counted for them.
                    String id = (String) member.getValue();
                    if (id.equals(myId)) {
                        continue;
                    }
                    DataSnapshot user = snapshot.child("users").child(id);
                    receivers.add(id);
                    receiver_names.add((String) user.child("name").getValue());
                    // Each receiver gets +1 on their counter for this group and +1 on their
                    // overall total. For example, a member at 2 and 5 ends at 3 and 6.
                    long groupCounter = (long) group.child("usersMessageCounter").child(id).getValue();
                    long userCounter = (long) user.child("user_counter").getValue();
                    update.put("groups/" + roomId + "/usersMessageCounter/" + id, groupCounter + 1);
                    update.put("users/" + id + "/user_counter", userCounter + 1);
                }
                // The message keeps the receivers' ids and names as they were at the moment of
                // sending.
                GroupMessage message = new GroupMessage(myId, receivers, text, MyApplication.UserProfile.getFullName(),
                        receiver_names, messageTime(), roomId, MyApplication.UserProfile.getImageUrl());
                // The message and every receiver's counters go out in one update.
                update.put("messages/" + roomId + "/" + messagesReference.push().getKey(), message);
                root.updateChildren(update);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Sets the current user's unread counter of this conversation to 0 and takes it off their
     * total in users/<id>/user_counter.
     */
    private void markAsRead() {
        final String myId = MyApplication.UserProfile.getFirebaseChatID();
        root.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                String counterPath = isGroup
                        ? "groups/" + roomId + "/usersMessageCounter/" + myId
                        : "Dialogs/" + roomId + "/message_count";
                // A dialog's count belongs to the member who did not send last.
                if (!isGroup && myId.equals(snapshot.child("Dialogs").child(roomId).child("lastSenderId").getValue())) {
                    return;
                }
                DataSnapshot counter = snapshot.child(counterPath);
                // When the counter is absent or already 0, no write is made, so message updates
                // that leave nothing unread do not cause a database write.
                if (!counter.exists() || (long) counter.getValue() == 0) {
                    return;
                }
                long total = (long) snapshot.child("users").child(myId).child("user_counter").getValue();
                Map<String, Object> update = new HashMap<>();
                update.put(counterPath, 0);
                // The unread count of this conversation is subtracted from the overall total. For
                // example, counter 3 and total 7 become 0 and 4.
                update.put("users/" + myId + "/user_counter", total - (long) counter.getValue());
                root.updateChildren(update);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * The member list is read from the group when asked for, so it reflects removals.
     */
    private void showMembers() {
        // Only users_id is read, once, each time the button is tapped.
        root.child("groups").child(roomId).child("users_id").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                Bundle args = new Bundle();
                // users_id is read as a list of id strings, the same shape that sendGroupMessage
                // iterates.
                args.putStringArrayList("UsersIds", (ArrayList<String>) snapshot.getValue());
                args.putString("groupId", roomId);
                args.putString("groupAdmin", groupAdmin);
                Group_Members_Popup_Fragment fragment = new Group_Members_Popup_Fragment();
                fragment.setArguments(args);
                fragment.show(getSupportFragmentManager(), "");
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both values are set on every resume, so returning to this screen marks it as the active
        // chat again.
        MyApplication.isChatting = true;
        MyApplication.chatRoomId = roomId;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the flag is cleared on pause, so chatRoomId keeps the last room while notifications
        // are allowed again.
        MyApplication.isChatting = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener added in onCreate is removed here, so it stops refreshing the lists and
        // marking messages as read after the screen is gone.
        messagesReference.removeEventListener(messagesListener);
    }
}
