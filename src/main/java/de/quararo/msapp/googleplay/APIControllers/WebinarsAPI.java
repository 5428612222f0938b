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

/**
 * Loads the webinar list and sends whether the user attends a webinar; both report through
 * WebinarsAPIListener.
 */
public class WebinarsAPI extends BaseDataFetcher {

    /**
     * code is the server's "Error"; msg is "Message" on an error; isSuccessful is true only when
     * the call succeeded (for the list: MyApplication.Webinars_List holds the new list).
     */
    public interface WebinarsAPIListener extends BaseDataFetcherListener {
        void onConnectionDone(int code, String msg, boolean isSuccessful);
    }

    public WebinarsAPI(Context context, BaseDataFetcherListener listener) {
        super(context, listener);
    }

    /**
     * Stores the parsed list in MyApplication.Webinars_List on success, then notifies the listener.
     */
    public void getWebinarsList() {
        // The token goes in the query string of this GET.
        String getWebinarsURL = BaseURL + mContext.getString(R.string.get_webinars) + "?token=" + new LoginParams().getUserToken(mContext);

        // The logged URL leaves out the query, so the token does not reach the log.
        Logging.log("getWebinars: " + BaseURL + mContext.getString(R.string.get_webinars));
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, getWebinarsURL,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logging.log("getWebinars Output: " + response.toString());
                onWebinarsResponse(response, true);
            }
        }, errorListener);

        retryPolicy(req);
        getReQ().add(req);
    }

    /**
     * Sends {Token, WebinarID, Status} as built by the caller (Status 2 attends, 3 does not).
     */
    public void updateWebinarStatus(JSONObject jsonObject) {
        String updateStatusURL = BaseURL + mContext.getString(R.string.update_webinar_status);

        Logging.log("updateWebinarStatus: " + updateStatusURL);
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, updateStatusURL,
                jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logging.log("updateWebinarStatus Output: " + response.toString());
                onWebinarsResponse(response, false);
            }
        }, errorListener);

        retryPolicy(req);
        getReQ().add(req);
    }

    /**
     * isList is true only for getWebinarsList; the status update shares this handler but never
     * touches the stored list.
     */
    private void onWebinarsResponse(JSONObject response, boolean isList) {
        try {
            int code = response.getInt("Error");
            // Only 0, 1 and 2 are handled; any other code calls no listener method.
            if (code == 0) {
                if (isList) {
                    MyApplication.Webinars_List = ParseJSONData.parseWebinars_List(response.toString());
                }
                if (mListener != null) {
                    ((WebinarsAPIListener) mListener).onConnectionDone(0, "", true);
                }
            } else if (code == 1 || code == 2) {
                if (mListener != null) {
                    ((WebinarsAPIListener) mListener).onConnectionDone(code, response.getString("Message"), false);
                }
            }
        } catch (JSONException e) {
            // A missing "Error", or "Message" on code 1 or 2, is reported as a connection failure.
            Logging.log("Webinars json error" + e.getMessage());
            if (mListener != null)
                mListener.onConnectionFailure();
        }
    }
}
