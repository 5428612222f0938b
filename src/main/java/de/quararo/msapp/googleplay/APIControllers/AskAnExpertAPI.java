/*
 * Sends expert-related requests through a Volley queue and reports outcomes to a listener that
 * must implement ExpertsAPIListener. The two GET methods build a URL from BaseURL and string
 * resources, read the integer "Error" field of the reply and pass that code to onConnectionDone.
 * JSON errors become onConnectionFailure, while network errors go to the inherited errorListener.
 * getExpertsList also stores the parsed experts in the static MyApplication.Experts_List before
 * notifying. askExpert posts a multipart form with text fields and optional file parts, and shows
 * a progress dialog until either callback dismisses it.
 */
package de.quararo.msapp.googleplay.APIControllers;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;

import de.quararo.msapp.googleplay.Models.FileModel;
import de.quararo.msapp.googleplay.R;
import de.quararo.msapp.googleplay.Utilities.Logging;
import de.quararo.msapp.googleplay.Utilities.LoginParams;
import de.quararo.msapp.googleplay.Utilities.MyApplication;
import de.quararo.msapp.googleplay.Utilities.ParseJSONData;
import de.quararo.msapp.googleplay.Utilities.ProgressHUD;
import de.quararo.msapp.googleplay.Utilities.VolleyMultipartRequest;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AskAnExpertAPI extends BaseDataFetcher {

    public AskAnExpertAPI(Context context, BaseDataFetcherListener mListener){
        super(context, mListener);
    }

    /**
     * Fetches the expert list using the stored user token. On success the listener gets an empty
     * message, so it must read MyApplication.Experts_List, which is assigned just before the
     * callback.
     */
    public void getExpertsList(){

        String getUrl = BaseURL+mContext.getString(R.string.get_experts_list)+"?token="+new LoginParams().getUserToken(mContext);
        // The token is left out of the log
        Logging.log("getExperts: " + BaseURL + mContext.getString(R.string.get_experts_list));

        JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.GET, getUrl , null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logging.log("getExperts Output: " + response.toString());
                        try {
                            // Error 0 is success, and 1 and 2 forward the server's Message text
                            // with the same code. Any other value produces no callback at all. A
                            // missing "Error" or "Message" key throws JSONException, which is
                            // reported as onConnectionFailure.
                            if (response.getInt("Error") == 0) {
                                // Parsed before the callback so the listener already sees the new
                                // list when it runs.
                                MyApplication.Experts_List = ParseJSONData.parseExperts_List(response.toString());
                                if (mListener != null) {
                                    ((ExpertsAPIListener) mListener).onConnectionDone(0, "");
                                } else {
                                    Logging.log("listener is null");
                                }
                            } else if (response.getInt("Error") == 1) {
                                if (mListener != null) {
                                    ((ExpertsAPIListener) mListener).onConnectionDone(1, response.getString("Message"));
                                }
                            } else if (response.getInt("Error") == 2) {
                                if (mListener != null) {
                                    ((ExpertsAPIListener) mListener).onConnectionDone(2, response.getString("Message"));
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
     * Unlike getExpertsList, the token comes from the caller: the get_expert_messages resource is
     * formatted with token and expert_id and appended to the experts-list path. On success the
     * whole response JSON is passed as the message, and the listener parses it.
     */
    public void getExpertMessagesList(String token, String expert_id){
        String getUrl = BaseURL+mContext.getString(R.string.get_experts_list)+mContext.getString(R.string.get_expert_messages, token, expert_id);
        // The token is left out of the log
        Logging.log("getExperts Messages : " + BaseURL + mContext.getString(R.string.get_experts_list));

        JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.GET, getUrl , null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logging.log("getExperts Messages Output: " + response.toString());
                        try {
                            if (response.getInt("Error") == 0) {
                                if (mListener != null) {
                                    ((ExpertsAPIListener) mListener).onConnectionDone(0, response.toString());
                                } else {
                                    Logging.log("listener is null");
                                }
                            } else if (response.getInt("Error") == 1) {
                                if (mListener != null) {
                                    ((ExpertsAPIListener) mListener).onConnectionDone(1, response.getString("Message"));
                                }
                            } else if (response.getInt("Error") == 2) {
                                if (mListener != null) {
                                    ((ExpertsAPIListener) mListener).onConnectionDone(2, response.getString("Message"));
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
     * Holds the dialog of the most recent askExpert call. The callbacks read this field when they
     * fire, not the value it had when the request was made.
     */
    ProgressHUD progressHUD;

    /**
     * Posts a question as a multipart request, with the LoginParams token formatted into the
     * ask_expert resource. Any successful HTTP response reports code 0 with the NetworkResponse's
     * string form, because the body is not checked for an Error field.
     */
    public void askExpert(final String expert_id, final String title, final String question, final String threadId, final ArrayList<FileModel> file){

        final String url = BaseURL+mContext.getString(R.string.get_experts_list)+mContext.getString(R.string.ask_expert,new LoginParams().getUserToken(mContext));
        // Shown before the request is queued so it covers the whole upload.
        progressHUD = ProgressHUD.show(mContext, mContext.getString(R.string.loading_txt),false,null,null);

        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST, url, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                progressHUD.dismiss();
                ((ExpertsAPIListener) mListener).onConnectionDone(0, response.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Shows a short toast. For server errors that carry a body, the body is decoded
                // and parsed as JSON; decoding or parsing errors are only logged, so
                // onConnectionFailure is still reached.
                progressHUD.dismiss();
                Toast.makeText(mContext, "Error", Toast.LENGTH_SHORT).show();
                NetworkResponse networkResponse = error.networkResponse;
                if (error instanceof ServerError && networkResponse != null) {
                    try {
                        // Decodes with the charset from the response headers, falling back to
                        // UTF-8 when none is given.
                        final String res = new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers, "utf-8"));
                        final JSONObject obj = new JSONObject(res);
                    } catch (UnsupportedEncodingException e1) {
                        Logging.log("AskAnExpertAPI :: UnsupportedEncodingException ==> " + e1.toString());
                    } catch (JSONException e2) {
                        Logging.log("AskAnExpertAPI :: JSONException ==> " + e2.toString());
                    }
                }
                error.printStackTrace();
                mListener.onConnectionFailure();
            }
        }) {
            // Text fields of the form: ExpertID, Title, Question and ThreadID, taken unchanged
            // from askExpert's arguments.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("ExpertID", expert_id);
                params.put("Title", title);
                params.put("Question", question);
                params.put("ThreadID", threadId);
                return params;
            }

            // Returns an empty map, so no extra headers are added.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String> headers = new HashMap<>();

                return headers;
            }

            @Override
            protected Map<String, VolleyMultipartRequest.DataPart> getByteData() throws AuthFailureError {
                // A null file list yields no file parts, so the question is sent as text only.
                if (file == null) {
                    return new HashMap<>();
                }
                else{
                    Map<String, VolleyMultipartRequest.DataPart> params = new HashMap<>();

                    for (int i = 0; i<file.size();i++) {
                        FileModel fileModel = file.get(i);
                         // Parts are keyed by file name, so two files with the same name leave
                         // only the later one in the map. The part's filename joins the name and
                         // getMime_type() with a dot: name "scan" and value "pdf" give "scan.pdf".
                         params.put(fileModel.getFile_name(), new VolleyMultipartRequest.DataPart(fileModel.getFile_name() + "." + fileModel.getMime_type(), fileModel.getFile(), fileModel.getMime_type()));
                    }

                    return params;
                }
            }
        };

        getReQ().add(multipartRequest);
        // Uses a 20000 ms initial timeout, one retry and backoff multiplier 1.0. Volley adds
        // timeout times multiplier on each retry, so the second attempt waits 40000 ms.
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
    }

    /**
     * Every success path casts mListener to this type, so a listener that does not implement it
     * fails with ClassCastException on the first successful reply.
     */
    public interface ExpertsAPIListener extends  BaseDataFetcherListener{
        void onConnectionDone(int error, String message);
    }
}
