/*
 * Callback that receives a load's success flag, error text and list of profiles.
 */
package com.k3s.aap.interfaces;

import com.k3s.aap.datamodels.Profile;

import java.util.List;

public interface OnProfilesDownloadListener {
	public void onProfilesLoadResponse(boolean status, String errorMsg,  List<Profile> data);
}
