/*
 * Fetches the current user's notifications with a GET request and publishes them in the shared
 * static MyApplication.Notification_List. The URL carries the user token from LoginParams as a
 * query parameter. On a reply with "Error" 0 the list is parsed and stored before
 * NotificationsAPIListener is told, so the callback can read the new list. Codes 1 and 2 forward
 * the server's "Message" instead and leave the stored list untouched.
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
import de.quararo.msapp.googleplay.Utilities.ParseJSONData;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationAPI extends BaseDataFetcher {
    /**
     * a constructor
     *
     * @param context  the application or activity context
     * @param listener the listener for responses
     */
    public NotificationAPI(Context context, BaseDataFetcherListener listener) {
        super(context, listener);
    }

    public void get_Notifications() {
        // The token is read from LoginParams on every call rather than kept in this class.
        String notificationsURL = BaseURL + mContext.getString(R.string.get_notifications) + "?token=" + new LoginParams().getUserToken(mContext);

        JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, notificationsURL,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getInt("Error") == 0) {

                        // The whole response text goes to the parser, and the result replaces the
                        // previous static list. This happens before the listener check, so the
                        // list is refreshed even when no listener is set.
                        MyApplication.Notification_List = ParseJSONData.parseNotification_List(response.toString());
                        if (mListener != null) {
                            NotificationsAPIListener notificationsListener = (NotificationsAPIListener) mListener;
                            // Success carries an empty message, and callers read the data from
                            // MyApplication.Notification_List instead.
                            notificationsListener.onConnectionDone(0, "");
                        } else {
                            Logging.log("listener is null");
                        }
                    } else if (response.getInt("Error") == 1) {
                        if (mListener != null) {
                            NotificationsAPIListener notificationsListener = (NotificationsAPIListener) mListener;
                            notificationsListener.onConnectionDone(1, response.getString("Message"));
                        }
                    } else if (response.getInt("Error") == 2) {
                        if (mListener != null) {
                            NotificationsAPIListener notificationsListener = (NotificationsAPIListener) mListener;
                            notificationsListener.onConnectionDone(2, response.getString("Message"));
                        }
                    }
                } catch (JSONException e) {
                    // Reached when "Error" is missing or not an integer, or when code 1 or 2
                    // arrives without a "Message" field.
                    Logging.log("Login json error" + e.getMessage());
                    if (mListener != null)
                        mListener.onConnectionFailure();
                }
            }
        }, errorListener);

        retryPolicy(req);
        // Adding request to request queue
        getReQ().add(req);
    }

    public interface NotificationsAPIListener extends BaseDataFetcherListener {
        void onConnectionDone(int error, String msg);
    }
}
