/*
 * Sends a corruption complaint as a Volley multipart POST. The constructor copies the complaint
 * fields from a CorruptionComplaintDataObject and builds the multipart entity once. Volley then
 * asks this request for the content type and body, and both are read from that same entity. The
 * reply bytes are decoded into a String and passed to the listener, while network and parse
 * failures go to the error listener.
 */
package com.k3s.aap.misc;

import android.util.Log;

import ch.boye.httpclientandroidlib.entity.mime.MultipartEntity;
import ch.boye.httpclientandroidlib.entity.mime.content.StringBody;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class CorruptionComplaintSubmit extends Request
{
    /**
     * Filled once by buildMultipartEntity and then only read. getBodyContentType and getBody both
     * use it, so the boundary in the header matches the boundary written into the body.
     */
    private MultipartEntity entity = new MultipartEntity();
    private final Response.Listener mListener;

    private String reporterName;
    private String reporterMobileNum;
    private String reporterMEmailId;
    private String state_name;
    private String constituency;
    private String description;

    public CorruptionComplaintSubmit(Response.ErrorListener errorlistener,
                                 Response.Listener listener,
                                 CorruptionComplaintDataObject complaintData,
                                 String serviceUrl) {
        // Volley sends network failures, and the ParseError built in parseNetworkResponse, to
        // errorlistener rather than to mListener.
        super(Method.POST, serviceUrl, errorlistener);

        this.mListener = listener;
        this.reporterName = complaintData.reporterName;
        this.reporterMobileNum = complaintData.reporterMobileNum;
        this.reporterMEmailId = complaintData.reporterMEmailId;
        this.state_name = complaintData.state_name;
        this.constituency = complaintData.constituency;
        this.description = complaintData.description;

        // This must run after the fields above are copied, because it reads them rather than
        // complaintData.
        buildMultipartEntity();
    }

    private void buildMultipartEntity()
    {
        // Fields that are null are left out of the form entirely. If adding a part throws, the
        // later parts are skipped, the parts already added stay, and the request is still sent
        // with them.
        try {
            if(state_name != null) {
                entity.addPart("state_name", new StringBody(this.state_name));
            }
            if(constituency != null) {
                entity.addPart("constituency", new StringBody(this.constituency));
            }
            if(reporterName != null) {
                entity.addPart("reporterName", new StringBody(this.reporterName));
            }
            if(reporterMobileNum != null) {
                entity.addPart("reporterMobileNum", new StringBody(this.reporterMobileNum));
            }
            if(description != null) {
                entity.addPart("description", new StringBody(this.description));
            }
            if(reporterMEmailId != null) {
                // The value held in reporterMEmailId is sent under the part name
                // "reporterEmailId".
                entity.addPart("reporterEmailId", new StringBody(this.reporterMEmailId));
            }
        } catch (UnsupportedEncodingException e) {
            Log.e("UnsupportedEncodingException", e.getMessage());
        }
        catch(Exception e) {
            Log.e("exception", e.getMessage());
        }
    }

    @Override
    protected void deliverResponse(Object response) {
        // The class extends the raw Request type, so Volley calls this Object overload. The cast
        // holds because parseNetworkResponse only builds success results with a String.
        deliverResponse((String)response);
    }

    protected void deliverResponse(String response) {
        mListener.onResponse(response);
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            entity.writeTo(bos);
        }
        catch (IOException e) {
            Log.e("IOException writing to ByteArrayOutputStream", e.getMessage());
        }
        catch(Exception e) {
            Log.e("exception", e.getMessage());
        }
        return bos.toByteArray();
    }

    /**
     * Returns the content type of the POST or PUT body.
     */
    @Override
    public String getBodyContentType() {
        // The header value includes the multipart boundary, so it must come from the same entity
        // that getBody serializes.
        String contentTypeHeader = entity.getContentType().getValue();
        return contentTypeHeader;
    }

    @Override
    protected Response parseNetworkResponse(NetworkResponse response) {
        Response response1 = null;
        try {
            // The charset is read from the Content-Type header of the reply. An unsupported
            // charset becomes a ParseError result.
            String parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            response1 = Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            response1 = Response.error(new ParseError(e));
        }
        catch(Exception e) {
            // Any other exception is only logged, and null is returned.
            Log.e("exception", e.getMessage());
        }
        return response1;
    }

    public static class CorruptionComplaintDataObject {
        public String state_name;
        public String constituency;
        public String reporterName;
        public String description;
        public String reporterMobileNum;
        public String reporterMEmailId;
    }
}
