/*
 * Modified Rio score screen: two radio groups built from string arrays, one for the MRI criterion
 * and one for relapses, each button worth its index, and the sum is shown live in result_txt. The
 * selection handler keeps r1, r2 and result in step, and the reset, submit and "More" actions all
 * read those three fields. Submit passes the score, the chosen indexes and the chosen option texts
 * to Personal_Info_Activity. The info menu item opens About_Calculator_Fragment with the
 * description and id from the starting intent.
 */
package de.quararo.msapp.googleplay.Activities;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import de.quararo.msapp.googleplay.PopupFragments.About_Calculator_Fragment;
import de.quararo.msapp.googleplay.PopupFragments.Rio_More_Popup_Fragment;
import de.quararo.msapp.googleplay.R;
import de.quararo.msapp.googleplay.Utilities.Logging;
import de.quararo.msapp.googleplay.Utilities.MyApplication;

/**
 * Modified Rio score: the MRI criterion and the relapse criterion, each option worth its index as
 * in the Rio calculator, so the score is 0..3. "More" shows the risk table of the score.
 */
public class New_Calc_Rio_Modified_Activity extends BaseActivity {
    private Toolbar calc_toolbar;
    private TextView toolbar_title, more_txt, result_txt, option1_title, option2_title;
    private Button reset_btn, submit_btn;
    private RadioGroup radio_group1, radio_group2;

    /**
     * r1 and r2 are the checked indexes of group 1 and 2, or -1 briefly while a group is cleared;
     * result is their sum. All three start at 0, so submitting without touching anything sends
     * score 0 and the first option of each group.
     */
    private int result = 0, r1 = 0, r2 = 0, calc_id = 0;
    private String calc_desc = "";
    private FragmentManager fm = getSupportFragmentManager();
    private String patient_id = "";

