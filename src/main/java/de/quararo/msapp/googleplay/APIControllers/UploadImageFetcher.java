/*
 * Compresses a Bitmap to JPEG, sends it with the stored user token as a multipart POST to the
 * upload_image_url path, and decodes the raw reply body as JSON. The token and image bytes are
 * taken into final locals before the request is built, so the anonymous request's getParams and
 * getByteData return the data as it was when uploadImage was called. Results go to an
 * UploadImageDataListener, and transport errors go to the inherited errorListener.
 */
package de.quararo.msapp.googleplay.APIControllers;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import de.quararo.msapp.googleplay.R;
import de.quararo.msapp.googleplay.Utilities.Logging;
import de.quararo.msapp.googleplay.Utilities.LoginParams;
import de.quararo.msapp.googleplay.Utilities.VolleyMultipartRequest;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads the user's profile picture as a JPEG in a multipart form; on success the listener gets
 * the file name the server stored it under.
 */
public class UploadImageFetcher extends BaseDataFetcher {

    /**
     * errorCode is the server's "Error"; msg is the uploaded file name on 0, else "Message".
     */
    public interface UploadImageDataListener extends BaseDataFetcherListener {
        void onUploadImage(int errorCode, String msg);
    }

    /**
     * The response handler casts the listener to UploadImageDataListener and calls it without a
     * null check, so this fetcher must be given a non-null listener of that type.
     */
    public UploadImageFetcher(Context context, BaseDataFetcherListener listener) {
        super(context, listener);
    }

    public void uploadImage(Bitmap photo) {
        String uploadURL = BaseURL + mContext.getString(R.string.upload_image_url);
        final String token = new LoginParams().getUserToken(mContext);

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // Quality 90 of 100; the whole JPEG is held in memory as imageBytes, so its size grows
        // with the bitmap's pixel count.
        photo.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
        final byte[] imageBytes = outputStream.toByteArray();

        Logging.log("uploadImage: " + uploadURL);
        VolleyMultipartRequest req = new VolleyMultipartRequest(Request.Method.POST, uploadURL, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                try {
                    // The multipart request delivers raw bytes, so the body is decoded with the
                    // charset from the response headers, falling back to UTF-8 when none is given.
                    String body = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
                    Logging.log("uploadImage Output: " + body);
                    JSONObject object = new JSONObject(body);
                    int code = object.getInt("Error");
                    // On code 0 the reply's "FileName" is passed as msg. Any other code passes the
                    // reply's "Message", so both keys are needed for their own case.
                    if (code == 0) {
                        ((UploadImageDataListener) mListener).onUploadImage(0, object.getString("FileName"));
                    } else {
                        ((UploadImageDataListener) mListener).onUploadImage(code, object.getString("Message"));
                    }
                } catch (UnsupportedEncodingException | JSONException e) {
                    // An unknown charset, a body that is not a JSON object, or a missing key all
                    // end here and are reported as a connection failure.
                    Logging.log("uploadImage error" + e.getMessage());
                    mListener.onConnectionFailure();
                }
            }
        }, errorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The token goes as a plain form field named "token" next to the file part.
                params.put("token", token);
                return params;
            }

            @Override
            protected Map<String, DataPart> getByteData() throws AuthFailureError {
                Map<String, DataPart> params = new HashMap<>();
                // The file part is always named "image" with the fixed filename profile.jpg,
                // whatever the bitmap held.
                params.put("image", new DataPart("profile.jpg", imageBytes, "image/jpeg"));
                return params;
            }
        };

        retryPolicy(req);
        getReQ().add(req);
    }
}
