/*
 * Drives each calculator screen under Robolectric and checks the score it shows and the extras it
 * hands on. The helpers launch, click, choose and popup start a screen or work a control, then
 * drain the main looper so listeners and dialog fragments settle before anything is read.
 * submitted taps submit_btn and returns the recorded Intent so each test can inspect Result,
 * result_detail and the other extras. Within a test every expected value follows from the picks
 * made just before it, so the steps must keep their order.
 */
package de.quararo.msapp.googleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ToggleButton;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import de.quararo.msapp.googleplay.Activities.New_Calc_Cladribine_Activity;
import de.quararo.msapp.googleplay.Activities.New_Calc_Cladribine_Activity_2;
import de.quararo.msapp.googleplay.Activities.New_Calc_Cladribine_Check_List_Activity;
import de.quararo.msapp.googleplay.Activities.New_Calc_EDSS_Activity;
import de.quararo.msapp.googleplay.Activities.New_Calc_FSS_Activity;
import de.quararo.msapp.googleplay.Activities.New_Calc_MRI_Activity;
import de.quararo.msapp.googleplay.Activities.New_Calc_Rio_Activity;
import de.quararo.msapp.googleplay.Activities.New_Calc_Rio_Modified_Activity;
import de.quararo.msapp.googleplay.Activities.Personal_Info_Activity;
import de.quararo.msapp.googleplay.PopupFragments.Rio_More_Popup_Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Each calculator launched as the calculator cards launch it (calc_id, calc_desc, patient_id),
 * worked through its own controls, and what it hands to Personal_Info_Activity.
 */
@RunWith(RobolectricTestRunner.class)
public class CalculatorsTest extends AppScreens {

