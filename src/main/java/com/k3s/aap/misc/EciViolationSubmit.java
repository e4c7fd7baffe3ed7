/*
 * Sends an election-violation report to a server as a Volley multipart POST, optionally with a
 * proof image file. The constructor copies the report fields from an EciViolationDataObject and
 * then builds the multipart entity once from those fields. Volley reads the content type and the
 * body from that same entity, so the boundary stays consistent between them. The reply is decoded
 * into a String for the listener. Failures reach the error listener, including the
 * AuthFailureError thrown when the body cannot be written.
 */
package com.k3s.aap.misc;

import android.util.Log;

import ch.boye.httpclientandroidlib.entity.mime.MultipartEntity;
import ch.boye.httpclientandroidlib.entity.mime.content.FileBody;
import ch.boye.httpclientandroidlib.entity.mime.content.StringBody;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class EciViolationSubmit extends Request
{
    public EciViolationSubmit(Response.ErrorListener errorlistener,
                                 Response.Listener listener,
                                 EciViolationDataObject eciViolationDataObject,
                                 String serviceUrl) {
        // Every request is a POST to serviceUrl. Errors are delivered to errorlistener, not to
        // listener.
        super(Method.POST, serviceUrl, errorlistener);

        this.mListener = listener;

        this.id = eciViolationDataObject.id;
        this.videoId = eciViolationDataObject.videoId;
        this.reportingAddress = eciViolationDataObject.reportingAddress;
        this.auto_address = eciViolationDataObject.auto_address;
        this.state = eciViolationDataObject.state;
        this.reporterName = eciViolationDataObject.reporterName;
        this.reporterMobileNum = eciViolationDataObject.reporterMobileNum;
        this.description = eciViolationDataObject.description;
        this.violationProofImageName = eciViolationDataObject.violationProofImageName;
        this.violationProofImageFullName = eciViolationDataObject.violationProofImageFullName;
        this.reporterMEmailId = eciViolationDataObject.reporterMEmailId;

        // This must come last in the constructor, because it reads the instance fields, not the
        // data object.
        buildMultipartEntity();
    }

    /**
     * This receives only successful replies, always as Strings.
     */
    private final Response.Listener mListener;
    /**
     * Parts are added once in buildMultipartEntity. Any later change would have to happen before
     * Volley calls getBody.
     */
    private MultipartEntity entity = new MultipartEntity();


    private String id;
    private String videoId;
    private String reportingAddress;
    private String auto_address;
    private String state;
    private String reporterName;
    private String reporterMobileNum;
    private String description;
    private String violationProofImageName;
    private String violationProofImageFullName;
    private String reporterMEmailId;
    private File violationProofImage;

    private void buildMultipartEntity()
    {
        try {
            // attach the proof image only if the file is present on the device
            if (violationProofImageFullName != null) {
                // The stored full path is used as a local file path on the device.
                final String eci_photo_absolute_path = violationProofImageFullName;
                final File eci_final_photo_absolute_file = new File(eci_photo_absolute_path);

                if(eci_final_photo_absolute_file.exists()) {

                    // FileBody reads the file only when getBody serializes the entity. If the file
                    // changes or disappears after this check, the failure surfaces in getBody
                    // instead.
                    entity.addPart("imageAttachment", new FileBody(eci_final_photo_absolute_file));

                    // The image name is sent only together with the image. When the path is null
                    // or the file is missing, neither part is sent.
                    entity.addPart("violationProofImageName", new StringBody(this.violationProofImageName));
                }
            }

            // The text fields below follow the same rule: a null field is omitted from the form
            // rather than sent empty.
            if(videoId != null) {
                entity.addPart("videoId", new StringBody(this.videoId));
            }
            if(id != null) {
                entity.addPart("id", new StringBody(this.id));
            }
            if(state != null) {
                entity.addPart("state", new StringBody(this.state));
            }
            if(reportingAddress != null) {
                entity.addPart("reportingAddress", new StringBody(this.reportingAddress));
            }
            if(auto_address != null) {
                entity.addPart("auto_address", new StringBody(this.auto_address));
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
                // The value held in reporterMEmailId goes out under the part name
                // "reporterEmailId".
                entity.addPart("reporterEmailId", new StringBody(this.reporterMEmailId));
            }

        } catch (UnsupportedEncodingException e) {
            // If adding a part throws, the parts added before it stay, the remaining ones are
            // skipped, and the request is still sent.
            Log.e("UnsupportedEncodingException", e.getMessage());
        }
        catch(Exception e) {
            Log.e("exception", e.getMessage());
        }
    }

    @Override
    protected void deliverResponse(Object response) {
        // Volley calls this raw-type overload. The cast is valid because parseNetworkResponse only
        // wraps Strings in success results.
        deliverResponse((String)response);
    }

    protected void deliverResponse(String response) {
        mListener.onResponse(response);
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // The whole body, including the image bytes, is held in memory. If reading a part fails,
        // the request fails, so no partial body is posted.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            entity.writeTo(bos);
        }
        catch (IOException e) {
            Log.e("IOException writing to ByteArrayOutputStream", e.getMessage());
            throw new AuthFailureError(e.getMessage(), e);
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
        // The value carries the multipart boundary that getBody writes into the body. Both
        // therefore depend on the single shared entity.
        String contentTypeHeader = entity.getContentType().getValue();
        return contentTypeHeader;
    }

    @Override
    protected Response parseNetworkResponse(NetworkResponse response) {
        Response response1 = null;
        try {
            // The charset comes from the reply's Content-Type header. An unsupported charset turns
            // into a ParseError, which goes to the error listener.
            String parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            response1 = Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            response1 = Response.error(new ParseError(e));
        }
        catch(Exception e) {
            // Other exceptions are logged, and null is returned.
            Log.e("exception", e.getMessage());
        }
        return response1;
    }

    public static class EciViolationDataObject {
        public String id;
        public String videoId;
        public String reportingAddress;
        public String auto_address;
        public String state;
        public String reporterName;
        public String reporterMobileNum;
        public String description;
        public String violationProofImageName;
        public String violationProofImageFullName;
        public String reporterMEmailId;
    }
}
