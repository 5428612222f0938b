/*
 * Shows the questions of a finished calculator beside the answer chosen for each, and builds a
 * text summary of the pairs. arrayList holds one number per row. For calc_id 2, 3 and 4 that
 * number is an index into a string-array resource of answer labels, and for calc_id 7 it is shown
 * as the number itself. calc_id also chooses the title array. onBindViewHolder fills each row and
 * stores its "question&answer|" piece in row_texts, and get_Questions_Answers joins those pieces.
 */
package de.quararo.msapp.googleplay.Adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import de.quararo.msapp.googleplay.R;

import java.util.ArrayList;
import java.util.TreeMap;

public class ResultQAAdapter extends RecyclerView.Adapter<ResultQAAdapter.MyViewHolder> {

    Context context ;
    private  ArrayList<Integer> arrayList;
    /**
     * Reloaded from resources on each bind according to calc_id; GetDataForEDSS reads it, so it
     * must be set before that call.
     */
    private String[] question_array;
    /**
     * Used only on the calc_id 2 path, where it is reloaded for each position.
     */
    private String[] answer_array;
    /**
     * 2 uses EDss_options_titles, 3 uses rio_options_titles, 4 uses rio_mod_options_titles and 7
     * uses fss_options_titles; any other value binds no text and stores an empty string for the
     * row.
     */
    private int calc_id;
    /**
     * Built as "question&answer|" for the row being bound, then kept in row_texts by position;
     * for example two rows give "Q1&A1|Q2&A2|".
     */
    private String question_answers = "";
    /**
     * Keyed by row position, and a TreeMap iterates its keys in ascending order, so the joined
     * summary follows list order whatever order the rows were bound in.
     */
    private TreeMap<Integer, String> row_texts = new TreeMap<>();
    public class MyViewHolder extends RecyclerView.ViewHolder{

        TextView question_tv ;
        TextView answer_tv ;
        CardView cardView;

        public MyViewHolder(View itemView) {
            super(itemView);

            cardView = (CardView) itemView.findViewById(R.id.card_view);
            question_tv = itemView.findViewById(R.id.tv_question);
            answer_tv = itemView.findViewById(R.id.answer_tv);

        }
    }

    public ResultQAAdapter(Context context, ArrayList<Integer> arrayList,int calc_id ) {
        this.context = context;
        this.arrayList = arrayList;
        this.calc_id = calc_id;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.question_answer_row, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // A row bound again replaces its own text, so scrolling rows out and back in repeats
        // nothing; the text is complete once every row has been bound.
        question_answers = "";
        // Each case leaves rows it does not handle without an answer: case 3 handles positions 0
        // to 2, and case 4 handles positions 0 and 1.
        switch (calc_id){
            case 2:
                question_array = context.getResources().getStringArray(R.array.EDss_options_titles);
                 GetDataForEDSS(position,holder);
                break;
            case 3:
                question_array = context.getResources().getStringArray(R.array.rio_options_titles);
                // Each row has its own answer array, indexed by that row's arrayList value: row 0
                // reads mri_options, row 1 relapse_options and row 2 edss_options. For example,
                // arrayList [1, 0, 2] shows mri_array[1], relaps_array[0] and edss_array[2].
                String[] mri_array = context.getResources().getStringArray(R.array.mri_options);
                String[] relaps_array = context.getResources().getStringArray(R.array.relapse_options);
                String[] edss_array = context.getResources().getStringArray(R.array.edss_options);
                holder.question_tv.setText(question_array[position]);
                question_answers += question_array[position] +"&";
                // A position past 2 gets its question title but no answer text, and adds only
                // "question&" to the summary.
                switch (position){
                    case 0:
                        holder.answer_tv.setText(mri_array[arrayList.get(position)]);
                        question_answers += mri_array[arrayList.get(position)] +"|";
                        break ;
                    case 1:
                        holder.answer_tv.setText(relaps_array[arrayList.get(position)]);
                        question_answers += relaps_array[arrayList.get(position)] +"|";
                        break;
                    case 2:
                        holder.answer_tv.setText(edss_array[arrayList.get(position)]);
                        question_answers += edss_array[arrayList.get(position)] +"|";
                        break;
                }
                break;
            case 4:
                question_array = context.getResources().getStringArray(R.array.rio_mod_options_titles);
                String[] mri_mod = context.getResources().getStringArray(R.array.rio_mod_mri_mod);
                String[] relapse_mod = context.getResources().getStringArray(R.array.rio_mod_relapse_mod);
                holder.question_tv.setText(question_array[position]);
                question_answers += question_array[position]+"&";
                // Positions past 1 get only the title and a "question&" piece, as in case 3.
                switch (position){
                    case 0:
                        holder.answer_tv.setText(mri_mod[arrayList.get(position)]);
                        question_answers +=  mri_mod[arrayList.get(position)] + "|";
                        break;
                    case 1:
                        holder.answer_tv.setText(relapse_mod[arrayList.get(position)]);
                        question_answers +=  relapse_mod[arrayList.get(position)] + "|";
                        break;
                }
                break;
            case 7:
                question_array = context.getResources().getStringArray(R.array.fss_options_titles);
                holder.question_tv.setText(question_array[position]);
                // The stored number is shown as text, so a value of 5 displays "5" and contributes
                // "title&5|".
                holder.answer_tv.setText("" + String.valueOf(arrayList.get(position)));
                question_answers += question_array[position] + "&" + String.valueOf(arrayList.get(position)) + "|";
                break;
        }
        // Runs after the switch for every calc_id, so an unhandled id still stores an empty string
        // at this position.
        row_texts.put(position, question_answers);
    }

