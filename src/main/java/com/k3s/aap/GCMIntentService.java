/*
 * Receives callbacks from the GCM library's base service and turns them into UI broadcasts through
 * CommonUtilities.displayMessage, server registration calls through ServerUtilities, and tray
 * notifications. When the service is created, it tries to inflate a blank Notification's content
 * view to read the text color and size of a tray item showing the sample text. It keeps the result
 * in static fields that every instance shares. generateNotification maps the message source string
 * to a title, a MainActivity menu and tab pair and a per-category preference gate, then applies
 * the vibrate and ringtone settings and posts with a random id.
 */
package com.k3s.aap;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.google.android.gcm.GCMBaseIntentService;
import com.k3s.aap.ui.MainActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class GCMIntentService extends GCMBaseIntentService {

	private static final String TAG = "GCMIntentService";

	public GCMIntentService() {
		// The sender id goes to the base class, which uses it when registering the device with
		// GCM.
		super(CommonUtilities.SENDER_ID);
	}

	/**
	 * Null means no color has been extracted yet. Static, so one extraction serves every later
	 * instance in the process. If recurseGroup finds no match, the field stays null and the next
	 * onCreate tries again.
	 */
	private static Integer notification_text_color = null;

	/**
	 * Starts at 14 and is replaced by recurseGroup with the matched view's size converted from raw
	 * pixels to scaled pixels.
	 */
	private static float notification_text_size = 14;

	/**
	 * recurseGroup matches this exact text against each TextView in the inflated tray layout.
	 */
	private final String COLOR_SEARCH_RECURSE_TIP = "SOME_SAMPLE_TEXT";

	/**
	 * Depth-first search that returns true on the first matching TextView. A nested ViewGroup
	 * without one leaves the search to go on with its later siblings.
	 */
	private boolean recurseGroup(ViewGroup gp) {

		Log.i(TAG, "method called recurseGroup");
		// The child count is read once, so the loop walks the children present at entry.
		final int count = gp.getChildCount();

		for (int i = 0; i < count; ++i) {

			if (gp.getChildAt(i) instanceof TextView) {

				final TextView txtView = (TextView) gp.getChildAt(i);
				final String szText = txtView.getText().toString();

				// Only an exact, case-sensitive match counts; other TextViews are skipped and the
				// scan goes on.
				if (COLOR_SEARCH_RECURSE_TIP.equals(szText)) {

					notification_text_color = txtView.getTextColors()
							.getDefaultColor();

					// getTextSize returns raw pixels, so it is divided below by the display's
					// scaledDensity.
					notification_text_size=txtView.getTextSize();
					// get the device metrics...
					DisplayMetrics dm = new DisplayMetrics();
					WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
					// Example: 21 px on a display with scaledDensity 1.5 gives 21 / 1.5 = 14
					// scaled pixels.
					windowManager.getDefaultDisplay().getMetrics(dm);

					// convert raw pixel into scaled pixels by dividing
					// by the screen scale...
					notification_text_size = notification_text_size / dm.scaledDensity;
					
					return true;
				}

			} else if (gp.getChildAt(i) instanceof ViewGroup) {
				// recursion
				if (recurseGroup((ViewGroup) gp.getChildAt(i))) return true;

			}
		}

		// Reached only when no TextView anywhere under this group held the sample text.
		return false;

	}

	/**
	 * Called when the service is created.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate() {
		Log.i(TAG, "method called onCreate");
		// Runs before super.onCreate, so the static color is set or retried before the base
		// service starts handling intents.
		extractColors();
		super.onCreate();

	}

	/**
	 * Obtain text color of regular tray item.
	 */
	@SuppressWarnings("deprecation")
	private void extractColors() {
		Log.i(TAG, "method called extractColors");
		// Skips the inflation once a color exists, either extracted or the black fallback.
		if (notification_text_color == null) {

			try {
				Notification notification = new Notification();
				ViewGroup dummyParent = new LinearLayout(this);

				// apply() builds a real view tree from the RemoteViews under the throwaway parent.
				// Any failure here, including the cast to ViewGroup, falls into the catch.
				ViewGroup view = (ViewGroup) notification.contentView.apply(
						this, dummyParent);
				recurseGroup(view);
				// Detaches the inflated views from the dummy parent once the search is done.
				dummyParent.removeAllViews();
			} catch (Exception e) {

				// Sets black on any exception, which makes the field non-null so extraction is not
				// tried again.
				notification_text_color = getResources().getColor(R.color.black);

			}

		}

	}

	/**
	 * Method called on device registered
	 * */
	@Override
	public void onRegistered(Context context, String registrationId) {
		Log.i(TAG, "Device registered: regId = " + registrationId);
		CommonUtilities.displayMessage(context,
				context.getString(R.string.push_notification_enabled));
		// Sends the new registration id to the server with two empty strings for the other fields.
		ServerUtilities.register(context, "", "", registrationId);
	}

	/**
	 * Method called on device un registred
	 * */
	@Override
	public void onUnregistered(Context context, String registrationId) {
		Log.i(TAG, "Device unregistered");

		CommonUtilities.displayMessage(context, getString(R.string.gcm_unregistered));
		// Tells the server to drop this registration id after the UI has been notified.
		ServerUtilities.unregister(context, registrationId);
	}

	/**
	 * Method called on Receiving a new message
	 * */
	@Override
	public void onMessage(Context context, Intent intent) {
		Log.i(TAG, "Received message");
		// Throws if the intent has no extras.
		String aap_message = intent.getExtras().getString("aap_message");
		// msgsrc picks the branch in generateNotification; messages without a known source fall to
		// its last branch.
		String msgsrc = intent.getExtras().getString("msgsrc");

		Log.i(TAG, "message = " + aap_message);
		Log.i(TAG, "msgsrc = " + msgsrc);
		generateNotification(context, aap_message, msgsrc);
	}

	/**
	 * Method called on receiving a deleted message
	 * */
	@Override
	public void onDeletedMessages(Context context, int total) {
		Log.i(TAG, "Received deleted messages notification");
		// The count of deleted messages is formatted into the resource string.
		String message = getString(R.string.gcm_deleted, total);
		CommonUtilities.displayMessage(context, message);
		// notifies user
		generateNotification(context, message, "");
	}

	/**
	 * Method called on Error
	 * */
	@Override
	public void onError(Context context, String errorId) {
		Log.i(TAG, "Received error: " + errorId);
		// Only broadcasts to the UI; no tray notification is posted for a fatal error.
		CommonUtilities.displayMessage(context, getString(R.string.gcm_error, errorId));

	}

	@Override
	public boolean onRecoverableError(Context context, String errorId) {
		// log message
		Log.i(TAG, "Received recoverable error: " + errorId);
		CommonUtilities.displayMessage(context,
				getString(R.string.gcm_recoverable_error, errorId));
		// Returns the base class's answer on whether the library should retry.
		return super.onRecoverableError(context, errorId);
	}

	/**
	 * Create a notification to inform the user that server has sent a message.
	 */

	public static void generateNotification(Context context, String message,
			String msgsrc) {

		// Caps the body at 400 characters; a 450-character message keeps its first 400. A null
		// message passes through unchanged.
		if (message != null && message.length() > 400) {
			message = message.substring(0, 400);
		}
		// These defaults stay in place for the last branch, so notifications for unmatched sources
		// neither vibrate nor take a ringtone.
		boolean global_vibrate = false;
		String global_ringtone = "";

		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);

		RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
				R.layout.service_customnotification);

		Log.i(TAG, "generateNotification: " + message);

		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Intent intent;

		CharSequence contentTitle = "";
		String facebookstr = context.getString(R.string.facebook);
		String news_aapstr = context.getString(R.string.news_aap);
		String news_othersstr = context.getString(R.string.news_others);
		String video_iac2010str = context.getString(R.string.video_iac2010);
		String video_must_watchstr = context
				.getString(R.string.video_must_watch);
		String livetv_g_hangoutstr = context
				.getString(R.string.livetv_g_hangout);
		String eventsstr = context.getString(R.string.events);
		context.getString(R.string.new_reg);

		// msgsrc is compared with localized resource strings, so the server's source text must
		// equal the string in the device's current locale.
		if (msgsrc.equals(video_must_watchstr)) {
			contentTitle = "AAP Video Update (Must Watch) : ";
			intent = new Intent(context, MainActivity.class);
			// MainActivity reads these extras to open menu entry 7 on tab 1.
			intent.putExtra("leftMenuSelected", 7);
			intent.putExtra("tabNumberedSelected", 1);
			// Leaves without posting when the category's preference is off. The default is false,
			// so nothing posts until the user enables it.
			if (!settings.getBoolean("key_notifications_videos", false)) return;

			global_vibrate = settings.getBoolean("key_vibrate", false);
			// If no ringtone is stored, the literal key text becomes the value later given to
			// Uri.parse.
			global_ringtone = settings.getString("key_ringtone", "key_ringtone");

		} else if (msgsrc.equals(video_iac2010str)) {
			contentTitle = "AAP Video Update (Video Clips) : ";
			intent = new Intent(context, MainActivity.class);
			intent.putExtra("leftMenuSelected", 7);
			intent.putExtra("tabNumberedSelected", 0);
			if (!settings.getBoolean("key_notifications_videos", false)) return;

			global_vibrate = settings.getBoolean("key_vibrate", false);
			global_ringtone = settings.getString("key_ringtone", "key_ringtone");

		} else if (msgsrc.equals(livetv_g_hangoutstr)) {
			contentTitle = "AAP Video Update (Google Hangout) : ";
			intent = new Intent(context, MainActivity.class);
			intent.putExtra("leftMenuSelected", 7);
			intent.putExtra("tabNumberedSelected", 2);
			if (!settings.getBoolean("key_notifications_videos", false)) return;

			global_vibrate = settings.getBoolean("key_vibrate", false);
			global_ringtone = settings.getString("key_ringtone", "key_ringtone");

		}

		else if (msgsrc.equals(news_aapstr)) {
			contentTitle = "AAP News Update (APP Site) : ";
			intent = new Intent(context, MainActivity.class);
			intent.putExtra("leftMenuSelected", 5);
			intent.putExtra("tabNumberedSelected", 0);
			// News from the site has its own preference key, separate from the Facebook and
			// other-channel news keys below.
			if (!settings.getBoolean("key_notifications_aap_site_news", false)) return;
			global_vibrate = settings.getBoolean("key_vibrate", false);
			global_ringtone = settings.getString("key_ringtone", "key_ringtone");

		} else if (msgsrc.equals(facebookstr)) {
			contentTitle = "AAP News Update (Facebook) : ";
			intent = new Intent(context, MainActivity.class);
			intent.putExtra("leftMenuSelected", 5);
			intent.putExtra("tabNumberedSelected", 1);
			if (!settings.getBoolean("key_notifications_facebook_news", false)) return;
			global_vibrate = settings.getBoolean("key_vibrate", false);
			global_ringtone = settings.getString("key_ringtone", "key_ringtone");

		} else if (msgsrc.equals(news_othersstr)) {
			contentTitle = "AAP News Update (Others): ";
			intent = new Intent(context, MainActivity.class);
			intent.putExtra("leftMenuSelected", 5);
			intent.putExtra("tabNumberedSelected", 2);
			if (!settings.getBoolean("key_notifications_other_channels_news", false)) return;
			global_vibrate = settings.getBoolean("key_vibrate", false);
			global_ringtone = settings.getString("key_ringtone", "key_ringtone");

		} else if (msgsrc.equals(eventsstr)) {
			contentTitle = "AAP Events Update : ";
			intent = new Intent(context, MainActivity.class);
			intent.putExtra("leftMenuSelected", 6);
			intent.putExtra("tabNumberedSelected", 0);
			// Events use their own gate and open menu entry 6.
			if (!settings.getBoolean("key_notifications_party_events", false)) return;
			global_vibrate = settings.getBoolean("key_vibrate", false);
			global_ringtone = settings.getString("key_ringtone", "key_ringtone");

		} else {// for new members and others
			// No tab extra and no preference check, so messages from any other source are always
			// posted.
			intent = new Intent(context, MainActivity.class);
			intent.putExtra("leftMenuSelected", 2);
		}

		// Marks the launch as coming from a notification so MainActivity can tell it apart from a
		// normal start.
		intent.putExtra("SOURCE", context.getResources().getString(
				R.string.notification));
		// CLEAR_TOP with SINGLE_TOP reuses a running MainActivity at the top of the stack and
		// delivers the intent to it, instead of stacking a new copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);

		PendingIntent intent1 = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		String currentTime = "";
		// 24-hour format, e.g. 9:05 pm shows as 21:05.
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		currentTime = sdf.format(new Date());
		remoteViews.setImageViewResource(R.id.icon, R.drawable.ic_launcher);
		remoteViews.setTextViewText(R.id.subject, contentTitle);
		remoteViews.setTextViewText(R.id.message, message);
		remoteViews.setTextViewText(R.id.time, currentTime);
		// The tray color is applied only when extraction produced one; otherwise the layout's own
		// colors stay.
		if (notification_text_color != null) {

			Log.i(TAG,
					" notification_text_color is not null , method called generateNotification : "
							+ notification_text_color);

			remoteViews.setTextColor(R.id.subject, notification_text_color);
			remoteViews.setTextColor(R.id.message, notification_text_color);
			Log.i(TAG,
					" notification_text_color is not null , method called generateNotification : "
							+ notification_text_color);
		}

		// create the notification
		double dval = Math.random();
		// Example: 0.123456 × 100000 rounds to 12346. Ids fall in 0 to 100000, so each post
		// usually gets its own id and leaves earlier notifications in place.
		int rval = (int) Math.round(dval * 100000);

		int icon = R.drawable.ic_launcher;

		long when = System.currentTimeMillis();

		// The message doubles as the ticker text shown when the notification arrives.
		Notification notification = new Notification(icon, message, when);

		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent pending = PendingIntent.getActivity(context, 0, intent,
				0);

		// The custom layout replaces the standard content. A tap fires the pending intent, and
		// auto-cancel then removes the entry.
		notification.contentView = remoteViews;
		notification.contentIntent = pending;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		boolean all_notifications = settings.getBoolean(
				"key_notifications_all", false);

		// The master switch only silences sound and vibration; the notification is still posted
		// when it is off.
		if (all_notifications == false) {
			global_vibrate = false;// Clear vibrate by force
			global_ringtone = "";// clear ringtone by force
		}

		notification.sound = Uri.parse(global_ringtone);
		if (global_vibrate) {
			// Adds the system default vibration pattern on top of whatever defaults are already
			// set.
			notification.defaults |= Notification.DEFAULT_VIBRATE;
		}
		// Posting under the random id shows this notification alongside any earlier ones.
		manager.notify(rval, notification);
	}

}
