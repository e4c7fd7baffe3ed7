package com.k3s.aap.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.k3s.aap.R;
import com.k3s.aap.misc.CameraHelper;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * This activity records a video with the device camera and
 * returns the content Uri of the recorded file to the calling activity.
 */
public class VideoCaptureActivity extends BaseActivity implements SurfaceHolder.Callback{
	public static final String TAG = VideoCaptureActivity.class.getSimpleName();	
	
	public static final int MEDIA_TYPE_VIDEO = 2;

    private SurfaceHolder surfaceHolder = null;
    private SurfaceView surfaceView = null;
    public MediaRecorder mediaRecorder = null;
    private Camera camera = null;
	File mediaFile;
    
	private boolean isRecording = false;
	ZoomControls zoomControls = null;
	private Uri mediaFileURI = null;
	int maxZoomLevel = 0;
	int currentZoomLevel = 0;

	int cameraQuality = 0;
	int tempCameraQuality = 0;
	Button captureButton = null;
	Button button_video_quality = null;
    String[] videoQualityArray = null;
    HashMap buildQualityMap = new HashMap();
    
	@Override
	protected int getBaseLayout() {
		return R.layout.activity_video_capture;
	}
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this has to stay ahead
        // of super.onCreate.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);

        super.onCreate(savedInstanceState);
        
        // Analytics tracker
        Tracker t = ((ApplicationContext) getApplication()).getTracker(ApplicationContext.TrackerName.APP_TRACKER);
        t.setScreenName(TAG);
        t.send(new HitBuilders.AppViewBuilder().build());
        
        getSupportActionBar().hide();
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Assigning flags replaces every window flag with FLAG_FULLSCREEN alone; it does not add
        // to the existing ones.
        attrs.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
        
        surfaceView = (SurfaceView) findViewById(R.id.surface_camera);
        // Can be null when the camera cannot be opened; prepareVideoRecorder and surfaceCreated
        // both cope with a null camera.
        camera = getCameraInstance();

