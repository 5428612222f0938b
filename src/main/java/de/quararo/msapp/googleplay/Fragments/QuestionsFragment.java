/*
 * Shows one survey, picked by the "position" argument from the shared MyApplication.Surveys_List,
 * either as a form to answer or as a read-only view of stored answers, chosen by the survey's
 * status string. In form mode View_Questions builds a card per MSQ or Rating question. Their
 * listeners route each choice through seeResult into answersArrayList, which
 * initialize_result_array fills with one "-1" placeholder per question in question order. submit
 * then checks that no "-1" is left and posts the answers as JSON through SurveysAPI. In read-only
 * mode view_Answers rebuilds the cards each time view_Results toggles the result percentages and
 * averages. The API callbacks dismiss the progress HUD and go back on success.
 */
package de.quararo.msapp.googleplay.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import de.quararo.msapp.googleplay.APIControllers.SurveysAPI;
import de.quararo.msapp.googleplay.Models.Survey;
import de.quararo.msapp.googleplay.Models.SurveyOtherView;
import de.quararo.msapp.googleplay.Models.SurveyQuestion;
import de.quararo.msapp.googleplay.Models.SurveyQuestionAnswer;
import de.quararo.msapp.googleplay.Models.SurveyQuestionFinalAnswer;
import de.quararo.msapp.googleplay.R;
import de.quararo.msapp.googleplay.Utilities.Logging;
import de.quararo.msapp.googleplay.Utilities.LoginParams;
import de.quararo.msapp.googleplay.Utilities.MyApplication;
import de.quararo.msapp.googleplay.Utilities.ProgressHUD;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own SurveysAPI listener, so the callbacks near the end handle the reply to the
 * upload started in submit.
 */
public class QuestionsFragment extends Fragment implements SurveysAPI.SurveysAPIListener {

    /**
     * Inflated layout; setControls and both card builders look their views up inside it, so it
     * must be set before setControls runs.
     */
    View root_view;
    Button submit_btn, cancel_btn, back_btn, view_result_btn;
    /**
     * questions_Layout (data_area) is the container both builders clear and refill;
     * questions_layout differs only in letter case and is a separate RelativeLayout.
     */
    LinearLayout questions_Layout;
    private LinearLayout submit_btns_area, back_btn_area;
    RelativeLayout questions_layout;
    /**
     * Reassigned for every rating question built, so it holds only the most recent bar; each bar's
     * own listener, not this field, records the answers.
     */
    RatingBar ratingBar;
    Bundle bundle;
    /**
     * Position in MyApplication.Surveys_List taken from the "position" argument; seeResult, submit
     * and view_Results read the survey through it again, so the list must keep its order while
     * this screen is shown.
     */
    int index;
    /**
     * One entry per question in the survey's question order, so a question's position is also its
     * index here; seeResult writes into it and submit reads it.
     */
    ArrayList<SurveyQuestionFinalAnswer> answersArrayList = new ArrayList<>();
    private SurveysAPI surveyAPI;
    private ProgressHUD progressHUD;
    /**
     * One entry per MSQ question that offers an "other" option, pairing its hidden EditText with
     * the question position; an answer's answerIndex points into this list, not into the question
     * list.
     */
    private ArrayList<SurveyOtherView> othersEdtTxtArray = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        root_view = inflater.inflate(R.layout.fragment_questions, container, false);
        // Both button rows start hidden; setControls then shows exactly one of them, depending on
        // the survey's status.
        submit_btns_area = (LinearLayout) root_view.findViewById(R.id.submit_btns_area);
        back_btn_area = (LinearLayout) root_view.findViewById(R.id.back_btn_area);
        submit_btns_area.setVisibility(View.GONE);
        back_btn_area.setVisibility(View.GONE);

        bundle = getArguments();
        // Bundle.getInt yields 0 when the key is absent, which would select the first survey.
        index = bundle.getInt("position");

        setControls();

