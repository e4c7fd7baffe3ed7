package com.k3s.aap.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.k3s.aap.R;
import com.k3s.aap.misc.EciViolationSubmit;
import com.k3s.aap.misc.SharedPrefHelper;
import com.k3s.aap.misc.URLBuilder;
import com.k3s.aap.network.NetworkRequestQueue;
import com.k3s.aap.parsers.JSONParserBase;
import com.k3s.aap.ui.VideoReUploadActivity;


import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Uploads a complaint video to YouTube, then tells the party's server which video belongs to the
 * complaint. Started by ReportToEciVideoActivity and VideoReUploadActivity with the video's Uri as
 * data and the complaint "id" extra. The notification left at the end opens VideoReUploadActivity:
 * to review (and delete) the video on success, or to upload it again on failure.
 */
public class UploadService extends IntentService {

	public static final String TAG = UploadService.class.getSimpleName();

	public UploadService() {
		super("UploadService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Context context = getApplicationContext();
		Uri videoUri = intent.getData();
		String id = intent.getStringExtra("id");
		Log.i(TAG, "uploading " + videoUri + " for complaint id " + id);

		// One notification per video: the progress one below is replaced by the result.
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
		mBuilder.setSmallIcon(R.drawable.ic_launcher);
		mBuilder.setContentTitle(context.getString(R.string.video_upload));
		mBuilder.setContentText(context.getString(R.string.youtube_upload_started));
		mBuilder.setProgress(0, 0, true);
		mBuilder.setOngoing(true);
		getNotificationManager(context).notify(videoUri.hashCode(), mBuilder.build());

		String videoId = null;
		try {
			videoId = uploadToYoutube(videoUri);
		} catch (Exception e) {
			Log.e(TAG, "YouTube upload failed: " + e.getMessage());
		}

		if (videoId == null) {
			notifyResult(context, videoUri, id, false);
		} else {
			submitVideoId(context, videoUri, id, videoId);
		}
	}

	/**
	 * Posts the video bytes with the Google token, as the YouTube commands send it. Returns the new
	 * video id, or null when the server refuses the upload.
	 */
	private String uploadToYoutube(Uri videoUri) throws Exception {
		SharedPreferences googleAuthPref = getSharedPreferences("account_login_pref", Context.MODE_PRIVATE);
		String authToken = googleAuthPref.getString("google_account_logged_in_token", "");

		HttpURLConnection conn = (HttpURLConnection) new URL(URLBuilder.getYoutubeVideoUploadURL()).openConnection();
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			// Streams the file instead of buffering the whole video in memory.
			conn.setChunkedStreamingMode(0);
			conn.setRequestProperty("Authorization", "Bearer " + authToken);
			String type = getContentResolver().getType(videoUri);
			conn.setRequestProperty("Content-Type", type != null ? type : "video/*");

			InputStream in = getContentResolver().openInputStream(videoUri);
			OutputStream out = conn.getOutputStream();
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			} finally {
				in.close();
				out.close();
			}

			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_CREATED) {
				Log.e(TAG, "YouTube upload answered " + code);
				return null;
			}
			return JSONParserBase.getJSONFeedFromUrlAndVerify(conn.getInputStream()).getString("id");
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * Posts the complaint id with the new video id to the same server URL the complaint went to.
	 */
	private void submitVideoId(final Context context, final Uri videoUri, final String id, String videoId) {
		EciViolationSubmit.EciViolationDataObject eciViolationDataObject = new EciViolationSubmit.EciViolationDataObject();
		eciViolationDataObject.id = id;
		eciViolationDataObject.videoId = videoId;

		String app_rest_ws_server_url = SharedPrefHelper.getMetadataValueFromSharedPref(context, "AAP_REST_WS_SERVER_URL");
		if (app_rest_ws_server_url.equals(""))
			app_rest_ws_server_url = context.getResources().getString(R.string.AAP_REST_WS_SERVER_URL);
		String url = app_rest_ws_server_url + context.getString(R.string.AAP_ECI_SUBMIT_COMPLAINT_VIDEO_URL);
		Log.i(TAG, "linking video " + videoId + " to complaint " + id + " at " + url);

		EciViolationSubmit request = new EciViolationSubmit(new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(TAG, "linking the video failed: " + error);
				notifyResult(context, videoUri, id, false);
			}
		}, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.i(TAG, "linking the video answered: " + response);
				notifyResult(context, videoUri, id, true);
			}
		}, eciViolationDataObject, url);
		NetworkRequestQueue.getInstance(context).getRequestQueue().add(request);
	}

	/**
	 * ACTION_VIEW with STATUS=COMPLETED makes VideoReUploadActivity hide its upload button and offer
	 * to delete the file. Without them its upload button stays, so the user can try again.
	 */
	private static void notifyResult(Context context, Uri videoUri, String id, boolean completed) {
		Intent reviewIntent = new Intent(context, VideoReUploadActivity.class);
		reviewIntent.setData(videoUri);
		reviewIntent.putExtra("id", id);
		if (completed) {
			reviewIntent.setAction(Intent.ACTION_VIEW);
			reviewIntent.putExtra("STATUS", "COMPLETED");
		}
		reviewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pendIntent = PendingIntent.getActivity(context, 0, reviewIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
		mBuilder.setSmallIcon(R.drawable.ic_launcher);
		mBuilder.setContentTitle(context.getString(R.string.video_upload));
		mBuilder.setContentText(context.getString(completed ? R.string.video_upload_completed : R.string.video_upload_failed));
		mBuilder.setContentIntent(pendIntent);
		mBuilder.setAutoCancel(true);
		getNotificationManager(context).notify(videoUri.hashCode(), mBuilder.build());
	}

	private static NotificationManager getNotificationManager(Context context) {
		return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}
}
