/*
 * Holds one chosen option index per item in choices. Tapping an item opens its picker; the
 * picker's onComplete stores the new index, shows the option text and recomputes the score with
 * the static calcEDSS. Reset sets every index back to 0. Submit starts Personal_Info_Activity with
 * the score, the chosen indexes and the title/option text. setCalculatorData must run before
 * setControls, because setControls writes the titles and calls resetCalculator, and both read the
 * loaded arrays.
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

import de.quararo.msapp.googleplay.PopupFragments.About_Calculator_Fragment;
import de.quararo.msapp.googleplay.PopupFragments.Calc_EDSS_Popup_Fragment;
import de.quararo.msapp.googleplay.R;
import de.quararo.msapp.googleplay.Utilities.Logging;
import de.quararo.msapp.googleplay.Utilities.MyApplication;

/**
 * EDSS calculator: item 1 is ambulation, items 2-8 are the seven Kurtzke functional systems. Each
 * item is picked through Calc_EDSS_Popup_Fragment, the EDSS step is computed from the grades, and
 * submit forwards the result to Personal_Info_Activity.
 */
public class New_Calc_EDSS_Activity extends BaseActivity implements Calc_EDSS_Popup_Fragment.OnCompleteListener, View.OnClickListener {

    /**
     * Lowest EDSS step that each ambulation option (plantes_array_8) stands for; option 0 (walks
     * 500 m or more without aid or rest) leaves the step to the functional systems.
     */
    private static final double[] AMBULATION_EDSS = {0, 4.5, 5.0, 5.5, 6.0, 6.5, 7.0, 7.5, 8.0, 8.5, 9.0, 9.5};

    private Toolbar calc_toolbar;
    private TextView toolbar_title, result_txt;
    private Button reset_btn, submit_btn;

    /**
     * The four view arrays run in parallel: index i is layout item i+1 (area1 to area8) and
     * matches titles_arr[i] and options_arr[i].
     */
    private LinearLayout[] areas = new LinearLayout[8];
    private ImageView[] imgs = new ImageView[8];
    private TextView[] titles = new TextView[8];
    private TextView[] txts = new TextView[8];
    /**
     * Chosen option index of each item, in the order of EDss_options_titles: ambulation first,
     * then pyramidal, cerebellar, brainstem, sensory, bowel and bladder, visual, cerebral.
     */
    private int[] choices = new int[8];

