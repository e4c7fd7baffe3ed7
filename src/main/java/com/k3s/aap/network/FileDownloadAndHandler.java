/*
 * Moves files between the network, app-private internal storage and app-specific external storage.
 * Downloads open an HTTP GET stream, and the write helpers copy it in 1024-byte chunks to a file
 * named under getFilesDir() or under getExternalFilesDir(null) plus a folder. The readers then
 * return a path, a stream or the whole text. The "ONLINE" read and downloadFirstBundleAndUnzip
 * chain a download, a write and then a read or unzip. Every path is built by joining the
 * directory, "/" and the caller's relative name, so the same name must be used to write and later
 * read a file.
 */
package com.k3s.aap.network;

import android.content.Context;
import android.util.Log;

import com.k3s.aap.misc.Helper;
import com.k3s.aap.misc.NetworkHelper;
import com.k3s.aap.misc.UnzipXmlFiles;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloadAndHandler {
	
	public static String pathSeparator = "/";
	/**
	 * Message of the exception that downloadFiles throws on any failure, in place of the original
	 * cause text.
	 */
	private static String no_more_data = "No nore data available";
	public static final String TAG = FileDownloadAndHandler.class
			.getSimpleName();

	/**
	 * Returns the open response stream, which the caller owns and must close. Any failure,
	 * including an error status that makes getInputStream throw, is printed, logged and replaced
	 * by an Exception carrying no_more_data.
	 */
	public static InputStream downloadFiles(String urlStr) throws Exception {

		InputStream inputStream = null;
		try {

			Log.i("NetworkHelper_downloadFilesXMLs : ", "getting file for : "
					+ urlStr);

			URL url = new URL(urlStr);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// Each blocking read may wait 10 s and connecting may wait 15 s. An expired timeout
			// throws SocketTimeoutException, which the catch turns into no_more_data.
			conn.setReadTimeout(10000 /* milliseconds */);
			conn.setConnectTimeout(15000 /* milliseconds */);
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			conn.connect();
			inputStream = conn.getInputStream();

		} catch (Exception e) {
			e.printStackTrace();
			Log.e("NetworkHelper_downloadFilesXMLs , problem occured : ", ""
					+ e.getMessage());
			throw new Exception(no_more_data);
		}
		return inputStream;
	}

	/**
	 * For "ONLINE" the file at fileUrl is downloaded and written to filePath first, replacing any
	 * earlier copy. Any other location, null included, skips the download. Either way only the
	 * absolute path is returned: files dir F and filePath "v.json" give "F/v.json". The file is
	 * not opened or checked for existence.
	 */
	public static String readFileFromInternalStorage(Context act, String location, String filePath, String fileUrl)
			throws Exception {

		try {
			if ("ONLINE".equals(location)) {
				// need to download from this and then read
				InputStream inputStream = downloadFiles(fileUrl);
				// write this file to location
				writeFileToInternalStorage(act, filePath, inputStream);
			}

			File myDir = act.getFilesDir();
			String filePathName = myDir + "/"
					+ filePath;
			return filePathName;
		} catch (Exception e) {
			Log.e("NetworkHelper_readVersionHistoryFileFromInternalStorage , problem occured : ",
					"" + e.getMessage());
			// The caught exception is wrapped as a plain Exception that keeps only its message.
			throw new Exception(e.getMessage());
		}

	}

	// reads a file from internal storage into a single string, line breaks dropped
	    public static String readFileFromInternalStorage(Context act, String filePath) throws Exception {
	 
	     
	    // Declared outside the try so the finally block can close it whatever happens.
	    BufferedInputStream stream = null;
	    try {
	         
	        File myDir = act.getFilesDir();
	        String filePathName = myDir + "/" + filePath;
	        File file2read = new File(filePathName);
	        // A missing file raises FileNotFoundException, an IOException, so it is logged and
	        // rethrown with its message.
	        stream = new BufferedInputStream(new FileInputStream(file2read));
	         
	        // No charset is given, so the platform default is used, which is UTF-8 on Android.
	        InputStreamReader inputReader = new InputStreamReader(stream);
	        StringBuilder sbResult = new StringBuilder();
	        BufferedReader brIn = new BufferedReader(inputReader);
	        String line = brIn.readLine();
	        while (line != null) {
	                sbResult.append(line);
	                line = brIn.readLine();
	        }
	        return sbResult.toString();
	    } catch (IOException e) {
	            Log.e("NetworkHelper_readFileFromInternalStorage , problem occured : ", "" + e.getMessage());
	            throw new Exception(e.getMessage());
	    } finally {
	        // Closing the buffered stream also closes the FileInputStream beneath it. The readers
	        // wrap this same stream and need no separate close.
	        if (stream != null) stream.close();
	    }
	}
	
	/**
	 * Creates or truncates the target file. The input stream is read to its end and, like the
	 * file, closed here, also when the copy fails.
	 */
	private static void writeFileToInternalStorage(Context act, String xmlFileName, InputStream downloadingStream) throws Exception {
		// Left null until the file opens, so the finally block only closes an output stream that
		// exists.
		OutputStream oStream = null;
		try {

			File myDir = act.getFilesDir();

			String fileName = myDir + "/"
					+ xmlFileName;
			File file2write = new File(fileName);
			oStream = new FileOutputStream(file2write);

			byte[] buffer = new byte[1024];
			int length = downloadingStream.read(buffer);
			// read returns -1 at end of stream, and the loop stops on any count that is not
			// positive.
			while (length > 0) {
				oStream.write(buffer, 0, length);
				length = downloadingStream.read(buffer);
			}

			oStream.flush();
		} catch (IOException e) {
			Log.e("NetworkHelper_writeFileToInternalStorage , problem occured : ",
					"" + e.getMessage());
			throw new Exception(e.getMessage());
		} finally {
			if (oStream != null) oStream.close();
			downloadingStream.close();
		}
	}
	
	/**
	 * Only checks that folderName/xmlFileName exists under the external files dir. It returns that
	 * absolute path as a string and otherwise throws IOException, without opening the file.
	 */
	public static String readExternalStorageCompleteFilePath(Context act, String folderName, String xmlFileName) throws Exception {
			File dataDir = new File(act.getExternalFilesDir(null) + pathSeparator + folderName);
			File file2read = new File(dataDir, xmlFileName);
			if(file2read.exists()){
				return act.getExternalFilesDir(null) + pathSeparator + folderName + pathSeparator + xmlFileName;
			} else {
				throw new IOException("File doesn't exist");
			}	
	}

	/**
	 * Files longer than 160000 bytes are refused. A missing file reports length 0, passes the size
	 * test and then fails in FileInputStream with FileNotFoundException, which is logged and
	 * rethrown. The caller owns the returned stream.
	 */
	public static InputStream readFileFromExternalStorage(Context act, String folderName, String xmlFileName) throws Exception {
		InputStream inputStream = null;
		try {
			
			File dataDir = new File(act.getExternalFilesDir(null) + pathSeparator + folderName);
			File file2read = new File(dataDir, xmlFileName);
			
			if(file2read.length() > 160000){
				// This is not an IOException, so it bypasses the catch below and reaches the
				// caller without being logged.
				throw new Exception("File too big. ignored");
			} else {
				inputStream = new BufferedInputStream(new FileInputStream(file2read));
			}
		} catch (IOException e) {
			Log.e("NetworkHelper_readFileFromExternalStorage , problem occured : ",
					"" + e.getMessage());
			throw new Exception(e.getMessage());
		}

		return inputStream;
	}
	
	/**
	 * Creates folderName under the external files dir when it is absent, then creates or truncates
	 * xmlFileName and fills it from the stream. An IOException is only logged, so the method
	 * returns normally after a failed write. The input stream is left open for the caller to
	 * close.
	 */
	public static void writeFileToExternalStorage(Context act, String folderName, String xmlFileName, InputStream downloadingStream) throws Exception {
		
		File dataDir = new File(act.getExternalFilesDir(null) + pathSeparator + folderName);
		if (!dataDir.exists()) {
			dataDir.mkdirs();
		}
		try {
		
			File file2write = new File(dataDir, xmlFileName);
			OutputStream oStream = new FileOutputStream(file2write);

			byte[] buffer = new byte[1024];
			int length = downloadingStream.read(buffer);
			while (length > 0) {
				oStream.write(buffer, 0, length);
				length = downloadingStream.read(buffer);
			}

			oStream.flush();
			oStream.close();
		} catch (IOException e) {
			Log.e("NetworkHelper_writeFileToExternalStorage , problem occured : ",
					"" + e.getMessage());
		} 
	}
	
	/**
	 * The downloaded bundle must be fully written and its stream closed by
	 * writeFileToInternalStorage before UnzipXmlFiles is given the saved file's absolute path. The
	 * files dir is listed before and after the whole step.
	 */
	public static void downloadFirstBundleAndUnzip(Context act, String first_bundle_url, String xmlFilePath) throws Exception {
		InputStream downloadingStream = NetworkHelper.downloadFilesXMLs(first_bundle_url);
		
		Helper.printListOfFilesInInternalStorage(act);
		
		//write file to internal storage
		writeFileToInternalStorage(act, xmlFilePath, downloadingStream);
		
		//unzip indexes to the same folder
		File myDir = act.getFilesDir();
		String zipFileName = myDir + "/" + xmlFilePath;
		UnzipXmlFiles d = new UnzipXmlFiles(zipFileName, act);
		d.unzipInternalFolder();
		
		Helper.printListOfFilesInInternalStorage(act);
	}

}
