/*
 * Schedules, checks and cancels two repeating wake-up alarms that broadcast to a sync receiver and
 * a cleanup receiver. Each alarm is identified by a PendingIntent built from its receiver class
 * with request code 0. The start, check and cancel methods must build it the same way to refer to
 * the same alarm. Checks use FLAG_NO_CREATE, which returns null instead of creating a
 * PendingIntent when no match exists.
 */
package com.k3s.aap.misc;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.k3s.aap.receiver.AlarmReceiver2CleanupService;
import com.k3s.aap.receiver.AlarmReceiver2SyncService;

import java.util.Calendar;

public class AlarmManagerHelper {
	public static final String TAG = AlarmManagerHelper.class.getSimpleName();
	
	static public void startAlarmReceiver2StartSyncService(Context context, String key_sync_interval) {
		int syncInterval = 0;
		 try {
	    	 // Default of 60 minutes, kept when the setting is empty or not a number; for example,
	    	 // the preference's fallback string fails to parse, and the empty catch leaves 60.
	    	 syncInterval = 60;
	    	 String syncIntervalStr;
	    	 // An empty argument means the interval, in minutes, is read from default shared
	    	 // preferences; any other value is parsed directly.
	    	 if (key_sync_interval.equals("")) {
		    	 SharedPreferences mPrefs =
				     PreferenceManager.getDefaultSharedPreferences(context);
		    	 syncIntervalStr = mPrefs.getString("SETTINGS_UPDATES_UPDATEINTERVALV3", "SETTINGS_UPDATES_UPDATEINTERVALV3");
	    	 } else {
	    		 syncIntervalStr = key_sync_interval; 
	    	 }
	    	 
	    	 if (syncIntervalStr != null && !syncIntervalStr.equals("")) {
	    	 	syncInterval = Integer.parseInt(syncIntervalStr);
	    	 }
	     }catch (NumberFormatException nfe) {}
	     
		 Log.i(TAG, "syncInterval : " + syncInterval); 
		 
		 // Minutes to milliseconds: 60 gives 1000 * 60 * 60 = 3,600,000 ms.
		 long REPEAT_TIME = 1000 * 60 * syncInterval;

	     AlarmManager service = (AlarmManager) context.getSystemService(context.ALARM_SERVICE);
	     Intent i1 = new Intent(context, AlarmReceiver2SyncService.class);
	     // FLAG_UPDATE_CURRENT reuses a matching PendingIntent, and setRepeating with an equal
	     // PendingIntent replaces the earlier alarm, so calling this again reschedules rather than
	     // adding a second sync alarm.
	     PendingIntent pending = PendingIntent.getBroadcast(context, 0, i1,
	            PendingIntent.FLAG_UPDATE_CURRENT);
	     Calendar cal = Calendar.getInstance();
	     // start 600 seconds from now
	     cal.add(Calendar.SECOND, 600);

	     service.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(),
	            REPEAT_TIME, pending);
	}
	
	static public void startAlarmReceiver2StartCleanupService(Context context) {
	   try{
		    AlarmManager service = (AlarmManager) context.getSystemService(context.ALARM_SERVICE);
		    Intent i = new Intent(context, AlarmReceiver2CleanupService.class);
		    PendingIntent pending = PendingIntent.getBroadcast(context, 0, i,
		            PendingIntent.FLAG_UPDATE_CURRENT);
		    Calendar cal = Calendar.getInstance();
		    // start 120 seconds from now
		    cal.add(Calendar.SECOND, 120);
	
		    // First fires two minutes from now, then repeats every 84,960,000 ms, which is 23.6
		    // hours.
		    service.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(),
		            84960000L, pending);
	   } catch(Exception ex) {
		   ex.printStackTrace();
	   }
	}
	
	static public boolean isSyncAlarmsAlreadySetup(Context context) {
		Intent i1 = new Intent(context, AlarmReceiver2SyncService.class);
	    PendingIntent pending = PendingIntent.getBroadcast(context, 0, i1,
	            PendingIntent.FLAG_NO_CREATE);
	         
	    boolean syncAlarmUp = (pending != null);
	    Log.i(TAG, "isSyncAlarmsAlreadySetup : " + syncAlarmUp);
	    return syncAlarmUp;
	}
	
	static public boolean isCleanupAlarmsAlreadySetup(Context context) {
		Intent i1 = new Intent(context, AlarmReceiver2CleanupService.class);
	    PendingIntent pending = PendingIntent.getBroadcast(context, 0, i1,
	            PendingIntent.FLAG_NO_CREATE);
	         
	    boolean syncAlarmUp = (pending != null);
	    Log.i(TAG, "isCleanupAlarmsAlreadySetup : " + syncAlarmUp);
	    return syncAlarmUp;
	}
	
	static public void cancelAlarmReceiver2StartSyncService(Context context) {
	   try{
		    AlarmManager service = (AlarmManager) context.getSystemService(context.ALARM_SERVICE);
		    Intent i = new Intent(context, AlarmReceiver2SyncService.class);
		    PendingIntent pending = PendingIntent.getBroadcast(context, 0, i,
		            PendingIntent.FLAG_UPDATE_CURRENT);
		    
		    // Both the alarm and the PendingIntent are cancelled; cancelling the PendingIntent is
		    // what makes isSyncAlarmsAlreadySetup return false afterwards.
		    service.cancel(pending);
		    pending.cancel();
	   } catch(Exception ex) {
		   ex.printStackTrace();
	   }
	}
}
