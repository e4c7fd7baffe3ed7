/*
 * Static checks of device state through Android system services. The connectivity checks look up
 * the active network via ConnectivityManager and require it to be available and connected,
 * optionally of Wi-Fi or mobile type. The location checks ask LocationManager whether one provider
 * is enabled, and the storage check reads the external storage state string. No state is kept
 * between calls, since each check fetches its service from the Context it is given. The three
 * connectivity checks log any exception and answer false, while the location checks catch nothing.
 */
package com.k3s.aap.network;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Log;

public class CheckConnectivity {
	
	public static String pathSeparator = "/";
	// tag for the class
	public static final String TAG = CheckConnectivity.class.getSimpleName();

	/**
	 * True only when the active network exists, is available, is connected and is of Wi-Fi type,
	 * so a connected mobile network gives false. With no active network the lookup returns null
	 * and the result stays false.
	 */
	public static boolean isWiFiConnected(Context activity) {
		boolean result = false;
		try {
			ConnectivityManager connMgr = (ConnectivityManager) activity
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isAvailable()
					&& networkInfo.isConnected()) {
				if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
					result = true;
				}
			}
		} catch (Exception e) {
			Log.e("NetworkHelper_isWiFiConnected , problem occured : ", ""
					+ e.getMessage());
		}
		return result;
	}

	/**
	 * Uses the same test as the Wi-Fi check but for TYPE_MOBILE, and logs every call at info level
	 * before the lookup.
	 */
	public static boolean isMobileNetConnected(Context activity) {
		boolean result = false;
		try {
			Log.i("inside NetworkHelper : ", "isMobileNetConnected()");
			ConnectivityManager connMgr = (ConnectivityManager) activity
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isAvailable()
					&& networkInfo.isConnected()) {
				if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
					result = true;
				}
			}
		} catch (Exception e) {
			Log.e("NetworkHelper_isMobileNetConnected , problem occured : ", ""
					+ e.getMessage());
		}
		return result;
	}

	/**
	 * Only MEDIA_MOUNTED counts, so a read-only mount, which reports a different state string,
	 * yields false.
	 */
	public static boolean isExternalCardAvailableAndWritable() {
		boolean result = false;
		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state)) {
			result = true;
		}
		return result;
	}

	/**
	 * Unlike the connectivity checks, nothing is caught here, so any exception from the service
	 * lookup or query reaches the caller.
	 */
	public static boolean isGpsEnabled(Context act) {
		LocationManager locManager = (LocationManager) act
				.getSystemService(Context.LOCATION_SERVICE);
		return locManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

	}

	/**
	 * Checks the network-based location provider rather than GPS, so this can be true while
	 * isGpsEnabled is false.
	 */
	public static boolean isLocationAccessEnabled(Context act) {
		LocationManager locManager = (LocationManager) act
				.getSystemService(Context.LOCATION_SERVICE);
		return locManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	/**
	 * Any connected active network counts, whatever its type. No remote host is contacted, so this
	 * reports link state only.
	 */
	public static boolean isInternetAvailable(Context act) {
		boolean result = false;
		try {
			ConnectivityManager connMgr = (ConnectivityManager) act
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isAvailable()
					&& networkInfo.isConnected()) {
				result = true;
			}
		} catch (Exception e) {
			Log.e("NetworkHelper_isInternetAvailable , problem occured : ", ""
					+ e.getMessage());

		}
		return result;
	}
}
