/*
 * Shows the webinar list after a successful fetch. onCreate builds the toolbar and bumps the
 * screen counter. Each onResume creates a new WebinarsAPI, shows a progress HUD and requests the
 * list, so the list loads again whenever the screen comes back to the front. The result arrives
 * through the two WebinarsAPIListener callbacks, and both dismiss the HUD. Only response code 0
 * together with isSuccessful calls setControls, which reads the shared MyApplication.Webinars_List
 * rather than any data passed to the callback.
 */
package de.quararo.msapp.googleplay.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.quararo.msapp.googleplay.APIControllers.WebinarsAPI;
import de.quararo.msapp.googleplay.Adapters.WebinarsRecyclerViewAdapter;
import de.quararo.msapp.googleplay.R;
import de.quararo.msapp.googleplay.Utilities.Logging;
import de.quararo.msapp.googleplay.Utilities.MyApplication;
import de.quararo.msapp.googleplay.Utilities.ProgressHUD;

/**
 * This Activity shows a list of all available Webinars
 */
public class Webinars_List_Activity extends BaseActivity implements WebinarsAPI.WebinarsAPIListener {

    private Toolbar toolbar;
    private TextView toolbar_title;
    private TextView no_webinar_txt;
    private ProgressHUD progressHUD;
    private WebinarsAPI webinarsAPI;
    private RecyclerView webinars_recycler_view;
    private WebinarsRecyclerViewAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webinars_list);
        setToolBar();

        increaseScreenCounter( 4,0);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // A new instance is made on every resume, so returning from another screen sends a new
        // request and replaces the previous instance.
        webinarsAPI=new WebinarsAPI(this,this);
        progressHUD=ProgressHUD.show(this,getString(R.string.loading_txt),false,null,null);
        webinarsAPI.getWebinarsList();

    }


    private void setToolBar() {
        //___ toolbar ___//
        toolbar = (Toolbar) findViewById(R.id.custom_tool_bar);
        toolbar_title = (TextView) findViewById(R.id.news_toolbar_title);
        // Blanks the toolbar's own title, because the visible title is the separate toolbar_title
        // TextView set below.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        //___ set font for toolbar title ___//
        toolbar_title.setTypeface(MyApplication.merckFont);
        toolbar_title.setText(getString(R.string.webinar));

        //___ set the navigation icon
        toolbar.setNavigationIcon(R.drawable.back_nav);
        // Sends the navigation icon through onBackPressed, so it returns the same result as the
        // system back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }



    /**
     * Runs only after a successful load, so the views below are looked up only then. Each call
     * builds a new layout manager and a new adapter. An empty list hides the RecyclerView and
     * shows the no-webinar text, and a non-empty list does the reverse.
     */
    private void setControls() {


        no_webinar_txt=(TextView)findViewById(R.id.no_webinar_txt);
        no_webinar_txt.setTypeface(MyApplication.verdanaFont);
        webinars_recycler_view=(RecyclerView)findViewById(R.id.webinars_recycle_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        webinars_recycler_view.setLayoutManager(layoutManager);

        if(MyApplication.Webinars_List.size()>0) {
            webinars_recycler_view.setVisibility(View.VISIBLE);
            no_webinar_txt.setVisibility(View.GONE);

            adapter = new WebinarsRecyclerViewAdapter(this, MyApplication.Webinars_List);
            webinars_recycler_view.setAdapter(adapter);
        }
        else {
            webinars_recycler_view.setVisibility(View.GONE);
            no_webinar_txt.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onConnectionDone(final int responseCode, final String errorMsg, final boolean isSuccessful) {

        progressHUD.dismiss();


        // Code 0 with isSuccessful false only dismisses the HUD and leaves the views as they were.
        // Any non-zero code toasts the given errorMsg.
        if (responseCode == 0) {
            if(isSuccessful) {

                setControls();
            }
        }
        else {
            Logging.Toast(this, errorMsg);
        }
    }

    @Override
    public void onConnectionFailure() {
        progressHUD.dismiss();
        Logging.Toast(this, "ERROR.....");
    }

    @Override
    public void onBackPressed() {

        // Returns RESULT_OK to the starting activity with the extra "back" set to true before the
        // screen closes.
        Intent i=new Intent();
        i.putExtra("back",true);
        setResult(RESULT_OK,i);
        finish();

        super.onBackPressed();
    }
}
