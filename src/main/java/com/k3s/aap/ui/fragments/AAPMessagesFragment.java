/*
 * Shows a list of messages and opens a details screen for the tapped one. onCreateView wraps the
 * inflated list in a margined FrameLayout and calls loadPage with part 1, which runs
 * DownloadXmlTask; its background step resolves the message type and sync state, and onPostExecute
 * puts the returned list into an adapter and starts an image load for each item. The activity
 * saved in onAttach serves as the Context throughout, and msgsDataCollection is shared by the
 * task, the adapter and the click listener, which looks items up by position.
 */
package com.k3s.aap.ui.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.k3s.aap.R;
import com.k3s.aap.datamodels.Messages;
import com.k3s.aap.misc.Helper;
import com.k3s.aap.misc.NetworkHelper;
import com.k3s.aap.misc.SharedPrefHelper;
import com.k3s.aap.ui.AAPMessagesDetailsActivity;
import com.k3s.aap.ui.ApplicationContext;
import com.k3s.aap.ui.adapters.AAPMessagesAdapter;

import java.util.List;

public class AAPMessagesFragment extends Fragment {



	public static final String TAG = AAPMessagesFragment.class.getSimpleName();
	ListView list;
	List<Messages> msgsDataCollection;

	String partNo = "";
	int news_type_int = 0;
	Activity context = null;

	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);
		context = activity;
	}

	/**
	 * The tab type is kept only in the arguments Bundle under "tabType", which the framework
	 * restores when the fragment is re-created.
	 */
	static AAPMessagesFragment newInstance(String tabType) {
		AAPMessagesFragment detailPage = new AAPMessagesFragment();
		Bundle bundle = new Bundle();
		bundle.putString("tabType", tabType);
		detailPage.setArguments(bundle);
		return detailPage;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "onCreate called");
		super.onCreate(savedInstanceState);

		// Reports a screen view to the app's analytics tracker, using the class name as the screen
		// name.
		Tracker t = ((ApplicationContext) getActivity().getApplication()).getTracker(
				ApplicationContext.TrackerName.APP_TRACKER);
		t.setScreenName(TAG);
		t.send(new HitBuilders.AppViewBuilder().build());
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		FrameLayout fl = new FrameLayout(context);
		fl.setLayoutParams(params);

		Helper.setMarginOnFrameLayout(context, params, fl, 8);

		View v = inflater.inflate(R.layout.list_generic_list, container, false);

		list = (ListView) v.findViewById(R.id.list);
		partNo = "1";
		// Starts the load before the view is returned; onPostExecute later sets an adapter on
		// list, which is assigned just above.
		loadPage(partNo);


		v.setLayoutParams(params);
		fl.addView(v);

		return fl;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Log.i(TAG, "onCreate called");
		// list is already set here because onCreateView runs before onActivityCreated.
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// position indexes msgsDataCollection directly, so it must be the same list handed
				// to the adapter in onPostExecute.
				Messages vdo = msgsDataCollection.get(position);
				String msg_key     = vdo.getMsg_key();
				String msg_title   = vdo.getMsg_title();
				String msg_desc    = vdo.getMsg_desc();
				String msg_publish_date = vdo.getMsg_publish_date();
				String msg_image_path   = vdo.getMsg_image_path();
				String msg_thumbnail_path   = vdo.getMsg_thumbnail_path();
				String msg_video_path   = vdo.getMsg_video_path();

				Log.i(TAG, msg_title + " Displaying details....");
				Intent intent = new Intent(context, AAPMessagesDetailsActivity.class);
				intent.putExtra("msg_key", msg_key);
				intent.putExtra("msg_title", msg_title);
				intent.putExtra("msg_desc", msg_desc);
				intent.putExtra("msg_publish_date", msg_publish_date);
				intent.putExtra("msg_image_path", msg_image_path);
				intent.putExtra("msg_thumbnail_path", msg_thumbnail_path);
				intent.putExtra("msg_video_path", msg_video_path);
				// The details screen gets every field of the message plus source AUTO and the
				// current part number.
				intent.putExtra("source", "AUTO");
				intent.putExtra("partNo", partNo);
				startActivity(intent);
			}
		});
	}

	public void loadPage(String partNo) {
		this.partNo = partNo;
		String aap_message = "AAP_MESSAGE";
		// Task parameters in order: the resource name for the message type, "Messages", and the
		// part number.
		new DownloadXmlTask().execute(aap_message, "Messages", partNo);
	}

	private class DownloadXmlTask extends AsyncTask<String, Void, Object> {
		ProgressDialog pdia;
		@Override
		protected void onPreExecute() {
			// Shown on the attached activity and dismissed in onPostExecute.
			pdia = ProgressDialog.show(context, "", "Loading...");
		}

		@Override
		protected Object doInBackground(String... urls) {
			String event_type_str = urls[0];
			partNo = urls[2];

			try {

				// Converts the resource name to an int through Helper; any exception in this block
				// ends the task with an error string instead of a list.
				news_type_int = Helper.getIntValue4ResString(context, event_type_str);
				SharedPrefHelper.checkSyncProressStatusAndUnlockIfNeeded(context);
				Log.i(TAG, "all done, file display is under progress ");

			} catch (Exception ex) {
				Log.e(TAG, "Loading exception : " + ex.getMessage());
				String errorMsg = "Unable to connect.";
				return errorMsg + ", " + ex.getMessage();
			}
			// The result is the msgsDataCollection field as it stands; this method does not fill
			// it, so onPostExecute receives whatever that field already holds, null included.
			return msgsDataCollection;
		}
		@Override
		protected void onPostExecute(Object result) {

			// Skips all UI work once the activity is gone or finishing, since toasts and the
			// adapter need a live context.
			if (context == null || context.isFinishing()) {
				return;
			}

			if (pdia.isShowing()) {
				pdia.dismiss();
			}

			// Three outcomes: null gives a generic toast, a String is the error text built in
			// doInBackground, and a List is the data; an empty list only shows a toast and leaves
			// any earlier adapter in place.
			if (result == null) {
				Log.i(TAG, "onPostExecute() result is null");
				Toast.makeText(context, "Unknown error occurred.", Toast.LENGTH_LONG).show();
			} else if(result != null && result instanceof String){
				Log.i(TAG, "onPostExecute() result has error" + result.toString());
				Toast.makeText(context, result.toString(), Toast.LENGTH_LONG).show();
			} else if (result != null && result instanceof List) {
				Log.i(TAG, "onPostExecute() result is successful, further processing");
				msgsDataCollection = (List<Messages>) result;
				if(msgsDataCollection.size() == 0) {
					String errorMsg = "No data available.";
					Toast.makeText(context, errorMsg, Toast.LENGTH_LONG).show();
				} else {
					//check if network is available
					boolean isNetAvailable = NetworkHelper.isInternetAvailable(context);
					//check if external card is availble or not
					boolean isExtCardAvailable = NetworkHelper.isExternalCardAvailableAndWritable();

					// The SD card hint appears only when the network is up but external storage is
					// not writable.
					if(isNetAvailable && ! isExtCardAvailable) {
						Toast.makeText(context, "Pls insert SD card with 5 MB space for better performance and less internet usage.", Toast.LENGTH_SHORT).show();
					}

					AAPMessagesAdapter aapMessagesAdapter = new AAPMessagesAdapter(context,	msgsDataCollection);
					list.setAdapter(aapMessagesAdapter);
					// Each item starts its image load after the adapter is set, receiving that
					// adapter together with the message type and part number.
					for (Messages vdo : msgsDataCollection) {
						vdo.loadImage(aapMessagesAdapter, context, news_type_int, partNo);
					}
				}
			}
		}
	}


    /**
     * Inflates ab_share_action into the given menu through the activity's inflater and returns
     * true.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        context.getMenuInflater().inflate(R.menu.ab_share_action, menu);
        return true;
    }
}
