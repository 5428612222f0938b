/*
 * Asks the server to start a password reset for an email address by posting {"Email": email} with
 * Volley and passing the outcome to a ForgetPasswordAPIListener. The call returns at once, and
 * onConnectionDone later carries the server's Error code with either the full response or its
 * Message. Server errors, unreadable replies and transport errors take three separate callback
 * paths.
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

public class ForgetPasswordAPI extends BaseDataFetcher {

    // -------------------------------------------------------------------------
    // sub classes
    // -------------------------------------------------------------------------
    public interface ForgetPasswordAPIListener extends BaseDataFetcherListener {
        /**
         * success is the server's Error value, 0, 1 or 2; msg is the full response JSON for 0 and
         * Message otherwise.
         */
        public void onConnectionDone(int success, String msg);
    }

    // -------------------------------------------------------------------------
    // constructor
    // -------------------------------------------------------------------------
    public ForgetPasswordAPI(Context context, BaseDataFetcherListener listener) {
        super(context, listener);
    }

    // -------------------------------------------------------------------------
    // public methods
    // -------------------------------------------------------------------------
    public void forgetPassword(String email) {
        try {
            // The URL prefix here comes from the base_url string resource directly, not from the
            // inherited BaseURL field.
            final String urlReq = mContext.getString(R.string.base_url) + mContext.getString(R.string.forget_password_url);
            JSONObject jsonObject = new JSONObject();
            // put can throw JSONException; if it does, the outer catch only logs and no request or
            // callback follows.
            jsonObject.put("Email", email);

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, urlReq, jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // Error 0 returns the response text; 1 and 2 return Message. Other codes
                        // reach no branch, so no callback is made for them.
                        int resultCode = response.getInt("Error");
                        if (resultCode == 0) {
                            // The cast needs the constructor's listener to implement
                            // ForgetPasswordAPIListener.
                            if (mListener != null) {
                                ((ForgetPasswordAPIListener) mListener).onConnectionDone(0,response.toString());
                            }

                        } else if (response.getInt("Error") == 1) {
                            if (mListener != null) {
                                ((ForgetPasswordAPIListener) mListener).onConnectionDone(1,response.getString("Message"));
                            }
                        } else if (response.getInt("Error") == 2) {
                            if (mListener != null) {
                                ((ForgetPasswordAPIListener) mListener).onConnectionDone(2,response.getString("Message"));
                            }
                        }

                    } catch (JSONException e) {
                        // This path prints the stack trace instead of using Logging, then reports
                        // onConnectionFailure.
                        e.printStackTrace();
                        if (mListener != null) {
                            mListener.onConnectionFailure();
                        }
                    }
                }
            }, errorListener);

            // The request is sent through the shared queue from getReQ() after the retry policy is
            // set.
            retryPolicy(jsonObjectRequest);
            getReQ().add(jsonObjectRequest);
        } catch (JSONException e) {
            Logging.log(e.getMessage());
        }
    }
}
