/*
 * Loads the website news list, either from a copy saved in internal storage or from the network,
 * and hands the outcome to one listener callback. loadWebsiteNews picks the source: on first setup
 * it reads and parses the stored copy before returning. Otherwise it calls fetchWebsiteNews, which
 * queues a Volley GET on the shared RequestQueue and reports later from the response or error
 * callback. Both paths pass the same three values to onWebsiteNewsLoadResponse: a success flag, a
 * message, and the parsed list, which is null whenever nothing could be parsed.
 */
package com.k3s.aap.loaders;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.k3s.aap.datamodels.AapWebsiteNew;
import com.k3s.aap.dto.WebSiteNewsDTO;
import com.k3s.aap.interfaces.OnWebsiteNewsDownloadListener;
import com.k3s.aap.network.FileDownloadAndHandler;
import com.k3s.aap.parser.WebsiteNewsParser;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WebsiteNewsLoader {
    public static final String TAG = WebsiteNewsLoader.class.getSimpleName();
    private RequestQueue mQueue;
    private String mUrl;
    private Context mActivity;
    private OnWebsiteNewsDownloadListener mListener;

    public WebsiteNewsLoader(OnWebsiteNewsDownloadListener onWebsiteNewsDownloadListener, String url, Context activity, RequestQueue req) {
        mListener = onWebsiteNewsDownloadListener;
        mUrl = url;
        mActivity = activity;
        mQueue = req;
    }

    /**
     * When firstTimeSetup is true, the listener is called before this method returns; otherwise
     * the method returns at once and the listener fires when the request completes. On the
     * stored-file path, a null file content or a parser error flag still counts as success, with
     * an empty message and a null list.
     */
    public void loadWebsiteNews(boolean firstTimeSetup, String since, String category) {
        boolean isSuccess;
        List<AapWebsiteNew> allWebsiteNews = null;
        if (firstTimeSetup) {
            try {
                // On first setup the news are read from the locally stored file
                String storedNews = FileDownloadAndHandler.readFileFromInternalStorage(mActivity, mUrl);
                if (storedNews != null) {
                    WebSiteNewsDTO webSiteNewsDTO = WebsiteNewsParser.getWebsiteNews(storedNews);
                    boolean isError = webSiteNewsDTO.isError();
                    if (!isError) {
                        allWebsiteNews = webSiteNewsDTO.getAapnews();
                    }
                }
                isSuccess = true;
                mListener.onWebsiteNewsLoadResponse(isSuccess, "", allWebsiteNews);
            } catch (Exception e) {
                // An exception from reading or parsing the stored file is reported as failure,
                // carrying the exception's message.
                isSuccess = false;
                mListener.onWebsiteNewsLoadResponse(isSuccess, e.getMessage(), allWebsiteNews);
                e.printStackTrace();
            }
        } else {
            fetchWebsiteNews(since, category);
        }
    }

    public void fetchWebsiteNews(String since, String category) {
        StringRequest req = new StringRequest(Request.Method.GET, mUrl,
                (String response) -> {
                    boolean isSuccess = true;
                    List<AapWebsiteNew> allWebsiteNews = null;
                    try {
                        // Building a JSONObject first checks that the body is a JSON object. A
                        // plain-text or array body throws JSONException and ends as isSuccess
                        // false with an empty message and a null list; the actual parsing is left
                        // to WebsiteNewsParser.
                        JSONObject jsonObj = new JSONObject(response);
                        if (jsonObj != null) {
                            WebSiteNewsDTO webSiteNewsDTO = WebsiteNewsParser.getWebsiteNews(response);
                            boolean isError = webSiteNewsDTO.isError();
                            if (!isError) {
                                allWebsiteNews = webSiteNewsDTO.getAapnews();
                            }
                        }
                    } catch (JSONException e) {
                        isSuccess = false;
                        Log.i(TAG, "Network error: JSONException " + e.getMessage());
                    }
                    mListener.onWebsiteNewsLoadResponse(isSuccess, "", allWebsiteNews);
                },
                (VolleyError error) -> {
                    boolean isSuccess = false;
                    Log.i(TAG, "Network error: " + error.getMessage());
                    // Network failures carry Volley's error message and always a null list.
                    mListener.onWebsiteNewsLoadResponse(isSuccess, error.getMessage(), null);
                }
        );
        mQueue.add(req);
    }
}
