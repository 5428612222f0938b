/*
 * Requests the survey list when its view is created, then fills a ListView from the shared
 * MyApplication.Surveys_List once onConnectionDone reports status 0, or shows a no-survey message
 * when that list is empty. Tapping a row opens QuestionsFragment with the row position as
 * "position", which that fragment uses as the index into the same list. Errors and connection
 * failures dismiss the progress HUD and show a toast.
 */
package de.quararo.msapp.googleplay.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import de.quararo.msapp.googleplay.APIControllers.SurveysAPI;
import de.quararo.msapp.googleplay.Activities.MainActivity;
import de.quararo.msapp.googleplay.Adapters.SurveyAdapters;
import de.quararo.msapp.googleplay.Models.SurveyQuestionAnswer;
import de.quararo.msapp.googleplay.R;
import de.quararo.msapp.googleplay.Utilities.Logging;
import de.quararo.msapp.googleplay.Utilities.MyApplication;
import de.quararo.msapp.googleplay.Utilities.ProgressHUD;

import java.util.ArrayList;

public class SurveyFragment extends BaseFragment implements SurveysAPI.SurveysAPIListener {

    private View root_view;
    private ListView Survey_List;
    private SurveysAPI surveyAPI;
    private TextView no_survey_txt;
    private ProgressHUD progressHUD;
    private SurveyAdapters surveyAdapters;
    private ArrayList<SurveyQuestionAnswer> arrayList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        ((MainActivity) getActivity()).change_toolbar(this.getContext().getResources().getString(R.string.survey));

        root_view = inflater.inflate(R.layout.fragment_survey, container, false);

        // This fragment is the listener, so onConnectionDone builds the list when the request
        // finishes.
        surveyAPI = new SurveysAPI(getContext(), this);
        progressHUD = ProgressHUD.show(getContext(), getString(R.string.loading_txt), false, null, null);
        surveyAPI.getSurveysList();

        // *** Increase Screen Counter ***
        increaseScreenCounter(8, 0);

        return root_view;
    }

    private void setControls() {
        no_survey_txt = (TextView) root_view.findViewById(R.id.no_survey_txt);
        Survey_List = (ListView) root_view.findViewById(R.id.survey_list);

        // Reads the shared list rather than data from the callback; an empty list shows
        // no_survey_txt instead of the list.
        if (MyApplication.Surveys_List.size() > 0) {
            no_survey_txt.setVisibility(View.GONE);
            Survey_List.setVisibility(View.VISIBLE);

            surveyAdapters = new SurveyAdapters(getContext(), MyApplication.Surveys_List);

            Survey_List.setAdapter(surveyAdapters);

            Survey_List.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    QuestionsFragment fragment = new QuestionsFragment();
                    Bundle bundle = new Bundle();
                    // The adapter is given this same list, and the row position becomes the index
                    // QuestionsFragment uses into it.
                    bundle.putInt("position", i);
                    fragment.setArguments(bundle);
                    // Added to the back stack so the popBackStack calls in QuestionsFragment
                    // return here, which recreates this view and fetches the list again.
                    getFragmentManager().beginTransaction().replace(R.id.main_bodyFrag_holder, fragment).addToBackStack(null).commit();
                    MyApplication.Page_Index++;
                }
            });

        } else {
            no_survey_txt.setVisibility(View.VISIBLE);
            Survey_List.setVisibility(View.GONE);
        }
    }


    // Returns Connection Done
    @Override
    public void onConnectionDone(int status, String msg) {
        progressHUD.dismiss();
        // Views are looked up and filled only after a successful reply.
        if (status == 0) {
            setControls();
        } else {
            Logging.Toast(getContext(), msg);
        }
    }


    // Returns Connection Failure
    @Override
    public void onConnectionFailure() {
        progressHUD.dismiss();
        Logging.Toast(getContext(), "Error Getting Surveys List...");
    }

}