    private String[] titles_arr;
    private String[] option1_arr;
    private String[] option2_arr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calc_rio_mod_2);
        calc_id = getIntent().getIntExtra("calc_id", 0);
        // getStringExtra gives null when the caller set no such extra, so calc_desc and patient_id
        // can be null from here on.
        calc_desc = getIntent().getStringExtra("calc_desc");
        patient_id = getIntent().getStringExtra("patient_id");

        // Must run before setControls, which reads titles_arr and both option arrays to label the
        // groups and build their buttons.
        setCalculatorData();
        setControls();
        increaseScreenCounter(15, 0);
    }

    private void setCalculatorData() {
        titles_arr = getResources().getStringArray(R.array.rio_mod_options_titles);
        option1_arr = getResources().getStringArray(R.array.rio_mod_mri_mod);
        option2_arr = getResources().getStringArray(R.array.rio_mod_relapse_mod);
    }

    private void setControls() {
        calc_toolbar = findViewById(R.id.tool_bar);
        toolbar_title = findViewById(R.id.toolbar_title);
        result_txt = findViewById(R.id.result_txt);
        more_txt = findViewById(R.id.more_txt);
        more_txt.setPaintFlags(more_txt.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
        toolbar_title.setTypeface(MyApplication.merckFont);
        result_txt.setTypeface(MyApplication.verdanaFont);
        more_txt.setTypeface(MyApplication.verdanaFont);

        calc_toolbar.setTitle("");
        setSupportActionBar(calc_toolbar);
        // Shows the initial score of 0 before any selection.
        result_txt.setText(getString(R.string.rio_mod_calc_result) + " " + result);
        calc_toolbar.setNavigationIcon(R.drawable.back_nav_purple);
        calc_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        more_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view_More();
            }
        });

        reset_btn = findViewById(R.id.reset_btn);
        submit_btn = findViewById(R.id.submit_btn);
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

        option1_title = findViewById(R.id.option1_title);
        radio_group1 = findViewById(R.id.radio_group1);
        option1_title.setText(titles_arr[0]);
        addRadioButtons(radio_group1, option1_arr);

        option2_title = findViewById(R.id.option2_title);
        radio_group2 = findViewById(R.id.radio_group2);
        option2_title.setText(titles_arr[1]);
        addRadioButtons(radio_group2, option2_arr);

        // Both listeners pass the group's current checked id rather than checkedId, so the index
        // is read from the group's own state.
        radio_group1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                itemSelected(group.getCheckedRadioButtonId(), group, 1);
            }
        });
        radio_group2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                itemSelected(group.getCheckedRadioButtonId(), group, 2);
            }
        });

        // setStatusBarColor exists only from API 21, and the color is drawn only when the window
        // has FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.getResources().getColor(R.color.merckColorYellow));
        }
    }

    /**
     * One RadioButton per option, in array order, so a button's index in the group is its points.
     */
    private void addRadioButtons(RadioGroup group, String[] options) {
        // Converts dp to pixels with the screen density. At density 2.0 the margin is 12 px and
        // the extra left padding 20 px; at 1.5 the margin is 9 px and the padding (int) 15.5 = 15
        // px.
        float d = getResources().getDisplayMetrics().density;
        int margin = (int) (d * 6.0F);
        int paddingPixel = (int) (10 * d + 0.5f);
        for (String option : options) {
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, margin, margin, margin);
            RadioButton radioButton = new RadioButton(this);
            radioButton.setText(option);
            radioButton.setTextColor(getResources().getColor(R.color.colorBlack));
            radioButton.setTextSize(14);
            radioButton.setButtonDrawable(R.drawable.custom_radio_button_calculators);
            // Only the left padding grows, which spaces the text away from the custom radio
            // drawable.
            radioButton.setPadding(radioButton.getPaddingLeft() + paddingPixel, radioButton.getPaddingTop(), radioButton.getPaddingRight(), radioButton.getPaddingBottom());
            group.addView(radioButton, params);
        }
    }

    private void itemSelected(int selected_id, RadioGroup grp, int group_index) {
        if (group_index == 1) {
            // indexOfChild turns the checked button into its points: the third button of the MRI
            // group gives r1 = 2. With no checked button, findViewById gets -1 and finds no view,
            // so the index is -1.
            r1 = grp.indexOfChild(grp.findViewById(selected_id));
        } else {
            r2 = grp.indexOfChild(grp.findViewById(selected_id));
        }
        // Skips the sum while either group is being cleared, so a -1 never reaches result.
        // Example: MRI index 2 and relapse index 1 give result 3.
        if (r1 > -1 && r2 > -1) {
            result = r1 + r2;
            result_txt.setText(getString(R.string.rio_mod_calc_result) + " " + result);
        }
        // The "More" link appears after the first selection and stays until reset.
        if (more_txt.getVisibility() == View.GONE)
            more_txt.setVisibility(View.VISIBLE);
    }

    private void resetCalculator() {
        // clearCheck fires each group's listener with nothing checked, which sets r1 or r2 to -1
        // and makes more_txt visible. The next lines must come after it, putting all fields back
        // to 0 and hiding the link again.
        radio_group1.clearCheck();
        radio_group2.clearCheck();
        r1 = r2 = result = 0;
        result_txt.setText(getString(R.string.rio_mod_calc_result) + " " + result);
        more_txt.setVisibility(View.GONE);
    }

    /**
     * "title&option|title&option" for the two criteria.
     */
    private String GetResultData() {
        // r1 and r2 index the option arrays directly. With r1 = 2 and r2 = 1 this gives
        // titles_arr[0] & option1_arr[2] | titles_arr[1] & option2_arr[1].
        return titles_arr[0] + "&" + option1_arr[r1] + "|" + titles_arr[1] + "&" + option2_arr[r2];
    }

    /**
     * The two indexes as "r1--r2", read back by ResultQAAdapter.
     */
    private String set_Calc_Result_Details() {
        // Math.max clamps a -1 index to 0. r1 = 2, r2 = 1 gives "2--1".
        String result_detail = Math.max(r1, 0) + "--" + Math.max(r2, 0);
        Logging.log("Result Details == " + result_detail);
        return result_detail;
    }

    private void submitCalculator() {
        Intent personal_info_intent = new Intent(this, Personal_Info_Activity.class);
        personal_info_intent.putExtra("calc_id", calc_id);
        // The calculator name is taken from the toolbar title text as shown on screen, not from an
        // extra.
        personal_info_intent.putExtra("calc_name", toolbar_title.getText().toString());
        // The score travels as a string.
        personal_info_intent.putExtra("Result", result + "");
        personal_info_intent.putExtra("patient_id", patient_id);
        personal_info_intent.putExtra("result_detail", set_Calc_Result_Details());
        personal_info_intent.putExtra("result_data", GetResultData());
        startActivity(personal_info_intent);
    }

    private void view_More() {
        Rio_More_Popup_Fragment fragment_info = new Rio_More_Popup_Fragment();
        Bundle args = new Bundle();
        // The popup gets only the current score, under the key "msg", and shows its risk table
        // from that.
        args.putInt("msg", result);
        fragment_info.setArguments(args);
        fragment_info.show(fm, "More Fragment");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.calculators_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.calc_info) {
            open_Calc_Info();
            return true;
        }
        // Other items, the navigation icon included, are left to the base class; the toolbar's own
        // navigation listener already handles back.
        return super.onOptionsItemSelected(item);
    }

    private void open_Calc_Info() {
        Bundle args = new Bundle();
        args.putString("description", calc_desc);
        args.putInt("calc_id", calc_id);
        About_Calculator_Fragment about_calculator_fragment = new About_Calculator_Fragment();
        about_calculator_fragment.setArguments(args);
        about_calculator_fragment.show(fm, "About Calculator");
    }
}
