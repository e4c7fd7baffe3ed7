/*
 * Unpacks a zip file into the app's internal files folder, flattening every entry to its base
 * name. Each entry is written through an 8 KB buffer, and both its streams and the zip are closed
 * in finally blocks.
 */
package com.k3s.aap.misc;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Extracts the first-run bundle zip into getFilesDir(), every file at the top level, where
 * FileDownloadAndHandler.readFileFromInternalStorage looks for it. Any failure is thrown.
 */
public class UnzipXmlFiles {
	private final String mZipFile;
	private final Context mContext;

	public UnzipXmlFiles(String zipFile, Context ctx) {
		mZipFile = zipFile;
		mContext = ctx;
	}

	public void unzipInternalFolder() throws IOException {
		File dir = mContext.getFilesDir();
		// The trailing separator keeps a sibling folder whose name only begins with the same path
		// from passing the prefix check.
		String dirPath = dir.getCanonicalPath() + File.separator;
		ZipFile zip = new ZipFile(mZipFile);
		try {
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				String name = entry.getName();
				// The check runs before directories are skipped. One entry that resolves outside
				// the folder stops the whole extraction, and the files already written stay.
				if (!new File(dir, name).getCanonicalPath().startsWith(dirPath)) {
					throw new IOException("Zip entry outside the target folder: " + name);
				}
				if (entry.isDirectory()) {
					continue;
				}
				// Example: "a/b.xml" is written as "b.xml"; entries that share a base name
				// overwrite each other, and the later one wins.
				File out = new File(dir, new File(name).getName());
				InputStream in = zip.getInputStream(entry);
				OutputStream os = new FileOutputStream(out);
				try {
					byte[] buffer = new byte[8192];
					int len;
					while ((len = in.read(buffer)) > 0) {
						os.write(buffer, 0, len);
					}
				} finally {
					os.close();
					in.close();
				}
			}
		} finally {
			zip.close();
		}
	}
}
