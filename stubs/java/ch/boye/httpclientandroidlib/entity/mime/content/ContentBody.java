// Stand-in for ContentBody of ch.boye:httpclientandroidlib (repackaged Apache httpmime), which no
// registry serves here: one part of a multipart/form-data body.
package ch.boye.httpclientandroidlib.entity.mime.content;

import java.io.IOException;
import java.io.OutputStream;

public interface ContentBody {

	/** The part's file name, or null for a plain form field. */
	String getFilename();

	/** The part's Content-Type header value. */
	String getMimeType();

	void writeTo(OutputStream out) throws IOException;
}
