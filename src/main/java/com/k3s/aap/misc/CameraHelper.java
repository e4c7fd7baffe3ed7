/*
 * Turns picked media URIs into file paths, finds or adds a file's row in the MediaStore video
 * table, and copies a file byte for byte. getPath tries the file scheme first, then document
 * providers on API 19 and up, then a plain content query. Every content lookup goes through
 * getDataColumn, which reads the DATA column of the first matching row.
 */
package com.k3s.aap.misc;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Paths and media-store URIs of the photos and videos used by the ECI reports.
 */
public class CameraHelper {

	/** The file-system path of a file:// or content:// (MediaStore or document) URI, or null. */
	public static String getPath(Context ctx, Uri uri) {
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(ctx, uri)) {
			// A document id has the form type:rest, so split[0] picks the table and split[1] is
			// the path or row id. An id without a colon makes split[1] throw
			// ArrayIndexOutOfBoundsException.
			String[] split = DocumentsContract.getDocumentId(uri).split(":");
			if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
				// Example: id "primary:DCIM/a.jpg" gives the external storage directory followed
				// by "/DCIM/a.jpg".
				return Environment.getExternalStorageDirectory() + "/" + split[1];
			}
			if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
				// Only the type "video" selects the Video table; every other type is looked up in
				// Images by row id.
				Uri contentUri = "video".equals(split[0]) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
						: MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				return getDataColumn(ctx, contentUri, MediaStore.MediaColumns._ID + "=?", new String[] { split[1] });
			}
		}
		// Used for content URIs and for document URIs of other providers; it returns null when the
		// query finds no row.
		return getDataColumn(ctx, uri, null, null);
	}

	private static String getDataColumn(Context ctx, Uri uri, String selection, String[] selectionArgs) {
		Cursor cursor = ctx.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA },
				selection, selectionArgs, null);
		if (cursor == null) {
			return null;
		}
		try {
			// Only the first row is read, and an empty result gives null.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	/** The MediaStore video URI of the file, adding the file to the store when it is not there yet. */
	public static Uri getImageContentUri(Context ctx, File file) {
		String filePath = file.getAbsolutePath();
		// Matches a row whose DATA column equals the absolute path exactly.
		Cursor cursor = ctx.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Video.Media._ID }, MediaStore.Video.Media.DATA + "=?",
				new String[] { filePath }, null);
		try {
			if (cursor != null && cursor.moveToFirst()) {
				return ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		ContentValues values = new ContentValues();
		values.put(MediaStore.Video.Media.DATA, filePath);
		Uri uri = ctx.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
		return uri != null ? uri : Uri.fromFile(file);
	}

	public static void copyImageFromGallaryToSdCard(String srcPath, String destPath, Activity act) throws IOException {
		InputStream in = new FileInputStream(srcPath);
		try {
			OutputStream out = new FileOutputStream(destPath);
			try {
				// Copies in 8 KB chunks until read returns -1; the destination file is created or
				// truncated.
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) > 0) {
					out.write(buffer, 0, len);
				}
			} finally {
				// The nested finally blocks close both streams even when the copy throws, the
				// output before the input.
				out.close();
			}
		} finally {
			in.close();
		}
	}
}
