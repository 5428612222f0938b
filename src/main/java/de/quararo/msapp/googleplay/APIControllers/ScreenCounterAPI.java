/*
 * Records a visit to an application screen with a GET request whose physician, screen and
 * reference ids ride in the query string. The reply is logged and only checked for an integer
 * "Error" field. Its value is not acted on, and this class has no success callback.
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

public class ScreenCounterAPI extends BaseDataFetcher {
    /**
     * a constructor
     *
     * @param context  the application or activity context
     */
    public ScreenCounterAPI(Context context) {
        // Uses the single-argument base constructor, so this class supplies no listener.
        super(context);
    }

    public void increaseScreenCounter(int phyId, int screenId, int refId) {
        String screenCounterURL = mContext.getString(R.string.base_url) + mContext.getString(R.string.screen_visit_counter_url)
                + "?physicianId=" + phyId + "&applicationScreenId=" + screenId + "&referenceId=" + refId;

        // A reference id of 0 is sent as the literal text null. For physician 5 on screen 3 with
        // refId 0 the query ends "&referenceId=null", while refId 7 gives "&referenceId=7".
        if (refId == 0)
            screenCounterURL = mContext.getString(R.string.base_url) + mContext.getString(R.string.screen_visit_counter_url)
                    + "?physicianId=" + phyId + "&applicationScreenId=" + screenId + "&referenceId=null";

        Logging.log("Increase Screen View Counter API : " + screenCounterURL);
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, screenCounterURL,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logging.log("getChat Users Output: " + response.toString());
                try {
                    // Only checks that the response carries an error code
                    response.getInt("Error");
                } catch (JSONException e) {
                    Logging.log("Login json error" + e.getMessage());
                    // Fires only when "Error" is missing or not an integer, and only if the base
                    // class holds a listener.
                    if (mListener != null)
                        mListener.onConnectionFailure();
                }
            }
        }, errorListener);

        retryPolicy(req);
        // Adding request to request queue
        getReQ().add(req);
    }
}
