/*
 * Shows one patient's calculation history as cards and opens a detail screen when a card is
 * tapped. Each row's calculator name, label, result text and extra views are chosen from the
 * entry's calc id. Id 7 adds a per-item average, id 9 shows a weight and a year taken from the
 * comma-separated more_info, and id 10 hides the result. The patient name passed to the
 * constructor is the same for all rows and is only forwarded to the detail screen.
 */
package de.quararo.msapp.googleplay.Adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import de.quararo.msapp.googleplay.Activities.CalculatorHistoryDetailActivity;
import de.quararo.msapp.googleplay.Models.ClacHistory;
import de.quararo.msapp.googleplay.R;

import java.util.ArrayList;

public class CalcResultHistoryRecyclerViewAdapter extends RecyclerView.Adapter<CalcResultHistoryRecyclerViewAdapter.MyView> {

    /**
     * Kept by reference, so callers who change this list must notify the adapter before the change
     * shows.
     */
    private ArrayList<ClacHistory> clacHistoryArrayList;
    private Context context;
    private String patient_name;

    public CalcResultHistoryRecyclerViewAdapter(Context context, ArrayList<ClacHistory> _list,String _patient_name) {

        this.context=context;
        patient_name=_patient_name;

        this.clacHistoryArrayList = _list;
    }

    @Override
    public CalcResultHistoryRecyclerViewAdapter.MyView onCreateViewHolder(ViewGroup parent, int viewType) {


        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.result_history_row, parent, false);

        return new MyView(view);
    }

    @Override
    public void onBindViewHolder(final MyView holder, int position) {

        // position indexes straight into the list, so this list must hold as many entries as
        // getItemCount reports.
        final ClacHistory clacHistory = clacHistoryArrayList.get(position);

        holder.tv_date.setText(clacHistory.getCalc_date());
        // Both views are made visible again on every bind, because case 10 hides them and rows are
        // recycled.
        holder.tv_result.setVisibility(View.VISIBLE);
        holder.tv_result_txt.setVisibility(View.VISIBLE);

        // Reset on every bind because cases 7 and 9 replace this label with their own text.
        holder.tv_result_txt.setText(context.getString(R.string.result_txt));


        // For id 9 the shown result is the first comma field of more_info plus " KG", so "72,1,2"
        // shows "72 KG". more_info must not be null here, or split throws. Other ids show
        // getResult as it is.
        if (clacHistory.getCalc_id()==9)
            holder.tv_result.setText(clacHistory.getMore_info().split(",")[0]+" KG");

        else
            holder.tv_result.setText(clacHistory.getResult());

        // Hidden by default and shown only for case 9 (the year) and case 7 (the average), so a
        // recycled row never keeps a stale one.
        holder.tv_year.setVisibility(View.GONE);
        holder.average_area.setVisibility(View.GONE);

        // Stays empty for ids that have no case below. tv_calc_name is then not set in this bind,
        // and the detail screen receives the empty name.
        String calc_name="";

        switch (clacHistory.getCalc_id()) {

            case 2:

                calc_name=context.getString(R.string.edss_calc);

                holder.tv_calc_name.setText(calc_name);
                break;
            case 3:

                calc_name=context.getString(R.string.rio_calc);

                holder.tv_calc_name.setText(calc_name);
                break;

            case 4:

                calc_name=context.getString(R.string.rio_mod_calc);

                holder.tv_calc_name.setText(calc_name);
                break;

            case 8:

                calc_name=context.getString(R.string.mri_calc);

                holder.tv_calc_name.setText(calc_name);
                break;

            case 7:
                holder.average_area.setVisibility(View.VISIBLE);
                calc_name=context.getString(R.string.fss_calc);

                holder.tv_calc_name.setText(calc_name);
                holder.tv_result_txt.setText(context.getString(R.string.total_fss_txt));

                // getResult must be an integer string, or parseInt throws NumberFormatException.
                // The total is divided by 9.0 and truncated, not rounded, to two decimals. For
                // example, "40" gives 4.444…, and floor(444.44)/100 gives 4.44.
                double avg=(Integer.parseInt(clacHistory.getResult())/9.0);
                double d=(Math.floor(avg*100)/100);

                holder.tv_average.setText(""+d);

                break;


            case 9:

                calc_name=context.getString(R.string.cladribine_calc);
                holder.tv_calc_name.setText(calc_name);

                holder.tv_year.setVisibility(View.VISIBLE);
                // The label becomes the weight text because this row's result is the first
                // more_info field with " KG" added.
                holder.tv_result_txt.setText(context.getString(R.string.weight_txt));
                // With three or more fields, the year 2 text is shown when the third field is 2
                // and the year 1 text otherwise. Fewer fields show the year 1 text.
                if (clacHistory.getMore_info().split(",").length > 2){

                    // The third field must parse as an integer, or binding throws
                    // NumberFormatException. more_info is split again on each use.
                    if (Integer.parseInt(clacHistory.getMore_info().split(",")[2])==2)
                        holder.tv_year.setText(R.string.cladribine_calc_year2_txt);
                    else
                        holder.tv_year.setText(R.string.cladribine_calc_year1_txt);
                }
                else
                    holder.tv_year.setText(R.string.cladribine_calc_year1_txt);


                break;



            case 10:
                calc_name=context.getString(R.string.cladribine_checklist);
                holder.tv_calc_name.setText(calc_name);
                holder.tv_result.setVisibility(View.GONE);
                holder.tv_result_txt.setVisibility(View.GONE);
                break;

        }

        // Copied into a final local so the anonymous click listener can capture the name chosen by
        // the switch.
        final String finalCalc_name = calc_name;
        holder.cardView.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                // Passes the raw entry fields plus the display name computed above. "calc_id" is
                // sent as an int.
                Intent intent=new Intent(context, CalculatorHistoryDetailActivity.class);
                intent.putExtra("result_detail",clacHistory.getResult_detail());
                intent.putExtra("calc_id",clacHistory.getCalc_id());
                intent.putExtra("patient_id",clacHistory.getPatien_id());
                intent.putExtra("calc_name", finalCalc_name);
                intent.putExtra("patient_name", patient_name);
                intent.putExtra("result", clacHistory.getResult());
                intent.putExtra("more_info", clacHistory.getMore_info());
                intent.putExtra("date", clacHistory.getCalc_date());

                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return clacHistoryArrayList.size();
    }

    /**
     * Holds a row's views, looked up once per inflated row so that later binds reuse them.
     */
    public class MyView extends RecyclerView.ViewHolder {


        TextView tv_result,tv_result_txt,tv_date,tv_calc_name,tv_average,tv_year;
        CardView cardView;
        LinearLayout average_area;

        public MyView(View view) {
            super(view);


            cardView=(CardView)view.findViewById(R.id.result_card_view);
            tv_result=(TextView)view.findViewById(R.id.tv_result_history);
            tv_result_txt=(TextView)view.findViewById(R.id.tv_result_txt);
            tv_date=(TextView)view.findViewById(R.id.tv_date);
            tv_calc_name=(TextView)view.findViewById(R.id.tv_calc_name);
            tv_average=(TextView)view.findViewById(R.id.tv_average_history);

            average_area=(LinearLayout)view.findViewById(R.id.average_area);
            tv_year=(TextView)view.findViewById(R.id.year_txt);



        }
    }
}
