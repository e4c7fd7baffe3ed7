/*
 * Holds one event's text, dates and image paths as strings, and can fetch its thumbnail off the UI
 * thread. loadImage stores the adapter, activity, image type and partNo in fields, then starts an
 * ImageLoadTask on the thumbnail path. The task's background step reads those fields to call
 * NetworkHelper.getImageFile, and its completion step stores the returned Bitmap in image and asks
 * the adapter to redraw. Until a load succeeds or setImage is called, image stays null.
 */
package com.k3s.aap.datamodels;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import com.k3s.aap.misc.NetworkHelper;
import com.k3s.aap.ui.adapters.EventsAdapter;

public class Event {
	
	private String index;
	private String event_key;
	private String event_title;
	private String event_desc;
	private String event_start_date;
	private String event_end_date;
	private String event_image_path;
	private String event_image_thumbnail_path;
	private String urlLink2Share;
	
	/**
	 * Assigned only by setImage or by a successful load task, so views reading it must handle
	 * null.
	 */
	private Bitmap image;
	
	/**
	 * These four fields are written only by loadImage and read later by ImageLoadTask, so the task
	 * uses whatever the latest loadImage call stored.
	 */
	private Activity act = null;
	private EventsAdapter eventsAdapter = null;
	private int imageType = 0;
	private String partNo = null;
		
	public String getIndex() {
		return index;
	}
	public void setIndex(String index) {
		this.index = index;
	}
	public String getEvent_key() {
		return event_key;
	}
	public void setEvent_key(String event_key) {
		this.event_key = event_key;
	}
	public String getEvent_title() {
		return event_title;
	}
	public void setEvent_title(String event_title) {
		this.event_title = event_title;
	}
	public String getEvent_desc() {
		return event_desc;
	}
	public void setEvent_desc(String event_desc) {
		this.event_desc = event_desc;
	}
	public String getEvent_image_path() {
		return event_image_path;
	}
	public void setEvent_image_path(String event_image_path) {
		this.event_image_path = event_image_path;
	}
	public String getEvent_start_date() {
		return event_start_date;
	}
	public void setEvent_start_date(String event_start_date) {
		this.event_start_date = event_start_date;
	}
	public String getEvent_end_date() {
		return event_end_date;
	}
	public void setEvent_end_date(String event_end_date) {
		this.event_end_date = event_end_date;
	}
	public String getEvent_image_thumbnail_path() {
		return event_image_thumbnail_path;
	}
	public void setEvent_image_thumbnail_path(String event_image_thumbnail_path) {
		this.event_image_thumbnail_path = event_image_thumbnail_path;
	}
	public Bitmap getImage() {
		return image;
	}
	public void setImage(Bitmap image) {
		this.image = image;
	}
	public String getUrlLink2Share() {
		return urlLink2Share;
	}
	public void setUrlLink2Share(String urlLink2Share) {
		this.urlLink2Share = urlLink2Share;
	}	
	
	/**
	 * The fields are set before execute because the task reads them rather than receiving them as
	 * arguments. A null or empty thumbnail path starts no task, so image keeps its old value and
	 * the adapter is not notified.
	 */
	public void loadImage(EventsAdapter edoAdpter, Activity act, int imageType, String partNo){
		eventsAdapter = edoAdpter;
		this.partNo= partNo;
		this.act = act;
		this.imageType = imageType;
		if(event_image_thumbnail_path!=null && event_image_thumbnail_path.equals("")==false){
			new ImageLoadTask().execute(new String[]{event_image_thumbnail_path});
		}
	}

	private class ImageLoadTask extends AsyncTask<String, String, Bitmap> {
		   protected void onPreExecute() {
		      
		   }	   
		   /**
		    * Any exception from the fetch is printed and becomes a null result, so failures reach
		    * onPostExecute as null instead of being thrown.
		    */
		   protected Bitmap doInBackground(String... param) {
		      Bitmap imageFile = null;
		      try {
		    	  imageFile = NetworkHelper.getImageFile(act, imageType, partNo, param[0], "THUMBNAIL");
		      } catch (Exception e) {
		    	  e.printStackTrace();
		      }
		    return imageFile;
		   }
		   /**
		    * AsyncTask runs this on the UI thread, which is why the adapter can be notified here;
		    * a null result only logs, leaving any earlier image in place.
		    */
		   protected void onPostExecute(Bitmap ret) {
			  if (ret != null) {
				  Log.i("ImageLoadTask", "Successfully loaded " + event_title + " image");				 
				  image = ret;
				  if(eventsAdapter!=null)
					  eventsAdapter.notifyDataSetChanged();
				  } else {
				   Log.e("ImageLoadTask", "Failed to load " + event_title + " image");	
				  }
			}
		}
}
