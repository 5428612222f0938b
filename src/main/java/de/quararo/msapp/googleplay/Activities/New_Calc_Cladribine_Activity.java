/*
 * Turns a body weight entered by the user into a two-year pill schedule for a cladribine
 * calculator screen and hands it to Personal_Info_Activity. onCreate reads the calculator id,
 * description and patient id from the launching Intent, then setControls binds the views and wires
 * the buttons. The OK button runs calc_Pills_Count, which checks the weight field, fills four
 * weekly totals and twenty daily counts (five days per week, two weeks per year, two years),
 * stores their sum in result and shows the result area. Submit works only while that area is
 * visible: it recomputes from the current weight and sends the totals and a compact per-day string
 * in an Intent. Reset clears the weight and the total and hides the area again.
 */
package de.quararo.msapp.googleplay.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import de.quararo.msapp.googleplay.R;
import de.quararo.msapp.googleplay.Utilities.Logging;
import de.quararo.msapp.googleplay.Utilities.MyApplication;

/**
 * Screen state lives in view fields plus result and result_details; the visibility of result_area
 * is the only marker of whether a calculation has been shown.
 */
public class New_Calc_Cladribine_Activity extends BaseActivity
{
    /**
     * Day fields are named dayN_weekW_yearY; each shows a count followed by the pills label, and
     * submitCalculator reads only the first character of each one.
     */
    private TextView toolbar_title, result_txt, day1_week1_year1,day2_week1_year1,day3_week1_year1,day4_week1_year1,day5_week1_year1, day1_week2_year1,day2_week2_year1,day3_week2_year1,day4_week2_year1,day5_week2_year1;
    private TextView day1_week1_year2,day2_week1_year2,day3_week1_year2,day4_week1_year2,day5_week1_year2, day1_week2_year2,day2_week2_year2,day3_week2_year2,day4_week2_year2,day5_week2_year2;
    private Toolbar calc_toolbar;
    /**
     * Weekly totals, one per week of each year; they always equal the sum of the five matching day
     * texts set in calc_Pills_Count.
     */
    private TextView year1_week1_txt,year1_week2_txt,year2_week1_txt,year2_week2_txt;
    private EditText weight_edt_txt;
    private Button reset_btn, submit_btn,ok_btn;
    /**
     * result_area starts in whatever state the layout gives it. calc_Pills_Count makes it VISIBLE
     * and resetCalculator sets it to GONE, and submitCalculator refuses to export while it is
     * GONE.
     */
    private LinearLayout result_area,days_week1_year1,days_week2_year1,days_week1_year2,days_week2_year2;
    private ImageView img_week1_year1,img_week2_year1,img_week1_year2,img_week2_year2;
    /**
     * result is the total pill count over all four weeks and stays 0 until OK is pressed. calc_id
     * comes from the Intent, with 0 when the extra is absent, and is passed on unchanged.
     */
    private int result=0, calc_id=0;
    private String calc_desc="", patient_id="";
    /**
     * In Java the initializer binds only to flage4, so flage1 to flage3 start false and flage4
     * starts true. The first tap on the first three week icons therefore hides their day list,
     * while the first tap on the fourth shows it.
     */
    private boolean flage1,flage2,flage3,flage4=true;

