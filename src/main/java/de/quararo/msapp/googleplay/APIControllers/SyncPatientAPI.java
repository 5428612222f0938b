/*
 * Uploads patient data as a JSON POST and reports the server's answer through
 * SyncPatientDataListener. syncPatientData builds the URL from BaseURL and a string resource, logs
 * the URL and body, applies the inherited retry policy and queues the request. The response
 * listener maps the "Error" field onto onConnectionDone. It recognises four codes, 0 to 3, where
 * the other request classes here stop at 2.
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

public class SyncPatientAPI extends BaseDataFetcher {
    /**
     * a constructor
     *
     * @param context  the application or activity context
     * @param listener the listener for responses
     */
    public SyncPatientAPI(Context context, BaseDataFetcherListener listener) {
        super(context, listener);
    }

    public void syncPatientData(JSONObject requestData) {
        String syncDataURL = BaseURL + mContext.getString(R.string.sync_patients_data_url);
        Logging.log("Sync Patients URL :: " + syncDataURL);
        Logging.log("Sync Patients JSON INPUT ::>> " + requestData.toString());
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, syncDataURL,
                requestData, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logging.log("Sync Patients Response: " + response.toString());
                try {
                    // On code 0 the listener receives the full response text, so anything the
                    // server returns with a successful sync is passed through unparsed.
                    if (response.getInt("Error") == 0) {
                        if (mListener != null) {
                            // The constructor's listener must implement SyncPatientDataListener,
                            // otherwise this cast throws ClassCastException.
                            SyncPatientDataListener syncPatientDataListener = (SyncPatientDataListener) mListener;
                            syncPatientDataListener.onConnectionDone(0, response.toString());
                        } else
                            Logging.log("listener is null");
                    } else if (response.getInt("Error") == 1) {
                        if (mListener != null) {
                            SyncPatientDataListener syncPatientDataListener = (SyncPatientDataListener) mListener;
                            syncPatientDataListener.onConnectionDone(1, response.getString("Message"));
                        }
                    } else if (response.getInt("Error") == 2) {
                        if (mListener != null) {
                            SyncPatientDataListener syncPatientDataListener = (SyncPatientDataListener) mListener;
                            syncPatientDataListener.onConnectionDone(2, response.getString("Message"));
                        }
                    } else if (response.getInt("Error") == 3) {
                        if (mListener != null) {
                            SyncPatientDataListener syncPatientDataListener = (SyncPatientDataListener) mListener;
                            syncPatientDataListener.onConnectionDone(3, response.getString("Message"));
                        }
                    }
                } catch (JSONException e) {
                    // Reached when "Error" is missing or not an integer, or when codes 1 to 3
                    // arrive without "Message".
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

    public interface SyncPatientDataListener extends BaseDataFetcherListener {
        void onConnectionDone(int error, String msg);
    }
}
