/*
 * Shows, in a dialog, the chat users belonging to one group. onCreateView takes the member ids,
 * the group id and the admin id from the arguments. setControls prepares the list and then starts
 * a single read of the whole "users" node in Firebase Realtime Database. The result is filtered
 * against the member ids into userArrayList, which ChatUsersAdapter displays together with the
 * group and admin ids.
 */
package de.quararo.msapp.googleplay.PopupFragments;

import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import de.quararo.msapp.googleplay.Adapters.ChatUsersAdapter;
import de.quararo.msapp.googleplay.FirebaseChat.User;
import de.quararo.msapp.googleplay.R;

import java.util.ArrayList;

public class Group_Members_Popup_Fragment extends DialogFragment {

    private View root_view;
    private ArrayList<String> group_members_ids;

    private RecyclerView members_ls;
    private ChatUsersAdapter usersMemberAdapter;
    private Button btn_close;

    /**
     * Collects matched users during the read; nothing here clears it before filling.
     */
    ArrayList<User>userArrayList = new ArrayList<>();
    String groupId,groupAdminId;

    User user;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        root_view = inflater.inflate(R.layout.group_members_popup_fragment, container, false);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);

        // The keys "UsersIds", "groupId" and "groupAdmin" must match what the caller put in the
        // arguments; the id list must be non-null because the read callback walks it.
        group_members_ids = getArguments().getStringArrayList("UsersIds");
        groupId = getArguments().getString("groupId");
        groupAdminId = getArguments().getString("groupAdmin");

        setControls();

        return root_view;
    }

    private void setControls() {

        members_ls = (RecyclerView)root_view.findViewById(R.id.users_list);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        members_ls.setLayoutManager(mLayoutManager);

        btn_close = (Button)root_view.findViewById(R.id.close_btn);

        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        getUsersFromFirebase();

    }
    // set width and height to the dialog programatically
    @Override
    public void onResume() {

        super.onResume();

        Window window = getDialog().getWindow();
        Display display = window.getWindowManager().getDefaultDisplay();
        int height = display.getHeight();
        int width = display.getWidth();

        // The window takes 90% of the display width and 70% of its height; a 1080 x 1920 display
        // gives 972 x 1344 pixels.
        window.setLayout((int)(width*0.9),(int)(height*0.7));
        window.setGravity(Gravity.CENTER);

    }

    private void getUsersFromFirebase() {

        // A single-value listener reads the node once and is then removed, so later changes to
        // users are not shown while the dialog is open.
        FirebaseDatabase.getInstance().getReference().child("users").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {

                    user = new User();
                    // Each user snapshot is compared against every member id, ignoring case. A
                    // snapshot without a "uid" child never matches, because equalsIgnoreCase
                    // returns false for null. An id repeated in the list adds the same user once
                    // per repetition, and an empty id list never sets an adapter.
                    for(int i=0; i<group_members_ids.size(); i++){
                        // keep only users who are members of the group
                        if(group_members_ids.get(i).equalsIgnoreCase((String) snapshot.child("uid").getValue())){
                            user = snapshot.getValue(User.class);
                            userArrayList.add(user);
                        }

                        // The adapter is rebuilt over the same list on each inner pass, so the
                        // screen shows userArrayList as it stands after the last comparison.
                        usersMemberAdapter = new ChatUsersAdapter(getContext(), userArrayList,groupId,groupAdminId);

                        members_ls.setAdapter(usersMemberAdapter);
                        usersMemberAdapter.notifyDataSetChanged();
                    }

                }
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }
}
