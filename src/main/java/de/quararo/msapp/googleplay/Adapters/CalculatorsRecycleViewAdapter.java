/*
 * Lists the active calculators as colored cards for one patient and starts the matching calculator
 * screen on tap. Binding hides inactive entries and wires each visible card to openCalculatorPage
 * with its position. That method maps the calculator id to an activity class and passes on the id,
 * the description and the patient id given to the constructor. For an id it does not map, it shows
 * an error toast instead.
 */
package de.quararo.msapp.googleplay.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import de.quararo.msapp.googleplay.Activities.New_Calc_Cladribine_Activity_2;
import de.quararo.msapp.googleplay.Activities.New_Calc_Cladribine_Check_List_Activity;
import de.quararo.msapp.googleplay.Activities.New_Calc_EDSS_Activity;
import de.quararo.msapp.googleplay.Activities.New_Calc_FSS_Activity;
import de.quararo.msapp.googleplay.Activities.New_Calc_MRI_Activity;
import de.quararo.msapp.googleplay.Activities.New_Calc_Rio_Activity;
import de.quararo.msapp.googleplay.Activities.New_Calc_Rio_Modified_Activity;
import de.quararo.msapp.googleplay.Models.Calculator;
import de.quararo.msapp.googleplay.R;
import de.quararo.msapp.googleplay.Utilities.Logging;
import de.quararo.msapp.googleplay.Utilities.MyApplication;

import java.util.ArrayList;

public class CalculatorsRecycleViewAdapter  extends RecyclerView.Adapter<CalculatorsRecycleViewAdapter.MyViewHolder> {

    private ArrayList<Calculator> calcList;
    private Context mContext;

    /**
     * Passed unchanged as the "patient_id" extra to every calculator screen that is started.
     */
    private String patient_id;

    public CalculatorsRecycleViewAdapter(Context m_Context, ArrayList<Calculator> calc_List,String _patient_id) {

        mContext=m_Context;
        calcList =calc_List;
        patient_id=_patient_id;


    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView name;
        public CardView cView;



        public MyViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.calc_name);
            name.setTypeface(MyApplication.verdanaFont);
            cView=(CardView)view.findViewById(R.id.card_view);




        }
    }


    @Override
    public CalculatorsRecycleViewAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.calculator_card_view_layout, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CalculatorsRecycleViewAdapter.MyViewHolder holder, final int position) {


        Calculator calculator=calcList.get(position);
        // Inactive entries still count in getItemCount. Only their card is set to GONE.
        if(calculator.isActive()) {
            holder.cView.setVisibility(View.VISIBLE);
            holder.name.setText(calculator.getName());
            // getColor must return a string that Color.parseColor accepts after trimming, or
            // binding throws IllegalArgumentException.
            holder.cView.setCardBackgroundColor(Color.parseColor(calculator.getColor().trim()));
            holder.cView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {

                    // Uses the position captured when this row was bound.
                    openCalculatorPage(position);
                }
            });
        }
        else
            holder.cView.setVisibility(View.GONE);


    }

    @Override
    public int getItemCount() {
        return calcList.size();
    }


    /**
     * Public, so code holding the adapter can open a calculator by index. index must lie within
     * calcList, or get throws IndexOutOfBoundsException.
     */
    public void openCalculatorPage(int index){

        int calc_id=calcList.get(index).getId();

        // Stays null when the id has no screen, and that is checked after the switch.
        Intent intent = null;

        // Ids 2, 3, 4, 7, 8, 9 and 10 each open their own New_Calc_ activity. Any other id, such
        // as 5, leaves intent null.
        switch (calc_id){

            case 2:
                intent = new Intent(mContext, New_Calc_EDSS_Activity.class);

                break;

            case 3:
                intent = new Intent(mContext, New_Calc_Rio_Activity.class);
                break;


            case 4:
                intent = new Intent(mContext, New_Calc_Rio_Modified_Activity.class);
                break;

            case 8:
                intent = new Intent(mContext, New_Calc_MRI_Activity.class);
                break;

            case 7:

                intent = new Intent(mContext, New_Calc_FSS_Activity.class);
                break;


            case 9:

                intent = new Intent(mContext, New_Calc_Cladribine_Activity_2.class);
                break;

            case 10:

                intent = new Intent(mContext, New_Calc_Cladribine_Check_List_Activity.class);
                break;

        }

        // An unmapped id starts nothing and shows new_calculator_error_msg instead.
        if(intent!=null) {
            intent.putExtra("calc_id", calc_id);
            intent.putExtra("calc_desc", calcList.get(index).getDesc());
            intent.putExtra("patient_id",patient_id);
            mContext.startActivity(intent);
        }
        else
            Logging.Toast(mContext,mContext.getString(R.string.new_calculator_error_msg));

    }
}
