/*
 * Lists the conversation threads with one expert and starts new ones. onCreate reads the expert
 * from the intent extras, binds the views and creates AskAnExpertAPI with this activity as its
 * listener. Each onResume, and each send reported with flag true, shows a loading indicator and
 * asks the server for the thread list. The connection callbacks dismiss that indicator, then parse
 * the reply and switch between the list and the empty-state text. The floating button opens
 * SendToExpert_Popup_Fragment to ask a new question.
 */
package de.quararo.msapp.googleplay.Activities;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import de.quararo.msapp.googleplay.APIControllers.AskAnExpertAPI;
import de.quararo.msapp.googleplay.Adapters.ExpertThreadsRecyclerViewAdapter;
import de.quararo.msapp.googleplay.Models.Expert;
import de.quararo.msapp.googleplay.Models.ExpertThread;
import de.quararo.msapp.googleplay.PopupFragments.SendToExpert_Popup_Fragment;
import de.quararo.msapp.googleplay.R;
import de.quararo.msapp.googleplay.Utilities.Logging;
import de.quararo.msapp.googleplay.Utilities.LoginParams;
import de.quararo.msapp.googleplay.Utilities.MyApplication;
import de.quararo.msapp.googleplay.Utilities.ParseJSONData;
import de.quararo.msapp.googleplay.Utilities.ProgressHUD;

import java.util.ArrayList;

public class Experts_Threads_Activity extends AppCompatActivity implements
        AskAnExpertAPI.ExpertsAPIListener,
        SendToExpert_Popup_Fragment.onSend {

    private Toolbar toolbar;
    private TextView toolbar_title;

    private FloatingActionButton fab;
    private RecyclerView recyclerView;
    private TextView no_msg_txt;

    private Expert expert = new Expert();
    /**
     * Replaced with a freshly parsed list on each successful load, not merged.
     */
    private ArrayList<ExpertThread> threadsList = new ArrayList<>();
    private ExpertThreadsRecyclerViewAdapter adapter;

    private ProgressHUD progressHUD;

    private AskAnExpertAPI expertAPI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expert_threads);

        expert.setId(getIntent().getIntExtra("id", -1));
        expert.setFullName(getIntent().getStringExtra("name"));
        expert.setSpeciality(getIntent().getStringExtra("spec"));
        expert.setImageUrl(getIntent().getStringExtra("imgUrl"));
        setToolBar();
        setControls();

        // Created at the end of onCreate, before onResume first runs, because onResume uses it
        // right away.
        expertAPI = new AskAnExpertAPI(this, this);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // A fresh loading indicator is shown on each resume, in place of one still loading; the
        // connection callbacks dismiss the most recent one.
        if (progressHUD != null)
            progressHUD.dismiss();
        progressHUD = ProgressHUD.show(
                this, getString(R.string.loading_txt), false, null, null);
        // The expert id is sent as a string, for example "-1" when the "id" extra was missing.
        expertAPI.getExpertMessagesList(new LoginParams().getUserToken(this),
                expert.getId()+"");

    }

    private void setControls() {

        no_msg_txt = findViewById(R.id.no_msgs_txt);
        fab = findViewById(R.id.add_thread);
        recyclerView = (RecyclerView) findViewById(R.id.experts_recycle_view);
        final LinearLayoutManager manager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                open_Expert_Message_Dialog();
            }
        });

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


    @Override
    public void onConnectionFailure() {
        // Only the indicator is hidden, so whatever the list showed before stays on screen.
        progressHUD.dismiss();
    }

    @Override
    public void onConnectionDone(int flag, String Message) {
        progressHUD.dismiss();

        // 0 is the success case; any other flag treats Message as text to show the user rather
        // than JSON.
        if (flag == 0) {

            threadsList = ParseJSONData.parseExpertMessages_List(Message);
            Logging.log("Expert's Threads Length === " + threadsList.size());

            // An empty result hides the list and shows the no-messages text; any other result does
            // the reverse, so exactly one of them is visible.
            if (threadsList.size() == 0) {

                recyclerView.setVisibility(View.GONE);
                no_msg_txt.setVisibility(View.VISIBLE);

            } else {

                recyclerView.setVisibility(View.VISIBLE);
                no_msg_txt.setVisibility(View.GONE);

                // A new adapter is built for each load, with the expert passed along with the
                // threads.
                adapter = new ExpertThreadsRecyclerViewAdapter(this, threadsList, expert);
                recyclerView.setAdapter(adapter);
            }
        } else {
            Logging.Toast(this, Message);
        }

    }

    private void open_Expert_Message_Dialog() {

        Bundle args_data = new Bundle();
        // flag false with an empty thread id and title starts a new question, unlike the message
        // screen, which sends its current thread.
        args_data.putBoolean("flag", false);

        args_data.putInt("id", expert.getId());
        args_data.putString("thread_id", "");
        args_data.putString("title", "");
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
        if (flag) {
            // After a send, the list is fetched again from the server rather than edited locally,
            // and the connection callbacks dismiss this indicator.
            progressHUD = ProgressHUD.show(
                    this, getString(R.string.loading_txt), false, null, null);
            expertAPI.getExpertMessagesList(new LoginParams().getUserToken(this),
                    expert.getId()+"");
        }
    }


    /**
     * Shows a toast for the outcome of a permission request.
     */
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
