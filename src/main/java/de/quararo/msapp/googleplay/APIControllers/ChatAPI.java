/*
 * Sends chat-related GET requests through a Volley queue, each carrying the stored LoginParams
 * token as a query parameter, and reports to a listener that must implement ChatAPIListener. Every
 * handler reads the integer "Error" field. Code 0 is success, 1 and 2 forward the server's Message
 * with the same code, other values produce no callback, and a missing key becomes
 * onConnectionFailure. On success, three methods pass a fixed string ("-1", "-2" or "-3") instead
 * of data, so the result string differs per method. get_all_users passes the full response JSON
 * instead.
 */
package de.quararo.msapp.googleplay.APIControllers;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import de.quararo.msapp.googleplay.R;
import de.quararo.msapp.googleplay.Utilities.Logging;
import de.quararo.msapp.googleplay.Utilities.LoginParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatAPI extends BaseDataFetcher {

    public ChatAPI(Context context, BaseDataFetcherListener mListener){
        super(context, mListener);
    }

    /**
     * Success carries the string "-1" and none of the response data, so only the outcome reaches
     * the listener.
     */
    public void getChatUsersList(){

        String getUrl = BaseURL+mContext.getString(R.string.get_chat_users)+"?token="+new LoginParams().getUserToken(mContext);
        // The token is left out of the log
        Logging.log("getChat Users: " + BaseURL + mContext.getString(R.string.get_chat_users));

        // Network and HTTP errors bypass this callback and go to the inherited errorListener
        // passed as the last argument.
        JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.GET, getUrl , null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logging.log("getChat Users Output: " + response.toString());
                        try {
                            if (response.getInt("Error") == 0) {
                                if (mListener != null) {
                                    ((ChatAPIListener) mListener).onConnectionDone(0, "-1");
                                } else {
                                    Logging.log("listener is null");
                                }
                            } else if (response.getInt("Error") == 1) {
                                if (mListener != null) {
                                    ((ChatAPIListener) mListener).onConnectionDone(1, response.getString("Message"));
                                }
                            } else if (response.getInt("Error") == 2) {
                                if (mListener != null) {
                                    ((ChatAPIListener) mListener).onConnectionDone(2, response.getString("Message"));
                                }
                            }
                        } catch (JSONException jObjError) {
                            // A JSONException, such as a missing Message for code 1 or 2, is
                            // reported through onConnectionFailure rather than onConnectionDone.
                            Logging.log("Login json error" + jObjError.getMessage());
                            if (mListener != null) {
                                mListener.onConnectionFailure();
                            }
                        }
                    }
                },errorListener);

        retryPolicy(jsonObjRequest);
        getReQ().add(jsonObjRequest);

    }

    /**
     * Sets whether the user allows chat. The boolean is appended by string concatenation as the
     * text "true" or "false", as in Allow=true. Success reports "-2".
     */
    public void change_User_Allow_Chat(boolean flag){

        String getUrl = BaseURL+mContext.getString(R.string.change_user_allow_chat)+"?token="+new LoginParams().getUserToken(mContext)+"&Allow="+flag;
        // The token is left out of the log
        Logging.log("Change User ALLow Chat: " + BaseURL + mContext.getString(R.string.change_user_allow_chat) + "?Allow=" + flag);

        JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.GET, getUrl , null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logging.log("Change User ALLow Chat: " + response.toString());
                        try {
                            // Only code 0 maps to "-2". Codes 1 and 2 deliver the server Message
                            // instead, so the listener cannot rely on the marker string for
                            // failures.
                            if (response.getInt("Error") == 0) {
                                if (mListener != null) {
                                    ((ChatAPIListener) mListener).onConnectionDone(0, "-2");
                                } else {
                                    Logging.log("listener is null");
                                }
                            } else if (response.getInt("Error") == 1) {
                                if (mListener != null) {
                                    ((ChatAPIListener) mListener).onConnectionDone(1, response.getString("Message"));
                                }
                            } else if (response.getInt("Error") == 2) {
                                if (mListener != null) {
                                    ((ChatAPIListener) mListener).onConnectionDone(2, response.getString("Message"));
                                }
                            }
                        } catch (JSONException jObjError) {
                            Logging.log("Login json error" + jObjError.getMessage());
                            if (mListener != null) {
                                mListener.onConnectionFailure();
                            }
                        }
                    }
                },errorListener);

        retryPolicy(jsonObjRequest);
        getReQ().add(jsonObjRequest);

    }

    /**
     * Sends the user's chat id as the ChatID query parameter, written as a decimal integer such as
     * ChatID=42. Success reports "-3".
     */
    public void send_user_chat_id(int chat_id){
        String getUrl = BaseURL+mContext.getString(R.string.update_user_chat_id)+"?token="+new LoginParams().getUserToken(mContext)+"&ChatID="+chat_id;
        // The token is left out of the log
        Logging.log("userChatId"  + BaseURL + mContext.getString(R.string.update_user_chat_id) + "?ChatID=" + chat_id);

        JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.GET, getUrl , null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logging.log("ChatUserId" + response.toString());
                        try {
                            if (response.getInt("Error") == 0) {
                                if (mListener != null) {
                                    ((ChatAPIListener) mListener).onConnectionDone(0, "-3");
                                } else {
                                    Logging.log("listener is null");
                                }
                            } else if (response.getInt("Error") == 1) {
                                if (mListener != null) {
                                    ((ChatAPIListener) mListener).onConnectionDone(1, response.getString("Message"));
                                }
                            } else if (response.getInt("Error") == 2) {
                                if (mListener != null) {
                                    ((ChatAPIListener) mListener).onConnectionDone(2, response.getString("Message"));
                                }
                            }
                        } catch (JSONException jObjError) {
                            // Parse failures here are reported exactly like transport-independent
                            // failures elsewhere in this class: onConnectionFailure, and only when
                            // a listener is set.
                            Logging.log("Login json error" + jObjError.getMessage());
                            if (mListener != null) {
                                mListener.onConnectionFailure();
                            }
                        }
                    }
                },errorListener);

        retryPolicy(jsonObjRequest);
        getReQ().add(jsonObjRequest);
    }

    /**
     * Requests all users. Success passes the whole response JSON as the result string, which the
     * listener must parse itself.
     */
    public void get_all_users(){
        String getUrl = BaseURL+mContext.getString(R.string.get_all_users)+"?token="+new LoginParams().getUserToken(mContext);
        // The token is left out of the log
        Logging.log("userChatId"  + BaseURL + mContext.getString(R.string.get_all_users));

        JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.GET, getUrl , null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logging.log("ChatUserId" + response.toString());
                        try {
                            // This is the only success path in this class that forwards response
                            // data rather than a fixed marker.
                            if (response.getInt("Error") == 0) {
                                if (mListener != null) {
                                    ((ChatAPIListener) mListener).onConnectionDone(0, response.toString());
                                } else {
                                    Logging.log("listener is null");
                                }
                            } else if (response.getInt("Error") == 1) {
                                if (mListener != null) {
                                    ((ChatAPIListener) mListener).onConnectionDone(1, response.getString("Message"));
                                }
                            } else if (response.getInt("Error") == 2) {
                                if (mListener != null) {
                                    ((ChatAPIListener) mListener).onConnectionDone(2, response.getString("Message"));
                                }
                            }
                        } catch (JSONException jObjError) {
                            Logging.log("Login json error" + jObjError.getMessage());
                            if (mListener != null) {
                                mListener.onConnectionFailure();
                            }
                        }
                    }
                },errorListener);

        retryPolicy(jsonObjRequest);
        getReQ().add(jsonObjRequest);
    }

    /**
     * All success paths cast mListener to this type, so the listener given to the constructor must
     * implement it.
     */
    public interface ChatAPIListener extends  BaseDataFetcherListener{
        void onConnectionDone(int error, String result);
    }
}
