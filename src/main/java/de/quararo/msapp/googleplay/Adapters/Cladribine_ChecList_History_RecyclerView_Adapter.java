/*
 * Shows a saved cladribine checklist read-only. Each row pairs a question and a comment from
 * string arrays with the stored answer, which is parsed from one results string, plus a colored
 * marker. Binding also records "question&answer&comment" for that row in answers. getAnswers
 * returns that same list, which gains entries as rows are bound.
 */
package de.quararo.msapp.googleplay.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.quararo.msapp.googleplay.R;
import de.quararo.msapp.googleplay.Utilities.MyApplication;

import java.util.ArrayList;

public class Cladribine_ChecList_History_RecyclerView_Adapter extends RecyclerView.Adapter<Cladribine_ChecList_History_RecyclerView_Adapter.MyViewHolder>
{
    private Context context;
    private String[] questions_Arr, comments_Arr;
    private String[] results;
    private String[] colors;
    private int colors_size;

    /**
     * Filled during binding. The index matches the row position.
     */
    private ArrayList<String> answers = new ArrayList<>();

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView question_txt, answer_txt, comment_txt;
        private View color_view;

        public MyViewHolder(View view)
        {
            super(view);
            question_txt = (TextView) view.findViewById(R.id.question_txt);
            answer_txt = (TextView) view.findViewById(R.id.answer_txt);
            comment_txt = (TextView) view.findViewById(R.id.comment_txt);
            color_view = view.findViewById(R.id.color_view);

            question_txt.setTypeface(MyApplication.verdanaFont);
            answer_txt.setTypeface(MyApplication.verdanaFont);
            comment_txt.setTypeface(MyApplication.verdanaFont);
            // Applies bold on top of the verdana face set just above, so the question keeps the
            // font.
            question_txt.setTypeface(question_txt.getTypeface(), Typeface.BOLD);
        }
    }


    public Cladribine_ChecList_History_RecyclerView_Adapter(Context context, String _results)
    {
        this.context = context;

        //Get Values arrays
        questions_Arr = this.context.getResources().getStringArray(R.array.cladribine_check_list_questions);
        comments_Arr = this.context.getResources().getStringArray(R.array.cladribine_check_list_comments);
        colors = this.context.getResources().getStringArray(R.array.colors);
        colors_size = colors.length;

        // Both "|" and "--" act as separators, because "|" is turned into "--" before splitting.
        // For example, "a&12|b&1--c&0" gives ["a&12","b&1","c&0"]. Each part is later split on
        // "&", and its second field is the answer.
        this.results = _results.replace("|", "--").split("--");
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_clad_check_list_history_view, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * The marker color wraps once past the end of the colors array. With 8 colors, row 9 uses
     * colors[1]. Each row's answer comes from results[position], so results needs at least one
     * part per question.
     */
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position)
    {
        //Set Color
        if (position >= colors_size) {
            ((GradientDrawable) holder.color_view.getBackground()).setColor(Color.parseColor(colors[position - colors_size]));
        } else {
            ((GradientDrawable) holder.color_view.getBackground()).setColor(Color.parseColor(colors[position]));
        }

        //Set Question TXT
        holder.question_txt.setText(questions_Arr[position]);

        //Set Comments TXT
        holder.comment_txt.setText(comments_Arr[position]);

        //SET Answers TXT
        String[] answer_parts = results[position].split("&");
        String answer_str = "";
        // Row 0 shows the stored text as is. Rows 4, 7, 9 and 10 turn 1 into the positive
        // checklist text and anything else into the negative one. Every other row turns 1 into yes
        // and anything else into no. For example, "x&1" on row 4 shows the positive text and on
        // row 2 shows yes.
        if (position == 0)
        {
            holder.answer_txt.setText(answer_parts[1]);
            answer_str = answer_parts[1];
        }
        else if (position == 4 || position == 7 || position == 9 || position == 10)
        {
            //Will VE
            if (Integer.parseInt(answer_parts[1]) == 1)
            {
                //Yes
                holder.answer_txt.setText(context.getString(R.string.cladribine_checklist_positive_txt));
                answer_str = context.getString(R.string.cladribine_checklist_positive_txt);
            }
            else
            {
                //No
                holder.answer_txt.setText(context.getString(R.string.cladribine_checklist_negative_txt));
                answer_str = context.getString(R.string.cladribine_checklist_negative_txt);
            }
        }
        else {
            if (Integer.parseInt(answer_parts[1]) == 1)
            {
                //Yes
                holder.answer_txt.setText(context.getString(R.string.yes));
                answer_str = context.getString(R.string.yes);
            }
            else {
                //No
                holder.answer_txt.setText(context.getString(R.string.no));
                answer_str = context.getString(R.string.no);
            }
        }
        //Set answers to ArrayList (rebinding a row replaces its entry)
        String entry = questions_Arr[position] + "&" + answer_str + "&" + comments_Arr[position];
        if (position < this.answers.size())
        {
            this.answers.set(position, entry);
        }
        else
        {
            this.answers.add(position, entry);
        }
    }

    @Override
    public int getItemCount() {
        // One row per question, so the comments and results must have at least as many entries as
        // there are questions.
        return questions_Arr.length;
    }

    private void set_Answers_ArrayList() {

    }

    /**
     * Returns the list this adapter keeps filling, not a copy, so later binds change what the
     * caller holds.
     */
    public ArrayList<String> getAnswers() {
        return this.answers;
    }
}
