/*
 * Shows the same card list of active calculators as CalculatorsRecycleViewAdapter, but its
 * constructor takes no patient id. Tapping a visible card calls the private openCalculatorPage.
 * That method maps the calculator id to a calculator screen and starts it with the calc_id,
 * calc_desc and patient_id extras. There is no error branch, so every tap reaches startActivity.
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
import de.quararo.msapp.googleplay.Utilities.MyApplication;

import java.util.ArrayList;

public class CalculatorsResultDetailAdapter extends RecyclerView.Adapter<CalculatorsResultDetailAdapter.MyViewHolder> {

    /**
     * Kept by reference, so callers who change this list must notify the adapter before the change
     * shows.
     */
    private ArrayList<Calculator> calcList;
    private Context mContext;

    private String patient_id;

    public CalculatorsResultDetailAdapter(Context m_Context, ArrayList<Calculator> calc_List) {

        mContext=m_Context;
        calcList =calc_List;


    }


    /**
     * Holds the card and its name label. The font is set once per inflated row, not on each bind.
     */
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
    public CalculatorsResultDetailAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.calculator_card_view_layout, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CalculatorsResultDetailAdapter.MyViewHolder holder, final int position) {


        Calculator calculator=calcList.get(position);
        // Inactive entries stay in the count but are hidden with GONE. A visible entry's color
        // must parse with Color.parseColor after trim, or binding throws IllegalArgumentException.
        if(calculator.isActive()) {
            holder.cView.setVisibility(View.VISIBLE);
            holder.name.setText(calculator.getName());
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
     * index must be a valid position in calcList, or get throws IndexOutOfBoundsException.
     */
    private void openCalculatorPage(int index){
        // Starts as an empty Intent instead of null, so an id without a case reaches startActivity
        // with no target component.
        Intent intent = new Intent();
        int calc_id=calcList.get(index).getId();


        // Same id-to-screen mapping as CalculatorsRecycleViewAdapter.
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

        // These extras are added whether or not the switch matched an id, so an id without a case
        // still sends calc_id, calc_desc and patient_id.
        intent.putExtra("calc_id", calc_id);
        intent.putExtra("calc_desc", calcList.get(index).getDesc());
        intent.putExtra("patient_id",patient_id);
        mContext.startActivity(intent);
    }
}
