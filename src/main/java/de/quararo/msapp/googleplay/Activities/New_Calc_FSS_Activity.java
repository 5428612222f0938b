/*
 * An Android screen for a nine-item score calculator. Every item starts at 1, and tapping an
 * item's row or image opens a selection popup fragment. onComplete, the popup's listener callback,
 * stores a value for a position, recomputes the sum and the truncated average, and refreshes both
 * labels. onCreate must run setCalculatorData before setControls, because setControls reads
 * titles_arr to label the rows. The txtN views and valN fields hold the same nine values and are
 * kept in step by onComplete and resetCalculator. Submit copies the current values into an Intent
 * for the personal info screen.
 */
package de.quararo.msapp.googleplay.Activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import de.quararo.msapp.googleplay.APIControllers.SubmitCalculatorAPI;
import de.quararo.msapp.googleplay.PopupFragments.About_Calculator_Fragment;
import de.quararo.msapp.googleplay.PopupFragments.Calc_FSS_Popup_Fragment;
import de.quararo.msapp.googleplay.R;
import de.quararo.msapp.googleplay.Utilities.Logging;
import de.quararo.msapp.googleplay.Utilities.MyApplication;

/**
 * The activity is the listener for three things: the selection popup's completion callback, clicks
 * on the nine rows and images, and the submit API's connection callbacks.
 */
public class New_Calc_FSS_Activity extends BaseActivity implements Calc_FSS_Popup_Fragment.OnCompleteListener, View.OnClickListener, SubmitCalculatorAPI.SubmitCalculatorListener {

    private Toolbar calc_toolbar;
    private TextView toolbar_title,result_txt,average_text;
    private Button reset_btn, submit_btn;

