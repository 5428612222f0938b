/*
 * Sends a registration request as a JSON POST and reports the result through the Register listener
 * interface. Register builds the URL from BaseURL plus a string resource, logs the body, and
 * queues the request with the inherited retry policy. The response listener then maps "Error"
 * codes 0, 1 and 2 onto onRegisterDone.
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

public class RegistrationAPI extends BaseDataFetcher {
    /**
     * a constructor
     *
     * @param context  the application or activity context
     * @param listener the listener for responses
     */
    public RegistrationAPI(Context context, BaseDataFetcherListener listener) {
        super(context, listener);
    }

    /**
     * Success here also passes the server's "Message" field. A reply with "Error" 0 but no
     * "Message" therefore throws and ends in onConnectionFailure.
     */
    public void Register(JSONObject requestData) {
        String registerURL = BaseURL + mContext.getString(R.string.registration);
        Logging.log("Registration API URL :: " + registerURL);
        Logging.log("Registration Input :: " + requestData.toString());
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, registerURL,
                requestData, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Logging.log("Registration Output ::" + response.toString());
                    // "Error" is read again for each branch. Any code other than 0, 1 or 2 falls
                    // through all of them, and no callback is made.
                    if (response.getInt("Error") == 0) {

                        if (mListener != null) {
                            // The constructor's listener must implement Register, otherwise this
                            // cast throws ClassCastException.
                            Register registerListener = (Register) mListener;
                            registerListener.onRegisterDone(0, response.getString("Message"));
                        } else {
                            Logging.log("listener is null");
                        }
                    } else if (response.getInt("Error") == 1) {
                        if (mListener != null) {
                            Register registerListener = (Register) mListener;
                            registerListener.onRegisterDone(1, response.getString("Message"));
                        }
                    } else if (response.getInt("Error") == 2) {
                        if (mListener != null) {
                            Register registerListener = (Register) mListener;
                            registerListener.onRegisterDone(2, response.getString("Message"));
                        }
                    }
                } catch (JSONException e) {
                    // Reached when "Error" is missing or not an integer, or when a code arrives
                    // without "Message".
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

    public interface Register extends BaseDataFetcherListener {
        void onRegisterDone(int error, String msg);
    }
}
