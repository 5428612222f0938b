/*
 * Shows one webinar, chosen by the "index" extra from MyApplication.Webinars_List, with its title,
 * date, HTML body and optional image. A pending webinar shows yes and no buttons that send status
 * 2 or 3 to WebinarsAPI along with the user token; an attending one shows an open button that
 * launches its link. Tapping the title or the date opens the calendar editor with an all-day
 * event. When a status update succeeds, onConnectionDone returns to Webinars_List_Activity and,
 * after a join, also opens the webinar page.
 */
package de.quararo.msapp.googleplay.Activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import de.quararo.msapp.googleplay.APIControllers.WebinarsAPI;
import de.quararo.msapp.googleplay.Models.Webinar;
import de.quararo.msapp.googleplay.R;
import de.quararo.msapp.googleplay.Utilities.Logging;
import de.quararo.msapp.googleplay.Utilities.LoginParams;
import de.quararo.msapp.googleplay.Utilities.MyApplication;
import de.quararo.msapp.googleplay.Utilities.ProgressHUD;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Webinar_Details_Activity extends BaseActivity implements  WebinarsAPI.WebinarsAPIListener {

    private Toolbar toolbar ;
    private TextView toolbar_title ;

    /**
     * Read from the intent before setControls, which uses it to look up the webinar.
     */
    private int index = -1 ; // the index of the element in the list that you want to access
    /**
     * Set in setControls and shared by addEvent, open_Webinar_Page and join_Webinar.
     */
    private Webinar webinar ;
    private ProgressHUD progressHUD ;

    /**
     * Records the status sent in the last request (2 or 3), so onConnectionDone can tell whether
     * to open the webinar page.
     */
    private int requested_status = -1 ;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webinar_details);

        index = getIntent().getIntExtra("index", -1);

        setToolBar();
        setControls();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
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
        toolbar_title = (TextView) findViewById(R.id.news_toolbar_title);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar_title.setTypeface(MyApplication.merckFont);
        toolbar_title.setText(getString(R.string.webinar));

        toolbar.setNavigationIcon(R.drawable.back_nav);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void setControls()
    {
        TextView tv_title = (TextView) findViewById(R.id.webinar_title);
        TextView tv_date = (TextView) findViewById(R.id.webinar_date);
        tv_title.setTypeface(MyApplication.verdanaFont);
        tv_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addEvent();
            }
        });
        tv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addEvent();
            }
        });
        // final because the Picasso callback changes its visibility.
        final ImageView img = (ImageView) findViewById(R.id.webinar_image);
        WebView webview = (WebView) findViewById(R.id.webinar_content);

        LinearLayout join_webinar_btn_area = (LinearLayout) findViewById(R.id.join_webinar_btn_area);
        LinearLayout open_webinar_btn_area = (LinearLayout) findViewById(R.id.open_webinar_btn_area);

        webinar = MyApplication.Webinars_List.get(index);

        // webinar is pending to be attend or not
        if(webinar.getStatus().equalsIgnoreCase("pending"))
        {
            join_webinar_btn_area.setVisibility(View.VISIBLE);
            open_webinar_btn_area.setVisibility(View.GONE);

            TextView tv_join = (TextView) findViewById(R.id.join_txt);
            tv_join.setTypeface(MyApplication.verdanaFont);

            Button yes_btn = (Button) findViewById(R.id.yes_btn);
            Button no_btn = (Button) findViewById(R.id.no_btn);

            yes_btn.setTypeface(MyApplication.merckFont);
            no_btn.setTypeface(MyApplication.merckFont);

            yes_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    join_Webinar(true);
                }
            });
            no_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    join_Webinar(false);
                }
            });

        }
        // webinar is being attended
        else if(webinar.getStatus().equalsIgnoreCase("Attending"))
        {
            join_webinar_btn_area.setVisibility(View.GONE);
            open_webinar_btn_area.setVisibility(View.VISIBLE);

            Button open_btn = (Button) findViewById(R.id.open_btn);
            open_btn.setTypeface(MyApplication.merckFont);
            open_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    open_Webinar_Page();
                }
            });
        }

        tv_title.setText(webinar.getTitle());
        tv_date.setText(webinar.getDate());
        // The HTML is loaded directly as data with an explicit UTF-8 charset.
        webview.loadData(webinar.getHtml(), "text/html; charset=utf-8", "utf-8");

        // A null URL leaves the image at its layout default, and a blank one hides it.
        if(webinar.getImageUrl() != null)
        {
            if (webinar.getImageUrl().trim().isEmpty())
            {
                img.setVisibility(View.GONE);
            }
            else
            {
                // Spaces are encoded before loading, so "a b.png" becomes "a%20b.png"; visibility
                // then follows the load result.
                Picasso.with(this).load(webinar.getImageUrl().replaceAll(" ", "%20")).into(img, new Callback() {
                    @Override
                    public void onSuccess()
                    {
                        img.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError()
                    {
                        img.setVisibility(View.GONE);
                    }
                });

            }
        }
    }

    private void addEvent()
    {
        // Stays 0 when the date does not match dd/MM/yyyy, so the event would start at the epoch.
        long dateToMillis = 0;

        try
        {
            Date date = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).parse(webinar.getDate());
            dateToMillis = date.getTime();
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }

        Calendar calendarBegin = Calendar.getInstance();
        Intent calendarIntent = new Intent(Intent.ACTION_EDIT);
        calendarIntent.setType("vnd.android.cursor.item/event");
        // Begin and end are equal with allDay set, which gives a single all-day event.
        calendarIntent.putExtra("beginTime", dateToMillis);
        calendarIntent.putExtra("allDay", true);
        calendarIntent.putExtra("endTime", dateToMillis);
        calendarIntent.putExtra("title", webinar.getTitle());
        startActivity(calendarIntent);
    }

    private void open_Webinar_Page()
    {
        Intent i ;

        // Lowercased only for the check, and the original link is what gets opened.
        String link = webinar.getLink().toLowerCase();
        if(link.contains("http"))// the link is complete and is used as it is
        {
            i = new Intent(Intent.ACTION_VIEW, Uri.parse(webinar.getLink()));
        }
        else // the link is relative, so it's prefixed with the base webinar url
        {
            String basic_merck_url = getString(R.string.webinar_basic_url);
            i = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(basic_merck_url + webinar.getLink()));
        }
        startActivity(i);
    }

    private void join_Webinar(boolean join)
    {
        WebinarsAPI webinarsAPI = new WebinarsAPI(this,this);
        JSONObject values = new JSONObject() ;

        try
        {
            // Each request carries the stored user token along with the webinar id.
            values.put("Token", new LoginParams().getUserToken(this)) ;
            values.put("WebinarID",webinar.getId());

            // 2 --> attending
            if(join)
            {
                values.put("Status",2);
                requested_status = 2 ;
            }
            // 3 --> dont attend
            else
            {
                values.put("Status",3);
                requested_status = 3 ;
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        // Shown just before the request, and both connection callbacks dismiss it.
        progressHUD = ProgressHUD.show(this,getString(R.string.loading_txt),false,null,null);

        webinarsAPI.updateWebinarStatus(values);
    }

    @Override
    public void onConnectionDone(int state, String msgError, boolean flag)
    {
        // Dismissed first so that the HUD closes on both success and error.
        progressHUD.dismiss();

        if(state == 0)
        {
           /*  go to Webinars List returns to the same page to update the status*/
            startActivity(new Intent(this,Webinars_List_Activity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

            // Only a join (status 2) goes straight to the webinar page; declining just returns to
            // the list.
            if(requested_status == 2)
            {
                open_Webinar_Page();
            }
        }
        else
        {
            Logging.Toast(this,msgError);
        }

    }

    @Override
    public void onConnectionFailure() {
        // A connection failure keeps the user on this page and shows a generic message.
        progressHUD.dismiss();
        Logging.Toast(this,"Error");
    }
}
