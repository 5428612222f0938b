/*
 * Drives an editable cladribine checklist. Row 0 takes a number in a text field, and every other
 * row has a toggle whose state answersList keeps as 0 or 1 by position. Toggle changes are stored
 * through set_Toggle_Btn_Answer as they happen. The row 0 field is only remembered in q1_edt_txt
 * and read when getAnswersList is called, which puts the parsed number at index 0, or -1 with an
 * error shown on the field. reset clears the field and every answer and rebinds all rows.
 */
package de.quararo.msapp.googleplay.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import de.quararo.msapp.googleplay.R;
import de.quararo.msapp.googleplay.Utilities.Logging;
import de.quararo.msapp.googleplay.Utilities.MyApplication;

import java.util.ArrayList;

public class Cladribine_ChecList_RecyclerView_Adapter extends RecyclerView.Adapter<Cladribine_ChecList_RecyclerView_Adapter.MyViewHolder>
{
    private Context context;
    private String[] questions_Arr, comments_Arr;
    private String[] colors;
    /**
     * The text field of whichever holder last bound row 0.
     */
    private EditText q1_edt_txt;
    private int colors_size;

    /**
     * One slot per question, starting at 0. Index 0 holds the typed number only after
     * getAnswersList runs.
     */
    private ArrayList<Integer> answersList = new ArrayList<>();
    /**
     * Holds the trimmed row 0 text only after a successful parse. It is cleared on every
     * getAnswersList and reset.
     */
    private ArrayList<String> answersString = new ArrayList<>();



    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView question_txt, comment_txt;
        private EditText edt_txt;
        private View color_view;
        private ToggleButton toggleButton;


        public MyViewHolder(View view) {
            super(view);
            question_txt = (TextView) view.findViewById(R.id.question_txt);
            comment_txt = (TextView) view.findViewById(R.id.comment_txt);
            edt_txt = (EditText) view.findViewById(R.id.edt_txt);
            toggleButton = (ToggleButton) view.findViewById(R.id.toggleButton);
            color_view = view.findViewById(R.id.color_view);


            question_txt.setTypeface(MyApplication.verdanaFont);
            comment_txt.setTypeface(MyApplication.verdanaFont);
            question_txt.setTypeface(question_txt.getTypeface(), Typeface.BOLD);

        }
    }


    public Cladribine_ChecList_RecyclerView_Adapter(Context context)
    {
        this.context = context;

        //Get Values arrays
        questions_Arr = this.context.getResources().getStringArray(R.array.cladribine_check_list_questions);
        comments_Arr = this.context.getResources().getStringArray(R.array.cladribine_check_list_comments);
        colors = this.context.getResources().getStringArray(R.array.colors);
        colors_size = colors.length;

        // Pre-filled so that get(position) in onBindViewHolder and remove(pos) in
        // set_Toggle_Btn_Answer find a slot for every row before any toggle is touched.
        for (int i = 0; i < questions_Arr.length; i++) {
            answersList.add(0);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_clad_check_list_view, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * The marker color wraps once past the end of the colors array, so with 8 colors row 9 uses
     * colors[1].
     */
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position)
    {
        // Clearing the old listener first keeps setChecked below from firing the listener left by
        // the holder's previous row, which would write this row's state into that row's slot.
        holder.toggleButton.setOnCheckedChangeListener(null);
        if (position == 0)
        {
            //EDT TXT
            holder.edt_txt.setVisibility(View.VISIBLE);
            holder.toggleButton.setVisibility(View.GONE);
            // Keeps the row 0 field for getAnswersList and reset; both fail if row 0 has never
            // been bound. A row 0 bound to another holder takes over the number typed so far.
            if (q1_edt_txt != null && q1_edt_txt != holder.edt_txt)
                holder.edt_txt.setText(q1_edt_txt.getText());
            q1_edt_txt = holder.edt_txt;
        }
        else
        {
            holder.edt_txt.setVisibility(View.GONE);
            holder.toggleButton.setVisibility(View.VISIBLE);
            // Rows 4, 7, 9 and 10 use the ve selector as their toggle background, and all other
            // toggle rows use the plain one.
            if(position == 4 || position == 7 || position ==9||position==10)
            {
                holder.toggleButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.toggle_btn_selector_ve));
            }
            else
            {
                holder.toggleButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.toggle_btn_selector));
            }
            // The toggle is restored from the stored answer, because the holder may have shown a
            // different row before.
            if (answersList.get(position) == 0)
            {
                holder.toggleButton.setChecked(false);
            }
            else
            {
                    holder.toggleButton.setChecked(true);
            }
            holder.toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
                {
                    Logging.log("Change POSITION ===  " + position);
                    set_Toggle_Btn_Answer(position, isChecked);
                }
            });
        }
        //Set Color
        if (position >= colors_size)
        {
            ((GradientDrawable) holder.color_view.getBackground()).setColor(Color.parseColor(colors[position - colors_size]));
        }
        else
        {
            ((GradientDrawable) holder.color_view.getBackground()).setColor(Color.parseColor(colors[position]));
        }

        //Set Question TXT
        holder.question_txt.setText(questions_Arr[position]);

        //Set Comment TXT
        holder.comment_txt.setText(comments_Arr[position]);
    }

    @Override
    public int getItemCount()
    {
        return questions_Arr.length;
    }

    /**
     * Removing and then inserting at the same index replaces the slot without changing the list
     * size. For example, checking row 3 turns [0,0,0,0,0] into [0,0,0,1,0].
     */
    private void set_Toggle_Btn_Answer(int pos, boolean answer)
    {
        Logging.log("Answer Position " + pos + " is transfered to " + answer);
        answersList.remove(pos);
        if (answer)
        {
            answersList.add(pos, 1);
        } else
            {
            answersList.add(pos, 0);
        }
}

    public ArrayList<Integer> getAnswersList()
    {
        // Index 0 is replaced on every call, so calling again does not grow the list. For example,
        // "  42 " stores 42 and "42", while "", "abc" or a number beyond int range stores -1 and
        // sets the error on the field.
        answersList.remove(0);
        answersString.clear();
        if (q1_edt_txt.getText().toString().trim().isEmpty())
        {
            answersList.add(0, -1);
            q1_edt_txt.setError(context.getString(R.string.empty_field));
        }
        else
        {
            try {
                answersList.add(0, Integer.parseInt(q1_edt_txt.getText().toString().trim()));
                answersString.add(q1_edt_txt.getText().toString().trim());
                q1_edt_txt.setError(null);
            }
            catch (Exception ex)
            {
                answersList.add(0, -1);
                q1_edt_txt.setError(context.getString(R.string.empty_field));
            }
        }
        // Returns the live list, so toggles made afterwards also change what the caller holds.
        return this.answersList;
    }

    public void reset()
    {
        // Needs row 0 to have been bound, like getAnswersList.
        q1_edt_txt.setText("");
        answersList.clear();
        answersString.clear();
        for (int i = 0; i < questions_Arr.length; i++)
        {
            answersList.add(0);
        }

        // Rebinds every row, so the toggles show the cleared answers.
        notifyDataSetChanged();
    }
}
