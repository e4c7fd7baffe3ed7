/*
 * Writes each log message both to Android's logcat and to a text file in the app's external files
 * directory, prefixing the file line with a timestamp. The two public methods differ only in
 * logcat level, and both pass their text to one private appender that opens, appends to and closes
 * the file on each call.
 */
package com.k3s.aap.misc;

import android.content.Context;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class MyLog {
	
	 public static void ii(Context context, String TAG, String message) {
		 Log.i(TAG, message);
		 appendLog(context, TAG + " : " + message);
	}

	public static void ee(Context context, String TAG, String message) {
		Log.e(TAG, message);
		appendLog(context, TAG + " : " + message);
	}

	private static void appendLog(Context context, String text) {

		DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm ss:SSS");
		// Timestamps are formatted in the zone named by the "PST" ID, not in the device's own
		// zone.
		dateFormat.setTimeZone(TimeZone.getTimeZone("PST"));
		Calendar cal = Calendar.getInstance();
		Date date = cal.getTime();
		String timeAndAppName = "TIME : " + dateFormat.format(date) + " com.k3s.app : ";

		/* App-specific external files directory for the log file */
		File logPath = new File(context.getExternalFilesDir(null) + "/");
		if (!logPath.exists())
			logPath.mkdirs();

		File logFile = new File(logPath,  "/app_log.txt");

		if (!logFile.exists()) {
			try {
				logFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		try {
			// The true flag opens the file in append mode so earlier entries are kept, and the
			// finally block closes the writer even if the append fails.
			BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true));
			try {
				buf.append(timeAndAppName + " : " + text);
				buf.newLine();
			} finally {
				buf.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
