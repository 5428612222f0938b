/*
 * Shows one saved calculator result from its intent extras and can export it to the server.
 * onCreate reads the extras and picks one of four content areas by calc_id. Calculator 8 decodes
 * "--" separated answer indices into MRI question rows. Calculator 9 rebuilds a cladribine dosing
 * schedule from the weight and start date in more_info, calculator 10 hands the raw detail to a
 * checklist adapter, and any other id lists the parsed answers through ResultQAAdapter. Those
 * paths leave text in shared fields (result_questions_answers, result_detail,
 * CBC_Monitoring_Dates, cladribine_year) that export_Calculator_Detail_Answer reads, together with
 * the patient record loaded at the end of onCreate, to build the JSON body for
 * SubmitCalculatorAPI, whose callbacks close the progress dialog opened for the request.
 */
package de.quararo.msapp.googleplay.Activities;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.quararo.msapp.googleplay.APIControllers.SubmitCalculatorAPI;
import de.quararo.msapp.googleplay.Adapters.Cladribine_ChecList_History_RecyclerView_Adapter;
import de.quararo.msapp.googleplay.Adapters.ResultQAAdapter;
import de.quararo.msapp.googleplay.DBHelper.PatientTable;
import de.quararo.msapp.googleplay.Models.Patient;
import de.quararo.msapp.googleplay.R;
import de.quararo.msapp.googleplay.Utilities.Logging;
import de.quararo.msapp.googleplay.Utilities.LoginParams;
import de.quararo.msapp.googleplay.Utilities.MyApplication;
import de.quararo.msapp.googleplay.Utilities.ProgressHUD;
import de.quararo.msapp.googleplay.Utilities.Utile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements SubmitCalculatorListener so the export request reports back to this activity through
 * onConnectionFailure and onConnectionDone.
 */
public class CalculatorHistoryDetailActivity extends AppCompatActivity implements SubmitCalculatorAPI.SubmitCalculatorListener{

    Toolbar toolbar;
    TextView toolbar_title;
    /**
     * Detail string from the intent. For most calculators it is a "--" separated list of integer
     * answers; for calculator 9 draw_Cladribine_Results overwrites it with the chosen year's
     * schedule, and that rewritten text is what gets exported.
     */
    String result_detail;
    private String calc_name;
    int calc_id, patient_id;
    RecyclerView result_recycler_view, cladribine_checklist_recycler_view;
    Cladribine_ChecList_History_RecyclerView_Adapter clad_checklist_adapter;
    ResultQAAdapter resultQAAdapter;
    private Button export_btn;
    SubmitCalculatorAPI submitCalculatorAPI;
    /**
     * Answers parsed in onCreate, in token order, handed to ResultQAAdapter for every calculator
     * other than 8, 9 and 10.
     */
    ArrayList<Integer> answers = new ArrayList<>();
    TextView no_result_txt;
    Integer[] chooses;
    /**
     * result_questions_answers collects "label&answer" rows joined by "|" for the export. The MRI
     * path fills it while drawing, and the generic and checklist paths fill it in
     * export_Calculator_Detail_Answer. For calculator 9, more_info holds "weight,date" with an
     * optional third year field.
     */
    private String result = "", date = "", result_questions_answers = "", more_info = "";
    Patient patient;
    //mri calc
    LinearLayout mri_layout;
    private TextView main_option_title, main_option_result, diss_space1_result, diss_space2_result, diss_space3_result, diss_space4_result,
            diss_time1_result, diss_time2_result, tbtn1_result, tbtn11_result, tbtn12_result, tbtn13_result, tbtn11_txt, tbtn12_txt, tbtn13_txt, option2_result, option3_result;
    private CardView tbtn1_area, tbtns11_area, option2_area, option3_area, diss_space_layout, diss_time_layout;
    private String[] main_options, group2_options, group3_options;
    //cladribine calc
    private LinearLayout cladribine_layout, days_week1_year1, days_week2_year1, mMonthArea, month_3_area;
    private TextView wight_txt, date_txt, pills_cnt_txt, mTvYear, year1_week1_txt, year1_week2_txt, day1_week1_year1, day2_week1_year1, day3_week1_year1,
            day4_week1_year1, day5_week1_year1, day1_week2_year1, day2_week2_year1, day3_week2_year1, day4_week2_year1, day5_week2_year1, mTvWeek1DayText1,
            mTvWeek1DayText2, mTvWeek1DayText3, mTvWeek1DayText4, mTvWeek1DayText5, mTvWeek5DayText1, mTvWeek5DayText2,
            mTvWeek5DayText3, mTvWeek5DayText4, mTvWeek5DayText5, mTvMonthDayText3, mTvMonthDayText7, mTvMonthDayText12;
    private ImageView img_week1_year1, img_week2_year1, mMonthImage;
    /**
     * Open state of the two week day lists and the month list. All start false, so the first tap
     * on each icon opens its list and the next closes it.
     */
    private boolean flage1, flage2, flage3;
    private RadioButton mRbYear1, mRbYear2;
    /**
     * Twenty views in fixed order: indices 0 to 4 are week one pill counts, 5 to 9 week two pill
     * counts, 10 to 14 week one dates and 15 to 19 week two dates; calcPillsCount writes them by
     * these offsets.
     */
    private List<TextView> mDayWeekList;
    /**
     * mWeight is the weight in kilograms divided by ten with integer division, e.g. 73 becomes 7.
     * cladribine_year becomes 1 or 2 once calcPillsCount has run.
     */
    private int mWeight = 0, cladribine_year = 0;
    private String mDate = "";
    /**
     * Starts empty and is appended to once by set_CBC_Monitoring_Dates; only calculator 9 sends
     * it.
     */
    private String CBC_Monitoring_Dates = "";

