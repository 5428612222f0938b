/*
 * Shows the list of experts. onCreate may show the disclaimer popup, covers the screen with a
 * progress HUD and asks AskAnExpertAPI for the list, with this activity as the listener. One of
 * the two callbacks then removes the HUD. On code 0 it attaches an adapter over the freshly filled
 * list; on any other outcome it shows a toast. Leaving always answers the caller before the
 * activity closes.
 */
package de.quararo.msapp.googleplay.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.quararo.msapp.googleplay.APIControllers.AskAnExpertAPI;
import de.quararo.msapp.googleplay.Adapters.ExpertsRecycleViewAdapter;
import de.quararo.msapp.googleplay.PopupFragments.PatientPopUpFragment;
import de.quararo.msapp.googleplay.R;
import de.quararo.msapp.googleplay.Utilities.Logging;
import de.quararo.msapp.googleplay.Utilities.MyApplication;
import de.quararo.msapp.googleplay.Utilities.ProgressHUD;

/**
 * This Activity shows the experts a physician can ask; it opens with the expert disclaimer and
 * lists MyApplication.Experts_List once AskAnExpertAPI has filled it.
 */
public class AskTheExpertActivity extends BaseActivity implements AskAnExpertAPI.ExpertsAPIListener {

    private Toolbar toolbar;
    private TextView toolbar_title;
    private RecyclerView experts_recycler_view;
    private ProgressHUD progressHUD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ask_the_expert);
        setToolBar();

        // No adapter is attached here, so the list stays empty until onConnectionDone reports code
        // 0.
        experts_recycler_view = (RecyclerView) findViewById(R.id.experts_recycle_view);
        experts_recycler_view.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // "flag" false shows the ask-the-expert disclaimer; a recreated screen gets it back from
        // the fragment manager.
        if (savedInstanceState == null) {
            Bundle disclaimer_bundle = new Bundle();
            disclaimer_bundle.putBoolean("flag", false);
            PatientPopUpFragment disclaimerPopUp = new PatientPopUpFragment();
            disclaimerPopUp.setArguments(disclaimer_bundle);
            disclaimerPopUp.show(getSupportFragmentManager(), "");
        }

        // Only onConnectionDone or onConnectionFailure dismisses this HUD, so it stays on screen
        // until one of them runs.
        progressHUD = ProgressHUD.show(this, getString(R.string.loading_txt), false, null, null);
        // The activity serves as both context and listener, so the reply lands in the two
        // callbacks below. A new request starts on every onCreate, including after the screen is
        // recreated.
        new AskAnExpertAPI(this, this).getExpertsList();
    }

    private void setToolBar() {
        toolbar = (Toolbar) findViewById(R.id.custom_tool_bar);
        toolbar_title = (TextView) findViewById(R.id.news_toolbar_title);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        toolbar_title.setTypeface(MyApplication.merckFont);
        toolbar_title.setText(getString(R.string.expert));

        toolbar.setNavigationIcon(R.drawable.back_nav);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onConnectionDone(int flag, String message) {
        // The HUD is dismissed first, before any other path is taken, so it never stays on screen
        // after a reply.
        progressHUD.dismiss();

        // Code 0: getExpertsList has already replaced MyApplication.Experts_List.
        if (flag == 0) {
            experts_recycler_view.setAdapter(new ExpertsRecycleViewAdapter(this, MyApplication.Experts_List));
        } else {
            // For non-zero codes the server's message is shown as it came, with no retry.
            Logging.Toast(this, message);
        }
    }

    @Override
    public void onConnectionFailure() {
        progressHUD.dismiss();
        // A transport or parse failure shows only a generic text; the list stays empty.
        Logging.Toast(this, "ERROR.....");
    }

    @Override
    public void onBackPressed() {

        // The "back" extra with RESULT_OK tells MainActivity to return to its home page.
        Intent i = new Intent();
        i.putExtra("back", true);
        // setResult has to come before finish() so that the caller receives RESULT_OK and the
        // "back" extra.
        setResult(RESULT_OK, i);
        finish();

        super.onBackPressed();
    }
}
