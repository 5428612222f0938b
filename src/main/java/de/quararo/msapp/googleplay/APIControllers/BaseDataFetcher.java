package de.quararo.msapp.googleplay.APIControllers;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import de.quararo.msapp.googleplay.R;
import de.quararo.msapp.googleplay.Utilities.Logging;

/**
 * Base of the API controllers: holds the context, the listener (each controller casts it to its
 * own listener interface), the server address from R.string.base_url, a shared error listener and
 * the one request queue all controllers use.
 */
public abstract class BaseDataFetcher {

    /**
     * Static, so every controller and screen shares one queue for the life of the process.
     */
    private static RequestQueue requestQueue;

    protected Context mContext;
    protected BaseDataFetcherListener mListener;
    protected String BaseURL;

    /**
     * Network errors, timeouts, non-2xx answers and bodies that are no JSON object all end here.
     */
    protected Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Logging.log("Connection error: " + error.toString());
            // The (Context) constructor leaves no listener.
            if (mListener != null) {
                mListener.onConnectionFailure();
            }
        }
    };

    public BaseDataFetcher(Context context) {
        this(context, null);
    }

    public BaseDataFetcher(Context context, BaseDataFetcherListener listener) {
        mContext = context;
        mListener = listener;
        // Read once per fetcher; each call appends its endpoint path to this base.
        BaseURL = mContext.getString(R.string.base_url);
    }

    /**
     * The shared retry settings: a 20 s timeout, one retry, backoff multiplier 1.0.
     */
    protected void retryPolicy(Request<?> request) {
        // Volley adds timeout × multiplier on each retry, so the retry gets 40 s and a call can
        // take up to 60 s before errorListener runs.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
    }

    /**
     * The one request queue of the app, made on first use.
     */
    protected RequestQueue getReQ() {
        if (requestQueue == null) {
            // The application context keeps the static queue from holding on to the Activity that
            // first asked for it.
            requestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
        }
        return requestQueue;
    }
}
