/*
 * Posts a caller-built JSON body to the view-count endpoint and reports the server's verdict
 * through NewsCountListener. increaseViewsCount builds the URL from the inherited BaseURL plus a
 * string resource, applies the inherited retry policy and queues the request. The anonymous
 * response listener later maps the reply's "Error" field onto onCountDone. Transport errors go to
 * the inherited errorListener, and replies that cannot be read as expected go to
 * onConnectionFailure.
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

public class NewsCountAPI extends BaseDataFetcher {
    /**
     * a constructor
     *
     * @param context  the application or activity context
     * @param listener the listener for responses
     */
    public NewsCountAPI(Context context, BaseDataFetcherListener listener) {
        super(context, listener);
    }

    /**
     * Returns at once, and the outcome arrives later in onResponse. On "Error" 0 the listener
     * receives the whole response as text rather than a message. On 1 or 2 it receives the
     * "Message" field, and any other code produces no callback at all.
     */
    public void increaseViewsCount(JSONObject requestData) {
        String countrURL = BaseURL + mContext.getString(R.string.view_content);
        Logging.log("SET View COUNT : " + countrURL);
        Logging.log("SET View COUNT Object: " + requestData.toString());
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, countrURL,
                requestData, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logging.log("SET View COUNT Response: " + response.toString());
                try {
                    if (response.getInt("Error") == 0) {
                        if (mListener != null) {
                            // The listener passed to the constructor must implement
                            // NewsCountListener, otherwise this cast throws ClassCastException
                            // inside the callback.
                            NewsCountListener newsCountListener = (NewsCountListener) mListener;
                            newsCountListener.onCountDone(0, response.toString());
                        } else
                            Logging.log("listener is null");
                    } else if (response.getInt("Error") == 1) {
                        if (mListener != null) {
                            NewsCountListener newsCountListener = (NewsCountListener) mListener;
                            newsCountListener.onCountDone(1, response.getString("Message"));
                        }
                    } else if (response.getInt("Error") == 2) {
                        if (mListener != null) {
                            NewsCountListener newsCountListener = (NewsCountListener) mListener;
                            newsCountListener.onCountDone(2, response.getString("Message"));
                        }
                    }
                } catch (JSONException e) {
                    // Reached when "Error" is absent or not an integer, or when code 1 or 2
                    // arrives without a "Message" field.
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

    public interface NewsCountListener extends BaseDataFetcherListener {
        void onCountDone(int error, String msg);
    }
}
