/*
 * Shows a cladribine checklist in a vertical RecyclerView whose adapter holds one integer answer
 * per question, lets the user reset those answers, and on submit turns them into two encoded
 * strings passed to Personal_Info_Activity. onCreate reads the calculator id, description and
 * patient id from the launching intent and loads the question and comment string arrays, which
 * send_Answers indexes in step with the adapter's answer list. The toolbar's info item opens an
 * about dialog built from the stored description and id.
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
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.quararo.msapp.googleplay.Adapters.Cladribine_ChecList_RecyclerView_Adapter;
import de.quararo.msapp.googleplay.PopupFragments.About_Calculator_Fragment;
import de.quararo.msapp.googleplay.R;
import de.quararo.msapp.googleplay.Utilities.Logging;
import de.quararo.msapp.googleplay.Utilities.MyApplication;

import java.util.ArrayList;

public class New_Calc_Cladribine_Check_List_Activity extends BaseActivity {

    private int calc_id = 0;
    private String patient_id = "";
    private String calc_desc = "";

    private TextView toolbar_title;
    private Toolbar calc_toolbar;
    private FragmentManager fm;
    private RecyclerView      checklist_recycler_view;
    /**
     * Both arrays need at least as many entries as the adapter's answer list, because send_Answers
     * reads them by answer position.
     */
    private String[]          question_Arr;
    private String[]          comments_Arr;
    private Cladribine_ChecList_RecyclerView_Adapter adapter;
    private Button reset_btn, submit_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calc_claribine_chech_list);

        fm = getSupportFragmentManager();
        // calc_id falls back to 0 when the extra is missing, while calc_desc and patient_id become
        // null in that case, replacing their "" initial values.
        calc_id = getIntent().getIntExtra("calc_id", 0);
        calc_desc = getIntent().getStringExtra("calc_desc");
        patient_id = getIntent().getStringExtra("patient_id");

        question_Arr = getResources().getStringArray(R.array.cladribine_check_list_questions);
        comments_Arr = getResources().getStringArray(R.array.cladribine_check_list_comments);

        setToolBar();
        setControls();

        increaseScreenCounter(12, 0);
    }

    private void setControls(){
        reset_btn = (Button)findViewById(R.id.reset_btn);
        submit_btn = (Button) findViewById(R.id.submit_btn);

        checklist_recycler_view = (RecyclerView)findViewById(R.id.checklist_recycle_view);
        LinearLayoutManager mLayoutManager     = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        checklist_recycler_view.setLayoutManager(mLayoutManager);
        adapter        = new Cladribine_ChecList_RecyclerView_Adapter(this);
        checklist_recycler_view.setAdapter(adapter);

        submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send_Answers();
            }
        });

        reset_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reset();
            }
        });

        // setStatusBarColor exists only from API 21, and the status bar takes the colour only when
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.merckColorBlue));
        }
    }

    private void setToolBar() {
        calc_toolbar    =(Toolbar)findViewById(R.id.tool_bar);
        toolbar_title   =(TextView)findViewById(R.id.toolbar_title);
        toolbar_title.setTypeface(MyApplication.merckFont);
        // The built-in title is blanked so only the custom toolbar_title view shows the name,
        // whose text send_Answers later forwards as calc_name.
        calc_toolbar.setTitle("");
        setSupportActionBar(calc_toolbar);
        calc_toolbar.setNavigationIcon(R.drawable.back_nav);

        calc_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void send_Answers() {
        if (adapter != null) {
            // Each answer is an integer; for every question after the first, 1 maps to the yes or
            // positive text and any other value maps to the no or negative text.
            ArrayList<Integer> list = adapter.getAnswersList();

            for (int i=0; i<list.size(); i++)
                Logging.log("Question # " + (i+1) + " Answer is :: " + list.get(i));

            String answers = "";
            ArrayList<String> answer_texts = new ArrayList<>();
            // The first answer is sent as its raw integer rather than as yes/no text, so
            // answer_texts stays index-aligned with list and the question arrays.
            answer_texts.add("" + list.get(0));
            for (int i = 1; i < list.size(); i++) {
                // These questions are answered as positive/negative instead of yes/no
                if (i == 4 || i == 7 || i == 9 || i == 10) {
                    if (list.get(i) == 1) {
                        answer_texts.add(getString(R.string.cladribine_checklist_positive_txt));
                    } else {
                        answer_texts.add(getString(R.string.cladribine_checklist_negative_txt));
                    }
                } else if (list.get(i) == 1) {
                    answer_texts.add(getString(R.string.yes));
                } else {
                    answer_texts.add(getString(R.string.no));
                }
            }

            if (list.get(0) != -1) //Only continue once the first question is answered
            {
                // When the first answer is still -1, nothing is sent and no message is shown.
                StringBuilder result_detail_string = new StringBuilder();

                // result_detail holds only the raw integers as "&value|" pairs, so answers 2, 1, 0
                // give "&2|&1|&0|" with the trailing bar kept.
                for (int i = 0; i<list.size(); i++) {
                    // Each entry is question, answer text and comment joined by "&" and ended by
                    // "|"; for example, questions Q1 and Q2 answered 3 and 1 with comments C1 and
                    // C2 give "Q1&3&C1|Q2&<yes text>&C2|" before trimming.
                    answers += question_Arr[i] + "&" + answer_texts.get(i) + "&" + comments_Arr[i] + "|";
                    result_detail_string.append("&").append(list.get(i)).append("|");
                }

                // Removes the final "|" so the string ends with the last comment; this step
                // assumes at least one entry was appended.
                answers = answers.substring(0, answers.length() - 1);
                Logging.log("Cladribine Check List Answers == " + answers);
                Intent intent = new Intent(this, Personal_Info_Activity.class);
                intent.putExtra("calc_id", calc_id);
                intent.putExtra("calc_name", toolbar_title.getText().toString());
                // No single result value is computed for this checklist, so Result is passed as a
                // blank space.
                intent.putExtra("Result", " ");
                intent.putExtra("patient_id", patient_id);
                intent.putExtra("result_detail", result_detail_string.toString());
                intent.putExtra("result_data", answers);
                startActivity(intent);
            }
        } else {
            // This branch is reached only if submit is pressed while the adapter has not been
            // created.
            Logging.Toast(this, "Error getting answers");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.calculators_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.calc_info){
            open_Calc_Info();
            return  true;
        }
        // Any other item, including the toolbar's home item, is handled by the superclass.
        return super.onOptionsItemSelected(item);
    }

    private void open_Calc_Info(){
        Bundle args = new Bundle();
        args.putString("description", calc_desc);
        args.putInt("calc_id", calc_id);
        About_Calculator_Fragment about_calculator_fragment = new About_Calculator_Fragment();
        about_calculator_fragment.setArguments(args);
        // The description and id reach the dialog only through the arguments bundle, which is
        // attached before show() is called.
        about_calculator_fragment.show(fm, "About Calculator");
    }

    private void reset(){
        if(adapter!=null){
            // The answers live only in the adapter, so clearing them there is the whole reset; the
            // displayed rows come from the adapter's data.
            adapter.reset();
        }
    }
}
