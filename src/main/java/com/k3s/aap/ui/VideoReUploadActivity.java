/*
 * Plays a video given as the intent's data Uri and lets the user send it to UploadService again or
 * delete it. onCreate reads the "id" and "STATUS" extras and starts playback. For ACTION_VIEW
 * intents it hides the upload button and, when the file exists and the status is "COMPLETED",
 * opens a delete prompt. The stored Uri and id are shared by uploadVideo, which hands both to the
 * service, and deleteVideo, which removes the file on disk.
 */
package com.k3s.aap.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.k3s.aap.R;
import com.k3s.aap.misc.CameraHelper;
import com.k3s.aap.service.UploadService;

import java.io.File;

/**
 * This is the review page where the user can play a recorded video and
 * 1) Upload it again or
 * 2) Delete it once it has been uploaded
 *
 */
public class VideoReUploadActivity extends BaseActivity {
	public static final String TAG = VideoReUploadActivity.class.getSimpleName();
    
	VideoView mVideoView;
	MediaController mc;

	private Uri mFileUri;
	/**
	 * Defaults to an empty string, which is what uploadVideo forwards when the intent carries no
	 * extras bundle.
	 */
	String id = "";
	
	@Override
	protected int getBaseLayout() {
		return R.layout.activity_video_uploaded_review;
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
        // Analytics tracker
        Tracker t = ((ApplicationContext) getApplication()).getTracker(ApplicationContext.TrackerName.APP_TRACKER);
        t.setScreenName(TAG);
        t.send(new HitBuilders.AppViewBuilder().build());
        
		Button uploadButton = (Button) findViewById(R.id.upload_button);
		
		Intent i = getIntent();
		Bundle bundle = i.getExtras();
		// Stays empty without a bundle and becomes null when the bundle lacks "STATUS"; the check
		// before askToDeleteVideoFile accepts both.
		String uploadStatus = "";
		if (bundle!=null){
			id = (String) bundle.get("id");
			uploadStatus = (String) bundle.get("STATUS");
		}
		mFileUri = i.getData();
		reviewVideo(mFileUri);
    	
		final String action = i.getAction();
		// Only a view intent hides the upload button and may prompt for deletion; any other action
		// leaves the button shown.
		if (Intent.ACTION_VIEW.equals(action)){
			uploadButton.setVisibility(View.GONE);
			setTitle(R.string.video_upload);
			
		    // Check if uploaded and if uploaded check if file exists
		    if (mFileUri !=null){
		    	
		    	String videoFilePath = CameraHelper.getPath(this, mFileUri);
		    	File videoFile = new File(videoFilePath);
		    	if (videoFile.exists()){
		    		Log.i(TAG, videoFile.getAbsolutePath());
		    		if (uploadStatus!=null && uploadStatus.equals("COMPLETED"))
		    			askToDeleteVideoFile();
		    	}
		    }
			
		}		
	}

	@Override
	public void onStart() {
	    super.onStart();
	       GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	public void onStop() {
	   super.onStop();
	   GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
	
	/**
	 * Attaches a new MediaController to the VideoView, shows it and starts playback at once; any
	 * exception during setup is logged under the class name and playback is skipped.
	 */
	private void reviewVideo(Uri fileUri){
		try
        {
              mVideoView = (VideoView)findViewById(R.id.videoView);
              mc= new MediaController(this);
              mVideoView.setMediaController(mc);
              mVideoView.setVideoURI(fileUri);
              mc.show();
              mVideoView.start();                      
        }
        catch(Exception e)
        {
              Log.e(getLocalClassName(), e.toString());
        }
	}
	
	
	/**
	 * Does nothing when the intent had no data Uri; otherwise the service receives the Uri as data
	 * and the id as the "id" extra, and the activity closes.
	 */
	public void uploadVideo(View view){
		if (mFileUri!=null){
			Intent mIntent = new Intent(VideoReUploadActivity.this, UploadService.class);
			mIntent.setData(mFileUri);
			mIntent.putExtra("id", id);
			startService(mIntent);
			Toast.makeText(this, R.string.youtube_upload_started, Toast.LENGTH_LONG).show();
			
			finish();
		}
	}
	
	/**
	 * Closes the activity only after a file was found and deleted; when the path resolves to no
	 * existing file, the screen stays open.
	 */
	public void deleteVideo(){
		if(mFileUri !=null){
			String videoFilePath = CameraHelper.getPath(this, mFileUri);
			File videoFile = new File(videoFilePath);
			if (videoFile.exists()){
				Log.i(TAG, videoFile.getAbsolutePath());
				videoFile.delete();
				finish();
			}
		}
	}
	
	private void askToDeleteVideoFile() {
		MaterialDialog.Builder matDialog = generateDialog("Delete Video File", "This video has been sucecssfully uploaded. Do you want to delete this video now?");
		
		matDialog.positiveText(R.string.alert_dialog_cancel);
		matDialog.negativeText(R.string.alert_dialog_ok);
		// The negative button, labelled with the OK string, runs deleteVideo; the positive one,
		// labelled cancel, just dismisses.
		matDialog.callback(new MaterialDialog.ButtonCallback() {
	        @Override
	        public void onPositive(MaterialDialog dialog) {
	        	dialog.dismiss();
	        }

	        @Override
	        public void onNegative(MaterialDialog dialog) {
	            deleteVideo();
	        }
	    });
		matDialog.show();
		
	}
	
}
