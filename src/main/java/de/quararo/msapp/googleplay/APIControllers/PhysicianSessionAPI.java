/*
 * Reports the start or end of a physician's session to the server as a fire-and-forget GET
 * request. The physician id and the end flag travel as query parameters. The reply is only checked
 * for a readable "Error" field, and its value is never passed on.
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

public class PhysicianSessionAPI extends BaseDataFetcher {
    /**
     * a constructor
     *
     * @param context the application or activity context
     */
    public PhysicianSessionAPI(Context context) {
        // Uses the single-argument base constructor, so this class supplies no listener.
        super(context);
    }

    public void register_Physician_Session(int phys_id, boolean isEnded_flag) {
        // Built from the base_url resource directly rather than the inherited BaseURL. The boolean
        // is appended as text, so ending the session of physician 12 gives
        // "?physicianId=12&isEnded=true".
        String physicianSessionURL = mContext.getString(R.string.base_url) + mContext.getString(R.string.physician_session_url)
                + "?physicianId=" + phys_id + "&isEnded=" + isEnded_flag;
        Logging.log("Register Physician Session API :: " + physicianSessionURL);
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, physicianSessionURL,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logging.log("getChat Users Output: " + response.toString());
                try {
                    // Only checks that the response carries an error code
                    response.getInt("Error");
                } catch (JSONException e) {
                    Logging.log("Login json error" + e.getMessage());
                    // Only a reply without an integer "Error" reaches a listener here, and only
                    // when the base class holds one.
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
