package com.k3s.aap.asynctasks;

import android.os.AsyncTask;

import com.k3s.aap.db.mgrs.DatabaseManager;

//This is for setting the status of all the remaining messages to old
public class UpdateMessageStatusToOld extends AsyncTask<String,String,String> {
	String mScope;
	String mCategory;
	String mDataType;


	/**
	 * Stored for doInBackground. Any arguments passed to execute() are ignored.
	 */
	public UpdateMessageStatusToOld(String datatype, String category, String scope) {
		mDataType = datatype;
		mCategory = category;
		mScope = scope;
	}

	@Override
	public String doInBackground(String... arg0) {
		// Failures are only printed. The result is always "", so callers cannot detect them.
		try {
			DatabaseManager.getInstance().updateMessageStatusToOld(mDataType, mCategory, mScope);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

}
