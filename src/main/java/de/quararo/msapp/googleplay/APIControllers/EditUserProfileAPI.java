/*
 * Sends three account-change calls (email change, password change and profile update) as Volley
 * JSON POSTs to paths appended to the inherited BaseURL, and reports each outcome to one
 * EditUserProfileAPIListener. Each public method builds its request, applies the inherited
 * retryPolicy and adds it to the queue from getReQ(), so the call returns at once and the answer
 * arrives later in the response callback. The third argument of onConnectionDone names the call
 * that answered: 1 for the profile update, 2 for email, 3 for password. Transport errors go to the
 * inherited errorListener, and an unreadable response body goes to onConnectionFailure.
 */
package de.quararo.msapp.googleplay.APIControllers;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import de.quararo.msapp.googleplay.R;
import de.quararo.msapp.googleplay.Utilities.Logging;
import de.quararo.msapp.googleplay.Utilities.ParseJSONData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The listener given to the constructor must implement EditUserProfileAPIListener, because every
 * success and server-error path casts mListener to that type; any other listener would throw
 * ClassCastException inside the response callback.
 */
public class EditUserProfileAPI extends BaseDataFetcher {

    /**
     * success is 0 on success and otherwise a nonzero code; msg is the response text, an empty
     * string or the server Message, depending on the call; requestCode is 1, 2 or 3 as set by the
     * methods below.
     */
    public interface EditUserProfileAPIListener extends BaseDataFetcherListener {
        public void onConnectionDone(int success, String msg, int requestCode);
    }


    // -------------------------------------------------------------------------
    // constructor
    // -------------------------------------------------------------------------
    public EditUserProfileAPI(Context context, BaseDataFetcherListener listener) {
        super(context, listener);
    }

    // -------------------------------------------------------------------------
    // public methods
    // -------------------------------------------------------------------------

    public void changeEmailRequest(String token, String newEmail) {
        // The endpoint path is read from a string resource, so mContext must still be usable when
        // this runs.
        String urlReq = BaseURL + mContext.getString(R.string.change_email_url);
        Logging.log("Change EMAIL URL ==>> " + urlReq);

        // The body is {"Token": token, "Email": newEmail}. If building it throws, the outer catch
        // only logs: no request is sent and the listener is never called.
        JSONObject inputObject = new JSONObject();
        try {
            inputObject.put("Token", token);
            inputObject.put("Email", newEmail);

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, urlReq, inputObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Logging.log("Change EMAIL Response ==:: " + response.toString());
                    try {
                        // getInt throws JSONException when Error is missing or not numeric, and
                        // that routes to onConnectionFailure instead of onConnectionDone.
                        int resultCode = response.getInt("Error");
                        if (resultCode == 0) {
                            ParseJSONData.parseCountries(response.toString());
                            // On success msg is the whole response JSON text, not only Message, so
                            // the listener can read any other fields; requestCode 2 marks the
                            // email call.
                            if (mListener != null) {
                                ((EditUserProfileAPIListener) mListener).onConnectionDone(0, response.toString(), 2);
                            }
                        } else {
                            // A failure passes the server's own Error value. For example, Error 2
                            // with Message "x" gives onConnectionDone(2, "x", 2). A missing
                            // Message throws and ends in onConnectionFailure.
                            if (mListener != null) {
                                ((EditUserProfileAPIListener) mListener).onConnectionDone(response.getInt("Error"), response.getString("Message"), 2);
                            }
                        }

                    } catch (JSONException e) {
                        Logging.log("EditUserProfileAPI :: JSONException ==> " + e.toString());
                        if (mListener != null) {
                            mListener.onConnectionFailure();
                        }
                    }
                }
            }, errorListener);

            // The retry policy is set before the request is added, because the queue may start
            // dispatching as soon as add returns.
            retryPolicy(jsonObjectRequest);
            getReQ().add(jsonObjectRequest);

        } catch (JSONException e) {
            Logging.log(e.getMessage());
        }
    }


    /**
     * Follows the same flow as changeEmailRequest, with the body Token, OldPassword and
     * NewPassword and with requestCode 3 in every onConnectionDone call.
     */
    public void changePasswordRequest(String token, String oldPassword, String newPassword) {
        String urlReq = BaseURL + mContext.getString(R.string.change_password_url);

        JSONObject inputObject = new JSONObject();
        try {
            inputObject.put("Token", token);
            inputObject.put("OldPassword", oldPassword);
            inputObject.put("NewPassword", newPassword);

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, urlReq, inputObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Logging.log("Change Password Response ==:: " + response.toString());
                    try {
                        // Error 0 sends the full response text; any other value sends that value
                        // and Message. A missing Error field or Message field falls through to the
                        // catch below.
                        int resultCode = response.getInt("Error");
                        if (resultCode == 0) {
                            ParseJSONData.parseCountries(response.toString());
                            if (mListener != null) {
                                ((EditUserProfileAPIListener) mListener).onConnectionDone(0, response.toString(), 3);
                            }
                        } else {
                            if (mListener != null) {
                                ((EditUserProfileAPIListener) mListener).onConnectionDone(response.getInt("Error"), response.getString("Message"), 3);
                            }

                        }

                    } catch (JSONException e) {
                        Logging.log("EditUserProfileAPI :: JSONException ==> " + e.toString());
                        if (mListener != null) {
                            mListener.onConnectionFailure();
                        }
                    }
                }
            }, errorListener);

            retryPolicy(jsonObjectRequest);
            getReQ().add(jsonObjectRequest);

        } catch (JSONException e) {
            Logging.log(e.getMessage());
        }
    }


    /**
     * Posts the caller-built object as it is, so the caller chooses the fields. The full input is
     * written to the log before sending.
     */
    public void updateUserProfile(JSONObject jsonObject) {
        String urlString = BaseURL + mContext.getString(R.string.update_user_profile);
        Logging.log("Update User Profile URL :: " + urlString);
        Logging.log("Update User Profile Inputs :: " + jsonObject.toString());

        JsonObjectRequest updateProfileRequest = new JsonObjectRequest(Request.Method.POST, urlString, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logging.log("Update User Profile Result :: " + response.toString());
                try {

                    int resultCode = response.getInt("Error");
                    if (resultCode == 0) {
                        // Success reports (0, "", 1), so no response data reaches the listener.
                        // With no listener, only a log line records the result.
                        if (mListener != null) {
                            ((EditUserProfileAPIListener) mListener).onConnectionDone(0, "", 1);
                        } else {
                            Logging.log("listener is null");
                        }
                    } else {
                        // Any nonzero Error is reported as 1 here. For example, Error 3 with
                        // Message "m" gives onConnectionDone(1, "m", 1), so the listener sees the
                        // same code for every server failure of this call.
                        if (mListener != null) {
                            ((EditUserProfileAPIListener) mListener).onConnectionDone(1, response.getString("Message"), 1);
                        }

                    }

                } catch (JSONException e) {
                    // Reached when Error or Message cannot be read; the listener is then told
                    // through onConnectionFailure rather than onConnectionDone.
                    Logging.log("Login json error" + e.getMessage());
                    if (mListener != null) {
                        mListener.onConnectionFailure();
                    }
                }
            }
        }, errorListener);

        retryPolicy(updateProfileRequest);
        getReQ().add(updateProfileRequest);
    }


}
