/*
 * Holds one message's text, status, publish date and media paths as strings, and can load its
 * thumbnail in the background. loadImage saves the adapter, activity, image type and partNo into
 * fields and, when msg_thumbnail_path is non-empty, runs an ImageLoadTask. That task passes the
 * saved fields and the path to NetworkHelper.getImageFile, then on success sets image and
 * refreshes the adapter. Only the thumbnail path takes part in loading; the image and video paths
 * are just stored.
 */
package com.k3s.aap.datamodels;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import com.k3s.aap.misc.NetworkHelper;
import com.k3s.aap.ui.adapters.AAPMessagesAdapter;

public class Messages {
	
	private String msg_key;
	private String msg_title;
	private String msg_desc;
	private String msg_publish_date;
	private String msg_status;
	private String msg_image_path;
	private String msg_thumbnail_path;
	private String msg_video_path;
	
	/**
	 * Stays null until setImage or a successful thumbnail load assigns it.
	 */
	private Bitmap image;
	
	/**
	 * Set by loadImage and read by the inner task when it runs, not copied into it at start.
	 */
	private Activity act = null;
	private AAPMessagesAdapter msgsAdapter = null;
	private int imageType = 0;
	private String partNo = null;	
	
	public String getMsg_key() {
		return msg_key;
	}
	public void setMsg_key(String msg_key) {
		this.msg_key = msg_key;
	}
	public String getMsg_title() {
		return msg_title;
	}
	public void setMsg_title(String msg_title) {
		this.msg_title = msg_title;
	}
	public String getMsg_desc() {
		return msg_desc;
	}
	public void setMsg_desc(String msg_desc) {
		this.msg_desc = msg_desc;
	}
	public String getMsg_publish_date() {
		return msg_publish_date;
	}
	public void setMsg_publish_date(String msg_publish_date) {
		this.msg_publish_date = msg_publish_date;
	}
	public String getMsg_image_path() {
		return msg_image_path;
	}
	public void setMsg_image_path(String msg_image_path) {
		this.msg_image_path = msg_image_path;
	}
	public String getMsg_status() {
		return msg_status;
	}
	public void setMsg_status(String msg_status) {
		this.msg_status = msg_status;
	}
	public String getMsg_thumbnail_path() {
		return msg_thumbnail_path;
	}
	public void setMsg_thumbnail_path(String msg_thumbnail_path) {
		this.msg_thumbnail_path = msg_thumbnail_path;
	}
	public String getMsg_video_path() {
		return msg_video_path;
	}
	public void setMsg_video_path(String msg_video_path) {
		this.msg_video_path = msg_video_path;
	}
	public Bitmap getImage() {
		return image;
	}
	public void setImage(Bitmap image) {
		this.image = image;
	}
	
	/**
	 * Skips the load when the thumbnail path is null or the empty string, so no log line or
	 * adapter refresh follows in that case. With a null adapter the bitmap is still stored, just
	 * without a refresh.
	 */
	public void loadImage(AAPMessagesAdapter msgAdpter, Activity act, int imageType, String partNo){
		msgsAdapter = msgAdpter;
		this.partNo= partNo;
		this.act = act;
		this.imageType = imageType;
		if(msg_thumbnail_path!=null && msg_thumbnail_path.equals("")==false){
			new ImageLoadTask().execute(new String[]{msg_thumbnail_path});	
		}		
	}

	private class ImageLoadTask extends AsyncTask<String, String, Bitmap> {
		   // Background Process
		   protected Bitmap doInBackground(String... param) {
		      Bitmap imageFile = null;
		      
		      try {
		    	  // Exceptions here are caught and printed, so the method returns null and the
		    	  // failure branch of onPostExecute handles it.
		    	  imageFile = NetworkHelper.getImageFile(act, imageType, partNo, param[0], "THUMBNAIL");
		      } catch (Exception e) {
		    	  e.printStackTrace();
		      }
		      return imageFile;
		   }
		   // After the completion of background task
		   protected void onPostExecute(Bitmap ret) {
			   // A failed load leaves any bitmap set earlier untouched and only writes an error
			   // log naming the message title.
			   if (ret != null) {
				   Log.i("ImageLoadTask", "Successfully loaded " + msg_title + " image");				 
				   image = ret;
				   if(msgsAdapter!=null)
					  msgsAdapter.notifyDataSetChanged();
				  } else {
				   Log.e("ImageLoadTask", "Failed to load " + msg_title + " image");	
				  }
			}
		}	
}
