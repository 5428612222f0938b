/*
 * Shows one patient's saved calculator results, filtered by a calculator picked from a horizontal
 * strip, and uploads the listed results through ExportAllCalcHistoryAPI. onCreate reads the
 * patient from the intent, and setControls builds the strip with an extra "ALL Calculators" entry
 * at the front. Tapping a card calls back into onCardViewClick, which loads rows from
 * CalcHistoryTable into clacHistoryArrayList and shows them in the vertical list. The export
 * button sends whatever that list holds at that moment, so the last card tapped decides what is
 * exported. The request is answered through onConnectionFailure or onExportDone, which close the
 * progress dialog opened just before sending.
 */
package de.quararo.msapp.googleplay.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.quararo.msapp.googleplay.APIControllers.ExportAllCalcHistoryAPI;
import de.quararo.msapp.googleplay.Adapters.CalcResultHistoryRecyclerViewAdapter;
import de.quararo.msapp.googleplay.Adapters.CalcuatorHistoryRecycleViewAdapter;
import de.quararo.msapp.googleplay.DBHelper.CalcHistoryTable;
import de.quararo.msapp.googleplay.Models.Calculator;
import de.quararo.msapp.googleplay.Models.ClacHistory;
import de.quararo.msapp.googleplay.R;
import de.quararo.msapp.googleplay.Utilities.Logging;
import de.quararo.msapp.googleplay.Utilities.LoginParams;
import de.quararo.msapp.googleplay.Utilities.MyApplication;
import de.quararo.msapp.googleplay.Utilities.ProgressHUD;
import de.quararo.msapp.googleplay.Utilities.Utile;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CalcHistoryActivity extends AppCompatActivity implements CalcuatorHistoryRecycleViewAdapter.onCardViewClick
    , ExportAllCalcHistoryAPI.ExportAllCalcHistoryListener{

    private Toolbar toolbar;
    private TextView toolbar_title,patient_name_tv;
    private RecyclerView calc_recycler_view,histroy_recycler_view;
    private TextView tv_no_result;
    private ArrayList<ClacHistory> clacHistoryArrayList;
    private CalcuatorHistoryRecycleViewAdapter historyRecycleViewAdapter;
    private CalcResultHistoryRecyclerViewAdapter resultHistoryRecyclerViewAdapter;
    private String patient_name;
    private Button export_btn;
    private ExportAllCalcHistoryAPI exportAllCalcHistoryAPI;
    private ProgressHUD progressHUD;
    private int patient_id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calc_history);

        // The starting intent must carry an int "patient_id" and a String "patient_name"; the id
        // filters every history query and the name is shown and exported.
        this.patient_id = getIntent().getExtras().getInt("patient_id");
        this.patient_name = getIntent().getExtras().getString("patient_name");
        setToolBar();
        setControls();
    }

    private void setControls() {
        tv_no_result = findViewById(R.id.tv_no_result);
        patient_name_tv = findViewById(R.id.patient_name);
        patient_name_tv.setText(this.patient_name);
        export_btn = findViewById(R.id.export_btn);
        ArrayList<Calculator> calculators = new ArrayList<>();
        // Works on a clone so that inserting the extra entry at index 0 below does not add it to
        // the application-wide calculator list.
        calculators = (ArrayList<Calculator>) MyApplication.Calculators_List.clone();
        Calculator calculator = new Calculator();
        // Id 1 is the value onCardViewClick checks to load the history of every calculator instead
        // of a single one.
        calculator.setId(1);
        calculator.setName("ALL Calculators");
        calculator.setColor("#ffc832");
        calculator.setActive(true);
        calculators.add(0,calculator);

        historyRecycleViewAdapter = new CalcuatorHistoryRecycleViewAdapter(this,calculators);

        calc_recycler_view = findViewById(R.id.calc_recycler_view);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        calc_recycler_view.setLayoutManager(mLayoutManager);
        calc_recycler_view.setAdapter(historyRecycleViewAdapter);
        histroy_recycler_view = findViewById(R.id.history_recycler_view);

        export_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                export_Calculator_History();
            }
        });



    }

    private void setToolBar() {
        toolbar  = (Toolbar) findViewById(R.id.custom_tool_bar);
        toolbar_title = (TextView) findViewById(R.id.news_toolbar_title);
        toolbar.setTitle("");
        this.setSupportActionBar(toolbar);
        toolbar_title.setTypeface(MyApplication.merckFont);
        toolbar_title.setText(getString(R.string.calc_history));
        toolbar.setNavigationIcon(R.drawable.back_nav);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    @Override
    public void onCardViewClick(int calc_id) {
        // Both branches fill the list the same way and differ only in the query, all rows of the
        // patient versus rows of one calculator. Each load replaces clacHistoryArrayList, which
        // export_Calculator_History later reads.
        if (calc_id==1){
            clacHistoryArrayList = CalcHistoryTable.getAllcalcs(patient_id);
            // Reversing shows the table's rows last-first.
            Collections.reverse(clacHistoryArrayList);
            if (clacHistoryArrayList.isEmpty()){
                tv_no_result.setVisibility(View.VISIBLE);
                histroy_recycler_view.setVisibility(View.GONE);
            }else {
                tv_no_result.setVisibility(View.GONE);
                histroy_recycler_view.setVisibility(View.VISIBLE);

                resultHistoryRecyclerViewAdapter = new CalcResultHistoryRecyclerViewAdapter(this,clacHistoryArrayList,this.patient_name);
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
                histroy_recycler_view.setLayoutManager(mLayoutManager);
                histroy_recycler_view.setAdapter(resultHistoryRecyclerViewAdapter);

            }
        }else {

                clacHistoryArrayList = CalcHistoryTable.getAllCalcHistory(calc_id,patient_id);
                Collections.reverse(clacHistoryArrayList);
                if (clacHistoryArrayList.isEmpty()){
                    tv_no_result.setVisibility(View.VISIBLE);
                    histroy_recycler_view.setVisibility(View.GONE);
                }else {
                    tv_no_result.setVisibility(View.GONE);
                    histroy_recycler_view.setVisibility(View.VISIBLE);
                    resultHistoryRecyclerViewAdapter = new CalcResultHistoryRecyclerViewAdapter(this,clacHistoryArrayList,this.patient_name);
                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
                    histroy_recycler_view.setLayoutManager(mLayoutManager);
                    histroy_recycler_view.setAdapter(resultHistoryRecyclerViewAdapter);

                }

        }

        // The export button is shown only when the current selection has rows, so an empty
        // selection cannot be sent.
        if (clacHistoryArrayList.isEmpty()){
            export_btn.setVisibility(View.GONE);
        }else{
            export_btn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds {"token", "PatientName", "data": [...]} with one object per loaded row, then shows a
     * non-cancelable progress dialog before calling the API. The dialog stays up until one of the
     * two listener callbacks dismisses it.
     */
    private void export_Calculator_History() {
        Logging.Toast(this, "Exporting "+ clacHistoryArrayList.size() +" Calculator History......");
        exportAllCalcHistoryAPI = new ExportAllCalcHistoryAPI(this,this);
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("token",new LoginParams().getUserToken(this));
            parameters.put("PatientName",patient_name);
            JSONArray calculatorArray = new JSONArray();

            for (int i=0;i<clacHistoryArrayList.size();i++){
                JSONObject calc_obj = new JSONObject();
                // A JSONException here skips only this row: it is never added to calculatorArray,
                // and the remaining rows are still exported.
                try {

                        calc_obj.put("CalculatorID",clacHistoryArrayList.get(i).getCalc_id());
                        calc_obj.put("Date",clacHistoryArrayList.get(i).getCalc_date());

                        // Cladribine calculator: more_info holds weight, start date and optional year
                        if (clacHistoryArrayList.get(i).getCalc_id()==9){
                            // more_info holds "weight,startDate[,year]". With "70,D,2" the row
                            // gets Weight "70 KG" and Year "Year2", and year becomes 2. A third
                            // field other than 1 means year 2, and a missing third field means
                            // year 1. The start date D is the base for both date strings built
                            // below.
                            String[] more_info_arr = clacHistoryArrayList.get(i).getMore_info().split(",");
                            int year = 1 ;
                            calc_obj.put("Weight",more_info_arr[0] + " KG");
                            if (more_info_arr.length>2){
                                if (Integer.parseInt(more_info_arr[2]) == 1){
                                    calc_obj.put("Year","Year1");
                                    year = 1;
                                }else {
                                    calc_obj.put("Year","Year2");
                                    year = 2;
                                }
                            }else{
                                year = 1;
                                calc_obj.put("Year","Year1");
                            }
                            // For this calculator the stored result_detail is rebuilt into dose
                            // and date pairs rather than exported as stored.
                            calc_obj.put("Result",set_Cladribine_Calc_Result(year,more_info_arr[1],clacHistoryArrayList.get(i).getResult_detail()));
                            calc_obj.put("CBCMonitoring",set_CBC_Monitoring_Dates(year,more_info_arr[1]));

                        }else{
                            // Rows from other calculators export their stored result as it is.
                            calc_obj.put("Result",clacHistoryArrayList.get(i).getResult());
                        }
                        calculatorArray.put(calc_obj);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            parameters.put("data",calculatorArray);
            Logging.log(calculatorArray+"");
            progressHUD = ProgressHUD.show(this,getString(R.string.export_txt),false,null,null);
            exportAllCalcHistoryAPI.ExportAllCalcHistory(parameters);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectionFailure() {
        // The dialog opened in export_Calculator_History is closed on both outcomes, then a toast
        // gives the result.
        progressHUD.dismiss();
        Logging.Toast(this,getString(R.string.export_failed_msg));
    }

    @Override
    public void onExportDone(int Err_code, String Err_MSG) {
        progressHUD.dismiss();
        // An error code of 0 means success; any other code shows the message returned with it.
        if (Err_code==0){
            Logging.Toast(this,getString(R.string.export_success_msg));
        }else {
            Logging.Toast(this,Err_MSG);

        }
    }

    /**
     * Turns result_Data "a&b|c&d" into parts [a, b, c, d] by turning both separators into "--" and
     * splitting. Year 1 uses parts 0 and 1, with dates D+0..D+4 and D+28..D+32, giving
     * "a&D+0,…,D+4|b&D+28,…,D+32". Year 2 uses parts 2 and 3, with dates D+360..D+364 and
     * D+388..D+392. result_Data must split into at least two parts for year 1 and four for year 2.
     */
    private String set_Cladribine_Calc_Result(int year,String date , String result_Data){
        String Dates = "";

        String newStr = result_Data.replace("&","--");
        newStr = newStr.replace("|","--");

        String[] dates_Array = newStr.split("--");

        if (year==1){
            Dates = dates_Array[0] + "&";
            for (int i=0;i<5;i++){
                Dates += Utile.addDay(date,i+0) + ",";
            }

            // Drops the trailing comma left by the loop before the "|" separator is appended. The
            // final substring does the same for the second group.
            Dates = Dates.substring(0,Dates.length()-1);
            Dates += "|" + dates_Array[1] + "&";

            for (int i=0;i<5;i++){
                Dates += Utile.addDay(date,i+28+0) + ",";
            }
        }else {
            Dates = dates_Array[2] + "&";
            for (int i=0;i<5;i++){
                Dates += Utile.addDay(date,i+360) + ",";
            }

            Dates = Dates.substring(0,Dates.length()-1);
            Dates += "|" + dates_Array[3] + "&";

            for (int i=0;i<5;i++){
                Dates += Utile.addDay(date,i+28+360) + ",";
            }
        }
        Dates = Dates.substring(0,Dates.length()-1);
        return Dates;
    }
    /**
     * Returns "Month3,D+90&Month7,D+210", and appends "&Month12,D+360" only for year 1.
     */
    private String set_CBC_Monitoring_Dates(int year,String date){
        String Dates = "";

        Dates += "Month3,"+Utile.addDay(date,90)+"&";
        Dates += "Month7,"+(Utile.addDay(date,210));
        if (year==1){
            Dates += "&Month12,"+(Utile.addDay(date,360));
        }
        return Dates;
    }
}
