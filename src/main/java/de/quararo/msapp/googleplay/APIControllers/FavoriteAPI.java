/*
 * Posts a caller-built JSON object to the favorite endpoint through the inherited Volley queue and
 * reports the result to a SetNewsFavoriteListener. The request and the response are both logged.
 * The method returns at once; onFavoriteDone runs later with the server's Error code and either
 * the full response text or the server Message.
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

public class FavoriteAPI extends BaseDataFetcher {

    /**
     * errorType is 0, 1 or 2, copied from the server's Error field; msg is the response JSON on 0
     * and Message otherwise.
     */
    public interface SetNewsFavoriteListener extends BaseDataFetcherListener {
        void onFavoriteDone(int errorType, String msg);
    }

    // -------------------------------------------------------------------------
    // constructor
    // -------------------------------------------------------------------------

    public FavoriteAPI(Context context, BaseDataFetcherListener listener) {
        super(context, listener);
    }
    // -------------------------------------------------------------------------
    // public methods
    // -------------------------------------------------------------------------

    public void setNewsFavorite(JSONObject jsonObject) {

        // The URL is the inherited BaseURL plus the favorite_content string resource.
        String urlString = BaseURL + mContext.getString(R.string.favorite_content);
        Logging.log("SET Favorite : " + urlString);
        // The whole input object is logged, so its fields appear in the log.
        Logging.log("SET Favorite Object: " + jsonObject.toString());

        JsonObjectRequest setFavoriteRequest = new JsonObjectRequest(
                Request.Method.POST,
                urlString,
                jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logging.log("SET Favorite Response: " + response.toString());
                        try {

                            // Error 0 hands the full response text to the listener so it can read
                            // any returned fields. Values 1 and 2 pass Message. Any other value,
                            // for example 5, reaches no branch, and the listener hears nothing for
                            // that response.
                            int resultCode = response.getInt("Error");
                            if (resultCode == 0) {
                                // The cast requires the listener passed to the constructor to
                                // implement SetNewsFavoriteListener; otherwise it throws
                                // ClassCastException here.
                                if (mListener != null) {
                                    ((SetNewsFavoriteListener) mListener).onFavoriteDone(0, response.toString());
                                } else {
                                    Logging.log("listener is null");
                                }
                            } else if (response.getInt("Error") == 1) {
                                if (mListener != null) {
                                    ((SetNewsFavoriteListener) mListener).onFavoriteDone(1,response.getString("Message"));
                                }
                            } else if (response.getInt("Error") == 2) {
                                if (mListener != null) {
                                    ((SetNewsFavoriteListener) mListener).onFavoriteDone(2,response.getString("Message"));
                                }
                            }


                        } catch (JSONException e) {
                            // A missing Error or Message field ends here and is reported through
                            // the generic onConnectionFailure.
                            Logging.log("Submit CALC JSON error" + e.getMessage());
                            if (mListener != null) {
                                mListener.onConnectionFailure();
                            }
                        }
                    }
                },
                errorListener);

        // The retry policy is set first, then the request is queued; errorListener handles
        // transport failures and non-JSON bodies.
        retryPolicy(setFavoriteRequest);
        getReQ().add(setFavoriteRequest);
    }

}
