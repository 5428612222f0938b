/*
 * Builds a multipart/form-data POST body for Volley from the text fields getParams returns and the
 * files a subclass returns from getByteData, each part opened by this request's boundary and the
 * body closed by it. getBodyContentType reports the same boundary so the receiver can split the
 * parts. The response is not parsed: the raw NetworkResponse, with its cache headers, goes to the
 * listener given to the constructor.
 */
package de.quararo.msapp.googleplay.Utilities;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

/**
 * A Volley request that posts multipart/form-data: the text fields of getParams() and the files
 * of getByteData(), and hands the raw NetworkResponse to the listener.
 */
public class VolleyMultipartRequest extends Request<NetworkResponse> {

    private final String twoHyphens = "--";
    private final String lineEnd = "\r\n";
    /**
     * Set once per request, so getBodyContentType and getBody, which Volley calls separately, use
     * the same boundary.
     */
    private final String boundary = "apiclient-" + System.currentTimeMillis();

    private Response.Listener<NetworkResponse> mListener;

    public VolleyMultipartRequest(int method, String url,
                                  Response.Listener<NetworkResponse> listener,
                                  Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.mListener = listener;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data;boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            // Volley's getParams returns null unless overridden, and then no text parts are
            // written.
            Map<String, String> params = getParams();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // For a field name=Ann the part is "--apiclient-<millis>\r\n", the disposition
                    // line naming "name", the text/plain line, an empty line, then "Ann\r\n".
                    writeBytes(bos, twoHyphens + boundary + lineEnd);
                    writeBytes(bos, "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + lineEnd);
                    writeBytes(bos, "Content-Type: text/plain; charset=UTF-8" + lineEnd);
                    writeBytes(bos, lineEnd);
                    // The value uses getParamsEncoding, UTF-8 unless overridden, while header
                    // lines always use UTF-8.
                    bos.write(entry.getValue().getBytes(getParamsEncoding()));
                    writeBytes(bos, lineEnd);
                }
            }
            Map<String, DataPart> data = getByteData();
            if (data != null) {
                for (Map.Entry<String, DataPart> entry : data.entrySet()) {
                    DataPart dataPart = entry.getValue();
                    writeBytes(bos, twoHyphens + boundary + lineEnd);
                    writeBytes(bos, "Content-Disposition: form-data; name=\"" + entry.getKey()
                            + "\"; filename=\"" + dataPart.getFileName() + "\"" + lineEnd);
                    // A null or blank type leaves out the part's Content-Type line.
                    if (dataPart.getType() != null && !dataPart.getType().trim().isEmpty()) {
                        writeBytes(bos, "Content-Type: " + dataPart.getType() + lineEnd);
                    }
                    writeBytes(bos, lineEnd);
                    bos.write(dataPart.getContent());
                    writeBytes(bos, lineEnd);
                }
            }
            // The closing delimiter adds "--" after the boundary to mark the end of the last part.
            writeBytes(bos, twoHyphens + boundary + twoHyphens + lineEnd);
            return bos.toByteArray();
        } catch (IOException e) {
            Logging.log("VolleyMultipartRequest :: IOException ==> " + e.toString());
        }
        return null;
    }

    private void writeBytes(ByteArrayOutputStream bos, String text) throws IOException {
        bos.write(text.getBytes("UTF-8"));
    }

    /**
     * The files to send, keyed by form field name; none by default.
     */
    protected Map<String, DataPart> getByteData() throws AuthFailureError {
        // Subclasses override this to attach files; each key becomes the form field name, and its
        // DataPart gives the filename, bytes and optional type.
        return null;
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        mListener.onResponse(response);
    }

    /**
     * One file of the form: its file name, bytes and mime type.
     */
    public static class DataPart {
        private String fileName;
        private byte[] content;
        private String type;

        public DataPart(String fileName, byte[] content, String type) {
            this.fileName = fileName;
            this.content = content;
            this.type = type;
        }

        /**
         * Package-private, so only code in this package, such as getBody, reads a part.
         */
        String getFileName() {
            return fileName;
        }

        byte[] getContent() {
            return content;
        }

        String getType() {
            return type;
        }
    }
}
