/*
 * Builds a three-question score screen: each question's options come from a string-array resource
 * and become radio buttons, and the score is the sum of the chosen option positions. onCreate
 * reads the intent extras, loads the arrays, then builds the views. Every check change goes
 * through itemSelected, which updates the shared fields r1, r2, r3 and result and redraws the
 * result text. Reset clears all three groups and zeroes that state. Submit hands the score, the
 * per-group positions and the chosen texts to Personal_Info_Activity.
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
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import de.quararo.msapp.googleplay.APIControllers.SubmitCalculatorAPI;
import de.quararo.msapp.googleplay.PopupFragments.About_Calculator_Fragment;
import de.quararo.msapp.googleplay.PopupFragments.Calc_More_Popup_Fragment;
import de.quararo.msapp.googleplay.PopupFragments.Rio_More_Popup_Fragment;
import de.quararo.msapp.googleplay.R;
import de.quararo.msapp.googleplay.Utilities.Logging;
import de.quararo.msapp.googleplay.Utilities.MyApplication;

public class New_Calc_Rio_Activity extends BaseActivity implements SubmitCalculatorAPI.SubmitCalculatorListener {
    private Toolbar calc_toolbar;
    private TextView toolbar_title, more_txt, result_txt, option1_title, option2_title, option3_title;
    private ImageView option1_img_info, option3_img_info;
    private Button reset_btn, submit_btn;
    private RadioGroup radio_group1, radio_group2, radio_group3;

    /**
     * r1 to r3 hold the position of the checked button in each group; they become -1 only while a
     * group is being cleared. They start at 0, so before any choice every group counts as its
     * first option.
     */
    private int result = 0, r1 = 0, r2 = 0, r3 = 0, calc_id = 0;
    private String calc_desc = "";
    private FragmentManager fm = getSupportFragmentManager();
    private String patient_id = "";

    private String[] titles_arr;
    private String[] option1_arr;
    private String[] option2_arr;
    private String[] option3_arr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calc_rio_2);
        // calc_id defaults to 0 when the extra is absent; calc_desc and patient_id stay null if
        // their extras are missing.
        calc_id = getIntent().getIntExtra("calc_id", 0);
        calc_desc = getIntent().getStringExtra("calc_desc");
        patient_id = getIntent().getStringExtra("patient_id");

        // Must run before setControls, which reads titles_arr and the option arrays to label and
        // build the radio buttons.
        setCalculatorData();
        setControls();
        increaseScreenCounter(14, 0);
    }

    /**
     * Finds the views, wires every click handler and fills the three radio groups. The groups are
     * filled before their change listeners are attached, so building the buttons never calls
     * itemSelected.
     */
    private void setControls() {
        calc_toolbar = findViewById(R.id.tool_bar);
        toolbar_title = findViewById(R.id.toolbar_title);
        result_txt = findViewById(R.id.result_txt);
        more_txt = findViewById(R.id.more_txt);
        // OR-ing the flags keeps whatever paint flags the layout already set and adds underline
        // and fake bold.
        more_txt.setPaintFlags(more_txt.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
        option1_img_info = findViewById(R.id.option_info_img);
        // Both info icons open the same popup class, differing only in the message string. The
        // popup gets the calculator id under the key "calcId".
        option1_img_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calc_More_Popup_Fragment fragment_info = new Calc_More_Popup_Fragment();
                Bundle args = new Bundle();
                args.putString("msg", getString(R.string.rio_info));

                args.putInt("calcId", calc_id);
                fragment_info.setArguments(args);
                fragment_info.show(fm, "More Fragment");
            }
        });
        option3_img_info = findViewById(R.id.option3_info_img);
        option3_img_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calc_More_Popup_Fragment fragment_info = new Calc_More_Popup_Fragment();
                Bundle args = new Bundle();
                args.putString("msg", getString(R.string.rio_option3_info));
                args.putInt("calcId", calc_id);
                fragment_info.setArguments(args);
                fragment_info.show(fm, "More Fragment");
            }
        });
        toolbar_title.setTypeface(MyApplication.merckFont);
        result_txt.setTypeface(MyApplication.verdanaFont);
        more_txt.setTypeface(MyApplication.verdanaFont);

        calc_toolbar.setTitle("");
        setSupportActionBar(calc_toolbar);

        // Shows the starting score, which is 0 because result has not been touched yet.
        result_txt.setText(getString(R.string.rio_calc_result) + " " + result);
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
                // open more_fragment_info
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
        // titles_arr must hold at least three entries, since indexes 0, 1 and 2 label the three
        // groups.
        option1_title.setText(titles_arr[0]);
        for (int i = 0; i < option1_arr.length; i++) {
            // A 6 dp margin converted to pixels and truncated. For example, density 2.0 gives 12
            // px and density 1.5 gives 9 px.
            float radioButtonPadding = getResources().getDisplayMetrics().density * 6.0F;
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins((int) radioButtonPadding, (int) radioButtonPadding, (int) radioButtonPadding, (int) radioButtonPadding);

            // Padding in dp
            float d = this.getResources().getDisplayMetrics().density;
            int paddingDp = 10;
            // Adding 0.5 before the int cast rounds to the nearest pixel. Density 1.5 gives 15.5,
            // stored as 15; density 2.0 gives 20.5, stored as 20.
            int paddingPixel = (int) (paddingDp * d + 0.5f);

            // Buttons are added in array order, so a button's child index inside the group equals
            // its option's index in option1_arr. itemSelected and GetResultData depend on that
            // match.
            RadioButton radioButton = new RadioButton(this);              // dynamically creating RadioButton and adding to RadioGroup.
            radioButton.setText(option1_arr[i]);
            radioButton.setTextColor(getResources().getColor(R.color.colorBlack));
            radioButton.setTextSize(14);
            radioButton.setButtonDrawable(R.drawable.custom_radio_button_calculators);
            radioButton.setPadding(radioButton.getPaddingLeft() + paddingPixel, radioButton.getPaddingTop(), radioButton.getPaddingRight(), radioButton.getPaddingBottom());
            RadioGroup.LayoutParams ll = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);    // height and width are the WRAP_CONTENT
            radioButton.setLayoutParams(ll);
            // Each group holds only these generated buttons, so no other child shifts the indexes.
            radio_group1.addView(radioButton, params);
        }

        option2_title = findViewById(R.id.option2_title);
        radio_group2 = findViewById(R.id.radio_group2);
        option2_title.setText(titles_arr[1]);
        for (int i = 0; i < option2_arr.length; i++) {
            float radioButtonPadding = getResources().getDisplayMetrics().density * 6.0F;
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins((int) radioButtonPadding, (int) radioButtonPadding, (int) radioButtonPadding, (int) radioButtonPadding);

            // Padding in dp
            float d = this.getResources().getDisplayMetrics().density;
            int paddingDp = 10;
            int paddingPixel = (int) (paddingDp * d + 0.5f);

            RadioButton radioButton = new RadioButton(this);
            radioButton.setText(option2_arr[i]);
            radioButton.setTextColor(getResources().getColor(R.color.colorBlack));
            radioButton.setTextSize(14);
            radioButton.setButtonDrawable(R.drawable.custom_radio_button_calculators);
            radioButton.setPadding(radioButton.getPaddingLeft() + paddingPixel, radioButton.getPaddingTop(), radioButton.getPaddingRight(), radioButton.getPaddingBottom());
            RadioGroup.LayoutParams ll = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);    // height and width are the WRAP_CONTENT
            radioButton.setLayoutParams(ll);
            radio_group2.addView(radioButton, params);
        }

        option3_title = findViewById(R.id.option3_title);
        radio_group3 = findViewById(R.id.radio_group3);
        option3_title.setText(titles_arr[2]);
        for (int i = 0; i < option3_arr.length; i++) {
            float radioButtonPadding = getResources().getDisplayMetrics().density * 6.0F;
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins((int) radioButtonPadding, (int) radioButtonPadding, (int) radioButtonPadding, (int) radioButtonPadding);

            float d = this.getResources().getDisplayMetrics().density;
            int paddingDp = 10;
            int paddingPixel = (int) (paddingDp * d + 0.5f);

            RadioButton radioButton = new RadioButton(this);
            radioButton.setText(option3_arr[i]);
            radioButton.setTextColor(getResources().getColor(R.color.colorBlack));
            radioButton.setTextSize(14);
            radioButton.setButtonDrawable(R.drawable.custom_radio_button_calculators);
            radioButton.setPadding(radioButton.getPaddingLeft() + paddingPixel, radioButton.getPaddingTop(), radioButton.getPaddingRight(), radioButton.getPaddingBottom());
            RadioGroup.LayoutParams ll = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);    // height and width are the WRAP_CONTENT
            radioButton.setLayoutParams(ll);
            radio_group3.addView(radioButton, params);
        }

        // All three listeners read the checked id back from the group and pass a fixed group
        // number, 1 to 3, which picks the field itemSelected updates.
        radio_group1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int selected_id = group.getCheckedRadioButtonId();
                itemSelected(selected_id, group, 1);
            }
        });
        radio_group2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int selected_id = group.getCheckedRadioButtonId();
                itemSelected(selected_id, group, 2);
            }
        });
        radio_group3.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int selected_id = group.getCheckedRadioButtonId();
                itemSelected(selected_id, group, 3);
            }
        });

        // The status-bar colour is set only on API 21 and above, where that window call exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.getResources().getColor(R.color.userNameAreaColor));
        }
    }

    /**
     * Each array supplies the labels for one group, in group order 1 to 3. A longer array only
     * adds buttons, but a higher top index raises the highest score possible.
     */
    private void setCalculatorData() {
        titles_arr = getResources().getStringArray(R.array.rio_options_titles);
        option1_arr = getResources().getStringArray(R.array.mri_options);
        option2_arr = getResources().getStringArray(R.array.relapse_options);
        option3_arr = getResources().getStringArray(R.array.edss_options);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu supplies the calc_info item handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.calculators_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only calc_info is handled here; other items, such as the home button, fall through to
        // the superclass.
        if (id == R.id.calc_info) {
            open_Calc_Info();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Turns a checked id into a position by looking the button up inside its group. When a group
     * is cleared the id is -1, no child matches, and the position becomes -1.
     */
    private void itemSelected(int selected_id, RadioGroup grp, int group_index) {
        switch (group_index) {
            case 1:
                r1 = grp.indexOfChild(grp.findViewById(selected_id));
                break;
            case 2:
                r2 = grp.indexOfChild(grp.findViewById(selected_id));
                break;
            case 3:
                r3 = grp.indexOfChild(grp.findViewById(selected_id));
                break;
        }
        // The score is redrawn only while every group has a valid position. Because unset groups
        // hold 0, choosing position 2 in group 1 alone already shows 2, and positions 1, 0 and 2
        // show 3.
        if (r1 > -1 && r2 > -1 && r3 > -1) {
            result = r1 + r2 + r3;
            result_txt.setText(getString(R.string.rio_calc_result) + " " + result);
        }
        // The "more" link is revealed by the first selection and stays visible until reset hides
        // it.
        if (more_txt.getVisibility() == View.GONE)
            more_txt.setVisibility(View.VISIBLE);
    }

    /**
     * Builds "title&option" pairs joined by "|" in group order, using r1 to r3 as array indexes.
     * For positions 1, 0 and 2 it joins the title 0 with option1_arr[1], title 1 with
     * option2_arr[0] and title 2 with option3_arr[2].
     */
    private String GetResultData() {
        return titles_arr[0] + "&" + option1_arr[r1] + "|" + titles_arr[1] + "&" + option2_arr[r2] + "|" + titles_arr[2] + "&" + option3_arr[r3];
    }

    /**
     * The order matters here: clearCheck fires the change listeners, which set r1 to r3 to -1 and
     * re-show the "more" link. Zeroing the fields and hiding the link afterwards undoes both.
     */
    private void resetCalculator() {

        radio_group1.clearCheck();
        radio_group2.clearCheck();
        radio_group3.clearCheck();

        // Back to the starting state, where each unset group counts as its first option.
        r1 = r2 = r3 = result = 0;
        result_txt.setText(getString(R.string.rio_calc_result) + " " + result);
        more_txt.setVisibility(View.GONE);
    }

    /**
     * Sends the current state without checking whether every group was answered. Unanswered groups
     * go out as position 0 and their first option's text.
     */
    private void submitCalculator() {
        Intent personal_info_intent = new Intent(this, Personal_Info_Activity.class);
        personal_info_intent.putExtra("calc_id", calc_id);
        // The calculator name is whatever text the toolbar title holds from the layout, since this
        // code only sets its font.
        personal_info_intent.putExtra("calc_name", toolbar_title.getText().toString());
        // The score is passed as a string, so the receiver reads it with getStringExtra.
        personal_info_intent.putExtra("Result", result + "");
        personal_info_intent.putExtra("patient_id", patient_id);
        // This extra carries positions joined by "--", and the next one carries the title and
        // option text.
        personal_info_intent.putExtra("result_detail", set_Calc_Result_Details());
        personal_info_intent.putExtra("result_data", GetResultData());

        startActivity(personal_info_intent);
    }

    @Override
    public void onConnectionDone(int errCode, String message) {
        if (errCode == 0) {
            Logging.Toast(this, getString(R.string.submit_calc_success_msg));
        } else {
            Logging.Toast(this, message);
        }
    }

    @Override
    public void onConnectionFailure() {
        Logging.Toast(this, getString(R.string.submit_calc_falied_msg));
    }

    /**
     * Opens the about popup with the description taken from the launching intent, which may be
     * null. Here the id goes under "calc_id", not "calcId" as in the info popups.
     */
    private void open_Calc_Info() {
        // open about_calculator_fragment
        Bundle args = new Bundle();
        args.putString("description", calc_desc);
        args.putInt("calc_id", calc_id);
        About_Calculator_Fragment about_calculator_fragment = new About_Calculator_Fragment();
        about_calculator_fragment.setArguments(args);
        about_calculator_fragment.show(fm, "About Calculator");
    }

    private void view_More() {
        Rio_More_Popup_Fragment fragment_info = new Rio_More_Popup_Fragment();
        Bundle args = new Bundle();

        // The popup receives its message argument as an int here, whereas the info popups receive
        // a string under the same key.
        args.putInt("msg", -1);

        fragment_info.setArguments(args);
        fragment_info.show(fm, "More Fragment");
    }

    /**
     * Produces the three positions as "r1--r2--r3", writing 0 for any group still at -1. For
     * example, positions 2, 0 and 1 give "2--0--1".
     */
    private String set_Calc_Result_Details() {
        String result_detail = "";
        if (r1 == -1) {
            result_detail = result_detail + "0" + "--";
        } else {
            result_detail = result_detail + r1 + "--";
        }
        if (r2 == -1) {
            result_detail = result_detail + "0" + "--";
        } else {
            result_detail = result_detail + r2 + "--";
        }
        if (r3 == -1) {
            result_detail = result_detail + "0";
        } else {
            result_detail = result_detail + r3;
        }
        // The built string is also written to the log before being returned.
        Logging.log("Result Details == " + result_detail);
        return result_detail;
    }
}
