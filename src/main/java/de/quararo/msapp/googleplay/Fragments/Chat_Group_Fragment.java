/*
 * Group chat list: one value listener on the database root rebuilds the list of groups on every
 * change, reading the user's group ids under users and each group's record under groups. Each
 * group shows the current user's unread counter, and tapping a row opens Chat_Activity with that
 * group's members and ids. The listener is added in onCreateView and removed in onDestroyView, so
 * updates stop reaching the adapter once the view is gone.
 */
package de.quararo.msapp.googleplay.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import de.quararo.msapp.googleplay.Activities.Chat_Activity;
import de.quararo.msapp.googleplay.Activities.Select_User_Activity;
import de.quararo.msapp.googleplay.Adapters.Group_Dialog_Adapter;
import de.quararo.msapp.googleplay.FirebaseChat.Group;
import de.quararo.msapp.googleplay.R;
import de.quararo.msapp.googleplay.Utilities.MyApplication;

import java.util.ArrayList;

/**
 * Group tab of Chat_Main_Activity: the groups listed under users/<firebaseChatID>/userGroups, read
 * from "groups", each with the current user's unread counter; a row opens Chat_Activity. The
 * create button opens Select_User_Activity and is shown only while the user allows chat.
 */
public class Chat_Group_Fragment extends Fragment {

    private ListView groups_list;
    private Button create_group_btn;
    /**
     * The adapter holds this same list, so showGroups changes it in place and then only notifies
     * the adapter.
     */
    private ArrayList<Group> groups = new ArrayList<>();
    private Group_Dialog_Adapter adapter;
    private DatabaseReference reference;
    private ValueEventListener groupsListener;

    public Chat_Group_Fragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_chat_group, container, false);

        groups_list = (ListView) v.findViewById(R.id.groups_list);
        create_group_btn = (Button) v.findViewById(R.id.create_group_btn);
        create_group_btn.setTypeface(MyApplication.verdanaFont);
        // The button starts in the state of the cached profile's allow-chat flag; later changes
        // come through appearCreateGroupButton.
        appearCreateGroupButton(MyApplication.UserProfile.isAllowChat());

        adapter = new Group_Dialog_Adapter(getContext(), groups);
        groups_list.setAdapter(adapter);
        groups_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row position indexes groups, the list the adapter displays.
                openGroup(groups.get(position));
            }
        });

        create_group_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), Select_User_Activity.class));
            }
        });

        reference = FirebaseDatabase.getInstance().getReference();
        // The listener is on the root because one snapshot must hold both the user's group ids and
        // the group records. Any change anywhere in the database therefore rebuilds the list.
        groupsListener = reference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                showGroups(snapshot);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        return v;
    }

    /**
     * Called by Chat_Main_Activity when the user changes the allow-chat flag.
     */
    public void appearCreateGroupButton(boolean allow) {
        create_group_btn.setVisibility(allow ? View.VISIBLE : View.GONE);
    }

    private void showGroups(DataSnapshot root) {
        String myId = MyApplication.UserProfile.getFirebaseChatID();
        // Clearing first lets each snapshot rebuild the list from scratch, without duplicates.
        groups.clear();
        // Each child's value under userGroups is a group id, looked up under "groups".
        for (DataSnapshot groupId : root.child("users").child(myId).child("userGroups").getChildren()) {
            Group group = root.child("groups").child((String) groupId.getValue()).getValue(Group.class);
            Integer count = group.getUsersMessageCounter().get(myId);
            // A member with no entry in usersMessageCounter shows 0 unread.
            group.setMessageCount(count == null ? 0 : count);
            groups.add(group);
        }
        adapter.notifyDataSetChanged();
    }

    private void openGroup(Group group) {
        Intent intent = new Intent(getContext(), Chat_Activity.class);
        intent.putExtra("flage", "group");
        intent.putExtra("group_name", group.getName());
        // putStringArrayListExtra needs an ArrayList, so the member lists are copied into new
        // ones.
        intent.putStringArrayListExtra("list_of_users_ids", new ArrayList<>(group.getUsers_id()));
        intent.putStringArrayListExtra("list_of_users_names", new ArrayList<>(group.getUsers_names()));
        intent.putExtra("group_id", group.getUid());
        intent.putExtra("groupAdmin", group.getGroupAdmin());
        startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without removing it, the root listener would keep calling showGroups and notifying an
        // adapter whose list view is destroyed.
        reference.removeEventListener(groupsListener);
    }
}
