// Stand-in for FileBody of ch.boye:httpclientandroidlib (repackaged Apache httpmime), which no
// registry serves here: a file part whose bytes are read when the body is written.
package ch.boye.httpclientandroidlib.entity.mime.content;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileBody implements ContentBody {

	private final File mFile;

	public FileBody(File file) {
		mFile = file;
	}

	@Override
	public String getFilename() {
		return mFile.getName();
	}

	@Override
	public String getMimeType() {
		return "application/octet-stream";
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		InputStream in = new FileInputStream(mFile);
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
		}
	}
}
