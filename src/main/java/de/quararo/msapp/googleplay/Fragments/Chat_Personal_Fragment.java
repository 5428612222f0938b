/*
 * Shows the signed-in user's dialogs from the Firebase Realtime Database in a ListView and opens
 * the chosen one. onCreateView builds the adapter over the shared dialogs list, then attaches one
 * value listener to the database root. Each change reruns showDialogs, which refills that same
 * list and tells the adapter. A row click hands the dialog at that position to openDialog, which
 * starts Chat_Activity with extras. onDestroyView detaches the listener, so it relies on
 * onCreateView having set reference and dialogsListener.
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
import de.quararo.msapp.googleplay.Activities.UsersActivity;
import de.quararo.msapp.googleplay.Adapters.ChatDialogsAdapter;
import de.quararo.msapp.googleplay.FirebaseChat.DialogModel;
import de.quararo.msapp.googleplay.R;
import de.quararo.msapp.googleplay.Utilities.MyApplication;

import java.util.ArrayList;

/**
 * Personal tab of Chat_Main_Activity: the current user's one-to-one dialogs, i.e. the ids listed
 * under users/<firebaseChatID>/userDialogs, read from "Dialogs". Each row is named after the other
 * member and shows the unread counter; it opens Chat_Activity. The button opens UsersActivity to
 * start a new dialog. The list follows the database while the view exists.
 */
public class Chat_Personal_Fragment extends Fragment {

    private ListView dialogs_list;
    private Button new_chat_btn;
    /**
     * The adapter is built over this exact list object, so showDialogs clears and refills it in
     * place instead of assigning a new list.
     */
    private ArrayList<DialogModel> dialogs = new ArrayList<>();
    private ChatDialogsAdapter adapter;
    /**
     * reference and dialogsListener are kept so onDestroyView can remove exactly the listener that
     * onCreateView added.
     */
    private DatabaseReference reference;
    private ValueEventListener dialogsListener;

    public Chat_Personal_Fragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_chat_personal, container, false);

        dialogs_list = (ListView) v.findViewById(R.id.dialogs_list);
        new_chat_btn = (Button) v.findViewById(R.id.new_chat_btn);
        new_chat_btn.setTypeface(MyApplication.verdanaFont);

        adapter = new ChatDialogsAdapter(getContext(), dialogs);
        dialogs_list.setAdapter(adapter);
        dialogs_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes dialogs directly, which holds because the adapter shows
                // this same list in the same order.
                openDialog(dialogs.get(position));
            }
        });

        new_chat_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), UsersActivity.class));
            }
        });

        // The whole tree is watched, as a row needs the user's dialog ids, the dialog and the other
        // member's picture.
        reference = FirebaseDatabase.getInstance().getReference();
        // A value listener fires once with the current data and again after any change anywhere
        // under the root, and each call rebuilds the whole list.
        dialogsListener = reference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                showDialogs(snapshot);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        return v;
    }

    /**
     * Rebuilds the list from one root snapshot. For each value under users/<myId>/userDialogs, it
     * reads Dialogs/<that value> as a DialogModel and names the row after the other member. It
     * then takes that member's image_url from users/<id>. Each listed value is expected to be a
     * String dialog id that exists under Dialogs with both member lists filled.
     */
    private void showDialogs(DataSnapshot root) {
        String myId = MyApplication.UserProfile.getFirebaseChatID();
        dialogs.clear();
        for (DataSnapshot dialogId : root.child("users").child(myId).child("userDialogs").getChildren()) {
            DialogModel model = root.child("Dialogs").child((String) dialogId.getValue()).getValue(DialogModel.class);
            // users_id and users_names are parallel lists of the two members
            int other = myId.equals(model.getUsers_id().get(0)) ? 1 : 0;
            model.setName(model.getUsers_names().get(other));
            // getValue gives null when the other user's node has no image_url, so the row then
            // carries a null image.
            model.setImage_url((String) root.child("users").child(model.getUsers_id().get(other)).child("image_url").getValue());
            dialogs.add(model);
        }
        // Notifying after the loop makes the ListView redraw once per snapshot rather than once
        // per row.
        adapter.notifyDataSetChanged();
    }

    /**
     * Works out the other member the same way as showDialogs, because the model stores that
     * member's name and image but not their id.
     */
    private void openDialog(DialogModel model) {
        int other = MyApplication.UserProfile.getFirebaseChatID().equals(model.getUsers_id().get(0)) ? 1 : 0;
        Intent intent = new Intent(getContext(), Chat_Activity.class);
        intent.putExtra("usr_name", model.getName());
        intent.putExtra("uid", model.getUsers_id().get(other));
        intent.putExtra("image_url", model.getImage_url());
        intent.putExtra("flage", "private");
        intent.putExtra("DialogId", model.getUid());
        startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this removal the root listener would keep running showDialogs for a view that no
        // longer exists.
        reference.removeEventListener(dialogsListener);
    }
}
