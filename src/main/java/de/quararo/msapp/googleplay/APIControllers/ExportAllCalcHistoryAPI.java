/*
 * Posts a caller-built JSON object to the export-all-calculation-history endpoint through the
 * inherited Volley queue and its retry policy, then reports the server's answer to an
 * ExportAllCalcHistoryListener. The call returns at once; onExportDone runs later with the
 * server's Error code and either the whole response text or the server Message.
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

public class ExportAllCalcHistoryAPI extends BaseDataFetcher {

    /**
     * errorType mirrors the server's Error field; the branches below only ever pass 0, 1 or 2.
     */
    public interface ExportAllCalcHistoryListener extends BaseDataFetcherListener {
        void onExportDone(int errorType,String msg);
    }

    // -------------------------------------------------------------------------
    // constructor
    // -------------------------------------------------------------------------

    public ExportAllCalcHistoryAPI(Context context, BaseDataFetcherListener listener) {
        super(context, listener);
    }
    // -------------------------------------------------------------------------
    // public methods
    // -------------------------------------------------------------------------
    public void ExportAllCalcHistory(JSONObject jsonObject) {
        // The endpoint comes from a string resource appended to the inherited BaseURL.
        String urlString = BaseURL + mContext.getString(R.string.export_all_calc_history);
        Logging.log(urlString);
        JsonObjectRequest exportRequest = new JsonObjectRequest(
                Request.Method.POST,
                urlString,
                jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Logging.log("" + response);

                            // Error 0 passes the whole response JSON as msg, while 1 and 2 pass
                            // Message. Any other value, such as 3, matches no branch, so neither
                            // onExportDone nor onConnectionFailure runs for it.
                            int resultCode = response.getInt("Error");
                            if (resultCode == 0) {
                                // The listener must implement ExportAllCalcHistoryListener because
                                // of this cast; with no listener, the result is only logged.
                                if (mListener != null) {
                                    ((ExportAllCalcHistoryListener) mListener).onExportDone(0, response.toString());
                                } else {
                                    Logging.log("listener is null");
                                }
                            } else if (response.getInt("Error") == 1) {
                                if (mListener != null) {
                                    ((ExportAllCalcHistoryListener) mListener).onExportDone(1,response.getString("Message"));
                                }
                            } else if (response.getInt("Error") == 2) {
                                if (mListener != null) {
                                    ((ExportAllCalcHistoryListener) mListener).onExportDone(2,response.getString("Message"));
                                }
                            }


                        } catch (JSONException e) {
                            // Covers a missing or non-numeric Error field and a missing Message
                            // field; network failures go to errorListener instead.
                            Logging.log("Submit CALC JSON error" + e.getMessage());
                            if (mListener != null) {
                                mListener.onConnectionFailure();
                            }
                        }
                    }
                },
                errorListener);

        // The retry policy is applied before queuing so that it governs the first attempt as well
        // as any retries.
        retryPolicy(exportRequest);
        getReQ().add(exportRequest);
    }
}