    /**
     * Every screen gets patient_id -1 and a fixed HTML calc_desc; only calc_id varies.
     */
    static <T extends Activity> T launch(Class<T> cls, int calcId) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), cls)
                .putExtra("calc_id", calcId).putExtra("calc_desc", "<p>about</p>").putExtra("patient_id", -1);
        // setup() runs create, start and resume and makes the window visible, so views are laid
        // out before the test touches them.
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    /** Taps a control of a calculator screen (they compute on the spot: no backend to wait for). */
    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idling runs whatever the click posted, such as a committed dialog fragment or a text
        // update, before the test reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View popup(FragmentActivity a, String tag) {
        // A DialogFragment shown by a click is added through a posted transaction, so without this
        // idle findFragmentByTag would return null and the cast would fail.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment f = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
        // The decor view of the dialog's window is returned so controls inside the popup can be
        // found by id.
        return f.getDialog().getWindow().getDecorView();
    }

    /** Checks option i of a RadioGroup filled by the screen itself. */
    static void choose(RadioGroup g, int i) {
        ((RadioButton) g.getChildAt(i)).setChecked(true);
        // The idle lets any work posted by the group's checked-change listener finish before the
        // result text is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent submitted(Activity a) {
        // getNextStartedActivity removes the intent it returns, so a later call sees only
        // activities started after this one.
        click(a, R.id.submit_btn);
        Intent next = shadowOf(a).getNextStartedActivity();
        // Fails the test unless the submit click started Personal_Info_Activity.
        assertEquals(Personal_Info_Activity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void fssSumsTheNineRatingsAndTruncatesTheAverage() {
        New_Calc_FSS_Activity a = launch(New_Calc_FSS_Activity.class, 7);
        // With nothing picked, each of the nine rows counts as 1, which gives the starting total
        // of 9.
        assertEquals("Total FSS = 9", text(a, R.id.result_txt));
        // area1, img4 and area9 are the 1st, 4th and 9th rows, as the positions of 7, 5 and 6 in
        // the expected result_detail show.
        int[] rows = {R.id.area1, R.id.img4, R.id.area9};
        int[] values = {7, 5, 6};
        for (int i = 0; i < rows.length; i++) {
            click(a, rows[i]);
            View p = popup(a, "Selector Fragment");
            ((NumberPicker) p.findViewById(R.id.no_picker)).setValue(values[i]);
            // No idle here: the next loop pass idles in click, and popup idles once more before
            // the text is read.
            p.findViewById(R.id.done_btn).performClick();
        }
        // 7 + 5 + 6 + six times 1 = 24; 24 / 9 = 2.666.. is cut to 2.66
        assertEquals("Total FSS = 24", text(a, R.id.result_txt));
        assertEquals("Average FSS = 2.66", text(a, R.id.average_txt));
        Intent next = submitted(a);
        // Result travels as the total's string, while Average is a double, compared with a small
        // tolerance.
        assertEquals("24", next.getStringExtra("Result"));
        assertEquals(2.66, next.getDoubleExtra("Average", 0), 0.0001);
        // result_detail joins the nine ratings in row order with "--", rows left alone showing 1.
        assertEquals("7--1--1--5--1--1--1--1--6", next.getStringExtra("result_detail"));

        // Reset puts every row back to 1, so the total falls back to 9.
        click(a, R.id.reset_btn);
        assertEquals("Total FSS = 9", text(a, R.id.result_txt));
    }

    @Test
    public void rioScoreIsTheSumOfTheChosenPoints() {
        New_Calc_Rio_Activity a = launch(New_Calc_Rio_Activity.class, 3);
        // The index checked in each group equals the points it adds: 1 + 0 + 1 = 2. result_detail
        // lists those same indices joined by "--".
        choose(a.findViewById(R.id.radio_group1), 1);
        choose(a.findViewById(R.id.radio_group2), 0);
        choose(a.findViewById(R.id.radio_group3), 1);
        assertEquals("Rio Score = 2", text(a, R.id.result_txt));
        Intent next = submitted(a);
        assertEquals("2", next.getStringExtra("Result"));
        assertEquals("1--0--1", next.getStringExtra("result_detail"));
        assertEquals("Rio Score", next.getStringExtra("calc_name"));
    }

    @Test
    public void modifiedRioScoresRelapsesUpToTwoAndShowsTheRiskOfTheScore() {
        New_Calc_Rio_Modified_Activity a = launch(New_Calc_Rio_Modified_Activity.class, 4);
        // The more link is hidden at launch; the test opens it only after a score exists.
        assertEquals(View.GONE, a.findViewById(R.id.more_txt).getVisibility());
        // Index 1 in group 1 is worth 1 point and index 2 in group 2 is worth 2, giving 3, as
        // result_data below spells out.
        choose(a.findViewById(R.id.radio_group1), 1);
        choose(a.findViewById(R.id.radio_group2), 2);
        assertEquals("Modified Rio Score = 3", text(a, R.id.result_txt));

        click(a, R.id.more_txt);
        // The more link opens Rio_More_Popup_Fragment under the tag "More Fragment" and passes the
        // current score, 3, as its "msg" int argument.
        Rio_More_Popup_Fragment more = (Rio_More_Popup_Fragment) a.getSupportFragmentManager().findFragmentByTag("More Fragment");
        assertEquals(3, more.getArguments().getInt("msg"));
        more.dismiss();

        Intent next = submitted(a);
        assertEquals("3", next.getStringExtra("Result"));
        assertEquals("1--2", next.getStringExtra("result_detail"));
        // result_data writes each question and its chosen answer as "question&answer" and
        // separates the entries with "|".
        assertEquals("MRI: new T2 lesions after 1 year of therapy&More than 4 new T2 lesions (1 point)|"
                + "Relapses during the first year of therapy&Two or more relapses (2 points)", next.getStringExtra("result_data"));

        click(a, R.id.reset_btn);
        assertEquals("Modified Rio Score = 0", text(a, R.id.result_txt));
    }

    /** Picks option index of EDSS item (1..8) through its popup. */
    static void grade(New_Calc_EDSS_Activity a, int item, int index) {
        // Items are numbered from 1, so item k opens areas[k - 1].
        int[] areas = {R.id.area1, R.id.area2, R.id.area3, R.id.area4, R.id.area5, R.id.area6, R.id.area7, R.id.area8};
        click(a, areas[item - 1]);
        View p = popup(a, "Selector Fragment");
        // The index is checked in the popup's own radio_group, and the popup's submit_btn hands it
        // back. The extra idle lets the screen recompute after the dialog closes.
        choose(p.findViewById(R.id.radio_group), index);
        p.findViewById(R.id.submit_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void edssFollowsTheKurtzkeStepsForSeveralPatients() {
        New_Calc_EDSS_Activity a = launch(New_Calc_EDSS_Activity.class, 2);
        assertEquals("EDSS = 0.0", text(a, R.id.result_txt));
        grade(a, 3, 1);                       // cerebellar signs only
        assertEquals("EDSS = 1.0", text(a, R.id.result_txt));
        grade(a, 2, 2);                       // pyramidal minimal disability
        grade(a, 5, 2);                       // sensory grade 2
        assertEquals("EDSS = 2.5", text(a, R.id.result_txt));
        grade(a, 2, 3);                       // pyramidal 3 with one grade 2
        assertEquals("EDSS = 3.5", text(a, R.id.result_txt));
        grade(a, 1, 4);                       // unilateral assistance to walk 100 m
        assertEquals("EDSS = 6.0", text(a, R.id.result_txt));
        Intent next = submitted(a);
        assertEquals("6.0", next.getStringExtra("Result"));
        // The eight grades appear in item order, and for an item set twice the last pick wins:
        // item 2 went from index 2 to 3, and the detail holds 3.
        assertEquals("4--3--1--0--2--0--0--0", next.getStringExtra("result_detail"));

        // the converted bowel and bladder and visual grades, and cerebral grade 1 left out
        assertEquals(5.0, New_Calc_EDSS_Activity.calcEDSS(new int[]{0, 0, 0, 0, 0, 6, 0, 0}), 0);
        assertEquals(4.0, New_Calc_EDSS_Activity.calcEDSS(new int[]{0, 0, 0, 0, 0, 0, 6, 1}), 0);
        assertEquals(3.0, New_Calc_EDSS_Activity.calcEDSS(new int[]{0, 2, 2, 2, 0, 0, 0, 1}), 0);
        assertEquals(4.5, New_Calc_EDSS_Activity.calcEDSS(new int[]{1, 1, 0, 0, 0, 0, 0, 0}), 0);
        assertEquals(9.5, New_Calc_EDSS_Activity.calcEDSS(new int[]{11, 6, 5, 5, 6, 6, 6, 5}), 0);
    }

    @Test
    public void mriShowsMsWhenSpaceAndTimeAreDisseminated() {
        New_Calc_MRI_Activity a = launch(New_Calc_MRI_Activity.class, 8);
        choose(a.findViewById(R.id.main_radio_group), 1);
        assertEquals(View.VISIBLE, a.findViewById(R.id.option1_area).getVisibility());
        choose(a.findViewById(R.id.radio_group2), 1);
        ((ToggleButton) a.findViewById(R.id.toggleButton21)).setChecked(true);
        ((ToggleButton) a.findViewById(R.id.toggleButton24)).setChecked(true);
        // The toggles are read without idling, so the result text changes during setChecked
        // itself.
        assertTrue(text(a, R.id.result_txt).startsWith("Clinically isolated syndrome"));
        ((ToggleButton) a.findViewById(R.id.toggleButton26)).setChecked(true);
        assertTrue(text(a, R.id.result_txt).startsWith("Multiple sclerosis"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.more_txt).getVisibility());
        Intent next = submitted(a);
        assertTrue(next.getStringExtra("Result").startsWith("Multiple sclerosis:"));   // plain text, saved and sent as is
        // The eight entries start with the two radio picks, 1 and 1. The rest fit toggleButton21
        // to 26 in order, with 21, 24 and 26 on.
        assertEquals("1--1--1--0--0--1--0--1", next.getStringExtra("result_detail"));
    }

    @Test
    public void cladribineGivesTabletsAndDatesForWeightAndYearAndRefusesUnder40Kg() {
        New_Calc_Cladribine_Activity_2 a = launch(New_Calc_Cladribine_Activity_2.class, 9);
        EditText weight = a.findViewById(R.id.weight_edt_txt);
        // 39 kg is under the 40 kg limit. Picking year 1 then sets an error on the weight field,
        // keeps result_area2 hidden and starts nothing on submit.
        weight.setText("39");
        click(a, R.id.date_edt_txt);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate counts months from 0, so month 0 is the first month. The field shows day,
        // month and year with two-digit day and month.
        picker.updateDate(2026, 0, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("05-01-2026", text(a, R.id.date_edt_txt));
        click(a, R.id.rb_year_1);
        assertEquals("Cladribine tablets are not given to patients under 40 kg", weight.getError().toString());
        assertEquals(View.GONE, a.findViewById(R.id.result_area2).getVisibility());
        click(a, R.id.submit_btn);
        assertNull(shadowOf(a).getNextStartedActivity());

        weight.setText("75");
        shadowOf(a).setCurrentFocus(weight);   // the user has just typed the weight
        // OK recomputes from the typed weight. For 75 kg year 1 has 7 tablets in each of its two
        // weeks.
        click(a, R.id.ok_btn);
        assertEquals(View.VISIBLE, a.findViewById(R.id.result_area2).getVisibility());
        assertEquals("Total number of tablets: 14", text(a, R.id.result_txt));
        assertEquals("7 pills", text(a, R.id.yea1_week1_txt));
        assertEquals("7 pills", text(a, R.id.yea1_week2_txt));
        // Within a week the first days get 2 tablets and the last get 1: 2 + 2 + 1 + 1 + 1 = 7.
        assertEquals("2 pills", text(a, R.id.tv_day111));
        assertEquals("1 pill", text(a, R.id.tv_day115));
        // Week 1 day 5 is four days after the start date; the later labels come from the schedule
        // the screen builds from that start.
        assertEquals("09-01-2026", text(a, R.id.tv_week_1_day_text_5));
        assertEquals("03-02-2026", text(a, R.id.tv_week_2_day_text_1));
        assertEquals("06-03-2026", text(a, R.id.tv_month_day_text_1));
        assertEquals("01-12-2026", text(a, R.id.tv_month_day_text_3));

        Intent next = submitted(a);
        // Result is the total of the chosen year only: 7 + 7 = 14.
        assertEquals("14", next.getStringExtra("Result"));
        assertEquals(1, next.getIntExtra("cladribine_year", 0));
        // MoreInfo joins the weight, the start date without zero padding and the chosen year with
        // commas.
        assertEquals("75,5-1-2026,1", next.getStringExtra("MoreInfo"));
        // pills per day of week 1 and week 2, written twice (Personal_Info reads the first pair for
        // year 1 and the second for year 2 and adds the dates)
        assertEquals("2,2,1,1,1&2,2,1,1,1|2,2,1,1,1&2,2,1,1,1", next.getStringExtra("result_detail"));

        weight.setText("95");   // exported without pressing OK again: the tablets are those of 95 kg
        next = submitted(a);
        // For 95 kg: 2 + 2 + 2 + 2 + 1 = 9 in week 1 plus 2 + 2 + 2 + 1 + 1 = 8 in week 2, giving
        // 17.
        assertEquals("17", next.getStringExtra("Result"));
        assertEquals("2,2,2,2,1&2,2,2,1,1|2,2,2,2,1&2,2,2,1,1", next.getStringExtra("result_detail"));
    }

    @Test
    public void cladribineWithoutDatesSendsTheTabletsOfTheWeightSent() {
        New_Calc_Cladribine_Activity a = launch(New_Calc_Cladribine_Activity.class, 9);
        EditText weight = a.findViewById(R.id.weight_edt_txt);
        weight.setText("45");
        shadowOf(a).setCurrentFocus(weight);
        click(a, R.id.ok_btn);
        // OK at 45 kg shows 16. Then 85 kg is typed without pressing OK, and the export still uses
        // 85.
        assertEquals("Total number of tablets: 16", text(a, R.id.result_txt));
        weight.setText("85");
        Intent next = submitted(a);
        assertEquals("85", next.getStringExtra("weight"));
        // Here Result covers both years: (8 + 7) twice = 30, the day split shown in result_detail.
        assertEquals("30", next.getStringExtra("Result"));
        assertEquals("2,2,2,1,1&2,2,1,1,1|2,2,2,1,1&2,2,1,1,1", next.getStringExtra("result_detail"));
    }

    @Test
    public void checklistKeepsTheNumberOfItsFirstRowScrolledAwayAndBack() {
        New_Calc_Cladribine_Check_List_Activity a = launch(New_Calc_Cladribine_Check_List_Activity.class, 10);
        RecyclerView list = a.findViewById(R.id.checklist_recycle_view);
        ((EditText) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.edt_txt)).setText("950");
        list.scrollToPosition(8);                       // flung down to the later questions
        // Scrolls up 100 px at a time, idling before each step, until position 0 is attached
        // again. Its holder may be a recycled view, so finding 950 means the screen restored the
        // value on binding.
        do {                                            // and scrolled back up
            shadowOf(Looper.getMainLooper()).idle();
            list.scrollBy(0, -100);
        } while (list.findViewHolderForAdapterPosition(0) == null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("950", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.edt_txt));
        // The first row is written first in result_detail as "&950|".
        assertTrue(submitted(a).getStringExtra("result_detail").startsWith("&950|"));
    }

    @Test
    @Config(qualifiers = "w400dp-h2400dp")
    public void checklistIsSentOnlyOnceItsFirstRowIsAnswered() {
        New_Calc_Cladribine_Check_List_Activity a = launch(New_Calc_Cladribine_Check_List_Activity.class, 10);
        RecyclerView list = a.findViewById(R.id.checklist_recycle_view);
        // Submitting with row 0 empty starts nothing and puts the "required" error on that row's
        // field.
        click(a, R.id.submit_btn);
        assertNull(shadowOf(a).getNextStartedActivity());
        EditText first = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.edt_txt);
        assertEquals("This field is required", first.getError().toString());

        first.setText("950");
        ((ToggleButton) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.toggleButton)).setChecked(true);
        ((ToggleButton) list.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.toggleButton)).setChecked(true);
        Intent next = submitted(a);
        String detail = next.getStringExtra("result_detail");
        // Each row is written as "&" plus its value and closed by "|": the lymphocyte count, then
        // 1 or 0 per toggle, with rows 1 and 4 on.
        assertTrue(detail, detail.startsWith("&950|&1|&0|&0|&1|&0|"));
        String data = next.getStringExtra("result_data");
        // result_data gives each row as question&answer&…; a checked toggle reads Positive or Yes
        // depending on the question.
        assertTrue(data, data.startsWith("Lymphocyte count (cells per mm3)&950&"));
        assertTrue(data, data.contains("|HIV screening&Positive&"));
        assertTrue(data, data.contains("|Active malignancy excluded?&Yes&"));
    }
}
