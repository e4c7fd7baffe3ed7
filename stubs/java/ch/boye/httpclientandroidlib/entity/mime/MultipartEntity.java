// Stand-in for MultipartEntity of ch.boye:httpclientandroidlib (repackaged Apache httpmime), which
// no registry serves here. It writes a multipart/form-data body with a random boundary.
package ch.boye.httpclientandroidlib.entity.mime;

import ch.boye.httpclientandroidlib.Header;
import ch.boye.httpclientandroidlib.entity.mime.content.ContentBody;

import java.io.IOException;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes a multipart/form-data body, each part as a boundary line, Content-Disposition and
 * Content-Type headers, a blank line and its bytes; unlike httpmime's class, it is no HttpEntity
 * and reports no content length.
 */
public class MultipartEntity {

	private static final char[] BOUNDARY_CHARS =
			"-_0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

	private final String mBoundary;
	private final List<String> mNames = new ArrayList<String>();
	private final List<ContentBody> mBodies = new ArrayList<ContentBody>();

	public MultipartEntity() {
		SecureRandom random = new SecureRandom();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 32; i++) {
			sb.append(BOUNDARY_CHARS[random.nextInt(BOUNDARY_CHARS.length)]);
		}
		mBoundary = sb.toString();
	}

	public void addPart(String name, ContentBody body) {
		mNames.add(name);
		mBodies.add(body);
	}

	public Header getContentType() {
		return () -> "multipart/form-data; boundary=" + mBoundary;
	}

	public void writeTo(OutputStream out) throws IOException {
		for (int i = 0; i < mBodies.size(); i++) {
			ContentBody body = mBodies.get(i);
			StringBuilder head = new StringBuilder();
			head.append("--").append(mBoundary).append("\r\n");
			head.append("Content-Disposition: form-data; name=\"").append(mNames.get(i)).append('"');
			if (body.getFilename() != null) {
				head.append("; filename=\"").append(body.getFilename()).append('"');
			}
			head.append("\r\n");
			head.append("Content-Type: ").append(body.getMimeType()).append("\r\n\r\n");
			out.write(head.toString().getBytes("UTF-8"));
			body.writeTo(out);
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + mBoundary + "--\r\n").getBytes("UTF-8"));
	}
}
