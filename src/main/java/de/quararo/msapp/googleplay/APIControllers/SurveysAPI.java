/*
 * Loads the survey list and posts survey answers, both reporting through one SurveysAPIListener.
 * getSurveysList sends a GET with the user token in the query string and, on "Error" 0, parses the
 * reply into the static MyApplication.Surveys_List before notifying. sendSurveyAnswer posts a
 * caller-built JSON body and only reports the code. Both use the same onConnectionDone callback
 * with the same codes. A listener that starts both on one instance therefore cannot tell from the
 * callback which request finished.
 */
package de.quararo.msapp.googleplay.APIControllers;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import de.quararo.msapp.googleplay.R;
import de.quararo.msapp.googleplay.Utilities.Logging;
import de.quararo.msapp.googleplay.Utilities.LoginParams;
import de.quararo.msapp.googleplay.Utilities.MyApplication;
import de.quararo.msapp.googleplay.Utilities.ParseJSONData;

import org.json.JSONException;
import org.json.JSONObject;

public class SurveysAPI extends BaseDataFetcher {
    /**
     * a constructor
     *
     * @param context  the application or activity context
     * @param listener the listener for responses
     */
    public SurveysAPI(Context context, BaseDataFetcherListener listener) {
        super(context, listener);
    }

    public void getSurveysList() {
        // The token is read from LoginParams on each call rather than kept in this class.
        String getSurveysURL = BaseURL + mContext.getString(R.string.get_surveys) + "?token=" + new LoginParams().getUserToken(mContext);

        // The logged URL leaves out the token query part, so only the endpoint appears in the log.
        Logging.log("getSurveys: " + BaseURL + mContext.getString(R.string.get_surveys));
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, getSurveysURL,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logging.log("getSurveys Output: " + response.toString());
                try {
                    if (response.getInt("Error") == 0) {
                        // Replaces the shared list before the listener check, so the list is
                        // refreshed even when no listener is set. The listener then reads the list
                        // from MyApplication.
                        MyApplication.Surveys_List = ParseJSONData.parseSurveys_List(response.toString());
                        if (mListener != null) {
                            SurveysAPIListener surveysListener = (SurveysAPIListener) mListener;
                            surveysListener.onConnectionDone(0, "");
                        } else {
                            Logging.log("listener is null");
                        }
                    } else if (response.getInt("Error") == 1) {
                        if (mListener != null) {
                            SurveysAPIListener surveysListener = (SurveysAPIListener) mListener;
                            surveysListener.onConnectionDone(1, response.getString("Message"));
                        }
                    } else if (response.getInt("Error") == 2) {
                        if (mListener != null) {
                            SurveysAPIListener surveysListener = (SurveysAPIListener) mListener;
                            surveysListener.onConnectionDone(2, response.getString("Message"));
                        }
                    }
                } catch (JSONException e) {
                    // Reached when "Error" is missing or not an integer, or when code 1 or 2 has
                    // no "Message".
                    Logging.log("Login json error" + e.getMessage());
                    if (mListener != null)
                        mListener.onConnectionFailure();
                }
            }
        }, errorListener);

        retryPolicy(req);
        // Adding request to request queue
        getReQ().add(req);
    }

    /**
     * Nothing is stored on success, and the listener receives code 0 with an empty message. Codes
     * 1 and 2 carry "Message", and any other code gives no callback.
     */
    public void sendSurveyAnswer(JSONObject requestData) {
        String sendSurveyAnswerURL = BaseURL + mContext.getString(R.string.send_survey_answer);
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, sendSurveyAnswerURL,
                requestData, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logging.log(response.toString());
                try {
                    if (response.getInt("Error") == 0) {
                        if (mListener != null) {
                            SurveysAPIListener surveysListener = (SurveysAPIListener) mListener;
                            surveysListener.onConnectionDone(0, "");
                        } else {
                            Logging.log("listener is null");
                        }
                    } else if (response.getInt("Error") == 1) {
                        if (mListener != null) {
                            SurveysAPIListener surveysListener = (SurveysAPIListener) mListener;
                            surveysListener.onConnectionDone(1, response.getString("Message"));
                        }
                    } else if (response.getInt("Error") == 2) {
                        if (mListener != null) {
                            SurveysAPIListener surveysListener = (SurveysAPIListener) mListener;
                            surveysListener.onConnectionDone(2, response.getString("Message"));
                        }
                    }
                } catch (JSONException e) {
                    // Unlike getSurveysList, a read failure here is not logged before
                    // onConnectionFailure is called.
                    if (mListener != null)
                        mListener.onConnectionFailure();
                }
            }
        }, errorListener);

        retryPolicy(req);
        // Adding request to request queue
        getReQ().add(req);
    }

    public interface SurveysAPIListener extends BaseDataFetcherListener {
        void onConnectionDone(int error, String msg);
    }
}
