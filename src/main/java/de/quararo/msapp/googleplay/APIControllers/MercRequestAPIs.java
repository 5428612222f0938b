/*
 * Runs two Merck-related requests through the inherited Volley queue and reports both to one
 * MercRequestListener. getMercRequest fetches request options with a GET that carries the stored
 * login token and hands them to ParseJSONData.parseMercRequestOptions. contactMerck posts a
 * caller-built JSON object. Because both use the same callback, the listener can tell the two
 * successes apart only by the message: "-1" comes from getMercRequest and "" from contactMerck.
 */
package de.quararo.msapp.googleplay.APIControllers;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import de.quararo.msapp.googleplay.R;
import de.quararo.msapp.googleplay.Utilities.Logging;
import de.quararo.msapp.googleplay.Utilities.LoginParams;
import de.quararo.msapp.googleplay.Utilities.ParseJSONData;

import org.json.JSONException;
import org.json.JSONObject;

public class MercRequestAPIs extends BaseDataFetcher {

    // -------------------------------------------------------------------------
    // sub classes
    // -------------------------------------------------------------------------
    public interface MercRequestListener extends BaseDataFetcherListener {
        /**
         * success is the server Error value, 0, 1 or 2; message is "-1" or "" on success,
         * depending on the method, and the server Message otherwise.
         */
        public void onConnectionDone(int success, String message);
    }

    // -------------------------------------------------------------------------
    // constructor
    // -------------------------------------------------------------------------
    public MercRequestAPIs(Context context, BaseDataFetcherListener listener) {
        super(context, listener);
    }

    // -------------------------------------------------------------------------
    // public methods
    // -------------------------------------------------------------------------

    public void getMercRequest(){

        // The token is read from LoginParams at call time and placed in the query string, so a
        // login must have stored it beforehand.
        String urlString = BaseURL + mContext.getString(R.string.merck_request)+"?token="+new LoginParams().getUserToken(mContext);
        Logging.log("getMercRequest: " + urlString);

        // A GET with a null body; all input is in the URL.
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET,
                urlString,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logging.log("getMercRequest Output: " + response.toString());
                        try {

                            // Error 0 parses the options and then reports; 1 and 2 report Message.
                            // Other codes match no branch, and no callback follows.
                            int resultCode = response.getInt("Error");
                            if (resultCode == 0) {

                                // Parsing runs before the listener is told, so the listener can
                                // read the parsed options when onConnectionDone(0, "-1") arrives.
                                ParseJSONData.parseMercRequestOptions(response);

                                // The cast requires the constructor's listener to implement
                                // MercRequestListener.
                                if (mListener != null) {
                                    ((MercRequestListener) mListener).onConnectionDone(0, "-1");
                                } else {
                                    Logging.log("listener is null");
                                }
                            }
                            else if (response.getInt("Error") == 1) {
                                if (mListener != null) {
                                    ((MercRequestListener) mListener).onConnectionDone(1, response.getString("Message"));
                                }
                            }
                            else if (response.getInt("Error") == 2) {
                                if (mListener != null) {
                                    ((MercRequestListener) mListener).onConnectionDone(2, response.getString("Message"));
                                }
                            }

                        } catch (JSONException e) {
                            Logging.log("Login json error" + e.getMessage());
                            if (mListener != null) {
                                mListener.onConnectionFailure();
                            }
                        }
                    }
                },
                errorListener);

        retryPolicy(request);
        getReQ().add(request);

    }

    /**
     * Posts the caller's object unchanged after logging both the URL and the full input.
     */
    public void contactMerck(JSONObject jsonObject) {
        String urlString = BaseURL + mContext.getString(R.string.contact_merk_url);
        Logging.log("contactMerck: " + urlString);
        Logging.log("contactMerck Input: " + jsonObject.toString());


        // Uses the same listener path as getMercRequest but does no parsing on success.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, urlString, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logging.log("contactMerck Output: " + response.toString());
                        try {

                            int resultCode = response.getInt("Error");
                            // Error 0 gives onConnectionDone(0, ""); 1 and 2 give Message. Any
                            // other code produces no callback.
                            if (resultCode == 0) {

                                // The empty message is what separates this success from
                                // getMercRequest's "-1".
                                if (mListener != null) {
                                    ((MercRequestListener) mListener).onConnectionDone(0, "");
                                } else {
                                    Logging.log("listener is null");
                                }
                            }
                            else if (response.getInt("Error") == 1) {
                                if (mListener != null) {
                                    ((MercRequestListener) mListener).onConnectionDone(1, response.getString("Message"));
                                }
                            }
                            else if (response.getInt("Error") == 2) {
                                if (mListener != null) {
                                    ((MercRequestListener) mListener).onConnectionDone(2, response.getString("Message"));
                                }
                            }

                        } catch (JSONException e) {
                            // A missing Error or Message field is reported through
                            // onConnectionFailure; transport failures go to errorListener.
                            Logging.log("Login json error" + e.getMessage());
                            if (mListener != null) {
                                mListener.onConnectionFailure();
                            }
                        }
                    }
                },
                errorListener);

        // The retry policy is applied before queuing so that it covers the first attempt.
        retryPolicy(request);
        getReQ().add(request);
    }
}
