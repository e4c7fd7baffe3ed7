// Stand-in for GCMRegistrar of Google's GCM client library (gcm.jar), which no registry serves and
// whose service is shut down. Registration stays on the device: register() makes a local
// registration id and hands it to the app's GCMIntentService the way GCM does.
package com.google.android.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.util.UUID;

public final class GCMRegistrar {

	static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	static final String EXTRA_REGISTRATION_ID = "registration_id";
	static final String EXTRA_UNREGISTERED = "unregistered";
	static final String EXTRA_ERROR = "error";

	private static final String PREFS = "gcm_registrar";
	private static final String KEY_REG_ID = "registration_id";
	private static final String KEY_ON_SERVER = "registered_on_server";

	private GCMRegistrar() {
	}

	/** Nothing to check: the stand-in needs no Google services on the device. */
	public static void checkDevice(Context context) {
	}

	/** Messages are delivered to <package>.GCMIntentService, so the manifest must declare it. */
	public static void checkManifest(Context context) {
		try {
			context.getPackageManager().getServiceInfo(new ComponentName(context, serviceClassName(context)), 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("Service " + serviceClassName(context) + " is not declared in the manifest");
		}
	}

	/** Returns "" while the device has no registration. */
	public static String getRegistrationId(Context context) {
		return prefs(context).getString(KEY_REG_ID, "");
	}

	/** Makes a registration id and delivers it to the app's service as a REGISTRATION intent. */
	public static void register(Context context, String... senderIds) {
		Intent intent = new Intent(ACTION_REGISTRATION);
		intent.putExtra(EXTRA_REGISTRATION_ID, UUID.randomUUID().toString());
		deliver(context, intent);
	}

	public static boolean isRegisteredOnServer(Context context) {
		return prefs(context).getBoolean(KEY_ON_SERVER, false);
	}

	public static void setRegisteredOnServer(Context context, boolean flag) {
		prefs(context).edit().putBoolean(KEY_ON_SERVER, flag).apply();
	}

	/** No retry receiver is ever registered, so there is nothing to release. */
	public static void onDestroy(Context context) {
	}

	static void setRegistrationId(Context context, String regId) {
		prefs(context).edit().putString(KEY_REG_ID, regId).apply();
	}

	/** Starts the app's GCMIntentService with a copy of the intent. */
	static void deliver(Context context, Intent intent) {
		Intent service = new Intent(intent);
		service.setClassName(context, serviceClassName(context));
		context.startService(service);
	}

	private static String serviceClassName(Context context) {
		return context.getPackageName() + ".GCMIntentService";
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
