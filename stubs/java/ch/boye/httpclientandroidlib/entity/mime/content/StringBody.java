// Stand-in for StringBody of ch.boye:httpclientandroidlib (repackaged Apache httpmime), which no
// registry serves here: a text form field, sent as UTF-8.
package ch.boye.httpclientandroidlib.entity.mime.content;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public class StringBody implements ContentBody {

	private final byte[] mContent;

	public StringBody(String text) throws UnsupportedEncodingException {
		mContent = text.getBytes("UTF-8");
	}

	@Override
	public String getFilename() {
		return null;
	}

	@Override
	public String getMimeType() {
		return "text/plain; charset=UTF-8";
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		out.write(mContent);
	}
}