    @Override
    public int getItemCount() {
        // The row count comes from the answers list, so every row needs a title at the same index
        // in the chosen title array.
        return arrayList.size();
    }

    /**
     * Each of positions 0 to 7 has its own answer array and follows the same steps: load the
     * array, show the title and the label at the stored index, and append the pair. For example,
     * position 2 with a stored value of 3 shows planets_array_2[3].
     */
    private void GetDataForEDSS(final int position, MyViewHolder holder){
        switch (position){
            case 0:
                answer_array = context.getResources().getStringArray(R.array.plantes_array_8);
                holder.question_tv.setText(question_array[position]);
                holder.answer_tv.setText(answer_array[arrayList.get(position)]);
                question_answers += question_array[position] + "&" + answer_array[arrayList.get(position)] + "|";
                break;
            case 1:
                answer_array = context.getResources().getStringArray(R.array.planets_array_1);
                holder.question_tv.setText(question_array[position]);
                holder.answer_tv.setText(answer_array[arrayList.get(position)]);
                question_answers += question_array[position] + "&" + answer_array[arrayList.get(position)] + "|";
                break;
            case 2:
                answer_array = context.getResources().getStringArray(R.array.planets_array_2);
                holder.question_tv.setText(question_array[position]);
                holder.answer_tv.setText(answer_array[arrayList.get(position)]);
                question_answers += question_array[position] + "&" + answer_array[arrayList.get(position)] + "|";
                break;
            case 3:
                answer_array = context.getResources().getStringArray(R.array.planets_array_3);
                holder.question_tv.setText(question_array[position]);
                holder.answer_tv.setText(answer_array[arrayList.get(position)]);
                question_answers += question_array[position] + "&" + answer_array[arrayList.get(position)] + "|";
                break;
            case 4:
                answer_array = context.getResources().getStringArray(R.array.planets_array_4);
                holder.question_tv.setText(question_array[position]);
                holder.answer_tv.setText(answer_array[arrayList.get(position)]);
                question_answers += question_array[position] + "&" + answer_array[arrayList.get(position)] + "|";
                break;
            case 5:
                answer_array = context.getResources().getStringArray(R.array.planets_array_5);
                holder.question_tv.setText(question_array[position]);
                holder.answer_tv.setText(answer_array[arrayList.get(position)]);
                question_answers += question_array[position] + "&" + answer_array[arrayList.get(position)] + "|";
                break;
            case 6:
                answer_array = context.getResources().getStringArray(R.array.planets_array_6);
                holder.question_tv.setText(question_array[position]);
                holder.answer_tv.setText(answer_array[arrayList.get(position)]);
                question_answers += question_array[position] + "&" + answer_array[arrayList.get(position)] + "|";
                break;
            case 7:
                answer_array = context.getResources().getStringArray(R.array.planets_array_7);
                holder.question_tv.setText(question_array[position]);
                holder.answer_tv.setText(answer_array[arrayList.get(position)]);
                // Position 7 appends its pair with no trailing "|", so when it is bound the
                // summary ends with its answer text.
                question_answers += question_array[position] + "&" + answer_array[arrayList.get(position)];
                break;
        }
    }

    /**
     * Concatenates with no extra separator because each piece already carries its own "|"; returns
     * "" when no row has been bound.
     */
    public String get_Questions_Answers(){
        return TextUtils.join("", row_texts.values());
    }

}
