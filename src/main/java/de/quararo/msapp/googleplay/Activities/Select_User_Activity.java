/*
 * Lets the current user pick chat partners and create a group in Firebase Realtime Database.
 * getAllUsers reads the "users" node once, skipping the entry whose e_mail matches the signed-in
 * user and any entry with allowChat false, and shows the rest in a selectable list. create_group
 * copies the selection, adds the current user, and asks for a group name in a dialog.
 * createGroupFirebase then writes a Group under "groups" keyed by group_id, addUserGroups records
 * that key under each member's "userGroups", and the activity finishes. The fields selected_users
 * and group_id carry state between these steps, and onDestroy detaches the group listener when one
 * was added.
 */
package de.quararo.msapp.googleplay.Activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import de.quararo.msapp.googleplay.Adapters.SelectChatUsersAdapter;
import de.quararo.msapp.googleplay.FirebaseChat.Group;
import de.quararo.msapp.googleplay.FirebaseChat.User;
import de.quararo.msapp.googleplay.R;
import de.quararo.msapp.googleplay.Utilities.Logging;
import de.quararo.msapp.googleplay.Utilities.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Select_User_Activity extends AppCompatActivity {


    Toolbar toolbar;
    TextView txtVuToolBarTitle;
    ListView users_list;
    private AlertDialog alertDialog;
    SelectChatUsersAdapter adapter;
    /**
     * Set by create_group; once at least two users are picked it also holds the current user's
     * chat id, and addUserGroups iterates it.
     */
    ArrayList<String> selected_users;
    Button cancel_btn, create_btn;


    FirebaseDatabase firebaseDatabase;
    DatabaseReference reference;
    User user;
    ArrayList<User> userArrayList;
    /**
     * Empty until the first createGroupFirebase call assigns a push key; later calls reuse it, so
     * they write to the same group node.
     */
    String group_id;
    /**
     * Null until addGroupChangeListener runs; onDestroy detaches only when it is set.
     */
    ValueEventListener groupListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select__user_);
        firebaseDatabase = FirebaseDatabase.getInstance();
        // Root of all group records; createGroupFirebase, addGroupChangeListener and onDestroy
        // address its children by group_id.
        reference = firebaseDatabase.getReference("groups");
        toolbar = (Toolbar) findViewById(R.id.custom_tool_bar);
        txtVuToolBarTitle = (TextView) findViewById(R.id.toolbar_title);
        users_list = (ListView) findViewById(R.id.choose_users_list);
        cancel_btn = (Button) findViewById(R.id.cancel_btn);
        create_btn = (Button) findViewById(R.id.create_btn);

        setToolBar();
        getAllUsers();
        create_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                create_group();
            }
        });

        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Needs at least 2 other users. The current user's id and name are appended to copies of the
     * adapter's lists, so clicking create again adds them only once.
     */
    private void create_group() {
        selected_users = new ArrayList<>(adapter.get_selected_users());
        final List<String> selected_users_names = new ArrayList<>(adapter.getUsers_name());
        // Counts only the users picked in the list, before the current user is added, so picking
        // two users gives three ids in the group.
        if (selected_users.size() < 2) {
            Logging.Toast(this, "Must Choose At Least 2 Users");
        } else {
            selected_users.add(MyApplication.UserProfile.getFirebaseChatID());
            selected_users_names.add(MyApplication.UserProfile.getFullName());
            Logging.Toast(this, "Create new group");
            Logging.log("Selected Users IDs === " + selected_users.toString());


            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            View dialogView = getLayoutInflater().inflate(R.layout.poup_up_dialog, null);
            dialogBuilder.setView(dialogView);
            TextView titleView = (TextView) dialogView.findViewById(R.id.header_title);
            final EditText set_name = (EditText) dialogView.findViewById(R.id.edt_txt_user);
            Button createButton = (Button) dialogView.findViewById(R.id.create_btn);
            Button cancelButton = (Button) dialogView.findViewById(R.id.cancel_btn);

            titleView.setTypeface(MyApplication.merckFont);
            titleView.setText("Group Name");

            createButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Only the trimmed text is checked, so a blank name is rejected, but the
                    // untrimmed text becomes the group name.
                    if (set_name.getText().toString().trim().isEmpty()) {
                        Logging.Toast(getApplicationContext(), "Please Write SomeThing");
                    } else {
                        alertDialog.dismiss();


                        createGroupFirebase(selected_users, set_name.getText().toString(), selected_users_names);


                    }

                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                }
            });

            // The listeners above read alertDialog when clicked, which is after this assignment,
            // so dismiss finds the dialog.
            alertDialog = dialogBuilder.create();
            alertDialog.show();


        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // groupListener is set only after group_id has a value, so the child path here is defined.
        if (groupListener != null)
            reference.child(group_id).removeEventListener(groupListener);
    }

    private void setToolBar() {
        toolbar.setTitle("");
        txtVuToolBarTitle.setVisibility(View.VISIBLE);
        txtVuToolBarTitle.setText("Create Group Chat");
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

    private void getAllUsers() {
        // This local reference shadows the groups field and points at "users".
        DatabaseReference reference = FirebaseDatabase.getInstance().getReference().child("users");

        userArrayList = new ArrayList<>();

        // An empty adapter exists right away, so create_group can read a selection before data
        // arrives; it is attached to the list view only in onDataChange.
        adapter = new SelectChatUsersAdapter(this, userArrayList);

        // The users are read once, so a later change under "users" keeps the list and its selection.
        reference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Cleared in place because each adapter is built on this same list object.
                userArrayList.removeAll(userArrayList);

                for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                    user = new User();

                    String userEmail = (String) dataSnapshot.child("e_mail").getValue();

                    // The current user is identified by e-mail and left out of the list.
                    if (userEmail.equals(MyApplication.UserProfile.getEmail()))
                        continue;

                    boolean allowChat = (boolean) dataSnapshot.child("allowChat").getValue();

                    if (allowChat) {
                        // Replaces the empty User from the start of the pass with the snapshot
                        // mapped to User.
                        user = dataSnapshot.getValue(User.class);
                        userArrayList.add(user);
                    }

                    // A new adapter is built on every loop pass, so create_group reads the
                    // selection from whichever adapter was set last.
                    adapter = new SelectChatUsersAdapter(Select_User_Activity.this, userArrayList);
                    users_list.setAdapter(adapter);
                    adapter.notifyDataSetChanged();

                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });


    }

    private void createGroupFirebase(List<String> users_uids, String group_name, List<String> selected_users_names) {


        if (TextUtils.isEmpty(group_id))
            group_id = reference.push().getKey();

        Group group = new Group();


        // Every member starts with a counter of 0: ids [a, b, c] give {a=0, b=0, c=0}, and a
        // repeated id keeps one key.
        HashMap<String, Integer> hashMap = new HashMap<>();

        for (int z = 0; z < users_uids.size(); z++) {
            String key = users_uids.get(z);
            hashMap.put(key, 0);
        }
        group.setName(group_name);
        group.setUsers_id(users_uids);
        group.setUid(group_id);
        group.setUsers_names(selected_users_names);
        group.setUsersMessageCounter(hashMap);
        group.setGroupAdmin(MyApplication.UserProfile.getFirebaseChatID());
        // setValue replaces whatever is stored at groups/group_id with this object.
        reference.child(group_id).setValue(group);
        addUserGroups();
        finish();
        // Called after finish(); the listener is still registered because finishing does not stop
        // code that is already running, and onDestroy removes it.
        addGroupChangeListener();


    }

    private void addUserGroups() {

        for (int i = 0; i < selected_users.size(); i++) {
            // Each member, including the current user, gets a new push child under userGroups
            // holding the group key.
            FirebaseDatabase.getInstance().getReference().child("users").child(selected_users.get(i)).child("userGroups").push().setValue(group_id);

        }


    }

    private void addGroupChangeListener() {

        // The listener fires with the current data at groups/group_id and again on each change
        // there.
        groupListener = reference.child(group_id).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                Group group = snapshot.getValue(Group.class);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

    }
}
