/*
 * Computes a weight-based tablet count for year 1 or year 2 of a two-week course and shows it with
 * a per-day schedule and day offsets. Weight, a picked date and a year radio button feed
 * validate(), then calcPillsCount(), which fills the totals, the twenty-entry mDayWeekList and the
 * month dates, and reveals result_area. submitCalculator() works only while result_area is
 * visible, so export needs a successful calculation first. The reset, year change and drop-down
 * toggles all act on the same view fields and boolean flags.
 */
package de.quararo.msapp.googleplay.Activities;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import de.quararo.msapp.googleplay.PopupFragments.About_Calculator_Fragment;
import de.quararo.msapp.googleplay.R;
import de.quararo.msapp.googleplay.Utilities.Logging;
import de.quararo.msapp.googleplay.Utilities.MyApplication;
import de.quararo.msapp.googleplay.Utilities.Utile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class New_Calc_Cladribine_Activity_2 extends BaseActivity {

    private Toolbar calc_toolbar;
    private TextView toolbar_title;
    private TextView result_txt;
    private Button reset_btn, submit_btn;
    private TextView mTvYear, year1_week1_txt, year1_week2_txt;
    private EditText weight_edt_txt;
    private EditText date_edt_txt;
    private Button ok_btn;
    private ImageView mIvDate;
    /**
     * Holds the entered weight divided by ten with integer division, for example 75 becomes 7;
     * calcPillsCount sets it and pillsIfCondition reads it.
     */
    private int mWeight = 0;
    private String mDate;
    /**
     * Total tablets for the chosen year after halving in calcPillsCount; 0 until a calculation
     * runs or after reset.
     */
    private int result = 0;

    private LinearLayout result_area;

    private int calc_id = 0;
    private String calc_desc = "";
    private String patient_id = "";

    private ImageView img_week1_year1, img_week2_year1, mMonthImage;
    /**
     * Open state of the week 1, week 2 and month drop-downs; each icon click flips its flag, and
     * closeAllDropDown clears all three.
     */
    private boolean flage1, flage2, flage3;

    private TextView day1_week1_year1, day2_week1_year1, day3_week1_year1, day4_week1_year1, day5_week1_year1;
    private TextView day1_week2_year1, day2_week2_year1, day3_week2_year1, day4_week2_year1, day5_week2_year1;
    private TextView mTvMonthDayText3, mTvMonthDayText7, mTvMonthDayText12;
    private TextView mTvWeek1DayText1, mTvWeek1DayText2, mTvWeek1DayText3, mTvWeek1DayText4, mTvWeek1DayText5;
    private TextView mTvWeek5DayText1, mTvWeek5DayText2, mTvWeek5DayText3, mTvWeek5DayText4, mTvWeek5DayText5;

    private LinearLayout days_week1_year1, days_week2_year1, mMonthArea, mLlMonth12;


    private FragmentManager fm = getSupportFragmentManager();
    private RadioGroup mRgYear;
    private RadioButton mRbYear1;
    private RadioButton mRbYear2;

    /**
     * Index order matters: 0 to 4 are week 1 tablet counts, 5 to 9 week 2 counts, 10 to 14 week 1
     * dates and 15 to 19 week 2 dates; calcPillsCount and submitCalculator both rely on it.
     */
    private List<TextView> mDayWeekList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calc_cladribine_3);
        // A missing calc_id extra falls back to 0; calc_desc and patient_id stay null when absent.
        calc_id = getIntent().getIntExtra("calc_id", 0);
        calc_desc = getIntent().getStringExtra("calc_desc");
        patient_id = getIntent().getStringExtra("patient_id");

        increaseScreenCounter(11, 0);
        setControls();
    }

    private String result_details = "";

    private void setControls() {
        calc_toolbar = findViewById(R.id.tool_bar);

        toolbar_title = findViewById(R.id.toolbar_title);
        result_txt = findViewById(R.id.result_txt);
        toolbar_title.setTypeface(MyApplication.merckFont);
        result_txt.setTypeface(MyApplication.verdanaFont);

        calc_toolbar.setTitle("");
        setSupportActionBar(calc_toolbar);

        // Binds the radio buttons early, because validate() and calcPillsCount() read mRbYear1 and
        // mRbYear2.
        getRadioGroup();

        result_txt.setText(getString(R.string.cladribine_calc_result) + " " + result);

        calc_toolbar.setNavigationIcon(R.drawable.back_nav);
        calc_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                New_Calc_Cladribine_Activity_2.this.onBackPressed();
            }
        });

        reset_btn = findViewById(R.id.reset_btn);
        submit_btn = findViewById(R.id.submit_btn);
        reset_btn.setTypeface(MyApplication.verdanaFont);
        submit_btn.setTypeface(MyApplication.verdanaFont);

        reset_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetCalculator();
            }
        });

        submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validate()) {
                    submitCalculator();
                }
            }
        });

        mTvYear = findViewById(R.id.tv_year);
        year1_week1_txt = findViewById(R.id.yea1_week1_txt);
        year1_week2_txt = findViewById(R.id.yea1_week2_txt);
        weight_edt_txt = findViewById(R.id.weight_edt_txt);
        date_edt_txt = findViewById(R.id.date_edt_txt);
        result_area = findViewById(R.id.result_area2);
        mIvDate = findViewById(R.id.iv_date);
        ok_btn = findViewById(R.id.ok_btn);

        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validate()) {
                    calcPillsCount();
                }
            }
        });

        mIvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDialog();
            }
        });

        date_edt_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDialog();
            }
        });


        //1. rows for 1 st row in layout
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

        //2. rows for 2nd row in layout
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

        mTvMonthDayText3 = findViewById(R.id.tv_month_day_text_1);
        mTvMonthDayText7 = findViewById(R.id.tv_month_day_text_2);
        mTvMonthDayText12 = findViewById(R.id.tv_month_day_text_3);


        // Built from the fields assigned just above, so it must come after those lookups or it
        // would hold nulls.
        mDayWeekList = new ArrayList<TextView>(Arrays.asList(day1_week1_year1, day2_week1_year1, day3_week1_year1,
                day4_week1_year1, day5_week1_year1, day1_week2_year1, day2_week2_year1, day3_week2_year1, day4_week2_year1,
                day5_week2_year1, mTvWeek1DayText1, mTvWeek1DayText2, mTvWeek1DayText3, mTvWeek1DayText4, mTvWeek1DayText5,
                mTvWeek5DayText1, mTvWeek5DayText2, mTvWeek5DayText3, mTvWeek5DayText4, mTvWeek5DayText5));

        img_week1_year1 = findViewById(R.id.image_week11);
        // The listener reads days_week1_year1 only when clicked, so assigning that layout further
        // down still works.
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


        // Drop-down containers are looked up after their toggle listeners are registered; this is
        // fine because the listeners read the fields at click time.
        days_week1_year1 = findViewById(R.id.week11_days_area);
        days_week2_year1 = findViewById(R.id.week21_days_area);
        mMonthArea = findViewById(R.id.month_area);
        mLlMonth12 = findViewById(R.id.ll_month_12);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.merckColorBlue));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Clears inputs, error marks and the result, and hides result_area, which also blocks export
     * until the next calculation.
     */
    private void resetCalculator() {
        weight_edt_txt.setText("");
        date_edt_txt.setText("");
        mRbYear1.setError(null);
        weight_edt_txt.setError(null);
        date_edt_txt.setError(null);
        result = 0;
        result_details = "";
        result_txt.setText(getString(R.string.cladribine_calc_result) + " " + result);
        result_area.setVisibility(View.GONE);
    }


    private void submitCalculator() {


        // result_area is visible only after calcPillsCount succeeded and no later validation
        // failed, so this gate stops export of a stale or empty result.
        if (result_area.getVisibility() == View.GONE) {
            Logging.Toast(New_Calc_Cladribine_Activity_2.this, getString(R.string.cladribine_export_calc_error_msg));
        } else {
            // Recomputes from the current inputs so the extras and schedule text match what is in
            // the fields now.
            calcPillsCount();
            weight_edt_txt.setError(null);
            Intent intent = new Intent(New_Calc_Cladribine_Activity_2.this, Personal_Info_Activity.class);
            intent.putExtra("calc_id", calc_id);
            intent.putExtra("calc_name", toolbar_title.getText().toString());
            intent.putExtra("Result", result + "");
            intent.putExtra("patient_id", patient_id);
            intent.putExtra("weight", weight_edt_txt.getText().toString().trim());
            if (mRbYear1.isChecked()) {
                intent.putExtra("cladribine_year", 1);
                // MoreInfo packs weight, the raw mDate string and the year number,
                // comma-separated.
                intent.putExtra("MoreInfo", weight_edt_txt.getText().toString().trim() + "," + mDate + "," + 1);
            } else if (mRbYear2.isChecked()) {
                intent.putExtra("cladribine_year", 2);
                intent.putExtra("MoreInfo", weight_edt_txt.getText().toString().trim() + "," + mDate + "," + 2);
            }

            result_details = "";

            // Builds a compact schedule string from the tablet-count entries, one count character
            // per entry.
            StringBuilder stringBuilder = new StringBuilder();
            int c = 0;
            int posC = 1;


            // c indexes mDayWeekList and is reset to 0 after the tenth entry, so iterations 10 to
            // 19 read entries 0 to 9 again.
            for (int i = 0; i < 20; i++) {

                String mString = mDayWeekList.get(c).getText().toString();

                stringBuilder.append(mString);
                stringBuilder.delete(posC, posC + 6);  //keeps only the leading count of each appended entry
                // Each kept entry leaves one count character plus one separator, so the next
                // delete point moves by two.
                posC += 2;

                // Separators: "&" after entries 5 and 15, "|" after entry 10, "," elsewhere and
                // none after the last; with weight 70 and single-digit counts this gives
                // 2,2,1,1,1&2,2,1,1,1|2,2,1,1,1&2,2,1,1,1.
                if (i == 9) {
                    stringBuilder.append("|");
                    c = 0;
                } else if (i == 19) {
                } else {
                    if (i == 4 || i == 14) {
                        stringBuilder.append("&");
                    } else {
                        stringBuilder.append(",");
                    }
                    c++;
                }
            }
            // The same string goes out under both result_data and result_detail keys.
            result_details = stringBuilder.toString();
            intent.putExtra("result_data", result_details);
            intent.putExtra("result_detail", result_details);
            Logging.log("Cladribine Result Details String == " + result_details);

            startActivity(intent);

        }
    }

    /**
     * Does nothing unless a year is checked and both weight and date are non-empty; callers
     * normally run validate() first, which also enforces weight of at least 40.
     */
    private void calcPillsCount() {

        if ((mRbYear1.isChecked() || mRbYear2.isChecked())) {

            if (!weight_edt_txt.getText().toString().trim().isEmpty()
                    && !date_edt_txt.getText().toString().trim().isEmpty()) {
                //result calculation

                mWeight = Integer.parseInt(weight_edt_txt.getText().toString().trim()) / 10;
                // Week 1 total is mWeight capped at 10, for example weight 75 gives 7 and weight
                // 120 gives 10.
                year1_week1_txt.setText(((mWeight >= 11) ? 10 : mWeight) + " " + getString(R.string.cladribine_calc_pills_txt));

                // Week 2 equals week 1 except for mWeight 8 to 10, which get one tablet less;
                // weight 85 gives 8 in week 1 and 7 in week 2.
                year1_week2_txt.setText((
                        (mWeight >= 11 ? 10 :
                                ((mWeight >= 8 && mWeight <= 10) ? (mWeight - 1) : mWeight)) + " " + getString(R.string.cladribine_calc_pills_txt)));


                // result is built as twice the two-week sum and halved below; weight 85 gives
                // 8*4=32, minus 2 is 30, halved is 15, matching 8+7.
                result = (mWeight >= 11 ? 10 * 4 : (mWeight * 4));

                if (mWeight >= 8 && mWeight <= 10) {
                    result = result - 2;
                }

                // Integer halving is exact here, because every value reaching it is even.
                result = result / 2;

                result_txt.setText(getString(R.string.cladribine_calc_result) + " " + result);
                // Making result_area visible is what enables submitCalculator to export.
                result_area.setVisibility(View.VISIBLE);

                InputMethodManager inputMethodManager = (InputMethodManager)
                        getSystemService(Activity.INPUT_METHOD_SERVICE);

                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(
                            getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }

                // Splits a week's total into a first countdown of up to 5 single tablets and a
                // second countdown for the extra tablet; weight 70 gives 5 and 2.
                int mFirstWeekCountDown1 = 0;
                int mFirstWeekCountDown2 = 0;
                if (mWeight <= 5) {
                    mFirstWeekCountDown1 = mWeight;
                } else {
                    mFirstWeekCountDown1 = 5;
                }

                // For mWeight 6 to 10 the first countdown is already 5, so the second takes the
                // remainder; from 11 up both are 5, which gives 2 tablets every day.
                if (mWeight < 6) {
                    mFirstWeekCountDown2 = 0;
                } else if (mWeight < 11) {
                    mFirstWeekCountDown2 = mWeight - mFirstWeekCountDown1;
                } else {
                    mFirstWeekCountDown2 = 5;
                }
                // Only the year heading changes with the radio choice; the tablet counts do not
                // depend on the year.
                if (mRbYear1.isChecked()) {
                    mTvYear.setText(getString(R.string.cladribine_calc_year1_txt));
                } else if (mRbYear2.isChecked()) {
                    mTvYear.setText(getString(R.string.cladribine_calc_year2_txt));
                }

                // pills per day and dates for both weeks
                for (int i = 0; i < 5; i++, mFirstWeekCountDown1--, mFirstWeekCountDown2--) {
                    // Both countdowns drop by one each day, so with mWeight 7 the days read
                    // 2,2,1,1,1; with mWeight 4 the first countdown reaches 0 on day 5, giving
                    // 1,1,1,1,0.
                    mDayWeekList.get(i).setText(pillsIfCondition(false, mFirstWeekCountDown1, mFirstWeekCountDown2));
                    mDayWeekList.get(i + 5).setText(pillsIfCondition(true, mFirstWeekCountDown1, mFirstWeekCountDown2));
                    // Week 1 day labels use offsets 0 to 4 from mDate.
                    mDayWeekList.get(i + 10).setText(Utile.addDay(mDate, i + 0));
                    // Week 2 day labels use offsets 29 to 33 from mDate.
                    mDayWeekList.get(i + 15).setText(Utile.addDay(mDate, i + 29 + 0));
                }
                // The row holding the month drop-down's third date is shown for year 1 and hidden
                // for year 2.
                if (mRbYear2.isChecked()) {
                    mLlMonth12.setVisibility(View.GONE);
                } else {
                    mLlMonth12.setVisibility(View.VISIBLE);
                }
                // The three month labels use fixed offsets of 60, 180 and 330 days from mDate.
                mTvMonthDayText3.setText(Utile.addDay(mDate, 60));
                mTvMonthDayText7.setText(Utile.addDay(mDate, 180));
                mTvMonthDayText12.setText(Utile.addDay(mDate, 330));
            }
        }
    }

    /**
     * A year change recalculates right away when inputs are valid, and collapses the drop-downs so
     * they reopen with the new values.
     */
    private void getRadioGroup() {
        mRgYear = findViewById(R.id.rg_year);
        mRbYear1 = findViewById(R.id.rb_year_1);
        mRbYear2 = findViewById(R.id.rb_year_2);

        mRgYear.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (validate()) {
                    switch (checkedId) {
                        case R.id.rb_year_1: {
                            calcPillsCount();
                            closeAllDropDown();
                        }
                        break;
                        case R.id.rb_year_2: {
                            calcPillsCount();
                            closeAllDropDown();
                        }
                        break;
                    }
                }
                // Runs even when validation failed, so the year error mark clears as soon as any
                // year is picked.
                mRbYear1.setError(null);
            }
        });
    }

    /**
     * The dialog opens at today's date; nothing is stored until the user confirms.
     */
    private void showDatePickerDialog() {
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                // DatePicker months are zero-based, hence month + 1; the parts are joined with
                // hyphens without zero padding, and mDate keeps this raw form for calcPillsCount
                // and MoreInfo.
                mDate = Integer.toString(dayOfMonth) + "-" +
                        Integer.toString(month + 1) + "-" + Integer.toString(year);
                date_edt_txt.setText(Utile.addDay(mDate, 0));
                date_edt_txt.setError(null);

            }
        }, Calendar.getInstance().get(Calendar.YEAR),
                Calendar.getInstance().get(Calendar.MONTH),
                Calendar.getInstance().get(Calendar.DAY_OF_MONTH));

        datePickerDialog.setTitle(getString(R.string.datepicker_title));
        datePickerDialog.show();

    }

    /**
     * isWeekTwo marks the week 2 row. For 8 to 10 it lowers the second-pill
     * countdown by one, so week 2 ends one pill short of week 1. A day shows 2 pills when both
     * countdowns are positive, 1 when only the first is non-zero, and 0 otherwise.
     */
    private String pillsIfCondition(boolean isWeekTwo, int firstPillCountdown, int secondPillCountdown) {
        // Example with mWeight 8 on week 2, day 1: the countdowns 5 and 3 become 5 and 2, still
        // giving 2 tablets; by day 3 they are 3 and 0, giving 1.
        if (isWeekTwo) {
            if (mWeight >= 8 && mWeight <= 10) {
                secondPillCountdown--;
            }
        }
        if (firstPillCountdown != 0) {
            if (secondPillCountdown > 0) {
                return "2 " + getString(R.string.cladribine_calc_pills_txt);
            } else {
                return "1 " + getString(R.string.cladribine_calc_pill_txt);
            }
        } else {
            return "0 " + getString(R.string.cladribine_calc_pill_txt);

        }

    }

    /**
     * true shows the layout and false removes it from layout with GONE.
     */
    private void openAndCloseDropDown(boolean flage, LinearLayout linearLayout) {
        if (flage) {
            linearLayout.setVisibility(View.VISIBLE);
        } else {
            linearLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Resets the flags too, so the next icon click opens its area again instead of closing it.
     */
    private void closeAllDropDown() {
        flage1 = false;
        flage2 = false;
        flage3 = false;
        openAndCloseDropDown(flage1, days_week1_year1);
        openAndCloseDropDown(flage2, days_week2_year1);
        openAndCloseDropDown(flage3, mMonthArea);
    }


    /**
     * Checks all three inputs, not just the first failing one, so every missing field shows its
     * error mark at once; it returns true only when the count of failures is 0.
     */
    private boolean validate() {
        boolean is_valid = false;
        int count = 0;
        if (weight_edt_txt.getText().toString().trim().isEmpty()) {
            weight_edt_txt.setError(getString(R.string.empty_weight_error_msg));
            count++;
        } else if (Integer.parseInt(weight_edt_txt.getText().toString().trim()) >= 40) {
            weight_edt_txt.setError(null);
        } else {
            weight_edt_txt.setError(getString(R.string.weight_error_msg));
            count++;
        }

        if (date_edt_txt.getText().toString().trim().isEmpty()) {
            date_edt_txt.setError(getString(R.string.empty_weight_error_msg));
            count++;
        } else {
            date_edt_txt.setError(null);
        }

        // The error mark goes on the first radio button only, and resetCalculator or a radio
        // change clears it.
        if (!(mRbYear1.isChecked() || mRbYear2.isChecked())) {
            mRbYear1.setError(getString(R.string.empty_field));
            count++;
        }

        // Any failure hides result_area, which also blocks submitCalculator until a valid
        // calculation runs again.
        if (count > 0) {
            result_area.setVisibility(View.GONE);
        }
        if (count == 0) {
            is_valid = true;
        }

        return is_valid;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.calculators_menu, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only the calc_info item is handled here; other items go to the superclass.
        if (id == R.id.calc_info) {
            open_Calc_Info();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Passes this calculator's description and id, taken from the launching intent, to the info
     * popup.
     */
    private void open_Calc_Info() {
        Bundle args = new Bundle();
        args.putString("description", calc_desc);
        args.putInt("calc_id", calc_id);
        About_Calculator_Fragment fragment = new About_Calculator_Fragment();
        fragment.setArguments(args);
        fragment.show(fm, "About Calculator");
    }
}
