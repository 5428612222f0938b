/*
 * Shows one expert's message thread and lets the user add to it. onCreate rebuilds the expert from
 * the intent extras "id", "name", "spec" and "imgUrl" and takes the thread from the parcelable
 * extra "messages". setToolBar and then setControls fill the header, load the expert picture and
 * attach the message list. The add button opens SendToExpert_Popup_Fragment for this thread. When
 * onSendListener is called with flag true, the text is appended to the thread's own message list,
 * which the adapter shows, so the screen updates without a new request.
 */
package de.quararo.msapp.googleplay.Activities;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import de.quararo.msapp.googleplay.Adapters.ExpertMessagesRecyclerViewAdapter;
import de.quararo.msapp.googleplay.Models.Expert;
import de.quararo.msapp.googleplay.Models.ExpertMessage;
import de.quararo.msapp.googleplay.Models.ExpertThread;
import de.quararo.msapp.googleplay.PopupFragments.SendToExpert_Popup_Fragment;
import de.quararo.msapp.googleplay.R;
import de.quararo.msapp.googleplay.Utilities.Logging;
import de.quararo.msapp.googleplay.Utilities.MyApplication;
import de.quararo.msapp.googleplay.Utilities.RoundedImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Expert_Messages_Activity extends AppCompatActivity implements
        SendToExpert_Popup_Fragment.onSend {

    private Toolbar toolbar;
    private TextView toolbar_title;

    private TextView expert_name;
    /**
     * Created up front so onCreate can fill it from the extras; the id falls back to -1 when "id"
     * is missing.
     */
    private Expert expert = new Expert();
    private TextView thread_title;
    private TextView thread_date;
    private ExpertThread thread;
    private RoundedImageView expert_image;

    private Button add_msg_btn;

    private RecyclerView recyclerView;
    private ExpertMessagesRecyclerViewAdapter adapter;

    /**
     * Month/day/year, then a 12-hour clock with an AM/PM marker; Locale.ENGLISH keeps the marker
     * text the same whatever the device language.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aaa", Locale.ENGLISH);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expert_messages);

        expert.setId(getIntent().getIntExtra("id", -1));
        expert.setFullName(getIntent().getStringExtra("name"));
        expert.setSpeciality(getIntent().getStringExtra("spec"));
        expert.setImageUrl(getIntent().getStringExtra("imgUrl"));
        // Later steps read this thread and its message list directly, so the caller must pass
        // "messages" for the screen to work.
        thread = getIntent().getParcelableExtra("messages");
        Logging.log("Thread Message Cnt == " + thread.getMessages_List().size());
        // Both helpers run after the extras are read, because setControls reads expert and thread.
        setToolBar();
        setControls();
    }

    private void setControls() {

        add_msg_btn = findViewById(R.id.add_msg_btn);

        expert_name = findViewById(R.id.expert_name);
        thread_title = findViewById(R.id.msg_title);
        thread_date = findViewById(R.id.msg_date);
        expert_image = findViewById(R.id.img);

        expert_name.setText(expert.getFullName());
        thread_title.setText(thread.getTitle());
        thread_date.setText(thread.getDate());

        // If the dp conversion throws, img_res stays 0 and that value is passed to resize for both
        // sides.
        int img_res = 0;
        try {
            img_res = (int) MyApplication.convertDpToPixels(50, this);
        } catch (Exception e) {
            Logging.log("Expert_Messages_Activity :: Exception ==> " + e.toString());
        }

        // Spaces in the URL are encoded as %20 before loading, and the avatar drawable is shown if
        // the load fails; the callbacks do nothing.
        Picasso.with(this)
                .load(expert.getImageUrl().replaceAll(" ", "%20"))
                .error(R.drawable.avatar)
                .resize(img_res, img_res)
                .into(expert_image, new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {

                    }
                });


        recyclerView = (RecyclerView) findViewById(R.id.experts_messages_recycle_view);
        final LinearLayoutManager manager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);

        add_msg_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                open_Expert_Message_Dialog();
            }
        });

        // With no messages yet, the list has no adapter here and onSendListener attaches one on
        // the first send.
        if (thread.getMessages_List().size() > 0) {

            // The adapter gets the thread's own list object, so later appends show after a notify
            // without passing a new list.
            adapter = new ExpertMessagesRecyclerViewAdapter(this, thread.getMessages_List());
            recyclerView.setAdapter(adapter);

        }

    }

    private void setToolBar() {
        toolbar = (Toolbar) findViewById(R.id.custom_tool_bar);
        toolbar_title = findViewById(R.id.news_toolbar_title);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        toolbar_title.setTypeface(MyApplication.merckFont);
        toolbar_title.setText(getResources().getString(R.string.expert));

        toolbar.setNavigationIcon(R.drawable.back_nav);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void open_Expert_Message_Dialog() {

        // Sends flag true with this thread's id (as a string) and title, while the threads screen
        // sends false with an empty id and title.
        Bundle args_data = new Bundle();
        args_data.putBoolean("flag", true);

        args_data.putInt("id", expert.getId());
        args_data.putString("thread_id", thread.getId()+"");
        args_data.putString("title", thread.getTitle());
        args_data.putString("name", expert.getFullName());
        args_data.putString("spec", expert.getSpeciality());
        args_data.putString("imgUrl", expert.getImageUrl());

        FragmentManager fm = getSupportFragmentManager();
        SendToExpert_Popup_Fragment fragment = new SendToExpert_Popup_Fragment();
        fragment.setArguments(args_data);
        fragment.show(fm, "Ask Question");

    }

    @Override
    public void onSendListener(boolean flag, String message) {

        // Nothing happens when flag is false; nothing is fetched from the server either way.
        if (flag) {
            ExpertMessage expertMessage = new ExpertMessage();
            expertMessage.setMsg(message);
            // The lock makes calls that share this SimpleDateFormat take turns, because that class
            // keeps internal state while formatting.
            synchronized (simpleDateFormat) {
                expertMessage.setMsg_date(simpleDateFormat.format(new Date()));
                // A locally added message has no reply yet, so its reply is the empty string.
                expertMessage.setReplay("");
            }

            // Appending to the shared list is what the adapter renders, so the new message shows
            // at the end.
            thread.getMessages_List().add(expertMessage);
            // The adapter is only created when the thread already had messages
            if (adapter == null) {
                adapter = new ExpertMessagesRecyclerViewAdapter(this, thread.getMessages_List());
                recyclerView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Reads only the first result; an interrupted request gives none and counts as denied.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            Logging.Toast(this, getString(R.string.permission_granted_msg));
        else
            Logging.Toast(this, getString(R.string.permission_denied_msg));

    }
}