        // we are setting onCreate to check surface holder
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(VideoCaptureActivity.this);
        // Push buffers are needed for camera preview on older platform versions and are ignored on
        // newer ones.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        captureButton = (Button) findViewById(R.id.button_capture);
        captureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	
            	// isRecording is the only record of recorder state for this button, so each click
            	// flips between the stop and start branches.
            	if (isRecording) {
            		try {
                        // stop recording and release camera
            			mediaRecorder.stop();  // stop the recording
	            	} catch (RuntimeException e) {
						// stop() throws when no data was recorded yet, e.g. right after start()
						e.printStackTrace();
					}
                    releaseMediaRecorder();
                    // inform the user that recording has stopped
                    captureButton.setText("Capture");
                    // Cleared even when stop() throws; the recorder is released either way.
                    isRecording = false;
        
                } else {
                    // Returns false when the camera cannot be unlocked, the video folder cannot
                    // be made or prepare() fails; the recorder made inside it is then released
                    // below.
                    if (prepareVideoRecorder()) {
                    	try {
                            mediaRecorder.start();
                    	} catch (Exception e) {
                    		// Nothing records, e.g. the camera or microphone is busy.
                    		e.printStackTrace();
                    		releaseMediaRecorder();
                    		Toast.makeText(VideoCaptureActivity.this,"Camera is not available",Toast.LENGTH_SHORT).show();
                    		return;
                    	}
                        // inform the user that recording has started
                        captureButton.setText("Stop");
                        isRecording = true;
                    } else {
                    	try {
                            releaseMediaRecorder();
                    	} catch (Exception e ){                  
                    		e.printStackTrace(); 
                    	}
                            // inform user
                            Toast.makeText(VideoCaptureActivity.this,"Camera is not available",Toast.LENGTH_SHORT).show();
                        
                    }
                }
            }
        });
        
		// Order matters: the count sizes the array and the array must exist before it is filled by
		// index. Both methods check the same five profiles in the same order.
		cameraQuality = getCameraQualityLevel();
		int qCount = buildVideoQualityCount();
		videoQualityArray = new String[qCount];
		buildVideoQualityArrayList();
		
		button_video_quality = (Button) findViewById(R.id.button_video_quality);
 		button_video_quality.setOnClickListener(new View.OnClickListener() {
 			@Override
            public void onClick(View v) {
 				getUserChoiceForVideoQuality();
			}
		});
         
        
    }
 
    /**
     * Disabling the Button capture
     * and re-enabling button after 2 seconds.
     */
    private void disableButton() {
        // Sleeps on the calling thread; an interrupt ends the wait early and the button is still
        // re-enabled.
        try {
            captureButton.setEnabled(false);
            Thread.sleep(2000);
        } catch (InterruptedException e) {}
        captureButton.setEnabled(true);
    }
 
    /**
     * A safe way to get an instance of the Camera object.
     */
    public Camera getCameraInstance(){
        // Reuses a held camera, so the calls from onCreate, onStart and onResume open it at most
        // once until releaseCamera clears the field.
        Camera c = null;
        if (camera == null) {
         try {
            // With no back-facing camera open() returns null; the next line then throws, the catch
            // absorbs it, and null is returned.
            c = Camera.open(); // attempt to get a Camera instance
            c.setDisplayOrientation(90); // the screen is portrait
         }
         catch (Exception e){
         // Camera is not available (in use or does not exist)
         }
        }else{
        	c = camera;
        }
        return c; // returns null if camera is unavailable
    }
 
    /** Check if this device has a camera */
    private boolean checkCameraHardware() {
        return getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    /**
     * This is the call back method once activity completes
     * @param view 
     */
    public void onComplete( View view ) {
    	// Stops an unfinished recording first so the file is finalized before its Uri is handed
    	// back.
    	if (isRecording) {
    		try {
	            // stop recording and release camera
    			mediaRecorder.stop();  // stop the recording
        	} catch (RuntimeException e) {
				e.printStackTrace();
			}
    		releaseMediaRecorder();
    	}
    	// mediaFile is set on each prepare, so the result carries the latest file; with no
    	// recording it is RESULT_OK with no data.
    	Intent returnIntent = new Intent();
    	if (mediaFile!=null){
	    	Uri content_uri = CameraHelper.getImageContentUri(this, mediaFile);
	    	returnIntent.setData(content_uri);
    	}
    	setResult(RESULT_OK,returnIntent);
		finish();
    }
    
    /**
     * Call back method for the re-capture button
     * @param view 
     */
    public void onReCapture( View view ) {
    }
    
    /**
     * MediaRecorder setters must run in this order: camera, sources, profile, output file,
     * preview, then prepare.
     */
    private boolean prepareVideoRecorder(){
    	mediaRecorder = new MediaRecorder();
    	// Step 1: Unlock and set camera to MediaRecorder
        
    	try {
            // unlock() hands the camera to the media service, which setCamera requires. A null
            // camera throws here and false is returned; the caller then releases the recorder made
            // above.
            camera.lock();
            camera.unlock();
    	} catch (Exception e1) {
    		e1.printStackTrace();
    		return false;
    	}
    	mediaRecorder.setCamera(camera);

        // Step 2: Set sources
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

        // Step 3: Set a CamcorderProfile
    	mediaRecorder.setProfile(CamcorderProfile.get(cameraQuality));
    	Log.i(TAG, "Recording with camera quality : " + cameraQuality);

        // Step 4: Set the output file
    	mediaFileURI = getOutputMediaFileUri(MEDIA_TYPE_VIDEO);
    	if (mediaFileURI == null) {
    		// The folder could not be made; the caller releases the recorder.
    		return false;
    	}
    	String path = mediaFileURI.getPath();
        mediaRecorder.setOutputFile(path);

        // Step 5: Set the preview output
        mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());

        // Step 6: Prepare configured MediaRecorder
        try {
        	mediaRecorder.prepare();
        } catch (IllegalStateException e) {
            Log.d(TAG, "IllegalStateException preparing MediaRecorder: " + e.getMessage());
            // releaseMediaRecorder also relocks the camera so preview can continue.
            releaseMediaRecorder();
            return false;
        } catch (IOException e) {
            Log.d(TAG, "IOException preparing MediaRecorder: " + e.getMessage());
            releaseMediaRecorder();
            return false;
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The recorder goes first because releaseMediaRecorder relocks the camera, which must
        // still be held at that point.
        releaseMediaRecorder();       // if you are using MediaRecorder, release it first
        releaseCamera();              // release the camera immediately on pause event
    }

    /**
     * The null check makes repeated calls a no-op. lock() takes the camera back from the recorder
     * for this activity's own use.
     */
    private void releaseMediaRecorder(){
        if (mediaRecorder != null) {
            mediaRecorder.reset();   // clear recorder configuration
            mediaRecorder.release(); // release the recorder object
            mediaRecorder = null;
            if (camera != null){
                camera.lock();           // lock camera for later use
            }
        }
    }

    private void releaseCamera(){
        if (camera != null){
            camera.release();        // release the camera for other applications
            camera = null;
        }
    }
    /**
     * Called from onStop and onDestroy; onPause has normally released the recorder and set it to
     * null by then.
     */
    protected void stopRecording(){
    	if (mediaRecorder!=null){
            mediaRecorder.stop();  // stop the recording
            mediaRecorder.release();
            camera.release();
            camera.lock();
    	}
    }
    
    @Override
    protected void onDestroy() {
    	stopRecording();
    	
    	Log.i(TAG, "Destroy method called");
    	super.onDestroy();
    }

    @Override
    protected void onStop() {

    	stopRecording();
    	
    	Log.i(TAG, "Stop method called");
    	GoogleAnalytics.getInstance(this).reportActivityStop(this);
        super.onStop();
    }
    @Override
	protected void onStart() {
		// The camera is released in onPause, so it is reopened here and in onResume;
		// getCameraInstance makes the second call reuse it.
		camera = getCameraInstance();
    	Log.i(TAG, "Start method called");
    	GoogleAnalytics.getInstance(this).reportActivityStart(this);
		super.onStart();
	}
    
    @Override
	protected void onResume() {
		camera = getCameraInstance();
    	Log.i(TAG, "Resume method called");
		super.onResume();
	}
    
    /************************** Video Cam Call BACK  Methods **********************************************/
    /**
     * Important call back methods
     * When surfaceCreated() is called, we have to tell the camera where to draw the preview.
     * If the surfaceCreated() is called,it means that the surface view component is setup and camera can start 
     * displaying preview images. We can do this by passing a surfaceHolder to the setPreviewDisplay() method
     */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
        try {
            // The camera is null when it could not be opened; then no preview is started.
            if (camera != null) {
            	camera.setPreviewDisplay(holder);
            	camera.startPreview();
            }
        } catch (IOException e) {
            Log.d(TAG, "Error setting camera preview: " + e.getMessage());
        }
	}
	
	/**
	 * This method is called when the surface view is destroyed
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		// A null camera makes both calls below throw NullPointerException, which the catch blocks
		// absorb.
		Log.i(TAG, "surfaceChanged method called : " + format + ", " + w + ", " + h);
		// If your preview can change or rotate, take care of those events here.
	    // Make sure to stop the preview before resizing or reformatting it.
		if (surfaceHolder.getSurface() == null){
	      // preview surface does not exist
	      return;
	    }
	    // stop preview before making changes
	    try {
	        camera.stopPreview();
	    } catch (Exception e){
	      // ignore: tried to stop a non-existent preview
	    }

	    try {
            // restarting preview of values changed
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
	    } catch (Exception e){
            Log.d(TAG, "Error starting camera preview: " + e.getMessage());
	    }
	}
	
	/*****************************Video Capture and other methods*****************************************/

	
	/**
	 * Method to Zoom IN and ZOOM OUT from the camera.
	 */
	public void zoomCamera(){
		// Both listeners reuse this one Parameters object, so each click resends every setting
		// read here plus the new zoom. The zoom stays within 0 to maxZoomLevel; with a maximum of
		// 30, clicks past 30 or below 0 are ignored.
		Camera.Parameters parameters = camera.getParameters();
		if(parameters.isZoomSupported()){
			maxZoomLevel = parameters.getMaxZoom();
			currentZoomLevel = parameters.getZoom();
			
			Log.i("max ZOOM ", "is " + maxZoomLevel );
			zoomControls.setIsZoomInEnabled(true);
	        zoomControls.setIsZoomOutEnabled(true);
	        
	        zoomControls.setOnZoomInClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(currentZoomLevel < maxZoomLevel){
						currentZoomLevel++;
						parameters.setZoom(currentZoomLevel);
						camera.setParameters(parameters);
					}
				}
	        });
	        zoomControls.setOnZoomOutClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(currentZoomLevel > 0){
						currentZoomLevel--;
						parameters.setZoom(currentZoomLevel);
						camera.setParameters(parameters);
					}
				}
	        });
		}else{
		  // Hiding the zoom controls
          zoomControls.setVisibility(View.GONE);
		}
	}
	
	/** Create a file Uri for saving a video; null when the folder cannot be made */
	public Uri getOutputMediaFileUri(int type){
	      File file = getOutputMediaFile(type);
	      return file == null ? null : Uri.fromFile(file);
	}

	/**
	 * This method picks the default video quality from the profiles the device has
	 * @return
	 */
	public int getCameraQualityLevel(){
		// Picks the first profile found in the order LOW, QCIF, CIF, 480P, HIGH. It writes the
		// field as well as returning it, and if none matches the field keeps its previous value.
		if(CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_LOW))
			cameraQuality = CamcorderProfile.QUALITY_LOW;
		else
		if(CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_QCIF))
			cameraQuality = CamcorderProfile.QUALITY_QCIF;
		else
		if(CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_CIF))
			cameraQuality = CamcorderProfile.QUALITY_CIF;
		else
		if(CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_480P))
			cameraQuality = CamcorderProfile.QUALITY_480P;
		else
		if(CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_HIGH))
			cameraQuality = CamcorderProfile.QUALITY_480P;
		
        Log.i(TAG, "Camera quality being used is " + cameraQuality);
        return cameraQuality;
	}
	
	/**
	 * Keys are list indexes and values are quality constants, both stored as strings; the dialog
	 * turns them back with Integer.parseInt. With all five profiles, "0" maps to QUALITY_LOW and
	 * "4" to QUALITY_HIGH. The return value is the last index written, not the count.
	 */
	public int buildVideoQualityArrayList(){
		int count = 0;
	    if(CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_LOW)){
	    	videoQualityArray[count] = "Lowest Quality(Easy to upload)";
	    	buildQualityMap.put("" + count, CamcorderProfile.QUALITY_LOW + "");
	    }
	    if(CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_QCIF)){
	    	count++;
	    	videoQualityArray[count] = "Little better than Lowest(176*144)";
	    	buildQualityMap.put("" + count, CamcorderProfile.QUALITY_QCIF + "");
	    }
	    if(CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_CIF)){
	    	count++;
	    	videoQualityArray[count] = "Medium Quality(352*288)";
	    	buildQualityMap.put("" + count, CamcorderProfile.QUALITY_CIF + "");
	    }
	    if(CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_480P)){
	    	count++;
	    	videoQualityArray[count] = "Medium Quality(720*480)";
	    	buildQualityMap.put("" + count, CamcorderProfile.QUALITY_480P + "");
	    }
	    if(CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_HIGH)){
	    	count++;
	    	videoQualityArray[count] = "Hightest Quality(Too big to upload)";
	    	buildQualityMap.put("" + count, CamcorderProfile.QUALITY_HIGH + "");
	    }
	    return count;
	}
	
	public int buildVideoQualityCount(){
		int count = 0;
	    if(CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_LOW))
	    	count++;
	    if(CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_QCIF))
	    	count++;
	    if(CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_CIF))
	    	count++;
	    if(CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_480P))
	    	count++;
	    if(CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_HIGH))
	    	count++;
	    return count;
	}
	
	
	/**
	 * A tap only stores the choice in tempCameraQuality. The OK text sits on the negative button,
	 * so onNegative commits it. With no tap, OK commits whatever tempCameraQuality last held,
	 * which starts at 0. -1 means no item is preselected.
	 */
	public void getUserChoiceForVideoQuality(){
		new MaterialDialog.Builder(mContext)
			.title("Change Video Quality")
			.items(videoQualityArray)
			.itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
					            @Override
					            public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
						            tempCameraQuality = Integer.parseInt((String)buildQualityMap.get("" + which));
						            return false;
					            }
					            
					        })
			.positiveText(R.string.alert_dialog_cancel)
			.negativeText(R.string.alert_dialog_ok)
			.callback(new MaterialDialog.ButtonCallback() {
		            @Override
		            public void onPositive(MaterialDialog dialog) {
		            	dialog.dismiss();
		            }

		            @Override
		            public void onNegative(MaterialDialog dialog) {
		            	cameraQuality = tempCameraQuality;
		            }
		        })
			.show();
	}
	
	/** Create a File for saving a video */
	@SuppressWarnings("deprecation")
	private File getOutputMediaFile(int type){
        // When the folder cannot be created this returns null and mediaFile is left unchanged.
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "AAP");
        // Create the storage directory if it does not exist
        if (! mediaStorageDir.exists()){
            if (! mediaStorageDir.mkdirs()){
                Log.d("MyCameraApp", "failed to create directory");
                return null;
            }else{
            	mediaStorageDir.setExecutable(true);
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFileTemp = new File(mediaStorageDir.getPath() + File.separator + "VID_"+ timeStamp + ".3gp");
        
        // This assignment is a side effect that onComplete relies on.
        mediaFile = new File(mediaFileTemp.getAbsolutePath());	
	    mediaFile.setExecutable(true);
	    return mediaFile;	    	
	}
}