    private FragmentManager fm = getSupportFragmentManager();
    private String[] titles_arr;
    /**
     * options_arr[i] holds the option texts of item i. The chosen position in it is the value that
     * calcEDSS reads as the ambulation option or the functional system grade.
     */
    private String[][] options_arr = new String[8][];
    /**
     * The score last computed; it is both shown and submitted.
     */
    private double result = 0;
    private int calc_id = 0;
    private String calc_desc = "";
    private String patient_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calc_edss_2);

        // calc_id, calc_desc and patient_id are not used in the calculation; they are only passed
        // on at submit time or to the info popup.
        calc_id = getIntent().getIntExtra("calc_id", 0);
        calc_desc = getIntent().getStringExtra("calc_desc");
        patient_id = getIntent().getStringExtra("patient_id");

        setCalculatorData();
        setControls();

        increaseScreenCounter(13, 0);
    }

    private void setCalculatorData() {
        // The ambulation array comes first so that options_arr matches the order of
        // EDss_options_titles.
        titles_arr = getResources().getStringArray(R.array.EDss_options_titles);
        options_arr[0] = getResources().getStringArray(R.array.plantes_array_8);
        options_arr[1] = getResources().getStringArray(R.array.planets_array_1);
        options_arr[2] = getResources().getStringArray(R.array.planets_array_2);
        options_arr[3] = getResources().getStringArray(R.array.planets_array_3);
        options_arr[4] = getResources().getStringArray(R.array.planets_array_4);
        options_arr[5] = getResources().getStringArray(R.array.planets_array_5);
        options_arr[6] = getResources().getStringArray(R.array.planets_array_6);
        options_arr[7] = getResources().getStringArray(R.array.planets_array_7);
    }

    private void setControls() {
        calc_toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        result_txt = (TextView) findViewById(R.id.result_txt);

        toolbar_title.setTypeface(MyApplication.merckFont);
        result_txt.setTypeface(MyApplication.verdanaFont);

        calc_toolbar.setTitle("");
        setSupportActionBar(calc_toolbar);
        calc_toolbar.setNavigationIcon(R.drawable.back_nav_purple);
        calc_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        int[] area_ids = {R.id.area1, R.id.area2, R.id.area3, R.id.area4, R.id.area5, R.id.area6, R.id.area7, R.id.area8};
        int[] img_ids = {R.id.img1, R.id.img2, R.id.img3, R.id.img4, R.id.img5, R.id.img6, R.id.img7, R.id.img8};
        int[] title_ids = {R.id.option1_title, R.id.option2_title, R.id.option3_title, R.id.option4_title,
                R.id.option5_title, R.id.option6_title, R.id.option7_title, R.id.option8_title};
        int[] txt_ids = {R.id.area1_txt, R.id.area2_txt, R.id.area3_txt, R.id.area4_txt,
                R.id.area5_txt, R.id.area6_txt, R.id.area7_txt, R.id.area8_txt};
        for (int i = 0; i < 8; i++) {
            areas[i] = (LinearLayout) findViewById(area_ids[i]);
            imgs[i] = (ImageView) findViewById(img_ids[i]);
            titles[i] = (TextView) findViewById(title_ids[i]);
            txts[i] = (TextView) findViewById(txt_ids[i]);
            // Each title comes from titles_arr by the same index, so the resource array needs at
            // least eight entries.
            titles[i].setText(titles_arr[i]);
            areas[i].setOnClickListener(this);
            imgs[i].setOnClickListener(this);
        }
        // The reset runs only after all views are found, because it writes every item text and
        // result_txt.
        resetCalculator();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.headerTitleColor));
        }
    }

    /**
     * Every item goes back to its first option (normal / unrestricted walking), so the score is 0.
     */
    private void resetCalculator() {
        for (int i = 0; i < 8; i++) {
            choices[i] = 0;
            // Option 0 of each item is its normal / unrestricted entry, so it is the starting
            // text.
            txts[i].setText(options_arr[i][0]);
        }
        result = calcEDSS(choices);
        result_txt.setText(getString(R.string.edss_calc_result) + " " + result);
    }

    /**
     * Opens the picker of item id (1..8) with the item's current choice preselected.
     */
    private void openPopup(int id) {
        Calc_EDSS_Popup_Fragment popup = new Calc_EDSS_Popup_Fragment();
        Bundle args = new Bundle();
        args.putInt("id", id);
        // Item ids are 1-based and the arrays are 0-based, hence id - 1.
        args.putString("title", titles_arr[id - 1]);
        args.putInt("selection", choices[id - 1]);
        popup.setArguments(args);
        popup.show(fm, "Selector Fragment");
    }

    @Override
    public void onComplete(int listItem, int position, String value) {
        // Ids outside 1..8 are ignored, so a stray callback cannot index past the arrays.
        if (listItem < 1 || listItem > 8)
            return;
        // position is stored unchanged as the item's grade or ambulation option.
        choices[listItem - 1] = position;
        txts[listItem - 1].setText(value);
        result = calcEDSS(choices);
        result_txt.setText(getString(R.string.edss_calc_result) + " " + result);
    }

    /**
     * Kurtzke EDSS from the ambulation option (grades[0]) and the seven functional system grades
     * (grades[1..7]: pyramidal, cerebellar, brainstem, sensory, bowel and bladder, visual,
     * cerebral). Bowel and bladder and visual grades are converted as the EDSS prescribes, and a
     * cerebral grade 1 is not counted. Steps up to 5.0 come from the functional systems; the
     * ambulation option raises the score to the step it stands for.
     */
    public static double calcEDSS(int[] grades) {
        // Grades are copied into fs so that the conversions below do not change the caller's
        // array.
        int[] fs = new int[7];
        for (int i = 0; i < 7; i++) {
            fs[i] = grades[i + 1];
        }
        // bowel and bladder: 6 -> 5, 5 -> 4, 4 -> 3
        int[] bowel = {0, 1, 2, 3, 3, 4, 5};
        // The conversion is a lookup by grade, so the bowel and visual grades must be 0..6. For
        // example, a bowel grade of 5 becomes bowel[5] = 4.
        fs[4] = bowel[fs[4]];
        // visual: 6 -> 4, 5 -> 3, 4 -> 3, 3 -> 2
        int[] visual = {0, 1, 2, 2, 3, 3, 4};
        fs[5] = visual[fs[5]];
        // cerebral grade 1 (mood alteration only) does not enter the EDSS
        if (fs[6] == 1) {
            fs[6] = 0;
        }

        // count[g] holds how many systems are at converted grade g, and max is the highest grade.
        // Every grade must be 0..6 to fit the array of 7.
        int[] count = new int[7];
        int max = 0;
        for (int g : fs) {
            count[g]++;
            max = Math.max(max, g);
        }

        double fs_score;
        // Any system at grade 5 or more sets the functional system score to 5.0.
        if (max >= 5) {
            fs_score = 5.0;
        } else if (max == 4) {
            // Two or more systems at grade 4 give 5.0. A single 4 with every other system at 0 or
            // 1 gives 4.0, and with any 2 or 3 it gives 4.5.
            if (count[4] > 1) fs_score = 5.0;
            else if (count[3] == 0 && count[2] == 0) fs_score = 4.0;
            else fs_score = 4.5;
        } else if (max == 3) {
            // With a single grade 3: no grade 2 gives 3.0, one or two grade 2 give 3.5, and three
            // or more give 4.0. For example, {3,2,2,0,0,0,0} gives 3.5.
            if (count[3] == 1) {
                if (count[2] == 0) fs_score = 3.0;
                else if (count[2] <= 2) fs_score = 3.5;
                else fs_score = 4.0;
            } else if (count[3] == 2) {
                // Two grade 3 systems give 3.5 when no system is at 2, and 4.0 otherwise.
                fs_score = count[2] == 0 ? 3.5 : 4.0;
            } else {
                // Three or more grade 3 systems give 4.5.
                fs_score = 4.5;
            }
        } else if (max == 2) {
            // When 2 is the top grade, the score depends on how many systems have it: 1 gives 2.0,
            // 2 gives 2.5, 3 or 4 give 3.0, 5 gives 3.5, 6 or 7 give 4.0.
            if (count[2] == 1) fs_score = 2.0;
            else if (count[2] == 2) fs_score = 2.5;
            else if (count[2] <= 4) fs_score = 3.0;
            else if (count[2] == 5) fs_score = 3.5;
            else fs_score = 4.0;
        } else if (max == 1) {
            // When 1 is the top grade, one such system gives 1.0 and more than one give 1.5.
            fs_score = count[1] == 1 ? 1.0 : 1.5;
        } else {
            fs_score = 0;
        }

        // grades[0] must be 0..11. For example, ambulation option 2 (5.0) with a functional system
        // score of 3.5 returns 5.0, while option 0 adds 0 and leaves the functional system score
        // as it is.
        return Math.max(fs_score, AMBULATION_EDSS[grades[0]]);
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < 8; i++) {
            // Both the area and its image open the same item, so either match opens picker i + 1.
            if (v == areas[i] || v == imgs[i]) {
                openPopup(i + 1);
                return;
            }
        }
    }

    private void submitCalculator() {
        Intent moveToPersonalInfo = new Intent(New_Calc_EDSS_Activity.this, Personal_Info_Activity.class);
        moveToPersonalInfo.putExtra("calc_id", calc_id);
        moveToPersonalInfo.putExtra("calc_name", toolbar_title.getText().toString());
        // The score is sent as text, for example "3.5".
        moveToPersonalInfo.putExtra("Result", "" + result);
        moveToPersonalInfo.putExtra("patient_id", patient_id);
        moveToPersonalInfo.putExtra("result_detail", set_Calc_Result_Details());
        moveToPersonalInfo.putExtra("result_data", getResultData());
        startActivity(moveToPersonalInfo);
    }

    /**
     * The eight chosen indexes joined with "--" in item order, e.g. "0--2--1--0--0--0--0--0", as
     * ResultQAAdapter reads them back.
     */
    private String set_Calc_Result_Details() {
        String details = "";
        for (int i = 0; i < 8; i++) {
            details += (i == 0 ? "" : "--") + choices[i];
        }
        Logging.log("Result Details == " + details);
        return details;
    }

    /**
     * "title&option" pairs separated by "|", in item order.
     */
    private String getResultData() {
        String data = "";
        for (int i = 0; i < 8; i++) {
            data += (i == 0 ? "" : "|") + titles_arr[i] + "&" + options_arr[i][choices[i]];
        }
        return data;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.calculators_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the calc_info item is handled here; every other item goes to the default handling.
        if (item.getItemId() == R.id.calc_info) {
            open_Calc_Info();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void open_Calc_Info() {
        Bundle args = new Bundle();
        args.putString("description", calc_desc);
        args.putInt("calc_id", calc_id);
        About_Calculator_Fragment info_popup = new About_Calculator_Fragment();
        info_popup.setArguments(args);
        info_popup.show(fm, "About Calculator");
    }
}