    /**
     * Built only in submitCalculator and cleared by reset; it holds one digit per day in the
     * format described there.
     */
    private String result_details ="";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calc_cladribine_2);

        // getStringExtra returns null when an extra is missing, so patient_id can be forwarded as
        // null; getIntExtra falls back to 0.
        calc_id =this.getIntent().getIntExtra("calc_id",0);
        calc_desc =this.getIntent().getStringExtra("calc_desc");
        patient_id =this.getIntent().getStringExtra("patient_id");

        // Runs after setContentView because every findViewById in setControls needs the inflated
        // layout.
        setControls();
    }


    private void setControls()
    {
        calc_toolbar = (Toolbar)findViewById(R.id.tool_bar);
        toolbar_title = (TextView)findViewById(R.id.toolbar_title);
        result_txt = (TextView)findViewById(R.id.result_txt);

        toolbar_title.setTypeface(MyApplication.merckFont);
        result_txt.setTypeface(MyApplication.verdanaFont);

        // An empty title keeps the action bar from drawing its own title, so only the
        // toolbar_title TextView shows the name.
        calc_toolbar.setTitle("");
        this.setSupportActionBar(calc_toolbar);

        // Before any calculation this shows the result label followed by 0.
        result_txt.setText(this.getString(R.string.cladribine_calc_result) +" "+result);

        calc_toolbar.setNavigationIcon(R.drawable.back_nav);
        calc_toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Calls the override below, which only delegates, so the arrow behaves like the
                // system back key.
                onBackPressed();
            }
        });

        reset_btn = (Button)findViewById(R.id.reset_btn);
        submit_btn = (Button)findViewById(R.id.submit_btn);

        reset_btn.setTypeface(MyApplication.verdanaFont);
        submit_btn.setTypeface(MyApplication.verdanaFont);

        reset_btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                resetCalculator();
            }
        });

        submit_btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                submitCalculator();
            }
        });

        // The ids are spelled "yea" here and must match the layout exactly.
        year1_week1_txt=(TextView)findViewById(R.id.yea1_week1_txt);
        year1_week2_txt=(TextView)findViewById(R.id.yea1_week2_txt);
        year2_week1_txt=(TextView)findViewById(R.id.yea2_week1_txt);
        year2_week2_txt=(TextView)findViewById(R.id.yea2_week2_txt);

        weight_edt_txt=(EditText)findViewById(R.id.weight_edt_txt);

        // result_area2 is the container that calc_Pills_Count reveals and resetCalculator hides.
        result_area=(LinearLayout)findViewById(R.id.result_area2);

        ok_btn=(Button)findViewById(R.id.ok_btn);
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // OK only computes and displays the schedule. Navigation happens solely through
                // the submit button.
                calc_Pills_Count();
            }
        });

        day1_week1_year1=(TextView)findViewById(R.id.tv_day111);
        day2_week1_year1=(TextView)findViewById(R.id.tv_day112);
        day3_week1_year1=(TextView)findViewById(R.id.tv_day113);
        day4_week1_year1=(TextView)findViewById(R.id.tv_day114);
        day5_week1_year1=(TextView)findViewById(R.id.tv_day115);

        day1_week2_year1=(TextView)findViewById(R.id.tv_day121);
        day2_week2_year1=(TextView)findViewById(R.id.tv_day122);
        day3_week2_year1=(TextView)findViewById(R.id.tv_day123);
        day4_week2_year1=(TextView)findViewById(R.id.tv_day124);
        day5_week2_year1=(TextView)findViewById(R.id.tv_day125);

        day1_week1_year2=(TextView)findViewById(R.id.tv_day211);
        day2_week1_year2=(TextView)findViewById(R.id.tv_day212);
        day3_week1_year2=(TextView)findViewById(R.id.tv_day213);
        day4_week1_year2=(TextView)findViewById(R.id.tv_day214);
        day5_week1_year2=(TextView)findViewById(R.id.tv_day215);

        day1_week2_year2=(TextView)findViewById(R.id.tv_day221);
        day2_week2_year2=(TextView)findViewById(R.id.tv_day222);
        day3_week2_year2=(TextView)findViewById(R.id.tv_day223);
        day4_week2_year2=(TextView)findViewById(R.id.tv_day224);
        day5_week2_year2=(TextView)findViewById(R.id.tv_day225);


        img_week1_year1=(ImageView)findViewById(R.id.image_week11);
        img_week1_year1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each week icon flips its own flag. When the flag is true the day list is shown
                // and the flag is cleared; otherwise the list is hidden and the flag is set.
                if (flage1)
                {
                    days_week1_year1.setVisibility(View.VISIBLE);
                    flage1 = false;
                }
                else
                {
                    days_week1_year1.setVisibility(View.GONE);
                    flage1 = true;
                }
            }
        });



        img_week2_year1=(ImageView)findViewById(R.id.image_week12);
        img_week2_year1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (flage2)
                {
                    days_week2_year1.setVisibility(View.VISIBLE);
                    flage2 = false;
                }
                else
                {
                    days_week2_year1.setVisibility(View.GONE);
                    flage2 = true;
                }
            }
        });

        img_week1_year2=(ImageView)findViewById(R.id.image_week21);
        img_week1_year2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (flage3)
                {
                    days_week1_year2.setVisibility(View.VISIBLE);
                    flage3 = false;
                }
                else
                {
                    days_week1_year2.setVisibility(View.GONE);
                    flage3 = true;
                }
            }
        });

        img_week2_year2=(ImageView)findViewById(R.id.image_week22);
        img_week2_year2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (flage4)
                {
                    days_week2_year2.setVisibility(View.VISIBLE);
                    flage4 = false;
                }
                else
                {
                    days_week2_year2.setVisibility(View.GONE);
                    flage4 = true;
                }
            }
        });

        // These containers are looked up after the listeners above are created. That works because
        // the listeners read the fields only when tapped, after setControls has finished.
        days_week1_year1 =(LinearLayout)findViewById(R.id.week11_days_area);
        days_week2_year1 =(LinearLayout)findViewById(R.id.week21_days_area);
        days_week1_year2 =(LinearLayout)findViewById(R.id.week12_days_area);
        days_week2_year2 =(LinearLayout)findViewById(R.id.week22_days_area);

    }

    /**
     * Only delegates to the default, which finishes the activity without sending a result.
     */
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    private void calc_Pills_Count()
    {

        // The empty check runs first so parseInt never sees an empty string. A weight under 40
        // only sets an error and leaves all displayed values and result unchanged.
        if(weight_edt_txt.getText().toString().trim().isEmpty())
        {
            weight_edt_txt.setError(getString(R.string.empty_field));

        }
        else if(Integer.parseInt(weight_edt_txt.getText().toString().trim())<40)
        {
            weight_edt_txt.setError(getString(R.string.weight_error_msg));
        }


        else{
            // Clears an error left from an earlier rejected entry.
            weight_edt_txt.setError(null);
            int weight= Integer.parseInt(weight_edt_txt.getText().toString().trim());

            // Weekly pills count for both years
            if( weight>= 40 && weight < 50)
            {
                year1_week1_txt .setText("4 "+this.getString(R.string.cladribine_calc_pills_txt));
                year1_week2_txt .setText("4 "+this.getString(R.string.cladribine_calc_pills_txt));
                year2_week1_txt .setText("4 "+this.getString(R.string.cladribine_calc_pills_txt));
                year2_week2_txt .setText("4 "+this.getString(R.string.cladribine_calc_pills_txt));
                // Total is four weeks times 4 pills, 16. Each band below adds 4 to the total up to
                // 80.
                result=16;
            }
            else if( weight>= 50 && weight < 60) {
                year1_week1_txt .setText("5 "+this.getString(R.string.cladribine_calc_pills_txt));
                year1_week2_txt .setText("5 "+this.getString(R.string.cladribine_calc_pills_txt));
                year2_week1_txt .setText("5 "+this.getString(R.string.cladribine_calc_pills_txt));
                year2_week2_txt .setText("5 "+this.getString(R.string.cladribine_calc_pills_txt));
                result=20;
            }
            else if( weight>=60 && weight < 70) {

                year1_week1_txt .setText("6 "+this.getString(R.string.cladribine_calc_pills_txt));
                year1_week2_txt .setText("6 "+this.getString(R.string.cladribine_calc_pills_txt));
                year2_week1_txt .setText("6 "+this.getString(R.string.cladribine_calc_pills_txt));
                year2_week2_txt .setText("6 "+this.getString(R.string.cladribine_calc_pills_txt));
                result=24;
            }
            else if( weight>=70 && weight < 80)
            {
                year1_week1_txt .setText("7 "+this.getString(R.string.cladribine_calc_pills_txt));
                year1_week2_txt .setText("7 "+this.getString(R.string.cladribine_calc_pills_txt));
                year2_week1_txt .setText("7 "+this.getString(R.string.cladribine_calc_pills_txt));
                year2_week2_txt .setText("7 "+this.getString(R.string.cladribine_calc_pills_txt));
                result=28;
            }
            else if( weight>=80 && weight < 90) {
                // From 80 the two weeks of a year differ. For weight 85, week 1 days are
                // 2,2,2,1,1, giving 8, and week 2 days are 2,2,1,1,1, giving 7, for a total of
                // 8+7+8+7 = 30.
                year1_week1_txt.setText("8 " + this.getString(R.string.cladribine_calc_pills_txt));
                year1_week2_txt.setText("7 " + this.getString(R.string.cladribine_calc_pills_txt));
                year2_week1_txt.setText("8 " + this.getString(R.string.cladribine_calc_pills_txt));
                year2_week2_txt.setText("7 " + this.getString(R.string.cladribine_calc_pills_txt));
                result = 30;
            }
           else if( weight>=90 && weight < 100) {
                // For weight 95 the day rules below give 2,2,2,2,1 = 9 and 2,2,2,1,1 = 8, so the
                // total is 34.
                year1_week1_txt.setText("9 " + this.getString(R.string.cladribine_calc_pills_txt));
                year1_week2_txt.setText("8 " + this.getString(R.string.cladribine_calc_pills_txt));
                year2_week1_txt.setText("9 " + this.getString(R.string.cladribine_calc_pills_txt));
                year2_week2_txt.setText("8 " + this.getString(R.string.cladribine_calc_pills_txt));
                result = 34;
            }
            else if( weight>=100 && weight < 110) {
                year1_week1_txt.setText("10 " + this.getString(R.string.cladribine_calc_pills_txt));
                year1_week2_txt.setText("9 " + " " + this.getString(R.string.cladribine_calc_pills_txt));
                year2_week1_txt.setText("10 " + this.getString(R.string.cladribine_calc_pills_txt));
                year2_week2_txt.setText("9 " + " " + this.getString(R.string.cladribine_calc_pills_txt));
                result = 38;
            }

            else if( weight>=110)
            {
                // From 110 upward every week is capped at 10 pills, two on each day, for a total
                // of 40. No upper weight limit is checked.
                year1_week1_txt .setText("10 "+ this.getString(R.string.cladribine_calc_pills_txt));
                year1_week2_txt.setText("10 " + this.getString(R.string.cladribine_calc_pills_txt));
                year2_week1_txt.setText("10 " + this.getString(R.string.cladribine_calc_pills_txt));
                year2_week2_txt.setText("10 " + this.getString(R.string.cladribine_calc_pills_txt));
                result = 40;
            }


            // Shows the new total and reveals the result area. That visibility is what lets
            // submitCalculator proceed.
            result_txt.setText(this.getString(R.string.cladribine_calc_result) +" "+result);
            result_area.setVisibility(View.VISIBLE);


            // Hides the soft keyboard from the currently focused view so the results are not
            // covered.
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);


           // Day 1 pills count
            if( weight< 60)
            {
                // Each day's count moves from 1 to 2 at its own weight step: day 1 at 60, day 2 at
                // 70, day 3 at 80 in week 1 and 90 in week 2, and day 4 at 90 and 100. The same
                // counts are repeated in year 2.
                day1_week1_year1 .setText("1 "+this.getString(R.string.cladribine_calc_pills_txt));
                day1_week2_year1 .setText("1 "+this.getString(R.string.cladribine_calc_pills_txt));
                day1_week1_year2 .setText("1 "+this.getString(R.string.cladribine_calc_pills_txt));
                day1_week2_year2 .setText("1 "+this.getString(R.string.cladribine_calc_pills_txt));

            }

            else if( weight>=60)
            {
                day1_week1_year1 .setText("2 "+this.getString(R.string.cladribine_calc_pills_txt));
                day1_week2_year1 .setText("2 "+this.getString(R.string.cladribine_calc_pills_txt));
                day1_week1_year2 .setText("2 "+this.getString(R.string.cladribine_calc_pills_txt));
                day1_week2_year2 .setText("2 "+this.getString(R.string.cladribine_calc_pills_txt));
            }

              // Day 2 pills count
            if (weight< 70)
            {
                // Below 70 day 2 gets one pill in every week; from 70 it gets two.
                day2_week1_year1 .setText("1 "+this.getString(R.string.cladribine_calc_pills_txt));
                day2_week2_year1 .setText("1 "+this.getString(R.string.cladribine_calc_pills_txt));
                day2_week1_year2 .setText("1 "+this.getString(R.string.cladribine_calc_pills_txt));
                day2_week2_year2 .setText("1 "+this.getString(R.string.cladribine_calc_pills_txt));
            }
            else if( weight>=70) {
                day2_week1_year1.setText("2 " + this.getString(R.string.cladribine_calc_pills_txt));
                day2_week2_year1.setText("2 " + this.getString(R.string.cladribine_calc_pills_txt));
                day2_week1_year2.setText("2 " + this.getString(R.string.cladribine_calc_pills_txt));
                day2_week2_year2.setText("2 " + this.getString(R.string.cladribine_calc_pills_txt));
            }


        // Day 3 pills count
        if (weight< 80)
        {
            day3_week1_year1 .setText("1 "+this.getString(R.string.cladribine_calc_pills_txt));
            day3_week2_year1 .setText("1 "+this.getString(R.string.cladribine_calc_pills_txt));
            day3_week1_year2 .setText("1 "+this.getString(R.string.cladribine_calc_pills_txt));
            day3_week2_year2 .setText("1 "+this.getString(R.string.cladribine_calc_pills_txt));
        }

        else if( weight>=80 && weight < 90)
        {
            // In the 80 to 89 band only the first week of each year gets the extra day-3 pill,
            // which produces the 8 versus 7 split.
            day3_week1_year1.setText("2 " + this.getString(R.string.cladribine_calc_pills_txt));
            day3_week2_year1.setText("1 " + this.getString(R.string.cladribine_calc_pills_txt));
            day3_week1_year2.setText("2 " + this.getString(R.string.cladribine_calc_pills_txt));
            day3_week2_year2.setText("1 " + this.getString(R.string.cladribine_calc_pills_txt));
        }

        else {
            day3_week1_year1.setText("2 " + this.getString(R.string.cladribine_calc_pills_txt));
            day3_week2_year1.setText("2 " + this.getString(R.string.cladribine_calc_pills_txt));
            day3_week1_year2.setText("2 " + this.getString(R.string.cladribine_calc_pills_txt));
            day3_week2_year2.setText("2 " + this.getString(R.string.cladribine_calc_pills_txt));
        }

        // Day 4 pills count
        if( weight< 90)
        {
            day4_week1_year1 .setText("1 "+this.getString(R.string.cladribine_calc_pills_txt));
            day4_week2_year1 .setText("1 "+this.getString(R.string.cladribine_calc_pills_txt));
            day4_week1_year2 .setText("1 "+this.getString(R.string.cladribine_calc_pills_txt));
            day4_week2_year2 .setText("1 "+this.getString(R.string.cladribine_calc_pills_txt));


        }


        else if( weight>=90 && weight < 100)
        {
            // In the 90 to 99 band only the first week of each year gets two day-4 pills, matching
            // the 9 versus 8 weekly totals.
            day4_week1_year1.setText("2 " + this.getString(R.string.cladribine_calc_pills_txt));
            day4_week2_year1.setText("1 " + this.getString(R.string.cladribine_calc_pills_txt));
            day4_week1_year2.setText("2 " + this.getString(R.string.cladribine_calc_pills_txt));
            day4_week2_year2.setText("1 " + this.getString(R.string.cladribine_calc_pills_txt));
        }

         else if( weight>= 100)
        {
            day4_week1_year1.setText("2 " + this.getString(R.string.cladribine_calc_pills_txt));
            day4_week2_year1.setText("2 " + this.getString(R.string.cladribine_calc_pills_txt));
            day4_week1_year2.setText("2 " + this.getString(R.string.cladribine_calc_pills_txt));
            day4_week2_year2.setText("2 " + this.getString(R.string.cladribine_calc_pills_txt));
        }

        // Day 5 pills count
        if( weight< 50)
        {
            // Under 50 the fifth day gets no pill, so weights 40 to 49 get four pills per week on
            // days 1 to 4.
            day5_week1_year1 .setText("0"+ " "+this.getString(R.string.cladribine_calc_pills_txt));
            day5_week2_year1 .setText( "0"+ " "+this.getString(R.string.cladribine_calc_pills_txt));
            day5_week1_year2 .setText("0" +" "+this.getString(R.string.cladribine_calc_pills_txt));
            day5_week2_year2 .setText("0" +" "+this.getString(R.string.cladribine_calc_pills_txt));
        }


        else if( weight>=50 && weight< 100)
        {
            day5_week1_year1.setText("1 " + this.getString(R.string.cladribine_calc_pills_txt));
            day5_week2_year1.setText("1 " + this.getString(R.string.cladribine_calc_pills_txt));
            day5_week1_year2.setText("1 " + this.getString(R.string.cladribine_calc_pills_txt));
            day5_week2_year2.setText("1 " + this.getString(R.string.cladribine_calc_pills_txt));
        }

        else if( weight>=100 && weight< 110)
        {
            // In the 100 to 109 band day 5 is the day that splits the weeks, 2 and 1, giving
            // weekly totals of 10 and 9.
            day5_week1_year1.setText("2 " + this.getString(R.string.cladribine_calc_pills_txt));
            day5_week2_year1.setText("1 " + this.getString(R.string.cladribine_calc_pills_txt));
            day5_week1_year2.setText("2 " + this.getString(R.string.cladribine_calc_pills_txt));
            day5_week2_year2.setText("1 " + this.getString(R.string.cladribine_calc_pills_txt));
        }

        else if( weight>=110)
        {
            day5_week1_year1.setText("2 " + this.getString(R.string.cladribine_calc_pills_txt));
            day5_week2_year1.setText("2 " + this.getString(R.string.cladribine_calc_pills_txt));
            day5_week1_year2.setText("2 " + this.getString(R.string.cladribine_calc_pills_txt));
            day5_week2_year2.setText("2 " + this.getString(R.string.cladribine_calc_pills_txt));
        }

    }


    }

    /**
     * Clears the field, the total and the detail string, and hides the result area so submit
     * refuses until OK is pressed again. The weekly and daily texts are kept, but they are never
     * exported stale because submit recomputes them.
     */
    private void resetCalculator()
    {
        weight_edt_txt.setText("");
        result=0;
        result_details ="";
        result_txt.setText(this.getString(R.string.cladribine_calc_result) +" "+result);
        result_area.setVisibility(View.GONE);
    }


    private void submitCalculator()
    {

        // Repeats the same checks as calc_Pills_Count so an invalid field is reported before the
        // visibility check and before any recomputation.
        if(weight_edt_txt.getText().toString().trim().isEmpty())
        {
            weight_edt_txt.setError(getString(R.string.empty_field));
        }


        else if(Integer.parseInt(weight_edt_txt.getText().toString().trim())<40)
        {
            weight_edt_txt.setError(getString(R.string.weight_error_msg));
        }

        else if(result_area.getVisibility()==View.GONE)
        {
            // The area is GONE when OK has not been pressed since the screen opened or since the
            // last reset.
            Logging.Toast(this,getString(R.string.cladribine_export_calc_error_msg));

        }

        else
        {
            // Recomputes from the current field, so if the weight was edited after pressing OK,
            // the exported totals and day digits follow the new value.
            calc_Pills_Count();
            weight_edt_txt.setError(null);
            Intent intent=new Intent(this, Personal_Info_Activity.class);
            intent.putExtra("calc_id",calc_id);
            // The calculator name is taken from whatever text the toolbar title currently shows.
            intent.putExtra("calc_name",toolbar_title.getText().toString());
            // The total is sent as a string, not as an int.
            intent.putExtra("Result",""+result);
            intent.putExtra("patient_id",patient_id);
            intent.putExtra("weight",weight_edt_txt.getText().toString().trim());
            // MoreInfo carries the same trimmed weight text as the weight extra.
            intent.putExtra("MoreInfo", weight_edt_txt.getText().toString().trim());
            // Cleared so the string holds only this submission. Each entry below is the first
            // character of a day text, which is the whole count because every count is a single
            // digit. For example, weight 85 gives 2,2,2,1,1&2,2,1,1,1|2,2,2,1,1&2,2,1,1,1.
            result_details ="";
            // Format: year1 week1 days & year1 week2 days | year2 week1 days & year2 week2 days
            result_details += day1_week1_year1.getText().toString().charAt(0) + "," + day2_week1_year1.getText().toString().charAt(0) + "," + day3_week1_year1.getText().toString().charAt(0) + "," + day4_week1_year1.getText().toString().charAt(0) + "," + day5_week1_year1.getText().toString().charAt(0)+ "&"+
                    day1_week2_year1.getText().toString().charAt(0) + "," + day2_week2_year1.getText().toString().charAt(0) + "," + day3_week2_year1.getText().toString().charAt(0) + "," + day4_week2_year1.getText().toString().charAt(0) + "," + day5_week2_year1.getText().toString().charAt(0) + "|" +
                    day1_week1_year2.getText().toString().charAt(0) + "," + day2_week1_year2.getText().toString().charAt(0) + "," + day3_week1_year2.getText().toString().charAt(0) + "," + day4_week1_year2.getText().toString().charAt(0) + "," + day5_week1_year2.getText().toString().charAt(0) + "&"+
                    day1_week2_year2.getText().toString().charAt(0) + "," + day2_week2_year2.getText().toString().charAt(0) + "," + day3_week2_year2.getText().toString().charAt(0) + "," + day4_week2_year2.getText().toString().charAt(0) + "," + day5_week2_year2.getText().toString().charAt(0);
            // The same detail string is stored under two keys.
            intent.putExtra("result_data", result_details);
             intent.putExtra("result_detail", result_details);
            // Logs the built string through the app's Logging helper.
            Logging.log("Cladribine Result Details String == "+ result_details);

         // finish is not called, so this screen stays on the back stack with its values when the
         // next screen opens.
         startActivity(intent);


        }

    }




}
