package com.k3s.aap.misc;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * Details of the device owner used to prefill report forms. Each getter returns null when the
 * value is unknown or not permitted.
 */
public class PhoneDetailsHelper {
	public static final String TAG = PhoneDetailsHelper.class.getSimpleName();

	public static String getPhoneNumber(Context ctx) {
		try {
			TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
			return tm == null ? null : tm.getLine1Number();
		} catch (SecurityException e) {
			Log.i(TAG, "phone number not readable : " + e.getMessage());
			return null;
		}
	}

	/** The display name of the owner's profile contact (API 14+). */
	public static String getPhoneOwnerName(Context ctx) {
		String name = null;
		Cursor c = null;
		try {
			c = ctx.getContentResolver().query(ContactsContract.Profile.CONTENT_URI,
					new String[] { ContactsContract.Profile.DISPLAY_NAME }, null, null, null);
			if (c != null && c.moveToFirst()) {
				name = c.getString(0);
			}
		} catch (SecurityException e) {
			Log.i(TAG, "profile not readable : " + e.getMessage());
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return name;
	}

	/** The first Google account on the device. */
	public static String getEmailId(Activity act) {
		try {
			Account[] accounts = AccountManager.get(act).getAccountsByType("com.google");
			return accounts.length > 0 ? accounts[0].name : null;
		} catch (SecurityException e) {
			Log.i(TAG, "accounts not readable : " + e.getMessage());
			return null;
		}
	}
}
