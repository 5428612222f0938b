/*
 * Posts a caller-built JSON body to the update_fcm endpoint and reports the result through
 * UpdateFcmListener. UpdateFcm builds the URL from BaseURL plus a string resource, applies the
 * inherited retry policy and queues the request. The response listener then maps the reply's
 * "Error" codes 0, 1 and 2 onto onUpdateDone. Unreadable replies end in onConnectionFailure, and
 * transport errors go to the inherited errorListener.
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

public class UpdateFcmToken extends BaseDataFetcher {
    /**
     * a constructor
     *
     * @param context  the application or activity context
     * @param listener the listener for responses
     */
    public UpdateFcmToken(Context context, BaseDataFetcherListener listener) {
        super(context, listener);
    }

    /**
     * Returns immediately, and the result arrives later in onResponse. On code 0 the listener gets
     * the whole response text. On 1 or 2 it gets the "Message" field, and any other code is
     * ignored without a callback.
     */
    public void UpdateFcm(JSONObject requestData) {
        String updateFcmURL = BaseURL + mContext.getString(R.string.update_fcm);
        Logging.log(updateFcmURL);
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, updateFcmURL,
                requestData, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    Logging.log("" + response);
                    if (response.getInt("Error") == 0) {
                        if (mListener != null) {
                            // The constructor's listener must implement UpdateFcmListener,
                            // otherwise this cast throws ClassCastException.
                            UpdateFcmListener updateFcmListener = (UpdateFcmListener) mListener;
                            updateFcmListener.onUpdateDone(0, response.toString());
                        } else {
                            Logging.log("listener is null");
                        }
                    } else if (response.getInt("Error") == 1) {
                        if (mListener != null) {
                            UpdateFcmListener updateFcmListener = (UpdateFcmListener) mListener;
                            updateFcmListener.onUpdateDone(1, response.getString("Message"));
                        }
                    } else if (response.getInt("Error") == 2) {
                        if (mListener != null) {
                            UpdateFcmListener updateFcmListener = (UpdateFcmListener) mListener;
                            updateFcmListener.onUpdateDone(2, response.getString("Message"));
                        }
                    }
                } catch (JSONException e) {
                    // Reached when "Error" is missing or not an integer, or when code 1 or 2
                    // arrives without "Message".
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

    public interface UpdateFcmListener extends BaseDataFetcherListener {
        void onUpdateDone(int error, String msg);
    }
}
