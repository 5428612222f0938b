/*
 * Posts a caller-built JSON body to the update_main_data endpoint and hands the reply to
 * UpdateMainDataListener. getMainData builds the URL from BaseURL, logs the URL and body, applies
 * the inherited retry policy and queues the request. The response listener maps "Error" codes 0, 1
 * and 2 onto onUpdateMainDataDone. Nothing is parsed or stored here, so the caller owns
 * interpreting the returned data.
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

public class UpdateMainDataFetcher extends BaseDataFetcher {
    /**
     * a constructor
     *
     * @param context the application or activity context
     */
    public UpdateMainDataFetcher(Context context, BaseDataFetcherListener listener) {
        super(context, listener);
    }

    /**
     * Returns at once, and the reply comes back through onResponse.
     */
    public void getMainData(JSONObject UpdateMainDataObject) {
        String mainDataURL = BaseURL + mContext.getString(R.string.update_main_data);
        Logging.log("GetMainDATA: " + mainDataURL);
        Logging.log("MainDATA Object: " + UpdateMainDataObject.toString());
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, mainDataURL,
                UpdateMainDataObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logging.log("MainDATA: " + response.toString());
                try {
                    if (response.getInt("Error") == 0) {
                        if (mListener != null) {
                            // The constructor's listener must implement UpdateMainDataListener,
                            // otherwise this cast throws ClassCastException.
                            UpdateMainDataListener updateMainDataListener = (UpdateMainDataListener) mListener;
                            // Code 0 passes the full response as text, so the listener must parse
                            // whatever data it needs itself.
                            updateMainDataListener.onUpdateMainDataDone(0, response.toString());
                        } else
                            Logging.log("listener is null");
                    } else if (response.getInt("Error") == 1) {
                        if (mListener != null) {
                            UpdateMainDataListener updateMainDataListener = (UpdateMainDataListener) mListener;
                            updateMainDataListener.onUpdateMainDataDone(1, response.getString("Message"));
                        }
                    } else if (response.getInt("Error") == 2) {
                        if (mListener != null) {
                            UpdateMainDataListener updateMainDataListener = (UpdateMainDataListener) mListener;
                            updateMainDataListener.onUpdateMainDataDone(2, response.getString("Message"));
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

    public interface UpdateMainDataListener extends BaseDataFetcherListener {
        void onUpdateMainDataDone(int error, String msg);
    }
}