    private LinearLayout area1,area2,area3,area4,area5,area6,area7,area8,area9;
    private ImageView img1,img2,img3,img4,img5,img6,img7,img8,img9;
    private TextView area1_title,area2_title,area3_title,area4_title,area5_title,area6_title,area7_title,area8_title,area9_title;
    private TextView txt1,txt2,txt3,txt4,txt5,txt6,txt7,txt8,txt9;
    /**
     * These mirror the numbers shown in txt1..txt9 and are what the sum is built from; the text
     * views are what gets parsed, logged and sent.
     */
    private int val1,val2,val3,val4,val5,val6,val7,val8,val9;
    /**
     * Starts at 1 because nine default items of 1 give 9 / 9 = 1.
     */
    double average = 1;
    /**
     * A single fragment manager is shared by the selection popup and the about popup.
     */
    FragmentManager fm = getSupportFragmentManager();
    private String[] titles_arr;
    /**
     * result starts at 9, the sum of nine default values of 1. calc_id stays 0 when the launching
     * Intent carries no such extra.
     */
    private int result = 9,calc_id = 0;
    private String calc_desc = "";
    private String patient_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calc_fss_2);

        // getStringExtra returns null when an extra is absent, so calc_desc and patient_id can end
        // up null instead of the empty-string defaults.
        calc_id = getIntent().getIntExtra("calc_id",0);
        calc_desc = getIntent().getStringExtra("calc_desc");
        patient_id = getIntent().getStringExtra("patient_id");

        // Must come first: setControls indexes titles_arr, which stays null until
        // setCalculatorData loads it.
        setCalculatorData();
        setControls();

        increaseScreenCounter(16, 0);
    }

    private void setControls() {

        calc_toolbar = (Toolbar) findViewById(R.id.tool_bar);

        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        result_txt = (TextView) findViewById(R.id.result_txt);
        average_text = (TextView) findViewById(R.id.average_txt);

        toolbar_title.setTypeface(MyApplication.merckFont);
        result_txt.setTypeface(MyApplication.verdanaFont);
        average_text.setTypeface(MyApplication.verdanaFont);

        calc_toolbar.setTitle("");
        setSupportActionBar(calc_toolbar);

        // Since average is a double, the initial labels read the result string followed by 9, and
        // the average string followed by 1.0.
        result_txt.setText(getString(R.string.fss_calc_result) + " " + result);
        average_text.setText(getString(R.string.fss_calc_average)+" " + average);
        // make custom nav for toolbar
        calc_toolbar.setNavigationIcon(R.drawable.back_nav_purple);
        // The toolbar's back arrow goes through onBackPressed, so it behaves exactly like the
        // system back key.
        calc_toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                onBackPressed();
            }
        });

        reset_btn = (Button) findViewById(R.id.reset_btn);
        submit_btn = (Button) findViewById(R.id.submit_btn);

        reset_btn.setTypeface(MyApplication.verdanaFont);
        submit_btn.setTypeface(MyApplication.verdanaFont);

        reset_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetCalculator();
            }
        });

        submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitCalculator();
            }
        });




        area1 = (LinearLayout) findViewById(R.id.area1);
        area2 = (LinearLayout) findViewById(R.id.area2);
        area3 = (LinearLayout) findViewById(R.id.area3);
        area4 = (LinearLayout) findViewById(R.id.area4);
        area5 = (LinearLayout) findViewById(R.id.area5);
        area6 = (LinearLayout) findViewById(R.id.area6);
        area7 = (LinearLayout) findViewById(R.id.area7);
        area8 = (LinearLayout) findViewById(R.id.area8);
        area9 = (LinearLayout) findViewById(R.id.area9);

        area1_title = (TextView) findViewById(R.id.option1_title);
        area2_title = (TextView) findViewById(R.id.option2_title);
        area3_title = (TextView) findViewById(R.id.option3_title);
        area4_title = (TextView) findViewById(R.id.option4_title);
        area5_title = (TextView) findViewById(R.id.option5_title);
        area6_title = (TextView) findViewById(R.id.option6_title);
        area7_title = (TextView) findViewById(R.id.option7_title);
        area8_title = (TextView) findViewById(R.id.option8_title);
        area9_title = (TextView) findViewById(R.id.option9_title);

        txt1 = (TextView) findViewById(R.id.area1_txt);
        txt2 = (TextView) findViewById(R.id.area2_txt);
        txt3 = (TextView) findViewById(R.id.area3_txt);
        txt4 = (TextView) findViewById(R.id.area4_txt);
        txt5 = (TextView) findViewById(R.id.area5_txt);
        txt6 = (TextView) findViewById(R.id.area6_txt);
        txt7 = (TextView) findViewById(R.id.area7_txt);
        txt8 = (TextView) findViewById(R.id.area8_txt);
        txt9 = (TextView) findViewById(R.id.area9_txt);

        // setup images
        img1 = (ImageView) findViewById(R.id.img1);
        img2 = (ImageView) findViewById(R.id.img2);
        img3 = (ImageView) findViewById(R.id.img3);
        img4 = (ImageView) findViewById(R.id.img4);
        img5 = (ImageView) findViewById(R.id.img5);
        img6 = (ImageView) findViewById(R.id.img6);
        img7 = (ImageView) findViewById(R.id.img7);
        img8 = (ImageView) findViewById(R.id.img8);
        img9 = (ImageView) findViewById(R.id.img9);

        // set titles
        area1_title.setText(titles_arr[0]);
        area2_title.setText(titles_arr[1]);
        area3_title.setText(titles_arr[2]);
        area4_title.setText(titles_arr[3]);
        area5_title.setText(titles_arr[4]);
        area6_title.setText(titles_arr[5]);
        area7_title.setText(titles_arr[6]);
        area8_title.setText(titles_arr[7]);
        area9_title.setText(titles_arr[8]);

        // The displayed text must stay a plain integer, because openPopup parses it with
        // Integer.parseInt to preselect the popup's value.
        txt1.setText("1");
        txt2.setText("1");
        txt3.setText("1");
        txt4.setText("1");
        txt5.setText("1");
        txt6.setText("1");
        txt7.setText("1");
        txt8.setText("1");
        txt9.setText("1");

        // The image and the whole row of each item share this activity as their click listener,
        // and onClick maps both ids to the same item number.
        img1.setOnClickListener(this);
        img2.setOnClickListener(this);
        img3.setOnClickListener(this);
        img4.setOnClickListener(this);
        img5.setOnClickListener(this);
        img6.setOnClickListener(this);
        img7.setOnClickListener(this);
        img8.setOnClickListener(this);
        img9.setOnClickListener(this);

        area1.setOnClickListener(this);
        area2.setOnClickListener(this);
        area3.setOnClickListener(this);
        area4.setOnClickListener(this);
        area5.setOnClickListener(this);
        area6.setOnClickListener(this);
        area7.setOnClickListener(this);
        area8.setOnClickListener(this);
        area9.setOnClickListener(this);

        // set status bar color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // finally change the color
            window.setStatusBarColor(getResources().getColor(R.color.merckColorYellow));
        }

    }

    /**
     * Loads the row titles and puts all nine stored values at the default of 1, matching the "1"
     * texts set in setControls and the initial result of 9.
     */
    private void setCalculatorData() {

        //get titles from string array and set them
        titles_arr = getResources().getStringArray(R.array.fss_options_titles);
        val1=1;
        val2=1;
        val3=1;
        val4=1;
        val5=1;
        val6=1;
        val7=1;
        val8=1;
        val9=1;

    }

    //start a fragment for selection
    private void openPopup(int id) {
        // id is the 1-based item number; the title comes from titles_arr[id - 1], so item 1 uses
        // index 0.
        Calc_FSS_Popup_Fragment popup = new Calc_FSS_Popup_Fragment();

        // set bundle arguments
        Bundle args = new Bundle();
        args.putInt("id", id);
        args.putString("title", titles_arr[id-1]);

        // An id outside 1..9 would put no "value" into the bundle, though the title lookup above
        // would already have thrown for such an id.
        switch (id) {
            case 1:
                // This parse only succeeds while the text holds a whole number, which holds here
                // because this class only ever writes "1" or an int into these views.
                args.putInt("value", Integer.parseInt(txt1.getText().toString()));
                break;
            case 2:
                args.putInt("value", Integer.parseInt(txt2.getText().toString()));
                break;

            case 3:
                args.putInt("value", Integer.parseInt(txt3.getText().toString()));
                break;

            case 4:
                args.putInt("value", Integer.parseInt(txt4.getText().toString()));
                break;

            case 5:
                args.putInt("value", Integer.parseInt(txt5.getText().toString()));
                break;

            case 6:
                args.putInt("value", Integer.parseInt(txt6.getText().toString()));
                break;

            case 7:
                args.putInt("value", Integer.parseInt(txt7.getText().toString()));
                break;
            case 8:
                args.putInt("value", Integer.parseInt(txt8.getText().toString()));
                break;
            case 9:
                args.putInt("value", Integer.parseInt(txt9.getText().toString()));
                break;
        }

        popup.setArguments(args);
        // The tag only labels the fragment transaction; the result arrives through onComplete
        // instead of a returned value.
        popup.show(fm, "Selector Fragment");
    }

    /**
     * Resets the texts, the stored values and both totals together, so the screen and the sum
     * cannot drift apart after a reset.
     */
    private void resetCalculator() {
        txt1.setText("1");
        txt2.setText("1");
        txt3.setText("1");
        txt4.setText("1");
        txt5.setText("1");
        txt6.setText("1");
        txt7.setText("1");
        txt8.setText("1");
        txt9.setText("1");

        val1=1;
        val2=1;
        val3=1;
        val4=1;
        val5=1;
        val6=1;
        val7=1;
        val8=1;
        val9=1;

        result = 9;
        average = 1;

        result_txt.setText(getString(R.string.fss_calc_result) + " " + result);
        average_text.setText(getString(R.string.fss_calc_average)+" " + average);
    }


    /**
     * Result is sent as a String and Average as a double extra. result_detail holds the bare
     * values and result_data holds title/value pairs.
     */
    private void submitCalculator() {
        Intent moveToPersonalInfo = new Intent(New_Calc_FSS_Activity.this, Personal_Info_Activity.class);
        moveToPersonalInfo.putExtra("calc_id",calc_id);
        // The calculator name is read from whatever text the toolbar title view currently shows;
        // this class sets only its typeface.
        moveToPersonalInfo.putExtra("calc_name", toolbar_title.getText().toString());
        moveToPersonalInfo.putExtra("Result",""+result);
        moveToPersonalInfo.putExtra("patient_id",patient_id);
        moveToPersonalInfo.putExtra("result_detail",set_Calc_Result_Details());
        moveToPersonalInfo.putExtra("result_data",getResultData());
        moveToPersonalInfo.putExtra("Average",average);
        startActivity(moveToPersonalInfo);
    }


    @Override
    public void onComplete(int value, int position) {

        // A position outside 1..9 matches no case, so nothing is stored, but the totals below are
        // still recomputed and redrawn.
        switch (position) {
            case 1:
                txt1.setText(""+value);
                val1 = value;
                break;
            case 2:
                txt2.setText(""+value);
                val2 = value;
                break;

            case 3:
                txt3.setText(""+value);
                val3 = value;
                break;

            case 4:
                txt4.setText(""+value);
                val4 = value;
                break;

            case 5:
                txt5.setText(""+value);
                val5 = value;
                break;

            case 6:
                txt6.setText(""+value);
                val6 = value;
                break;

            case 7:
                txt7.setText(""+value);
                val7 = value;
                break;
            case 8:
                txt8.setText(""+value);
                val8 = value;
                break;
            case 9:
                txt9.setText(""+value);
                val9 = value;
                break;

        }

        // The total is always rebuilt from all nine stored values, not adjusted by the change. For
        // example, values 1,2,3,4,5,6,7,1,1 give 30.
        result = val1 + val2 + val3 + val4 + val5 + val6 + val7 + val8 + val9;
        // The cast forces floating-point division; without it 30 / 9 would give the integer 3.
        average = (double) result / 9;
        // Truncates to two decimals instead of rounding: 30 / 9 = 3.333... becomes 333.33, floors
        // to 333, and ends as 3.33. A sum of 17 gives 1.888..., which shows as 1.88, not 1.89.
        average = Math.floor(average * 100) / 100;
        result_txt.setText(getString(R.string.fss_calc_result) + " " + result);
        average_text.setText(getString(R.string.fss_calc_average) + " " + average);
    }


    @Override
    public void onClick(View v) {
        // Row ids and image ids fall through in pairs, so either view of an item opens the popup
        // for that item.
        switch (v.getId()) {
            case R.id.area1:
            case R.id.img1:
                openPopup(1);
                break;
            case R.id.area2:
            case R.id.img2:
                openPopup(2);
                break;
            case R.id.area3:
            case R.id.img3:
                openPopup(3);
                break;
            case R.id.area4:
            case R.id.img4:
                openPopup(4);
                break;
            case R.id.area5:
            case R.id.img5:
                openPopup(5);
                break;
            case R.id.area6:
            case R.id.img6:
                openPopup(6);
                break;
            case R.id.area7:
            case R.id.img7:
                openPopup(7);
                break;
            case R.id.area8:
            case R.id.img8:
                openPopup(8);
                break;

            case R.id.area9:
            case R.id.img9:
                openPopup(9);
                break;
        }
    }

    @Override
    public void onConnectionDone(int responseCode,String msg) {
        // A response code of 0 counts as success and shows the fixed success text. Any other code
        // shows the message passed in.
        if(responseCode == 0)
        {
            Logging.Toast(this, getString(R.string.submit_calc_success_msg));
        }
        else
        {
            Logging.Toast(this, msg);
        }

    }

    @Override
    public void onConnectionFailure() {
        // Covers the case where no response came back at all, as opposed to an error code handled
        // above.
        Logging.Toast(this, getString(R.string.submit_calc_falied_msg));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.calculators_menu, menu);
        // Returning true is what makes the inflated info menu visible in the toolbar.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.calc_info:
                open_Calc_Info();
                return true;
            default:
                // Any item other than calc_info, such as the home action, is left to the base
                // class.
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Passes the description, which may be null if the launching Intent lacked it, plus the
     * calculator id, to the about popup.
     */
    private void open_Calc_Info() {
        Bundle args = new Bundle();
        args.putString("description", calc_desc);
        args.putInt("calc_id", calc_id);

        About_Calculator_Fragment info_popup = new About_Calculator_Fragment();
        info_popup.setArguments(args);

        info_popup.show(fm, "About Calculator");
    }

    private String set_Calc_Result_Details() {
        // The nine displayed values are joined in item order with "--", e.g.
        // 1--2--3--4--5--6--7--1--1 for the example above.
        String details = txt1.getText().toString()+"--"+txt2.getText().toString()+"--"+txt3.getText().toString()+"--"+txt4.getText().toString()+"--"+txt5.getText().toString()+
                "--"+txt6.getText().toString()+"--"+txt7.getText().toString()+"--"+txt8.getText().toString()+"--"+txt9.getText().toString();

        // The joined string is logged each time it is built, which happens on every submit.
        Logging.log("Result Details == " + details);

        return details;
    }

    private String getResultData() {
        // Each pair is written as title&value and the pairs are joined with "|", in item order 1
        // to 9. No separator follows the last pair.
        String data = area1_title.getText()+"&"+txt1.getText()+"|"+area2_title.getText()+"&"+txt2.getText()+"|"+area3_title.getText()+"&"+txt3.getText()+"|"+
                area4_title.getText()+"&"+txt4.getText()+"|"+area5_title.getText()+"&"+txt5.getText()+"|"+area6_title.getText()+"&"+txt6.getText()+"|"+area7_title.getText()+
                "&"+txt7.getText()+"|"+area8_title.getText()+"&"+txt8.getText()+"|"+area9_title.getText()+"&"+txt9.getText();
        return data;
    }
}