    //json
    private String[] question_Arr, comments_Arr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calculator_history_detail);

        // Missing int extras fall back to 0. The string extras are split or parsed further down,
        // so the detail and more_info extras must be present for the calculators that read them.
        result_detail = getIntent().getStringExtra("result_detail");
        calc_id = getIntent().getIntExtra("calc_id", 0);
        calc_name = getIntent().getStringExtra("calc_name");
        patient_name = getIntent().getStringExtra("patient_name");
        patient_id = getIntent().getIntExtra("patient_id", 0);
        result = getIntent().getStringExtra("result");
        more_info = getIntent().getStringExtra("more_info");
        date = getIntent().getStringExtra("date");

        // Runs after calc_name is read, because the toolbar title is set from that field.
        setToolBar();

        // Calculators 9 and 10 store detail that is not a "--" separated list of integers, so
        // parsing is skipped for them. For the others, tokens that are not numbers are logged and
        // left out of answers, so later answers move up one place.
        if (calc_id != 9 && calc_id != 10){
            String[] question_ids = result_detail.split("--");

            chooses = new Integer[question_ids.length];
            for (int i = 0; i < question_ids.length; i++) {
                try{
                    answers.add(Integer.parseInt(question_ids[i]));
                }catch (Exception e){
                    Logging.log("CalculatorHistoryDetailActivity :: onCreate() :: Exception :: " + e.toString());
                }
            }
        }

        mri_layout = findViewById(R.id.mri_layout);
        result_recycler_view = (RecyclerView) findViewById(R.id.history_recycler_view);
        cladribine_checklist_recycler_view = (RecyclerView) findViewById(R.id.cladribine_checklist_recycler_view);
        cladribine_layout = findViewById(R.id.calc_area);
        // Each branch sets all four content areas, leaving exactly one of them visible for the
        // given calc_id.
        if (calc_id == 8) {
            mri_layout.setVisibility(View.VISIBLE);
            result_recycler_view.setVisibility(View.GONE);
            cladribine_checklist_recycler_view.setVisibility(View.GONE);
            cladribine_layout.setVisibility(View.GONE);
            setControlsMRI();
        }else if (calc_id == 9) {
            mri_layout.setVisibility(View.GONE);
            result_recycler_view.setVisibility(View.GONE);
            cladribine_checklist_recycler_view.setVisibility(View.GONE);
            cladribine_layout.setVisibility(View.VISIBLE);
            setControls_Cladribine();
        }else if (calc_id == 10){
            mri_layout.setVisibility(View.GONE);
            result_recycler_view.setVisibility(View.GONE);
            cladribine_checklist_recycler_view.setVisibility(View.VISIBLE);
            cladribine_layout.setVisibility(View.GONE);

            // Loaded before SetControls so the checklist export can pair each answer token with
            // its question and comment by index.
            question_Arr  = getResources().getStringArray(R.array.cladribine_check_list_questions);
            comments_Arr  = getResources().getStringArray(R.array.cladribine_check_list_comments);
            SetControls();
        }else{
            result_recycler_view.setVisibility(View.VISIBLE);
            mri_layout.setVisibility(View.GONE);
            cladribine_checklist_recycler_view.setVisibility(View.GONE);
            cladribine_layout.setVisibility(View.GONE);
            SetControls();
        }

        patient_name_tv = (TextView) findViewById(R.id.patient_name);
        patient_name_tv.setText(patient_name);

        export_btn = (Button)findViewById(R.id.export_btn);
        export_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                export_Calculator_Detail_Answer();
            }
        });

        // The export body takes its patient fields from this record, so it must be loaded before
        // the export button can be used.
        patient = PatientTable.getPatient(patient_id);
    }

    private void setControlsMRI() {
        main_option_title = findViewById(R.id.main_option_title);
        main_option_result = findViewById(R.id.main_option_result);
        tbtn1_area = findViewById(R.id.tbtn1_area);
        tbtns11_area = findViewById(R.id.tbtns11_area);
        tbtn1_result = findViewById(R.id.tbtn1_result);
        tbtn11_txt = findViewById(R.id.tbtn11_txt);
        tbtn11_result = findViewById(R.id.tbtn11_result);
        tbtn12_txt = findViewById(R.id.tbtn12_txt);
        tbtn12_result = findViewById(R.id.tbtn12_result);
        tbtn13_txt = findViewById(R.id.tbtn13_txt);
        tbtn13_result = findViewById(R.id.tbtn13_result);
        option2_area = findViewById(R.id.option2_result_area);
        diss_space_layout = findViewById(R.id.diss_space_area);
        diss_time_layout = findViewById(R.id.diss_time_area);
        option2_result = findViewById(R.id.option2_result);
        diss_space1_result = findViewById(R.id.diss_space_tbtn1_result);
        diss_space2_result = findViewById(R.id.diss_space_tbtn2_result);
        diss_space3_result = findViewById(R.id.diss_space_tbtn3_result);
        diss_space4_result = findViewById(R.id.diss_space_tbtn4_result);
        diss_time1_result = findViewById(R.id.diss_time_tbtn1_result);
        diss_time2_result = findViewById(R.id.diss_time_tbtn2_result);
        option3_area = findViewById(R.id.option3_result_area);
        option3_result = findViewById(R.id.option3_result);

        // Unlike the loop in onCreate, a non-numeric token here throws NumberFormatException, so
        // calculator 8 detail must contain numbers only.
        String[] data = result_detail.split("--");
        int[] question_ids = new int[data.length];
        for (int i = 0; i < data.length; i++) {
            question_ids[i] = Integer.parseInt(data[i]);
        }

        // setCalculatorData must run first because draw_Results indexes the option arrays it
        // loads.
        setCalculatorData();
        draw_Results(question_ids);
    }

    private void setControls_Cladribine() {
        wight_txt = findViewById(R.id.weight_txt);
        pills_cnt_txt = findViewById(R.id.pills_cnt_txt);
        date_txt = findViewById(R.id.date_txt);
        mTvYear = findViewById(R.id.tv_year);
        year1_week1_txt = findViewById(R.id.yea1_week1_txt);
        year1_week2_txt = findViewById(R.id.yea1_week2_txt);
        // 1 week
        day1_week1_year1 = findViewById(R.id.tv_day111);
        day2_week1_year1 = findViewById(R.id.tv_day112);
        day3_week1_year1 = findViewById(R.id.tv_day113);
        day4_week1_year1 = findViewById(R.id.tv_day114);
        day5_week1_year1 = findViewById(R.id.tv_day115);
        mTvWeek1DayText1 = findViewById(R.id.tv_week_1_day_text_1);
        mTvWeek1DayText2 = findViewById(R.id.tv_week_1_day_text_2);
        mTvWeek1DayText3 = findViewById(R.id.tv_week_1_day_text_3);
        mTvWeek1DayText4 = findViewById(R.id.tv_week_1_day_text_4);
        mTvWeek1DayText5 = findViewById(R.id.tv_week_1_day_text_5);

        // 2 week
        day1_week2_year1 = findViewById(R.id.tv_day121);
        day2_week2_year1 = findViewById(R.id.tv_day122);
        day3_week2_year1 = findViewById(R.id.tv_day123);
        day4_week2_year1 = findViewById(R.id.tv_day124);
        day5_week2_year1 = findViewById(R.id.tv_day125);
        mTvWeek5DayText1 = findViewById(R.id.tv_week_2_day_text_1);
        mTvWeek5DayText2 = findViewById(R.id.tv_week_2_day_text_2);
        mTvWeek5DayText3 = findViewById(R.id.tv_week_2_day_text_3);
        mTvWeek5DayText4 = findViewById(R.id.tv_week_2_day_text_4);
        mTvWeek5DayText5 = findViewById(R.id.tv_week_2_day_text_5);
        // month
        mTvMonthDayText3 = findViewById(R.id.tv_month_day_text_1);
        mTvMonthDayText7 = findViewById(R.id.tv_month_day_text_2);
        mTvMonthDayText12 = findViewById(R.id.tv_month_day_text_3);
        // The order of this list is the contract used by calcPillsCount: pill views for week one,
        // then week two, then date views for week one, then week two.
        mDayWeekList = new ArrayList<>(Arrays.asList(day1_week1_year1, day2_week1_year1,
                day3_week1_year1, day4_week1_year1, day5_week1_year1,
                day1_week2_year1, day2_week2_year1,
                day3_week2_year1, day4_week2_year1, day5_week2_year1,
                mTvWeek1DayText1, mTvWeek1DayText2, mTvWeek1DayText3, mTvWeek1DayText4, mTvWeek1DayText5,
                mTvWeek5DayText1, mTvWeek5DayText2, mTvWeek5DayText3, mTvWeek5DayText4, mTvWeek5DayText5));
        img_week1_year1 = findViewById(R.id.image_week11);
        // The click listeners read days_week1_year1, days_week2_year1 and mMonthArea only when
        // tapped, so it is enough that those fields are assigned further down.
        img_week1_year1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flage1 = !flage1;
                openAndCloseDropDown(flage1, days_week1_year1);
            }
        });

        img_week2_year1 = findViewById(R.id.image_week12);
        img_week2_year1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flage2 = !flage2;
               openAndCloseDropDown(flage2, days_week2_year1);
            }
        });

        mMonthImage = findViewById(R.id.iv_image_month);
        mMonthImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flage3 = !flage3;
                openAndCloseDropDown(flage3, mMonthArea);
            }
        });

        days_week1_year1 = findViewById(R.id.week11_days_area);
        days_week2_year1 = findViewById(R.id.week21_days_area) ;
        mMonthArea = findViewById(R.id.month_area);
        month_3_area = findViewById(R.id.month_3_area);
        mRbYear1 = findViewById(R.id.rb_year_1);
        mRbYear2 = findViewById(R.id.rb_year_2);

        // The radio buttons are looked up before this call because calcPillsCount checks one of
        // them. Both are then disabled so they only display the saved year.
        draw_Cladribine_Results ();
        mRbYear1.setEnabled(false);
        mRbYear2.setEnabled(false);
    }

    /**
     * Reads more_info as "weight,date[,year]". The weight is shown as entered and also kept in
     * tens as mWeight, and the start date drives every date label below.
     */
    private void draw_Cladribine_Results () {
        String[] more_info_arr = more_info.split(",");
        wight_txt.setText(more_info_arr[0] + " " + "KG");
        mWeight =  Integer.parseInt(more_info_arr[0]) / 10;
        mDate = more_info_arr[1];
        date_txt.setText(Utile.addDay(mDate, 0));
        pills_cnt_txt.setText(result + " " + getString(R.string.cladribine_calc_pills_txt));

        // calcPillsCount sets cladribine_year, which both following calls depend on, so it must
        // run first.
        calcPillsCount();

        // Replaces result_detail with the rebuilt schedule, which calculator 9 sends as
        // InputParameters.
        result_detail = set_Cladribine_Calc_Result();
        set_CBC_Monitoring_Dates();
    }

    private void calcPillsCount() {
        // Week totals: week one is mWeight capped at 10. Week two is mWeight - 1 for 8 to 10,
        // mWeight below 8, and 10 from 11 up; e.g. mWeight 9 gives 9 and 8.
        year1_week1_txt.setText((mWeight >= 11 ? 10 : mWeight) + " " + getString(R.string.cladribine_calc_pills_txt));
        year1_week2_txt.setText((mWeight < 11 ? ( (mWeight >= 8 && mWeight  <= 10 ) ? mWeight - 1 :  mWeight) : 10) + " " + getString(R.string.cladribine_calc_pills_txt));
        // dayPills is how many of the five days get at least one pill, and dayPills_2 how many
        // also get a second. With mWeight 7 these are 5 and 2, and with mWeight 4 they are 4 and
        // 0.
        int dayPills = mWeight <=5 ? mWeight : 5;
        int dayPills_2 = mWeight >=6 ? (mWeight < 11 ? mWeight - dayPills : 5) : 0;

        String[] more_info_arr = more_info.split(",");

        // A third field of 1 selects year one and any other number year two. Without a third field
        // year one is assumed, but no radio button is checked.
        if (more_info_arr.length > 2) {
            if (Integer.parseInt(more_info_arr[2]) == 1) {
                mTvYear.setText(getString(R.string.cladribine_calc_year1_txt));
                cladribine_year = 1;
                mRbYear1.setChecked(true);
            } else {
                mTvYear.setText(getString(R.string.cladribine_calc_year2_txt));
                cladribine_year = 2;
                mRbYear2.setChecked(true);
            }
        } else {
            mTvYear.setText(getString(R.string.cladribine_calc_year1_txt));
            cladribine_year = 1;
        }

        // Copies of both counters drop by one per day, and pillsIfCondition turns them into that
        // day's 2, 1 or 0 pills. With mWeight 7 the days read 2, 2, 1, 1, 1, summing to the week
        // total of 7.
        int dayPill = dayPills;
        int dayPill_2 = dayPills_2;
        for (int i = 0; i < 5; i++) {
            mDayWeekList.get(i).setText(pillsIfCondition(false, dayPill, dayPill_2));
            mDayWeekList.get(i + 5).setText(pillsIfCondition(true, dayPill, dayPill_2));
            // Week one dates are the start date plus 0 to 4 days, and week two dates are the start
            // date plus 30 to 34 days.
            mDayWeekList.get(i + 10).setText(Utile.addDay(mDate, i + 0));
            mDayWeekList.get(i + 15).setText(Utile.addDay(mDate, i + 30 + 0));
            dayPill--;
            dayPill_2--;
        }

        // Monitoring labels at 60 and 180 days after the start date, matching Month3 and Month7 in
        // set_CBC_Monitoring_Dates.
        mTvMonthDayText3.setText(Utile.addDay(mDate, 60));
        mTvMonthDayText7.setText(Utile.addDay(mDate, 180));

        // The 330 day check and its area appear for year one only, in step with the optional
        // Month12 entry of the export.
        if (cladribine_year != 2) {
            mTvMonthDayText12.setText(Utile.addDay(mDate, 330));
            month_3_area.setVisibility(View.VISIBLE);
        } else {
            month_3_area.setVisibility(View.GONE);
        }
    }

    /**
     * Returns 2 pills while the second counter is still positive, 1 pill while only the first
     * counter is non-zero, and 0 when the first has reached zero. For week two with mWeight 8 to
     * 10 the second counter is lowered by one first. This change is made on the parameter copy, so
     * the caller's counters are unchanged. E.g. mWeight 9 gives week two days of 2, 2, 2, 1, 1,
     * which sum to 8.
     */
    private String pillsIfCondition(boolean isWeekTwo, int firstPillCountdown, int secondPillCountdown) {
        if (isWeekTwo) {
            if (mWeight >= 8 && mWeight <= 10) {
                secondPillCountdown--;
            }
        }
        return firstPillCountdown != 0 ? ( secondPillCountdown > 0 ? 2 + " " + getString(R.string.cladribine_calc_pills_txt) : 1 + " " + getString(R.string.cladribine_calc_pill_txt)) :  "0" + " " + getString(R.string.cladribine_calc_pill_txt);
    }

    /**
     * Treats "&", "|" and "--" in the saved detail alike as separators. It keeps tokens 0 and 1
     * for year one or tokens 2 and 3 for year two, so the detail needs four tokens for year two.
     * The result reads "token&d,d,d,d,d|token&d,d,d,d,d".
     */
    private String set_Cladribine_Calc_Result() {
        String[] mResArr = result_detail.replace("&", "--").replace("|", "--").split("--");
        // This local shadows the mDate field but reads the same second field of more_info.
        String mDate = more_info.split(",")[1];
        String mFinalRes = "";
        if (cladribine_year == 1) {// year1
            String mRes = mResArr[0] + "&";
            for (int i = 0; i < 5; i++) {
                mRes = mRes + Utile.addDay(mDate, i + 0) + ",";
            }
            // Drops the trailing comma before adding the "|" that separates the two weeks.
            mFinalRes = mRes.substring(0, mRes.length() - 1) + "|";
            String mRes2 = mResArr[1] + "&";
            for (int i = 0; i < 5; i++) {
                mRes2 = mRes2 + Utile.addDay(mDate, i + 30 + 0) + ",";
            }
            mRes2 = mRes2.substring(0, mRes2.length() - 1);
            mFinalRes = mFinalRes + mRes2;
        } else {// year2
            // Year two dates are shifted by 360 days: offsets 360 to 364 for the first week and
            // 390 to 394 for the second.
            String mRes = mResArr[2] + "&";
            for (int i = 0; i < 5; i++) {
                mRes = mRes + Utile.addDay(mDate, i + 360) + ",";
            }
            mFinalRes = mRes.substring(0, mRes.length() - 1) + "|";
            String mRes2 = mResArr[3] + "&";
            for (int i = 0; i < 5; i++) {
                mRes2 = mRes2 + Utile.addDay(mDate, i + 30 + 360) + ",";
            }
            mRes2 = mRes2.substring(0, mRes2.length() - 1);
            mFinalRes = mFinalRes + mRes2;
        }

        return  mFinalRes;
    }

    /**
     * Builds "Month3,<date>&Month7,<date>" from offsets 60 and 180, and adds "&Month12,<date>" at
     * offset 330 for year one only. The field is appended to, not reset, so this relies on a
     * single call per activity.
     */
    private void set_CBC_Monitoring_Dates() {
        String mDate = more_info.split(",")[1];
        String Month3 = "Month3," + Utile.addDay(mDate, 60);
        String Month7 = "Month7," + Utile.addDay(mDate, 180);
        String Month12 = "Month12," + Utile.addDay(mDate, 330);

        CBC_Monitoring_Dates = CBC_Monitoring_Dates + Month3 + "&";
        CBC_Monitoring_Dates = CBC_Monitoring_Dates + Month7;
        if (cladribine_year == 1) {
            CBC_Monitoring_Dates = CBC_Monitoring_Dates + "&" + Month12;
        }
    }

    /**
     * Shows the area when the flag is true and hides it otherwise; the callers flip their flag
     * before calling.
     */
    private void openAndCloseDropDown(boolean flage, LinearLayout days_area) {
        if (flage) {
            days_area.setVisibility(View.VISIBLE);
        } else {
            days_area.setVisibility(View.GONE);
        }
    }

    /**
     * question_ids[0] picks the attack option and decides which later entries are read. At -1
     * nothing is shown. At 0 it reads a yes/no at index 1 and, if yes, three more at 2 to 4. At 1
     * it reads a lesion option at index 1 and, when that is 1, space answers at 2 to 5 and time
     * answers at 6 and 7. At 2 it reads one option at index 1. Any value other than 0 counts as
     * yes, and the array must be long enough for the branch taken.
     */
    private void draw_Results(int[] question_ids){

        if (question_ids[0] != -1){
            // Each shown row is also appended to result_questions_answers as "label&answer" with
            // "|" between rows, and calculator 8 exports this text. E.g. detail 0--1--1--0--1
            // yields the attack row, then four rows answering yes, yes, no and yes.
            result_questions_answers += getString(R.string.mri_calc_no_of_attack_2) + "&" + main_options[question_ids[0]];
            main_option_title.setText(Html.fromHtml(getString(R.string.mri_calc_no_of_attack)));
            main_option_result.setText(main_options[question_ids[0]]);

            if (question_ids[0] == 0){
                main_option_title.setText(Html.fromHtml(getString(R.string.mri_calc_no_of_attack)));

                tbtn1_area.setVisibility(View.VISIBLE);
                result_questions_answers += "|" + getString(R.string.mri_calc_no_of_attack1_txt) + "&";
                if (question_ids[1] == 0){
                    tbtn1_result.setText(getResources().getString(R.string.no));
                    result_questions_answers += getString(R.string.no) + "|";
                }else{
                    tbtn1_result.setText(getResources().getString(R.string.yes));
                    result_questions_answers += getString(R.string.yes) + "|";
                    tbtns11_area.setVisibility(View.VISIBLE);
                    tbtn11_txt.setText(Html.fromHtml(getString(R.string.mri_calc_no_of_toggle_btn_txt11)));
                    tbtn12_txt.setText(Html.fromHtml(getString(R.string.mri_calc_no_of_toggle_btn_txt12)));
                    tbtn13_txt.setText(Html.fromHtml(getString(R.string.mri_calc_no_of_toggle_btn_txt13)));
                    result_questions_answers += getString(R.string.mri_calc_no_of_toggle_btn_txt11_2) + "&";

                    if (question_ids[2] == 0){
                        tbtn11_result.setText(getResources().getString(R.string.no));
                        result_questions_answers += getString(R.string.no) + "|";
                    }else{
                        tbtn11_result.setText(getResources().getString(R.string.yes));
                        result_questions_answers += getString(R.string.yes) + "|";
                    }
                    result_questions_answers += getString(R.string.mri_calc_no_of_toggle_btn_txt12_2) + "&";
                    if (question_ids[3] == 0){
                        tbtn12_result.setText(getResources().getString(R.string.no));
                        result_questions_answers += getString(R.string.no) + "|";
                    }else{
                        tbtn12_result.setText(getResources().getString(R.string.yes));
                        result_questions_answers += getString(R.string.yes) + "|";
                    }
                    result_questions_answers += getString(R.string.mri_calc_no_of_toggle_btn_txt13) + "&";
                    if (question_ids[4] == 0){
                        tbtn13_result.setText(getResources().getString(R.string.no));
                        // The last answer of a branch gets no trailing "|", so the exported text
                        // ends without an empty row.
                        result_questions_answers += getString(R.string.no);
                    }else{
                        tbtn13_result.setText(getResources().getString(R.string.yes));
                        result_questions_answers += getString(R.string.yes);
                    }
                }
            }else if (question_ids[0] == 1){
                if (question_ids[1] != -1){
                    option2_area.setVisibility(View.VISIBLE);
                    option2_result.setText(group2_options[question_ids[1]]);
                    // The "| <br> &" piece starts a new row whose label is " <br> " and whose
                    // answer is the chosen option, so the option sits on its own line in the
                    // exported text.
                    result_questions_answers += "| <br> &" + group2_options[question_ids[1]];
                    if (question_ids[1] == 1){
                        diss_space_layout.setVisibility(View.VISIBLE);
                        diss_time_layout.setVisibility(View.VISIBLE);

                        result_questions_answers += "| <br> &" + getString(R.string.mri_calc_result_diss_space_main_txt) + " |";

                        result_questions_answers += getString(R.string.mri_calc_result_diss_space_periventricular_txt) + "&";
                        if (question_ids[2] == 0){
                            diss_space1_result.setText(getResources().getString(R.string.no));
                            result_questions_answers += getString(R.string.no) + "|";
                        }else{
                            diss_space1_result.setText(getResources().getString(R.string.yes));
                            result_questions_answers += getString(R.string.yes) + "|";
                        }
                        result_questions_answers += getString(R.string.mri_calc_result_diss_space_juxtacordial_txt) + "&";
                        if (question_ids[3] == 0){
                            diss_space2_result.setText(getResources().getString(R.string.no));
                            result_questions_answers += getString(R.string.no) + "|";
                        }else{
                            diss_space2_result.setText(getResources().getString(R.string.yes));
                            result_questions_answers += getString(R.string.yes) + "|";
                        }
                        result_questions_answers += getString(R.string.mri_calc_result_diss_space_infratentorial_txt) + "&";
                        if (question_ids[4] == 0){
                            diss_space3_result.setText(getResources().getString(R.string.no));
                            result_questions_answers += getString(R.string.no) + "|";
                        }else{
                            diss_space3_result.setText(getResources().getString(R.string.yes));
                            result_questions_answers += getString(R.string.yes) + "|";
                        }
                        result_questions_answers += getString(R.string.mri_calc_result_diss_space_spinal_cord_txt) + "&";
                        if (question_ids[5] == 0){
                            diss_space4_result.setText(getResources().getString(R.string.no));
                            result_questions_answers += getString(R.string.no) + "|";
                        }else{
                            diss_space4_result.setText(getResources().getString(R.string.yes));
                            result_questions_answers += getString(R.string.yes) + "|";
                        }

                        // Unlike the space section above, this heading has no leading "|", because
                        // the previous answer already ended with one.
                        result_questions_answers += " <br> &" + getString(R.string.mri_calc_result_diss_time_main_txt) + " |";

                        result_questions_answers += getString(R.string.mri_calc_result_diss_time_txt1) + "&";
                        if (question_ids[6] == 0){
                            diss_time1_result.setText(getResources().getString(R.string.no));
                            result_questions_answers += getString(R.string.no) + "|";
                        }else{
                            diss_time1_result.setText(getResources().getString(R.string.yes));
                            result_questions_answers += getString(R.string.yes) + "|";
                        }
                        result_questions_answers += getString(R.string.mri_calc_result_diss_time_txt2) + "&";
                        if (question_ids[7] == 0){
                            diss_time2_result.setText(getResources().getString(R.string.no));
                            result_questions_answers += getString(R.string.no);
                        }else{
                            diss_time2_result.setText(getResources().getString(R.string.yes));
                            result_questions_answers += getString(R.string.yes);
                        }

                    }
                }
            }else if (question_ids[0] == 2){
                if (question_ids[1] != -1){
                    option3_area.setVisibility(View.VISIBLE);
                    // Group three options are rendered as HTML on screen, but the raw string is
                    // what is exported.
                    option3_result.setText(Html.fromHtml(group3_options[question_ids[1]]));
                    result_questions_answers += "| <br> &" + group3_options[question_ids[1]];
                }
            }
        }
    }

    /**
     * Loads the option arrays that draw_Results indexes directly with the stored answer numbers,
     * so those numbers must lie within the array sizes.
     */
    private void setCalculatorData(){
        main_options = getResources().getStringArray(R.array.no_attacks);
        group3_options = getResources().getStringArray(R.array.last_lesonis);
        group2_options = getResources().getStringArray(R.array.lesonis);
    }

    private void SetControls() {

        // A LayoutManager can only be attached to one RecyclerView, so each list gets its own even
        // though only one list receives an adapter below.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);

        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);

        result_recycler_view.setLayoutManager(linearLayoutManager);
        cladribine_checklist_recycler_view.setLayoutManager(linearLayoutManager2);

        // Calculator 10 passes the raw detail string to its adapter; the others get the answers
        // parsed in onCreate.
        if (calc_id == 10) {
            clad_checklist_adapter = new Cladribine_ChecList_History_RecyclerView_Adapter(CalculatorHistoryDetailActivity.this, result_detail);
            cladribine_checklist_recycler_view.setAdapter(clad_checklist_adapter);
        } else {
            resultQAAdapter = new ResultQAAdapter(CalculatorHistoryDetailActivity.this, answers, calc_id);
            result_recycler_view.setAdapter(resultQAAdapter);
        }

        no_result_txt = (TextView) findViewById(R.id.tv_no_result);

    }

    /**
     * Clears the toolbar's built-in title so that only the custom title view shows calc_name; the
     * navigation icon acts as the back button.
     */
    private void setToolBar() {
        toolbar = findViewById(R.id.custom_tool_bar);
        toolbar_title = findViewById(R.id.news_toolbar_title);

        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar_title.setTypeface(MyApplication.merckFont);
        toolbar_title.setText(calc_name);
        toolbar.setNavigationIcon(R.drawable.back_nav);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Assembles the export body from the shared fields and the patient record, shows a progress
     * dialog and starts the request; the outcome arrives in the listener callbacks.
     */
    private void export_Calculator_Detail_Answer(){
        Logging.log("Export Calc Details ==>>> " + result_detail);
        // For the generic calculators the adapter supplies the question/answer text, and one
        // trailing "|" is removed. Calculators 8 and 9 keep the text built while drawing, and 10
        // builds its own below.
        if (calc_id != 8 && calc_id != 9 && calc_id != 10) {
            result_questions_answers = resultQAAdapter.get_Questions_Answers();
            if (result_questions_answers.lastIndexOf("|") == ((result_questions_answers.length() - 1))) {
                result_questions_answers = result_questions_answers.substring(0, (result_questions_answers.length() - 1));
            }
        }

        if (calc_id == 10) {
            // work on a copy so that a repeated export starts from the same data
            String checklist_detail = result_detail.substring(0, (result_detail.length() - 1));
            checklist_detail = checklist_detail.replace("&", "");
            checklist_detail = checklist_detail.replace("|", "--");
            String mRes[] = checklist_detail.split("--");
            // Item 0 is exported with its raw token as the answer. Every item becomes
            // "question&answer&comment|", and the final "|" is cut off after the loop.
            result_questions_answers = question_Arr[0] + "&" + mRes[0] + "&" + comments_Arr[0] + "|";
            for (int i = 1; i < mRes.length; i++){
                // Items 4, 7, 9 and 10 show "1" as the positive text and anything else as the
                // negative text. The remaining items show "1" as yes and anything else as no.
                if (i != 4 && i != 7 && i != 9 && i != 10) {
                    if (mRes[i].equals("1")) {
                        result_questions_answers +=  question_Arr[i] + "&" +
                                getString(R.string.yes) + "&" +comments_Arr[i] + "|";
                    } else {
                        result_questions_answers +=  question_Arr[i] + "&" +
                                getString(R.string.no) + "&" +comments_Arr[i] + "|";
                    }
                } else {
                    if (mRes[i].equals("1")) {
                        result_questions_answers +=  question_Arr[i] + "&" +
                                getString(R.string.cladribine_checklist_positive_txt) + "&" +comments_Arr[i] + "|";
                    } else {
                        result_questions_answers +=  question_Arr[i] + "&" +
                                getString(R.string.cladribine_checklist_negative_txt) + "&" +comments_Arr[i] + "|";
                    }
                }
            }
            result_questions_answers = result_questions_answers.substring(0, (result_questions_answers.length() - 1));
        }

        Logging.log("Export Calc Details ==>>> " + result_questions_answers);

        submitCalculatorAPI = new SubmitCalculatorAPI(this, this, calc_id);
        JSONObject body = new JSONObject();
        // A JSONException is only printed, and the request below is still sent with whatever
        // fields were added before it.
        try {
            body.put("token", new LoginParams().getUserToken(this));
            body.put("CalculatorID", "" + calc_id);
            body.put("Result", "" + result);
            body.put("PatientName", patient_name);
            body.put("PatientID", patient.getPatient_id());
            body.put("Gender", patient.getGender());
            body.put("BOD", patient.getBirth_date());
            body.put("DOD", patient.getDiagnose_date());
            body.put("Hospital", patient.getHospital_name());
            body.put("Treatment", patient.getTreatment());
            body.put("Comments", patient.getComments());
            body.put("Date", date);
            // Calculator 9 sends its rebuilt schedule, the weight as entered, the monitoring dates
            // and the year label. Every other calculator sends the question/answer text with an
            // empty Weight.
            if (calc_id != 9) {
                body.put("InputParameters", result_questions_answers);// input data
                body.put("Weight", "");
            } else {
                body.put("InputParameters", result_detail);// input data
                body.put("Weight", more_info.split(",")[0]);
                body.put("CBCMonitoring", CBC_Monitoring_Dates);
                if (cladribine_year == 1) {
                    body.put("Year", "Year1");
                } else {
                    body.put("Year", "Year2");
                }
            }
            // For calculator 7, result is parsed as a whole-number sum and averaged over nine,
            // then floored to two decimals. E.g. 40 gives 4.444 and then 4.44. Other calculators
            // send more_info unchanged as Average.
            if (calc_id != 7){
                body.put("Average", more_info);
            }else{
                int sum = Integer.parseInt(result);
                body.put("Average", Math.floor((sum / 9.0) * 100) / 100);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The dialog is shown before the request and dismissed in both listener callbacks.
        progressHUD = ProgressHUD.show(this, getString(R.string.export_txt), false, null, null);
        submitCalculatorAPI.submitCalculator(body);
    }

    /**
     * Assigned in export_Calculator_Detail_Answer; both callbacks dismiss it, so they rely on an
     * export having shown it.
     */
    private ProgressHUD progressHUD;
    @Override
    public void onConnectionFailure() {
        // Closes the export dialog and shows the failure message when the request could not be
        // completed.
        progressHUD.dismiss();
        Logging.Toast(this, getString(R.string.export_failed_msg));
    }

    @Override
    public void onConnectionDone(int response, String errorMsg) {
        progressHUD.dismiss();
        // Only response code 0 shows the success message; any other code just closes the dialog
        // without a message.
        switch (response) {
            case 0:// success
                Logging.Toast(this, getString(R.string.export_success_msg));
                break;
        }
    }
    /**
     * Read from the intent in onCreate, shown in patient_name_tv and sent as PatientName in the
     * export body.
     */
    private String patient_name;
    private TextView patient_name_tv;
}
