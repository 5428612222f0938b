/*
 * Shows the active calculators as colored cards, keeps one of them selected by id and reports the
 * selection to the hosting Context. The Context passed in must implement onCardViewClick, because
 * onCreateViewHolder casts it and calls it with the current selectedCalcId. A tap stores the
 * tapped id, reports it and rebinds every row. The selected card then shows black bold text and
 * the others white normal text. Inactive calculators keep their position but are hidden with GONE.
 */
package de.quararo.msapp.googleplay.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import de.quararo.msapp.googleplay.Models.Calculator;
import de.quararo.msapp.googleplay.R;
import de.quararo.msapp.googleplay.Utilities.MyApplication;

import java.util.ArrayList;

public class CalcuatorHistoryRecycleViewAdapter extends RecyclerView.Adapter<CalcuatorHistoryRecycleViewAdapter.MyViewHolder> {

    private ArrayList<Calculator> calcList;
    private Context mContext;
    /**
     * The selected calculator's id; it starts at 1 and is compared with getId() in
     * onBindViewHolder.
     */
    private int selectedCalcId=1;

    /**
     * Callback that receives the selected calculator id. It is reached by casting the Context, not
     * through a setter.
     */
    public interface onCardViewClick

    {
        void onCardViewClick(int calc_id);
    }

    private onCardViewClick listener;

    public CalcuatorHistoryRecycleViewAdapter(Context m_Context,ArrayList<Calculator> calc_List) {

        mContext=m_Context;
        this.calcList=calc_List;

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
    public CalcuatorHistoryRecycleViewAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.calculator_card_view_layout, parent, false);


        // Runs on every holder creation, so the listener hears the current selection once per
        // inflated row. A Context that does not implement the interface throws ClassCastException
        // here.
        listener=(onCardViewClick) mContext;
        listener.onCardViewClick(selectedCalcId);



        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CalcuatorHistoryRecycleViewAdapter.MyViewHolder holder, final int position) {


        Calculator calculator = calcList.get(position);

        if (calculator.isActive()) {
            holder.cView.setVisibility(View.VISIBLE);

            // The selection is compared by id, not by position.
            if (calcList.get(position).getId() == selectedCalcId) {
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
                // trim only removes whitespace at the ends.
                holder.cView.setCardBackgroundColor(Color.parseColor(calculator.getColor().trim()));
                holder.name.setTextColor(mContext.getResources().getColor(R.color.colorBlack));

                holder.name.setTypeface(Typeface.DEFAULT_BOLD);
            } else {

                holder.name.setTextColor(mContext.getResources().getColor(R.color.colorWhite));

                holder.name.setTypeface(Typeface.DEFAULT);
            }

            holder.name.setText(calculator.getName());

            holder.cView.setCardBackgroundColor(Color.parseColor(calculator.getColor().trim()));


            holder.cView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // Reads the item at the position captured when this row was bound.
                    selectedCalcId = calcList.get(position).getId();

                    listener.onCardViewClick(calcList.get(position).getId());

                    // A full rebind is needed because the card selected before, wherever it sits,
                    // must lose its black bold styling.
                    notifyDataSetChanged();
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
}
