/*
 * Hosts a chat screen with personal and group chat fragments in swipeable tabs, and a toolbar
 * checkbox that sets the user's allowChat flag under the Firebase "users" node. allow_chat mirrors
 * the profile flag and decides whether a toggle is written at once or only after the disclaimer
 * popup is accepted. The popup reports back through choose, and the flage field lets the checkbox
 * listener ignore the one change made in code when the popup is cancelled. Each successful write
 * updates the local profile and tells the group fragment whether to show its create-group button.
 */
package de.quararo.msapp.googleplay.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import de.quararo.msapp.googleplay.Adapters.Chat_Pager_Adapter;
import de.quararo.msapp.googleplay.Fragments.Chat_Group_Fragment;
import de.quararo.msapp.googleplay.Fragments.Chat_Personal_Fragment;
import de.quararo.msapp.googleplay.PopupFragments.AllowChatDisclemairPoupUpFragment;
import de.quararo.msapp.googleplay.R;
import de.quararo.msapp.googleplay.Utilities.MyApplication;

public class Chat_Main_Activity extends BaseActivity implements TabLayout.OnTabSelectedListener
, AllowChatDisclemairPoupUpFragment.Choice{

    private TextView txtVuToolBarTitle;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private Toolbar toolbar;
    private Chat_Pager_Adapter pager_adapter;
    private CheckBox allow_chat_cb;
    private boolean allow_chat;
    private Chat_Personal_Fragment pFragment;
    private Chat_Group_Fragment gFragment;


    FirebaseDatabase firebaseDatabase;
    DatabaseReference reference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        toolbar = (Toolbar) findViewById(R.id.custom_tool_bar);
        txtVuToolBarTitle = (TextView) findViewById(R.id.toolbar_title);
        firebaseDatabase = FirebaseDatabase.getInstance();
        reference = firebaseDatabase.getReference("users");

        this.allow_chat = MyApplication.UserProfile.isAllowChat();

        setToolBar();
        setControls();
    }

    private void setToolBar() {
        toolbar.setTitle("");
        txtVuToolBarTitle.setVisibility(View.VISIBLE);
        txtVuToolBarTitle.setText(getString(R.string.chat));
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

    @Override
    public void onBackPressed() {
        // Returns RESULT_OK with "back" set to true, so the caller can tell that this screen
        // closed through back navigation.
        Intent intent = new Intent();
        intent.putExtra("back",true);
        setResult(RESULT_OK,intent);
        finish();
        super.onBackPressed();
    }

    private void setControls() {
        tabLayout = (TabLayout) findViewById(R.id.chat_tab_Layout);
        viewPager = (ViewPager) findViewById(R.id.chat_view_pager);

        tabLayout.addTab(tabLayout.newTab().setText(R.string.personal_chat),Chat_Pager_Adapter.PERSONAL_TAB);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.group_chat), Chat_Pager_Adapter.GROUP_TAB);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.addOnTabSelectedListener(this);

        pFragment = new Chat_Personal_Fragment();
        gFragment = new Chat_Group_Fragment();


        // The tab count passed here is 2, taken from the two tabs just added, and both fragments
        // are created once and handed to the adapter.
        pager_adapter = new Chat_Pager_Adapter(getSupportFragmentManager(),this,tabLayout.getTabCount(),pFragment,gFragment);
        viewPager.setAdapter(pager_adapter);

        // Posting defers linking the tabs to the pager until the tab layout's queued work runs,
        // after the rest of this setup has finished.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                tabLayout.setupWithViewPager(viewPager);
            }
        });

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.chat_toolbar,menu);
        // The checkbox is the action view of the menu item, so it exists only after this menu is
        // inflated; choose uses it and relies on that.
        allow_chat_cb = (CheckBox) menu.findItem(R.id.allow_chat_cb).getActionView();
        allow_chat_cb.setText(getString(R.string.allow_chat));
        allow_chat_cb.setPadding(10,5,50,5);
        // The starting state is set before the listener is attached, so it does not trigger a
        // write.
        allow_chat_cb.setChecked(MyApplication.UserProfile.isAllowChat());

        allow_chat_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // When chat is already allowed, every toggle is written directly. Otherwise the
                // disclaimer is shown first, and the write happens only in choose if the user
                // agrees.
                if (flage){
                    if (allow_chat){
                        updateAllowChatFirebase(isChecked);
                    }else {
                        AllowChatDisclemairPoupUpFragment disclemairPoupUpFragment = new AllowChatDisclemairPoupUpFragment();
                        disclemairPoupUpFragment.show(getSupportFragmentManager(),"");
                    }
                }
                // Resets the guard after each change, so only the single change made in choose is
                // skipped.
                flage = true;
            }
        });
        return true;
    }

    /**
     * Set to false only by the cancel branch of choose, just before it unchecks the box, so the
     * listener skips that change instead of showing the disclaimer again.
     */
    boolean flage = true;
    @Override
    public void choose(int cancel_or_agree,boolean ischecked) {
        // A value of 1 means the disclaimer was accepted and the checked state is written. Any
        // other value reverts the checkbox without writing.
        if (cancel_or_agree==1){
            updateAllowChatFirebase(ischecked);
            flage = true;
        }else {
            flage = false;
            allow_chat_cb.setChecked(false);

        }
    }

    private void updateAllowChatFirebase(final boolean ischecked) {

        // Reads the user's node once by their chat id and writes allowChat through the snapshot's
        // reference. The local profile, allow_chat and the group fragment's button are updated
        // right away, without waiting for the write. If the read is cancelled, nothing changes
        // locally.
        reference.child(MyApplication.UserProfile.getFirebaseChatID()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                dataSnapshot.getRef().child("allowChat").setValue(ischecked);
                MyApplication.UserProfile.setAllowChat(ischecked);
                allow_chat = MyApplication.UserProfile.isAllowChat();
                gFragment.appearCreateGroupButton(allow_chat);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }
}
