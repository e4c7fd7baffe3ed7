/*
 * Reads a profiles file from internal storage, parses it with ProfilesParser and reports the list
 * by calling the listener directly from loadProfiles.
 */
package com.k3s.aap.loaders;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.k3s.aap.datamodels.Profile;
import com.k3s.aap.dto.ProfilesDTO;
import com.k3s.aap.interfaces.OnProfilesDownloadListener;
import com.k3s.aap.network.FileDownloadAndHandler;
import com.k3s.aap.parser.ProfilesParser;

import java.util.List;

public class ProfilesLoader {

    public static final String TAG = ProfilesLoader.class.getSimpleName();
    private RequestQueue mQueue;
    private OnProfilesDownloadListener mListener;
    private String mUrl;

    /**
     * Despite its name, any Context works; it is only used to read the file.
     */
    private Context mActivity;

    public ProfilesLoader(OnProfilesDownloadListener listener, String url,
                          Context context) {
        mListener = listener;
        mUrl = url;
        mActivity = context;
    }

    public void loadProfiles() {
        List<Profile> news = null;
        try {
            String offline_json = FileDownloadAndHandler
                    .readFileFromInternalStorage(mActivity, mUrl);
            if (null != offline_json) {

                ProfilesDTO dto = ProfilesParser.getProfiles(offline_json);
                boolean isError = dto.isError();
                if (!isError) {
                    news = dto.getProfiles();
                }
            }
            // A missing file or a parser error still reports true, with a null list; only an
            // exception reports false, together with its message.
            mListener.onProfilesLoadResponse(true, "", news);
        } catch (Exception e) {
            mListener.onProfilesLoadResponse(false, e.getMessage(), news);
            e.printStackTrace();
        }
    }
}
