/*
 * Lists the other users who allow chat from the Firebase "users" node, and on a tap finds or
 * creates a two-person dialog under "Dialogs" before opening Chat_Activity. getAllUsers attaches a
 * persistent listener that refills userArrayList on every change; onDestroy detaches it. A tap
 * stores the chosen user in a field and shows a HUD, then checkIfDialogeExist reads all dialogs
 * once and either reuses a matching dialog id or calls createDialoge. createDialoge pushes a new
 * key, writes a DialogModel, and records the id under both users' userDialogs. dialogId is reset
 * after each chat launch, so the next tap starts fresh.
 */
package de.quararo.msapp.googleplay.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import de.quararo.msapp.googleplay.Adapters.UsersToChatAdapter;
import de.quararo.msapp.googleplay.FirebaseChat.DialogModel;
import de.quararo.msapp.googleplay.FirebaseChat.User;
import de.quararo.msapp.googleplay.R;
import de.quararo.msapp.googleplay.Utilities.Logging;
import de.quararo.msapp.googleplay.Utilities.MyApplication;
import de.quararo.msapp.googleplay.Utilities.ProgressHUD;

import java.util.ArrayList;
import java.util.List;

public class UsersActivity extends AppCompatActivity {

    private Toolbar toolbar;
    public TextView txtVuToolBarTitle;
    ListView usersList;
    /**
     * The tapped user, read by createDialoge, addUserDialogs and the chat intent extras.
     */
    User user;
    ArrayList<User> userArrayList;
    UsersToChatAdapter adapter;
    DatabaseReference reference;
    FirebaseDatabase firebaseDatabase;
    List<String> userDialogId=new ArrayList<>();
    ProgressHUD progressHUD;
    /**
     * A null or empty value tells createDialoge to generate a new push key.
     */
    String dialogId;
    /**
     * Kept so onDestroy can detach the same listener from the "users" node.
     */
    ValueEventListener usersListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_users);

        firebaseDatabase = FirebaseDatabase.getInstance();
        // This field points at "Dialogs"; getAllUsers uses its own local reference to "users".
        reference = firebaseDatabase.getReference("Dialogs");
        setToolBar();
        setControls();
        // getAllUsers creates userArrayList, so the adapter built on the next line wraps that same
        // list instance, which the listener refills.
        getAllUsers();
        adapter=new UsersToChatAdapter(UsersActivity.this, userArrayList);
    }
    private void setControls(){
        usersList=(ListView)findViewById(R.id.users_list);
        usersList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                user = (User) usersList.getItemAtPosition(position);
                // The HUD is dismissed later in whichever path checkIfDialogeExist takes.
                progressHUD = ProgressHUD.show(UsersActivity.this, "Loading", false, null, null);
                checkIfDialogeExist();
            }
        });
    }
    private void getAllUsers(){
        DatabaseReference reference = FirebaseDatabase.getInstance().getReference().child("users");

        userArrayList = new ArrayList<>();

        usersListener = reference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // Emptied on every change so that repeated snapshots do not duplicate entries.
                userArrayList.removeAll(userArrayList);
                for (DataSnapshot snapshot: dataSnapshot.getChildren()) {
                    user=new User();
                    // Skips the signed-in user by email comparison; other users are added only
                    // when allowChat is true, and that value must be a Boolean for the cast to
                    // work.
                    if(!snapshot.child("e_mail").getValue().equals(MyApplication.UserProfile.getEmail())) {
                        if ((boolean) snapshot.child("allowChat").getValue()) {
                            user = snapshot.getValue(User.class);
                            userArrayList.add(user);
                        }
                        // Runs for each other user, so the adapter is re-bound and refreshed once
                        // per entry in the snapshot.
                        usersList.setVisibility(View.VISIBLE);
                        usersList.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }
    private void createDialoge(){
         /* -->Create Dialoges*/
        if(TextUtils.isEmpty(dialogId)){
            // push() creates a new unique child key without writing anything yet.
            dialogId = reference.push().getKey();
        }
            /* -->Put Dialoges Model */
        DialogModel model = new DialogModel();
            /*  -->Members */
        List<String> users_id = new ArrayList<>();
        // Stored as [other, self]; checkIfDialogeExist matches either order, so dialogs created
        // from either side are found.
        users_id.add(user.getUid());
        users_id.add(MyApplication.UserProfile.getFirebaseChatID());
            /*  -->Names */
        List<String> users_name = new ArrayList<>();
        users_name.add(user.getName());
        users_name.add(MyApplication.UserProfile.getFullName());

        model.setUsers_id(users_id);
        model.setUsers_names(users_name);
        model.setMessage_count(0);
        model.setUid(dialogId);
            /* -->Upload model*/

        reference.child(dialogId).setValue(model);
        addUserDialogs();
        progressHUD.dismiss();
        Intent intent=new Intent(UsersActivity.this,Chat_Activity.class);

        intent.putExtra("usr_name",user.getName());
        intent.putExtra("uid", user.getUid());
        intent.putExtra("image_url", user.getImage_url());
        intent.putExtra("flage","private");
        intent.putExtra("DialogId",dialogId);

        startActivity(intent);
        // Cleared so that the next tap does not reuse this dialog id.
        dialogId="";
    }
    private void addUserDialogs(){
        // Each user's userDialogs list gets a new pushed entry holding the dialog id.
        FirebaseDatabase.getInstance().getReference().child("users").child(user.getUid()).child("userDialogs").push().setValue(dialogId);
        FirebaseDatabase.getInstance().getReference().child("users").child(MyApplication.UserProfile.getFirebaseChatID()).child("userDialogs").push().setValue(dialogId);

    }
    private void checkIfDialogeExist(){
        FirebaseDatabase.getInstance().getReference().child("Dialogs").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // No "Dialogs" node at all means no dialog can exist yet.
                if(snapshot.getValue() ==null){
                    createDialoge();
                }
                else {
                    // Reflects only the last child checked unless a match breaks the loop; for
                    // children [A(x,y), B(self,other)], A sets it to true, then B matches, sets it
                    // to false and stops, so B's key is used.
                    boolean dialogMissing=false;
                    for (DataSnapshot postSnapshot: snapshot.getChildren()) {
                        List<String> users_id = (List<String>) postSnapshot.child("users_id").getValue();
                        // Matches a dialog whose first two members are the two users in either
                        // order, ignoring case.
                        if (MyApplication.UserProfile.getFirebaseChatID().equalsIgnoreCase(users_id.get(0)) && user.getUid().equalsIgnoreCase(users_id.get(1))
                                ||MyApplication.UserProfile.getFirebaseChatID().equalsIgnoreCase(users_id.get(1)) && user.getUid().equalsIgnoreCase(users_id.get(0))) {
                            dialogId=postSnapshot.getKey();
                            dialogMissing=false;
                            break;
                        }
                        else
                            dialogMissing=true;
                    }
                    if(dialogMissing){
                        createDialoge();
                    }
                    else {
                                /* dailoge already exist */
                        progressHUD.dismiss();
                        Intent intent=new Intent(UsersActivity.this,Chat_Activity.class);
                        intent.putExtra("usr_name",user.getName());
                        intent.putExtra("uid", user.getUid());
                        intent.putExtra("image_url", user.getImage_url());
                        intent.putExtra("flage","private");
                        intent.putExtra("DialogId",dialogId);
                        startActivity(intent);
                        dialogId="";
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                // A cancelled read only dismisses the HUD and shows an error, and no chat is
                // opened.
                progressHUD.dismiss();
                Logging.Toast(UsersActivity.this, getString(R.string.api_request_error_msg));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, the listener would keep firing and touching views after the activity is
        // gone.
        FirebaseDatabase.getInstance().getReference().child("users").removeEventListener(usersListener);
    }
    /**
     * This method for setToolbar
     * -------------------------------------
     * @param no parameters
     * @return this method don't return anything
     * **/
    private void setToolBar()
    {
        toolbar = (Toolbar) findViewById(R.id.custom_tool_bar);
        txtVuToolBarTitle = (TextView) findViewById(R.id.news_toolbar_title);
        toolbar.setTitle("");
        txtVuToolBarTitle.setVisibility(View.VISIBLE);
        txtVuToolBarTitle.setText("Users");
        txtVuToolBarTitle.setTypeface(MyApplication.merckFont);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back_nav);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
