/*
 * Posts a caller-built JSON object to the like endpoint through the inherited Volley queue and
 * retry policy, and reports the result to a SetNewsLikeListener. Input, URL and response are
 * logged. The method returns at once; onLikeDone runs later with the server's Error code and
 * either the full response text or the server Message.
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

public class LikeAPI extends BaseDataFetcher {

    /**
     * errorType copies the server Error field, limited to 0, 1 or 2 by the branches in
     * setNewsLike.
     */
    public interface SetNewsLikeListener extends BaseDataFetcherListener {
        void onLikeDone(int errorType, String msg);
    }

    // -------------------------------------------------------------------------
    // constructor
    // -------------------------------------------------------------------------

    public LikeAPI(Context context, BaseDataFetcherListener listener) {
        super(context, listener);
    }
    // -------------------------------------------------------------------------
    // public methods
    // -------------------------------------------------------------------------

    public void setNewsLike(JSONObject jsonObject) {
        // The endpoint is the like_content string resource appended to the inherited BaseURL.
        String urlString = BaseURL + mContext.getString(R.string.like_content);
        Logging.log("SET LIKE : " + urlString);
        Logging.log("SET LIKE Object: " + jsonObject.toString());

        JsonObjectRequest setLikeRequest = new JsonObjectRequest(
                Request.Method.POST,
                urlString,
                jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logging.log("SET LIKE Response: " + response.toString());
                        try {

                            // Error 0 passes the whole response JSON so the listener can read
                            // returned fields. Values 1 and 2 pass Message. Any other value, for
                            // example 4, reaches no branch, so no callback runs.
                            int resultCode = response.getInt("Error");
                            if (resultCode == 0) {
                                // The listener passed to the constructor must implement
                                // SetNewsLikeListener for this cast to succeed.
                                if (mListener != null) {
                                    ((SetNewsLikeListener) mListener).onLikeDone(0,response.toString());
                                } else {
                                    Logging.log("listener is null");
                                }
                            } else if (response.getInt("Error") == 1) {
                                if (mListener != null) {
                                    ((SetNewsLikeListener) mListener).onLikeDone(1,response.getString("Message"));
                                }
                            } else if (response.getInt("Error") == 2) {
                                if (mListener != null) {
                                    ((SetNewsLikeListener) mListener).onLikeDone(2,response.getString("Message"));
                                }
                            }


                        } catch (JSONException e) {
                            // Reached when Error or Message is missing or has the wrong type; the
                            // listener then gets onConnectionFailure.
                            Logging.log("Submit CALC JSON error" + e.getMessage());
                            if (mListener != null) {
                                mListener.onConnectionFailure();
                            }
                        }
                    }
                },
                errorListener);

        // The retry policy is set before the request enters the queue so that it applies from the
        // first attempt.
        retryPolicy(setLikeRequest);
        getReQ().add(setLikeRequest);
    }

}
