/*
 * Drives CalcHistoryActivity and CalculatorHistoryDetailActivity for one stored patient with three
 * results, against the backend stub that records what the export buttons send. The setup signs in,
 * empties the patient and history tables, sets three active calculators and stores two Rio Score
 * results and one FSS result, so every count below is exact. Tests pick rows by adapter position,
 * click them, and compare shown texts and the JSON the stub kept under "exports" or
 * "calculatorResults". The last test rebinds holders as recycling does, to check that each bind
 * resets what the previous one set.
 */
package de.quararo.msapp.googleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.BackendStub;

import de.quararo.msapp.googleplay.Activities.CalcHistoryActivity;
import de.quararo.msapp.googleplay.Activities.CalculatorHistoryDetailActivity;
import de.quararo.msapp.googleplay.DBHelper.CalcHistoryTable;
import de.quararo.msapp.googleplay.DBHelper.PatientTable;
import de.quararo.msapp.googleplay.Models.Calculator;
import de.quararo.msapp.googleplay.Utilities.MyApplication;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A patient's calculator history as PatientProfileActivity opens it: filtered by calculator,
 * exported, and one result opened and exported on its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h1200dp")
public class CalcHistoryTest extends AppScreens {

    /**
     * Local key of the patient row, passed to CalcHistoryActivity as its patient_id extra.
     */
    private int patient;

    /**
     * JUnit runs AppScreens.setUp first, so the backend stub is running when signInDemo logs in
     * here.
     */
    @Before
    public void aPatientWithThreeResults() throws Exception {
        signInDemo();
        PatientTable.clearTable();
        CalcHistoryTable.clearTable();
        // the calculators the main-data sync delivers
        MyApplication.Calculators_List.clear();
        // The chips follow this order after the leading "ALL Calculators" chip: Rio Score is chip
        // 1, FSS chip 2, EDSS chip 3.
        int[] ids = {3, 7, 2};
        String[] names = {"Rio Score", "FSS", "EDSS"};
        for (int i = 0; i < ids.length; i++) {
            Calculator c = new Calculator();
            c.setId(ids[i]);
            c.setName(names[i]);
            c.setColor("#0F69AF");
            c.setActive(true);
            MyApplication.Calculators_List.add(c);
        }
        PatientTable.addPatient("P-7", "Mara Lind", "12-04-1985", "Female", "City General Hospital", "03-02-2019", "Cladribine", "");
        patient = PatientTable.getPatientUsingName("Mara Lind").getIdKey();
        // Two Rio Score (id 3) results and one FSS (id 7), none for EDSS (id 2); the nine FSS
        // answers sum to 40, its stored result.
        CalcHistoryTable.AddCalc(patient, 3, "", "02-Jan-2026", "", "1", "1--0--0");
        CalcHistoryTable.AddCalc(patient, 7, "", "03-Jan-2026", "", "40", "4--5--4--5--4--4--5--4--5");
        CalcHistoryTable.AddCalc(patient, 3, "", "04-Jan-2026", "", "2", "1--0--1");
    }