        return root_view;
    }

    private void setControls() {
        questions_Layout = (LinearLayout) root_view.findViewById(R.id.data_area);

        questions_layout = (RelativeLayout) root_view.findViewById(R.id.questions_layout);

        Survey survey = MyApplication.Surveys_List.get(index);

        // Status is a string; only "true", in any letter case, counts as answered and leads to the
        // read-only view, while every other value opens the answer form.
        if (survey.getStatus().equalsIgnoreCase("true")) {
            // false keeps the percentages and averages hidden until the result button is pressed.
            view_Answers(index, false);

            submit_btns_area.setVisibility(View.GONE);
            back_btn_area.setVisibility(View.VISIBLE);

            back_btn = (Button) root_view.findViewById(R.id.back_btn);
            view_result_btn = (Button) root_view.findViewById(R.id.view_result_btn);

            back_btn.setTypeface(MyApplication.verdanaFont);
            view_result_btn.setTypeface(MyApplication.verdanaFont);

            back_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Cancel();
                }
            });

            view_result_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    view_Results();
                }
            });

            // The result toggle is offered only when the survey allows its answers to be shown.
            if (survey.isShowAnswer()) {
                view_result_btn.setVisibility(View.VISIBLE);
            } else {
                view_result_btn.setVisibility(View.GONE);
            }

        } else {
            // Builds the form and resets the collected answers before the buttons are wired, so
            // submit works on answers gathered in this view.
            View_Questions(index);

            submit_btns_area.setVisibility(View.VISIBLE);
            back_btn_area.setVisibility(View.GONE);

            submit_btn = (Button) root_view.findViewById(R.id.submit_btn);
            cancel_btn = (Button) root_view.findViewById(R.id.cancel_btn);

            submit_btn.setTypeface(MyApplication.verdanaFont);
            cancel_btn.setTypeface(MyApplication.verdanaFont);

            submit_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    submit();
                }
            });

            cancel_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Cancel();
                }
            });

        }
    }

    /**
     * Builds one white card per question inside questions_Layout. Only the exact type strings
     * "MSQ" and "Rating" get a card here, whereas view_Answers, seeResult and submit compare types
     * ignoring case.
     */
    private void View_Questions(int index) {

        if (MyApplication.Surveys_List.size() != 0) {
            // 10 dp converted to pixels, used both as the outer margin of each card and as its
            // inner padding.
            int padding = MyApplication.dpToPx(10, getContext());
            // Clear Questions Layout Before Filling Data..
            questions_Layout.removeAllViews();

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.setMargins(padding, padding, padding, padding);

            Survey survey = MyApplication.Surveys_List.get(index);

            // A recreated view builds new answers and "other" boxes, so the old ones are dropped.
            answersArrayList.clear();
            othersEdtTxtArray.clear();
            // Must run after the clear so that answersArrayList ends up with exactly one "-1"
            // entry per question, which seeResult indexes by question position.
            initialize_result_array(survey);

            final ArrayList<SurveyQuestion> questions = survey.getQuestions();

            for (int i = 0; i < questions.size(); i++) {

                final SurveyQuestion question = questions.get(i);
                // Copied into a final local so the listeners created below capture this question's
                // position.
                final int questionIndex = i;
                if (question.getType().equals("MSQ")) {

                    final LinearLayout view = new LinearLayout(getContext());
                    final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    view.setLayoutParams(layoutParams);
                    view.setOrientation(LinearLayout.VERTICAL);
                    view.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                    final LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Raw pixel margins, unlike the dp-based padding, so their visible size
                    // changes with screen density.
                    layoutParams2.setMargins(10, 10, 10, 10);
                    view.setPadding(padding, padding, padding, padding);

                    final RadioGroup rg = new RadioGroup(getContext());
                    TextView txt = new TextView(getContext());
                    txt.setTypeface(MyApplication.verdanaFont);
                    txt.setTextColor(getContext().getResources().getColor(R.color.merckColorMain));
                    txt.setTextSize(14f);

                    final ArrayList<SurveyQuestionAnswer> questions_items = question.getQuestions();

                    for (int j = 0; j < questions_items.size(); j++) {
                        float dpi = getResources().getDisplayMetrics().density;
                        RadioGroup.LayoutParams rprms = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                        // 6 dp margins; these params are passed to addView below and replace the
                        // params set on the button itself.
                        rprms.setMargins((int) (6 * dpi), (int) (6 * dpi), (int) (6 * dpi), (int) (6 * dpi));

                        float scale = getResources().getDisplayMetrics().density;

                        RadioButton rdBtn = new RadioButton(getContext());

                        rdBtn.setText(questions_items.get(j).getAnswer());
                        // The button's view id is the answer id, so the group's checked id is the
                        // answer id that is stored as the answer value.
                        rdBtn.setId(questions_items.get(j).getId());
                        rdBtn.setTextSize(16f);
                        // 10 dp rounded to pixels, e.g. density 1.5 gives (int)(15 + 0.5) = 15
                        // extra pixels between the custom radio drawable and the text.
                        final int dpAsPixels = (int) (10 * scale + 0.5f);
                        rdBtn.setButtonDrawable(R.drawable.custom_radio_button_calculators);
                        rdBtn.setPadding(rdBtn.getPaddingLeft() + dpAsPixels, rdBtn.getPaddingTop(), rdBtn.getPaddingRight(), rdBtn.getPaddingBottom());
                        rdBtn.setLayoutParams(new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT));
                        rdBtn.setGravity(Gravity.TOP);

                        // Buttons are added in answer order, so a button's child position in the
                        // group equals its answer's position in questions_items, which seeResult
                        // relies on.
                        rg.addView(rdBtn, rprms);

                        // Set again on every pass; each replacement captures the same question and
                        // position, so the listener left after the loop behaves like the others.
                        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                                // Passes the checked answer id as a string and the checked
                                // button's child position, e.g. checking the third button with id
                                // 57 gives "57" and 2.
                                seeResult(question.getId(), question.getType(), radioGroup.getCheckedRadioButtonId() + "", questionIndex, rg.indexOfChild(rg.findViewById(rg.getCheckedRadioButtonId())));
                            }
                        });

                        // Set inside the loop, so a question without answer items shows no title.
                        txt.setText(question.getTitle());
                    }

                    view.addView(txt, layoutParams2);
                    view.addView(rg, layoutParams2);

                    // For an "other" option a hidden multi-line box is appended under the group;
                    // seeResult shows it when the chosen answer is flagged as other.
                    if (question.isHasOther()) {
                        final EditText edtxt = new EditText(getContext());
                        edtxt.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        edtxt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                        edtxt.setLines(5);
                        edtxt.setBackgroundDrawable(getResources().getDrawable(R.drawable.survey_other_txt_area_bg));
                        edtxt.setGravity(Gravity.TOP);
                        edtxt.setHint("Identify other..");
                        edtxt.setVisibility(View.GONE);

                        view.addView(edtxt);
                        // Records the question position so that seeResult can find this box among
                        // all the "other" boxes of the survey.
                        othersEdtTxtArray.add(new SurveyOtherView(edtxt, i));
                    }

                    questions_Layout.addView(view, params);

                } else if (question.getType().equals("Rating")) {

                    final LinearLayout view = new LinearLayout(getContext());
                    final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    view.setLayoutParams(layoutParams);
                    view.setOrientation(LinearLayout.VERTICAL);
                    view.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                    final LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams2.setMargins(10, 10, 10, 10);
                    view.setPadding(padding, padding, padding, padding);

                    final LinearLayout ratingLayout = new LinearLayout(getContext());
                    final LinearLayout.LayoutParams ratingLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    ratingLayout.setLayoutParams(ratingLayoutParams);
                    ratingLayout.setGravity(Gravity.CENTER_HORIZONTAL);

                    ratingBar = new RatingBar(getContext());

                    // Whole-star steps make the reported rating an integral float, so the rounding
                    // in the listener only drops the fraction, e.g. 4.0 becomes "4".
                    ratingBar.setStepSize((float) 1.0);

                    TextView txt = new TextView(getContext());
                    txt.setTypeface(MyApplication.verdanaFont);
                    txt.setTextColor(getContext().getResources().getColor(R.color.merckColorMain));
                    txt.setTextSize(14f);

                    ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                        @Override
                        public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                            // A rating is stored as the rounded star count. The 0 passed as the
                            // button index is never read for rating questions, because seeResult
                            // uses it only for MSQ. A rating of 0 stores "0", which is not the
                            // "-1" that check_answers looks for.
                            seeResult(question.getId(), question.getType(), Math.round(v) + "", questionIndex, 0);
                        }
                    });

                    txt.setText(question.getTitle());
                    view.addView(txt, layoutParams2);
                    ratingLayout.addView(ratingBar, layoutParams2);
                    view.addView(ratingLayout);
                    questions_Layout.addView(view, params);
                }
            }
        }
    }

    /**
     * Builds read-only cards from the survey's stored answers; view_flag true adds each answer's
     * result percentage and each rating's average. It clears questions_Layout first, so
     * view_Results can call it repeatedly without cards piling up.
     */
    private void view_Answers(int index, boolean view_flag) {

        if (MyApplication.Surveys_List.size() != 0) {
            int padding = MyApplication.dpToPx(10, getContext());
            // Clear Questions Layout Before Filling Data..
            questions_Layout.removeAllViews();

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.setMargins(padding, padding, padding, padding);

            ArrayList<SurveyQuestion> questions = MyApplication.Surveys_List.get(index).getQuestions();

            for (int i = 0; i < questions.size(); i++) {
                SurveyQuestion question = questions.get(i);
                if (question.getType().equalsIgnoreCase("msq")) {

                    final LinearLayout view = new LinearLayout(getContext());
                    final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    view.setLayoutParams(layoutParams);
                    view.setOrientation(LinearLayout.VERTICAL);
                    view.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                    final LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams2.setMargins(10, 10, 10, 10);
                    view.setPadding(padding, padding, padding, padding);

                    TextView txt = new TextView(getContext());
                    txt.setTypeface(MyApplication.verdanaFont);
                    txt.setTextColor(getContext().getResources().getColor(R.color.merckColorMain));
                    txt.setText(question.getTitle());
                    txt.setTextSize(14f);
                    view.addView(txt);

                    LayoutInflater vi = (LayoutInflater) getContext().getSystemService(
                            Context.LAYOUT_INFLATER_SERVICE);
                    final ArrayList<SurveyQuestionAnswer> questions_items = question.getQuestions();

                    for (int j = 0; j < questions_items.size(); j++) {

                        // Each answer gets its own inflated row, with a radio button on the left
                        // and a result text on the right.
                        View convertView = vi.inflate(R.layout.answer_msq_layout, null);

                        TextView right_text = (TextView) convertView.findViewById(R.id.right_text);
                        final LinearLayout.LayoutParams right_text_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        right_text_lp.setMargins(10, 0, 10, 0);
                        right_text.setLayoutParams(right_text_lp);

                        RadioButton left_text = (RadioButton) convertView.findViewById(R.id.left_text);
                        final float scale = getResources().getDisplayMetrics().density;
                        left_text.setText(questions_items.get(j).getAnswer());
                        left_text.setId(questions_items.get(j).getId());
                        left_text.setTextSize(16f);
                        final int dpAsPixels = (int) (10 * scale + 0.5f);
                        left_text.setButtonDrawable(R.drawable.custom_radio_button_calculators);
                        left_text.setPadding(left_text.getPaddingLeft() + dpAsPixels, left_text.getPaddingTop(), left_text.getPaddingRight(), left_text.getPaddingBottom());
                        left_text.setTextColor(getResources().getColor(R.color.colorBlack));
                        left_text.setGravity(Gravity.TOP);

                        // The stored final answer holds an answer id as a string, so the row whose
                        // id matches is shown checked.
                        if (questions.get(i).getFinal_answer().equalsIgnoreCase(String.valueOf(questions_items.get(j).getId()))) {
                            left_text.setChecked(true);
                        }

                        if (view_flag) {
                            right_text.setVisibility(View.VISIBLE);
                            right_text.setText(questions_items.get(j).getAnswer_result() + " %");
                        } else {
                            // INVISIBLE rather than GONE keeps the space for the percentage, so
                            // rows keep their layout when the results are toggled.
                            right_text.setVisibility(View.INVISIBLE);
                        }

                        view.addView(convertView);
                    }
                    questions_Layout.addView(view, params);

                } else if (question.getType().equalsIgnoreCase("rating")) {
                    final LinearLayout view = new LinearLayout(getContext());
                    final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    view.setLayoutParams(layoutParams);
                    view.setOrientation(LinearLayout.VERTICAL);
                    view.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                    final LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams2.setMargins(10, 10, 10, 10);
                    view.setPadding(padding, padding, padding, padding);

                    TextView txt = new TextView(getContext());
                    txt.setTypeface(MyApplication.verdanaFont);
                    txt.setTextColor(getContext().getResources().getColor(R.color.merckColorMain));
                    txt.setTextSize(14f);
                    txt.setText(question.getTitle());

                    LayoutInflater vi = (LayoutInflater) getContext().getSystemService(
                            Context.LAYOUT_INFLATER_SERVICE);
                    View convertView = vi.inflate(R.layout.rating_answer_layout, null);
                    final ArrayList<SurveyQuestionAnswer> questions_items = question.getQuestions();

                    ratingBar = (RatingBar) convertView.findViewById(R.id.rating_bar);
                    TextView average_text = (TextView) convertView.findViewById(R.id.average_tv);
                    average_text.setPadding(5, 5, 5, 5);

                    // The stored rating comes from the first answer item, so a rating question
                    // needs at least one item whose rate_value parses as a float.
                    ratingBar.setRating(Float.parseFloat(questions_items.get(0).getRate_value()));
                    if (view_flag) {
                        average_text.setVisibility(View.VISIBLE);
                        average_text.setText(questions_items.get(0).getRate_average());
                    } else {
                        average_text.setVisibility(View.INVISIBLE);
                    }

                    average_text.setGravity(Gravity.CENTER_HORIZONTAL);
                    // Disabled so the stored rating cannot be changed in this read-only view.
                    ratingBar.setEnabled(false);

                    view.addView(txt);
                    view.addView(convertView);
                    questions_Layout.addView(view, params);
                }
            }
        }
    }

    /**
     * Records one change for the question at questionIndex. For an MSQ question with an "other"
     * option it first shows or hides that question's box, depending on whether the chosen answer
     * is flagged as other. It then stores AnswerValue in answersArrayList, replacing the "-1"
     * placeholder.
     */
    private void seeResult(int qID, String qType, String AnswerValue, final int questionIndex, final int radioButtonIndex) {

        if (qType.equalsIgnoreCase("msq")) {
            if (MyApplication.Surveys_List.get(index).getQuestions().get(questionIndex).isHasOther()) {
                // radioButtonIndex is the checked child's position in the group, which equals the
                // answer's position in the question's item list.
                if (MyApplication.Surveys_List.get(index).getQuestions().get(questionIndex).getQuestions().get(radioButtonIndex).isOther())
                {
                    for (int i = 0; i < othersEdtTxtArray.size(); i++) {
                        // Only boxes registered for this question position are touched.
                        if (othersEdtTxtArray.get(i).getIndex() == questionIndex) {
                            othersEdtTxtArray.get(i).getEdtTxt().setVisibility(View.VISIBLE);
                            answersArrayList.get(questionIndex).setHasOther(true);
                            // Stores the box's position in othersEdtTxtArray, e.g. with "other"
                            // boxes for questions 0 and 2, choosing other in question 2 stores 1,
                            // which submit uses to read that box's text.
                            answersArrayList.get(questionIndex).setAnswerIndex(i);
                        }
                    }
                } else {
                    for (int i = 0; i < othersEdtTxtArray.size(); i++) {
                        if (othersEdtTxtArray.get(i).getIndex() == questionIndex) {
                            othersEdtTxtArray.get(i).getEdtTxt().setVisibility(View.GONE);
                            // answerIndex is left unchanged; submit reads the box only while
                            // hasOther is true.
                            answersArrayList.get(questionIndex).setHasOther(false);
                        }
                    }
                }
            }
        }

        answersArrayList.get(questionIndex).setAnswer(AnswerValue);

    }

    /**
     * Appends one placeholder per question to whatever answersArrayList already holds, so callers
     * must clear it first, as View_Questions does.
     */
    private void initialize_result_array(Survey survey) {

        ArrayList<SurveyQuestion> questions = survey.getQuestions();
        for (int i = 0; i < questions.size(); i++) {

            SurveyQuestion question = questions.get(i);
            // "-1" marks an unanswered question for check_answers; hasOther starts false and the
            // box position at -1 until seeResult sets them.
            answersArrayList.add(new SurveyQuestionFinalAnswer(question.getId(), question.getType(), "-1", false, -1));

        }
    }

    /**
     * The request is built and sent, with the progress HUD shown, only when every question has an
     * answer. The reply arrives in onConnectionDone or onConnectionFailure.
     */
    private void submit() {
        if (check_answers()) {
            JSONObject sendJsonObject = new JSONObject();
            try {

                LoginParams loginParams = new LoginParams();

                sendJsonObject.put("Token", loginParams.getUserToken(getContext()));
                // The survey id is read again from the shared list through index.
                sendJsonObject.put("SurveyID", MyApplication.Surveys_List.get(index).getId());

                JSONArray jsonArray = new JSONArray();

                SurveyQuestionFinalAnswer surveyQuestionFinalAnswer;
                JSONObject JSON_Object;

                // Answers are sent in question order, one JSON object per question.
                for (int i = 0; i < answersArrayList.size(); i++) {

                    surveyQuestionFinalAnswer = answersArrayList.get(i);

                    int question_id = surveyQuestionFinalAnswer.getqId();
                    String question_type = surveyQuestionFinalAnswer.getqType();
                    String answer_value = surveyQuestionFinalAnswer.getAnswer();

                    JSON_Object = new JSONObject();

                    JSON_Object.put("QuestionID", question_id);
                    JSON_Object.put("QuestionType", question_type);
                    JSON_Object.put("AnswerValue", answer_value);

                    // "ResValue" is added only for MSQ answers whose chosen option is other, and
                    // is read from the box at the stored answerIndex.
                    if (answersArrayList.get(i).getqType().equalsIgnoreCase("msq")) {
                        if (answersArrayList.get(i).isHasOther()) {
                            JSON_Object.put("ResValue", othersEdtTxtArray.get(surveyQuestionFinalAnswer.getAnswerIndex()).getEdtTxt().getText().toString());
                        }
                    }

                    jsonArray.put(JSON_Object);

                }

                sendJsonObject.put("Questions", jsonArray);
                // The user token is kept out of the log
                Logging.log("Results JSON :: " + jsonArray.toString());
            } catch (JSONException e) {
                // A JSONException is only printed; the request below is still sent with the fields
                // added so far.
                e.printStackTrace();
            }

            surveyAPI = new SurveysAPI(getContext(), QuestionsFragment.this);
            // Assigned only here; both callbacks dismiss it, so they rely on a request from submit
            // having been started.
            progressHUD = ProgressHUD.show(getContext(), getString(R.string.loading_txt), false, null, null);
            surveyAPI.sendSurveyAnswer(sendJsonObject);
        } else {
            Logging.Toast(getContext(), "Must Answer All Questions");
        }
    }

    private void Cancel() {
        // Returns to the previous back-stack entry, which is the survey list when this screen was
        // opened from SurveyFragment.
        getFragmentManager().popBackStack();
    }

    /**
     * Returns false as soon as any entry still holds "-1"; a survey with no questions leaves the
     * list empty, so this returns true.
     */
    private boolean check_answers() {
        boolean flag = true;
        for (int i = 0; i < answersArrayList.size(); i++) {

            if (answersArrayList.get(i).getAnswer().equals("-1")) {
                flag = false;
                break;
            }
        }

        return flag;
    }


    // Returns Connection Failure
    @Override
    public void onConnectionFailure() {
        progressHUD.dismiss();
        Logging.Toast(getContext(), "Error Getting Surveys List...");
    }


    // Returns Connection Done
    @Override
    public void onConnectionDone(int status, String msg) {
        progressHUD.dismiss();
        // Status 0 means the answers were accepted and the screen closes; any other status shows
        // the server message and keeps the form and its answers.
        if (status == 0) {
            getFragmentManager().popBackStack();
        } else {
            Logging.Toast(getContext(), msg);
        }
    }

    private void view_Results() {
        // The button's own text holds the toggle state: while it shows the view-result label,
        // results are hidden, so pressing shows them and switches the label to hide.
        if (view_result_btn.getText().toString().equals(getString(R.string.view_result_btn))) {
            view_Answers(index, true);
            view_result_btn.setText(getString(R.string.hide_result_btn));
        } else {
            view_Answers(index, false);
            view_result_btn.setText(getString(R.string.view_result_btn));
        }
    }

}
