/*
 * Logs the user in by posting a caller-built JSON object to the login endpoint with Volley. On
 * success it stores the returned session token through LoginParams and records the returned
 * LoginDate in the static MyApplication.New_Modified_Date before telling the LoginDataListener.
 * Other calls such as GetNotificationCountAPI and MercRequestAPIs later read that token from
 * LoginParams, so they rely on a successful login happening first.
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

import org.json.JSONException;
import org.json.JSONObject;

public class LoginDataFetcher extends BaseDataFetcher {


    // -------------------------------------------------------------------------
    // sub classes
    // -------------------------------------------------------------------------
    public interface LoginDataListener extends BaseDataFetcherListener {
        /**
         * success is the server Error value, 0 to 3; message is empty on success and the server
         * Message otherwise.
         */
        public void onConnectionDone(int success, String message);
    }

    // -------------------------------------------------------------------------
    // constructor
    // -------------------------------------------------------------------------
    public LoginDataFetcher(Context context, BaseDataFetcherListener listener) {
        super(context, listener);
    }

    /**
     * Posts the caller's object unchanged and logs it in full, so the caller supplies the
     * credential fields.
     */
    public void logIn(JSONObject jsonObject) {

        String urlString = BaseURL + mContext.getString(R.string.login_url);
        Logging.log("logIn: " + urlString);
        Logging.log("logIn Object: " + jsonObject.toString());

        JsonObjectRequest loginRequest = new JsonObjectRequest(
                Request.Method.POST,
                urlString,
                jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logging.log("logIn: " + response.toString());
                        try {

                            // Error 0 stores the session data and reports (0, ""); 1, 2 and 3
                            // report Message. A fourth or other code reaches no branch, and no
                            // callback is made.
                            int resultCode = response.getInt("Error");
                            if (resultCode == 0) {

                                // The token is saved before the listener is told, so the listener
                                // can use it at once. If Token is saved but LoginDate is missing,
                                // getString throws: the token stays stored while the listener gets
                                // onConnectionFailure.
                                LoginParams loginParams = new LoginParams();
                                loginParams.setUserToken(mContext, response.getString("Token"));
                                // This static field is shared across the app, and each successful
                                // login overwrites it.
                                MyApplication.New_Modified_Date =response.getString("LoginDate");

                                // The cast requires the constructor's listener to implement
                                // LoginDataListener.
                                if (mListener != null) {
                                    ((LoginDataListener) mListener).onConnectionDone(0, "");
                                } else {
                                    Logging.log("listener is null");
                                }
                            }
                            else if (response.getInt("Error") == 1) {
                                if (mListener != null) {
                                    ((LoginDataListener) mListener).onConnectionDone(1, response.getString("Message"));
                                }
                            }
                            else if (response.getInt("Error") == 2) {
                                if (mListener != null) {
                                    ((LoginDataListener) mListener).onConnectionDone(2, response.getString("Message"));
                                }
                            }
                            else if (response.getInt("Error") == 3) {
                                if (mListener != null) {
                                    ((LoginDataListener) mListener).onConnectionDone(3, response.getString("Message"));
                                }
                            }


                        } catch (JSONException e) {
                            // A missing Error, Token, LoginDate or Message field ends here and
                            // becomes onConnectionFailure.
                            Logging.log("Login json error" + e.getMessage());
                            if (mListener != null) {
                                mListener.onConnectionFailure();
                            }
                        }
                    }
                },
                errorListener);

        retryPolicy(loginRequest);
        getReQ().add(loginRequest);
    }
}