    /**
     * Built directly, not through launch, so tearDown does not close it and no wait for the
     * progress dialog runs.
     */
    private CalcHistoryActivity openHistory() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CalcHistoryActivity.class)
                .putExtra("patient_id", patient).putExtra("patient_name", "Mara Lind");
        return Robolectric.buildActivity(CalcHistoryActivity.class, i).setup().get();
    }

    /**
     * Needs a laid-out holder; a position without one gives null and throws, so the checks need
     * every row on the tall 1200 dp screen of the config.
     */
    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void historyFiltersByCalculatorAndExportsTheShownResults() throws Exception {
        CalcHistoryActivity a = openHistory();
        idle();
        RecyclerView results = a.findViewById(R.id.history_recycler_view);
        RecyclerView chips = a.findViewById(R.id.calc_recycler_view);
        // Newest first: 04-Jan Rio Score, 03-Jan FSS, 02-Jan Rio Score.
        assertEquals(3, results.getAdapter().getItemCount());        // "ALL Calculators" first
        assertEquals("ALL Calculators", ((TextView) row(chips, 0).findViewById(R.id.calc_name)).getText().toString());

        row(chips, 1).performClick();                                 // Rio Score
        idle();
        assertEquals(2, results.getAdapter().getItemCount());
        assertEquals("04-Jan-2026", ((TextView) row(results, 0).findViewById(R.id.tv_date)).getText().toString());
        assertEquals("Rio Score", ((TextView) row(results, 0).findViewById(R.id.tv_calc_name)).getText().toString());

        row(chips, 3).performClick();                                 // EDSS: nothing stored
        idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_no_result).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.export_btn).getVisibility());

        row(chips, 2).performClick();                                 // FSS
        idle();
        // 4.44 is the stored result 40 divided by the nine FSS answers.
        assertEquals("4.44", ((TextView) row(results, 0).findViewById(R.id.tv_average_history)).getText().toString());
        row(chips, 1).performClick();
        idle();
        // Export follows the filter: only the two Rio Score rows go out, newest first, result 2 of
        // 04-Jan, then 02-Jan.
        a.findViewById(R.id.export_btn).performClick();
        assertTrue(RoboUtil.idleUntil(() -> BackendStub.snapshot().optJSONArray("exports").length() == 1, 10000));
        JSONObject export = BackendStub.snapshot().getJSONArray("exports").getJSONObject(0);
        assertEquals("Mara Lind", export.getString("PatientName"));
        JSONArray data = export.getJSONArray("data");
        assertEquals(2, data.length());
        assertEquals("2", data.getJSONObject(0).getString("Result"));
        assertEquals("02-Jan-2026", data.getJSONObject(1).getString("Date"));
        for (int i = 0; i < 2; i++) assertEquals(3, data.getJSONObject(i).getInt("CalculatorID"));   // Rio Score only
    }

    @Test
    public void historyDetailShowsTheAnswersAndExportsThem() throws Exception {
        CalcHistoryActivity list = openHistory();
        idle();
        RecyclerView results = list.findViewById(R.id.history_recycler_view);
        // Under "ALL Calculators", position 1 is the 03-Jan FSS result.
        row(results, 1).performClick();                              // the FSS result
        Intent open = shadowOf(list).getNextStartedActivity();
        Activity a = Robolectric.buildActivity(CalculatorHistoryDetailActivity.class, open).setup().get();
        idle();
        RecyclerView answers = a.findViewById(R.id.history_recycler_view);
        // One row per "--"-separated value of the stored details; row 1 shows the second value, 5.
        assertEquals(9, answers.getAdapter().getItemCount());
        assertEquals("5", ((TextView) row(answers, 1).findViewById(R.id.answer_tv)).getText().toString());
        a.findViewById(R.id.export_btn).performClick();
        assertTrue(RoboUtil.idleUntil(() -> BackendStub.snapshot().optJSONArray("calculatorResults").length() == 1, 10000));
        JSONObject sent = BackendStub.snapshot().getJSONArray("calculatorResults").getJSONObject(0);
        assertEquals("7", sent.getString("CalculatorID"));
        assertEquals("40", sent.getString("Result"));
        assertEquals("P-7", sent.getString("PatientID"));
        assertEquals(4.44, sent.getDouble("Average"), 0.0001);
        // Each answer goes out as question text, "&" and the answer, entries joined by "|".
        assertTrue(sent.getString("InputParameters"),
                sent.getString("InputParameters").startsWith("My motivation is lower when I am fatigued.&4|Exercise brings on my fatigue.&5|"));
    }

    @Test
    public void historyDetailDrawnAgainExportsEachAnswerOnce() throws Exception {
        CalcHistoryActivity list = openHistory();
        idle();
        row(list.findViewById(R.id.history_recycler_view), 1).performClick();   // the FSS result
        Activity a = Robolectric.buildActivity(CalculatorHistoryDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        idle();
        RecyclerView answers = a.findViewById(R.id.history_recycler_view);
        // Binding every row again must not add its answer a second time to what the export sends.
        answers.getAdapter().notifyDataSetChanged();                   // the rows are bound again
        // The condition never holds, so this only idles until the 100 ms timeout; its result is
        // not checked.
        RoboUtil.idleUntil(() -> false, 100);
        a.findViewById(R.id.export_btn).performClick();
        assertTrue(RoboUtil.idleUntil(() -> BackendStub.snapshot().optJSONArray("calculatorResults").length() == 1, 10000));
        String sent = BackendStub.snapshot().getJSONArray("calculatorResults").getJSONObject(0).getString("InputParameters");
        assertEquals(sent, 9, sent.split("\\|").length);
        assertTrue(sent, sent.startsWith("My motivation is lower when I am fatigued.&4|"));
    }

    @Test
    public void rowsBoundAgainShowTheirOwnCalculatorYearAndAverage() throws Exception {
        // Two results for calculator id 9, which is not in Calculators_List, dated after the
        // others so they come first.
        CalcHistoryTable.AddCalc(patient, 9, "", "05-Jan-2026", "75,5-1-2026,2", "14", "2,2,1,1,1&2,2,1,1,1|2,2,1,1,1&2,2,1,1,1");
        CalcHistoryTable.AddCalc(patient, 9, "", "06-Jan-2026", "75,5-1-2026,1", "14", "2,2,1,1,1&2,2,1,1,1|2,2,1,1,1&2,2,1,1,1");
        MyApplication.Calculators_List.get(1).setActive(false);      // FSS switched off
        CalcHistoryActivity a = openHistory();
        idle();
        RecyclerView chips = a.findViewById(R.id.calc_recycler_view);
        RecyclerView.ViewHolder fssChip = chips.findViewHolderForAdapterPosition(2);
        assertEquals(View.GONE, fssChip.itemView.findViewById(R.id.card_view).getVisibility());
        // The hidden FSS holder, bound to the EDSS position, must become visible again and be
        // renamed rather than stay GONE.
        rebind(chips, fssChip, 3);                                    // reused for EDSS
        assertEquals(View.VISIBLE, fssChip.itemView.findViewById(R.id.card_view).getVisibility());
        assertEquals("EDSS", text(fssChip.itemView, R.id.calc_name));

        // newest first: dosage of year 1, of year 2, Rio Score, FSS, Rio Score
        RecyclerView results = a.findViewById(R.id.history_recycler_view);
        RecyclerView.ViewHolder year2 = results.findViewHolderForAdapterPosition(1);
        assertEquals(a.getString(R.string.cladribine_calc_year2_txt), text(year2.itemView, R.id.year_txt));
        // Rebinding must replace the year text with the one for the row now bound.
        rebind(results, year2, 0);
        assertEquals(a.getString(R.string.cladribine_calc_year1_txt), text(year2.itemView, R.id.year_txt));
        RecyclerView.ViewHolder fss = results.findViewHolderForAdapterPosition(3);
        assertEquals(View.VISIBLE, fss.itemView.findViewById(R.id.average_area).getVisibility());
        // Position 2 is a Rio Score result, whose bind must hide the average area the FSS bind
        // showed.
        rebind(results, fss, 2);
        assertEquals(View.GONE, fss.itemView.findViewById(R.id.average_area).getVisibility());
    }
}
