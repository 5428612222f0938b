/*
 * Fills a ListView with survey rows that show a title, a date and a coloured status strip; each
 * row view is inflated once, and its views are cached in a holder stored as the view's tag.
 */
package de.quararo.msapp.googleplay.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import de.quararo.msapp.googleplay.Models.Survey;
import de.quararo.msapp.googleplay.R;

import java.util.ArrayList;

public class SurveyAdapters extends BaseAdapter {

    Context context;
    public ArrayList<Survey> surveys;

    public SurveyAdapters(Context _context, ArrayList<Survey> surveys) {
        this.context = _context;
        this.surveys = surveys;
    }

    @Override
    public int getCount() {
        return surveys.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the Survey; callers read surveys directly to get the
        // model.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // The survey's own id, so item click callbacks receive it as their id argument.
        return surveys.get(position).getId();
    }

    private class Survey_Adapter_viewholder {
        TextView tv_title;
        TextView tv_date;
        TextView tv_status;
        View color_view;

        public Survey_Adapter_viewholder(View convertView ){

            this.tv_title = (TextView)convertView.findViewById(R.id.survey_title);
            this.tv_date = (TextView)convertView.findViewById(R.id.survey_date);
            this.tv_status = (TextView)convertView.findViewById(R.id.survey_status);
            this.color_view = convertView.findViewById(R.id.color_area);


        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Survey_Adapter_viewholder survey_row_viewholder;

        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.survey_row, parent, false);

            survey_row_viewholder = new Survey_Adapter_viewholder(convertView);
            // Storing the holder in the tag lets recycled views skip findViewById on later calls.
            convertView.setTag(survey_row_viewholder);
        } else
            survey_row_viewholder = (Survey_Adapter_viewholder) convertView.getTag();

        Survey survey = surveys.get(position);

        survey_row_viewholder.tv_title.setText(survey.getTitle());

        // status is a string compared with "true" ignoring case; any other value, including
        // "false" or "", is shown red as "New", and a null status throws here.
        if (survey.getStatus().equalsIgnoreCase("true")) {

            survey_row_viewholder.color_view.setBackgroundColor(context.getResources().getColor((R.color.colorGreen)));
            survey_row_viewholder.tv_status.setText("Answered");

        }else {

            survey_row_viewholder.color_view.setBackgroundColor(context.getResources().getColor((R.color.merckColorRed)));
            survey_row_viewholder.tv_status.setText("New");
        }

        survey_row_viewholder.tv_date.setText(survey.getDate());

        return convertView;
    }
}
