/*
 * Fetches the notification count for the signed-in user with a Volley GET whose query string
 * carries the token stored by LoginParams, and passes the reply to a GetNotificationAPI listener.
 * The call returns at once, and onGetCount runs later with the server's Error code and either the
 * full response JSON or its Message. The token must already be stored, which
 * LoginDataFetcher.logIn does on a successful login.
 */
package de.quararo.msapp.googleplay.APIControllers;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import de.quararo.msapp.googleplay.R;
import de.quararo.msapp.googleplay.Utilities.Logging;
import de.quararo.msapp.googleplay.Utilities.LoginParams;

import org.json.JSONException;
import org.json.JSONObject;

public class GetNotificationCountAPI extends BaseDataFetcher {

    /**
     * errorType is the server Error value, 0, 1 or 2; on 0, msg holds the whole response JSON,
     * from which the listener reads the count.
     */
    public interface GetNotificationAPI extends BaseDataFetcherListener {
        void onGetCount(int errorType, String msg);
    }

    // -------------------------------------------------------------------------
    // constructor
    // -------------------------------------------------------------------------

    public GetNotificationCountAPI(Context context, BaseDataFetcherListener mListener) {
        super(context, mListener);
    }
    // -------------------------------------------------------------------------
    // public methods
    // -------------------------------------------------------------------------
    public void getNotificationCount() {

        // The token is read at call time and appended as the token query parameter, so a token
        // saved after this call does not affect this request.
        String url = BaseURL + mContext.getString(R.string.get_notification) + "?token=" + new LoginParams().getUserToken(mContext);
        Logging.log("getChat Users: " + url);

        // A GET with a null body; the only input travels in the URL.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logging.log("getChat Users Output: " + response.toString());
                try {

                    // Error 0 forwards the full response; 1 and 2 forward Message. Any other value
                    // triggers no callback at all.
                    int resultCode = response.getInt("Error");
                    if (resultCode == 0) {
                        // The cast requires the constructor's listener to implement
                        // GetNotificationAPI.
                        if (mListener != null) {
                            ((GetNotificationAPI) mListener).onGetCount(0, response.toString());
                        } else {
                            Logging.log("listener is null");
                        }
                    } else if (response.getInt("Error") == 1) {
                        if (mListener != null) {
                            ((GetNotificationAPI) mListener).onGetCount(1, response.getString("Message"));
                        }
                    } else if (response.getInt("Error") == 2) {
                        if (mListener != null) {
                            ((GetNotificationAPI) mListener).onGetCount(2, response.getString("Message"));
                        }
                    }


                } catch (JSONException e) {
                    // A missing Error or Message field is reported through onConnectionFailure.
                    Logging.log("Login json error" + e.getMessage());
                    if (mListener != null) {
                        mListener.onConnectionFailure();
                    }
                }
            }
        }, errorListener);

        retryPolicy(request);
        getReQ().add(request);
    }

}
