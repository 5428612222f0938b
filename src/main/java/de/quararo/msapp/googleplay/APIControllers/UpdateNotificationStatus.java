/*
 * Builds a JSON body with the token, notification id and seen flag, posts it to the base URL plus
 * the update_notification_status path on the shared queue, and hands the server's "Error" code and
 * "Message" to an UpdateNotificationStatusListener. Transport errors go to the inherited
 * errorListener, and a reply without a readable "Error" or "Message" ends in onConnectionFailure.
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

/**
 * Tells the server that a notification was seen (or not).
 */
public class UpdateNotificationStatus extends BaseDataFetcher {

    /**
     * code is the server's "Error"; msg is its "Message".
     */
    public interface UpdateNotificationStatusListener extends BaseDataFetcherListener {
        void onUpdateNotificationDone(int code, String msg);
    }

    /**
     * The listener is stored as the base type but must implement UpdateNotificationStatusListener,
     * because the success path casts it before calling onUpdateNotificationDone.
     */
    public UpdateNotificationStatus(Context context, BaseDataFetcherListener listener) {
        super(context, listener);
    }

    public void updateNotificationStatus(String token, int notificationId, boolean seen) {
        String updateURL = BaseURL + mContext.getString(R.string.update_notification_status);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Token", token);
            jsonObject.put("NotificationID", notificationId);
            jsonObject.put("IsSeen", seen);
        } catch (JSONException e) {
            Logging.log("updateNotificationStatus json error" + e.getMessage());
        }

        Logging.log("updateNotificationStatus: " + updateURL);
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, updateURL,
                jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logging.log("updateNotificationStatus Output: " + response.toString());
                try {
                    int code = response.getInt("Error");
                    // Only codes 0, 1 and 2 reach the listener; any other code is logged and then
                    // dropped, and neither callback runs.
                    if (code == 0 || code == 1 || code == 2) {
                        if (mListener != null) {
                            ((UpdateNotificationStatusListener) mListener).onUpdateNotificationDone(code, response.getString("Message"));
                        }
                    }
                } catch (JSONException e) {
                    // Reached when "Error" is missing or not a number, or "Message" is missing, so
                    // a malformed reply is reported like a lost connection.
                    Logging.log("updateNotificationStatus json error" + e.getMessage());
                    if (mListener != null)
                        mListener.onConnectionFailure();
                }
            }
        }, errorListener);

        // The retry policy is set before the request is queued, so the queue sends it with the
        // shared timeout.
        retryPolicy(req);
        getReQ().add(req);
    }
}
