/*
 * Submits a calculator's data as a JSON POST and reports the server's answer through
 * SubmitCalculatorListener. The calculator id given at construction decides the endpoint. The
 * response listener maps "Error" codes 0, 1 and 2 onto onConnectionDone. Read failures go to
 * onConnectionFailure, while transport errors go to the inherited errorListener.
 */
package de.quararo.msapp.googleplay.APIControllers;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import de.quararo.msapp.googleplay.R;
import de.quararo.msapp.googleplay.Utilities.Logging;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmitCalculatorAPI extends BaseDataFetcher {
    /**
     * Fixed for the lifetime of the instance, and read on every submitCalculator call to choose
     * the endpoint.
     */
    private int calc_id;

    /**
     * a constructor
     *
     * @param context  the application or activity context
     * @param listener the listener for responses
     */
    public SubmitCalculatorAPI(Context context, BaseDataFetcherListener listener, int calc_id) {
        super(context, listener);
        this.calc_id = calc_id;
    }

    public void submitCalculator(JSONObject SubmitCalculatorObject) {
        String submitSelectionURL = BaseURL + mContext.getString(R.string.submit_calculator_url);
        // Calculator id 9 is the only one with its own endpoint. Every other id, including 0 or
        // negative values, posts to the general submit URL.
        if (calc_id == 9)
            submitSelectionURL = BaseURL + mContext.getString(R.string.submit_caldribine_calculator_url);

        Logging.log("Submit CALC : " + submitSelectionURL);
        Logging.log("Submit CALC Object: " + SubmitCalculatorObject.toString());
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, submitSelectionURL,
                SubmitCalculatorObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logging.log("Submit CALC Response: " + response.toString());
                try {
                    if (response.getInt("Error") == 0) {

                        if (mListener != null) {
                            // The constructor's listener must implement SubmitCalculatorListener,
                            // otherwise this cast throws ClassCastException.
                            SubmitCalculatorListener submitCalculatorListener = (SubmitCalculatorListener) mListener;
                            // Success passes an empty message, so callers learn only that the
                            // server accepted the submission.
                            submitCalculatorListener.onConnectionDone(0, "");
                        } else {
                            Logging.log("listener is null");
                        }
                    } else if (response.getInt("Error") == 1) {
                        if (mListener != null) {
                            SubmitCalculatorListener submitCalculatorListener = (SubmitCalculatorListener) mListener;
                            submitCalculatorListener.onConnectionDone(1, response.getString("Message"));
                        }
                    } else if (response.getInt("Error") == 2) {
                        if (mListener != null) {
                            SubmitCalculatorListener submitCalculatorListener = (SubmitCalculatorListener) mListener;
                            submitCalculatorListener.onConnectionDone(2, response.getString("Message"));
                        }
                    }
                } catch (JSONException e) {
                    Logging.log("Submit CALC JSON error" + e.getMessage());
                    if (mListener != null)
                        mListener.onConnectionFailure();
                }
            }
        }, errorListener);

        retryPolicy(req);
        // Adding request to request queue
        getReQ().add(req);
    }

    public interface SubmitCalculatorListener extends BaseDataFetcherListener {
        void onConnectionDone(int error, String msg);
    }
}
