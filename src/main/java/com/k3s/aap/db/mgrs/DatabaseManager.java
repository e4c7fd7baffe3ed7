/*
 * Keeps one process-wide entry point to the local ORM database. init creates the single instance,
 * which holds a DatabaseHelper, and each data method then builds a fresh per-type manager
 * (ParentDbMgr, FacebookNewsDbMgr, TwitterDbMgr, YoutubeVideoDbMgr, AAPNewsByOthersDbMgr,
 * WebsiteNewsDbMgr, RoadshowDbMgr) and passes it the DAOs it needs. Shared bookkeeping uses the
 * parent table: latest and oldest ids and timestamps, existence checks, new-message counts and
 * status updates. The add methods hand over both the parent DAO and a type-specific DAO, while the
 * get methods read only the type-specific table. init must run before getInstance is used, and
 * several getters switch between a full list and a single-item lookup on whether serverUniqueId is
 * empty.
 */
package com.k3s.aap.db.mgrs;

import android.content.Context;

import com.k3s.aap.datamodels.AapNewsByOtherChannel;
import com.k3s.aap.datamodels.AapWebsiteNew;
import com.k3s.aap.datamodels.FacebookPost;
import com.k3s.aap.datamodels.RecentItem;
import com.k3s.aap.datamodels.Roadshow;
import com.k3s.aap.datamodels.RoadshowProposedRoute;
import com.k3s.aap.datamodels.TwitterPost;
import com.k3s.aap.datamodels.YoutubeVideoInfo;
import com.k3s.aap.db.DatabaseHelper;

import java.util.HashMap;
import java.util.List;

public class DatabaseManager {
    public static final String TAG = DatabaseManager.class.getSimpleName();

    /**
     * Set by init only; nothing in this class clears or replaces it, so it lives for the rest of
     * the process.
     */
    static private DatabaseManager instance;

    /**
     * Only the first call builds the instance; later calls ignore their Context and keep the
     * helper made from the first one.
     */
    static public void init(Context ctx) {
        if (null == instance) {
            instance = new DatabaseManager(ctx);
        }
    }

    /**
     * Returns null until init has run; FacebookNewsDbMgr.addAllFacebookNews calls a method on this
     * result directly, so init has to come first.
     */
    static public DatabaseManager getInstance() {
        return instance;
    }

    /**
     * Created once in the constructor and shared by every call; it supplies the parent DAO and one
     * DAO per content type.
     */
    private DatabaseHelper helper;

    private DatabaseManager(Context ctx) {
        helper = new DatabaseHelper(ctx);
    }

    private DatabaseHelper getHelper() {
        return helper;
    }


    // methods used for common data


    /**
     * This method returns latest news for the given scope and location. Latest means, newest first
     *
     * @param scope
     * @return
     */

    public List<RecentItem> getParentNewsList(String scope, String stateCode, String assemblyConstituencyName) {
        // Reads only the parent table, so it sees all content types that were stored with a Parent
        // row.
        return new ParentDbMgr().getLatestNewsList(getHelper().getParentDao(), scope, stateCode, assemblyConstituencyName);
    }

    public List<RecentItem> getAllNewMessagesList(String scope, String stateCode, String constituencyName) {
        return new ParentDbMgr().getAllNewMessagesList(getHelper().getParentDao(), scope, stateCode, constituencyName);
    }

    /**
     * This method returns latest fetched news serverUniqueId. Latest means, newest
     * @return
     */
    public String getLatestServerUniqueId(String dataType, String category, String scope, String stateName, String constituencyName) {
        // The data type, category, scope, state and constituency all go to ParentDbMgr, so the id
        // returned belongs to that one combination only.
        return new ParentDbMgr().getLatestServerUniqueId(getHelper().getParentDao(), dataType, category, scope, stateName, constituencyName);
    }

    /**
     * This method returns fetched news serverUniqueId of the oldest item
     * @return
     */
    public String getOldestServerUniqueId(String dataType, String category, String scope, String stateName, String constituencyName) {
        return new ParentDbMgr().getOldestServerUniqueId(getHelper().getParentDao(), dataType, category, scope, stateName, constituencyName);
    }

    /*
     * This method returns latest fetched news timestamp. Latest means, newest
     * @return
     * */
    public long getLatestTimestamp(String dataType, String category, String scope, String stateName, String constituencyName) {
        return new ParentDbMgr().getLatestTimestamp(getHelper().getParentDao(), dataType, category, scope, stateName, constituencyName);
    }

    /*
     * This method returns the oldest fetched news timestamp, minus one
     * @return
     * */
    public long getOldestTimestamp(String dataType, String category, String scope, String stateName, String constituencyName) {
        // The stored oldest value has one subtracted before it is returned, so the result always
        // lies strictly below it: a stored oldest timestamp of 1000 gives 999.
        return new ParentDbMgr().getOldestTimestamp(getHelper().getParentDao(), dataType, category, scope, stateName, constituencyName) - 1L;
    }


    /**
     * This method returns the newest fetched timestamp of the given data type
     * @param dataType
     * @param scope
     * @return
     */
    public long getLatestTimestamp(String dataType, String scope, String stateName, String constituencyName) {
        // Same lookup as the five-argument overload, but without a category, so it covers every
        // category of the data type.
        return new ParentDbMgr().getLatestTimestamp(getHelper().getParentDao(), dataType, scope, stateName, constituencyName);
    }

    /**
     * This method returns the oldest fetched timestamp of the given data type, minus one
     * @param dataType
     * @param scope
     * @return
     */
    public long getOldestTimestamp(String dataType, String scope, String stateName, String constituencyName) {
        // Like the overload above, it subtracts one from the stored value: 500 gives 499.
        return new ParentDbMgr().getOldestTimestamp(getHelper().getParentDao(), dataType, scope, stateName, constituencyName) - 1L;
    }

    /**
     * This method returns true, if data (news, message etc.) is already exist in local db
     * checking is done by server unique id
     * @param serverUniqueId
     * @return
     */
    public boolean isAlreadyExist(String dataType, String category, String scope, String serverUniqueId) {
        // The check keys on data type, category, scope and server unique id only; state and
        // constituency are not passed, so an item stored under any location counts as existing.
        return new ParentDbMgr().isAlreadyExist(getHelper().getParentDao(), dataType, category, scope, serverUniqueId);
    }


    /**
     * This method clean tha data of the requested category
     * @param category
     */
    public void deleteRecords(String dataType, String category, String scope, String stateCode, String constituencyName) {
        // Passes the whole helper rather than a single DAO, unlike the read methods.
        new ParentDbMgr().deleteRecords(getHelper(), dataType, category, scope, stateCode, constituencyName);
    }

    /**
     * This method clean tha data of the requested category
     * @param dataType
     */
    public void deleteRecords(String dataType, String scope) {
        // This overload takes no category or location and routes to the news-by-others delete with
        // just data type and scope.
        new ParentDbMgr().deleteAAPNewsByOthersRecords(getHelper(), dataType, scope);
    }


    /**
     * This method returns hm. of all new messages count
     * @return hm of new messages
     */
    public HashMap<String, Integer> getNewMessgeCount() {
        // The map comes straight from ParentDbMgr, which builds it from the parent table.
        return new ParentDbMgr().getNewMessgeCount(getHelper().getParentDao());
    }

    /**
     *
     * This method update all new messages to old for provided data type and category
     * @param category
     * @param dataType
     * @param scope
     */
    public void updateMessageStatusToOld(String dataType, String category, String scope) {
        new ParentDbMgr().updateMessageStatusToOld(getHelper().getParentDao(), dataType, category, scope);
    }


    // methods used to add and retrieve facebook data
    public void addAllFacebookNews(Context ctx, List<FacebookPost> item, String category, String scope, String stateName, String constituencyName, boolean isNew, int versionHistNo) {
        // Both DAOs are passed because each stored post writes one row to the parent table and one
        // to the Facebook table; versionHistNo is used by the callee only when at least one post
        // is inserted.
        new FacebookNewsDbMgr().addAllFacebookNews(ctx, getHelper().getParentDao(), getHelper().getFacebookDao(), item, category, scope,stateName, constituencyName, isNew, versionHistNo);
    }

    public List<FacebookPost> getAllFacebookPostLists(String category, String scope, String stateName, String constituencyName, String serverUniqueId) {
        // An empty string lists every post for the category, scope, state and constituency, newest
        // first. Any other value looks up that one post by category and id, ignoring scope and
        // location. A null serverUniqueId throws NullPointerException from equals.
        return (serverUniqueId.equals("") ?
                new FacebookNewsDbMgr().getAllFacebookPostLists(getHelper().getFacebookDao(), category, scope, stateName, constituencyName) :
                new FacebookNewsDbMgr().getFacebookPostDetails(getHelper().getFacebookDao(),  category, serverUniqueId)
        );
    }

    public void updateFacebookPostLikeStatus(String postId, boolean liked, int likeCount) {
        new FacebookNewsDbMgr().updateFacebookPostLikeStatus(getHelper().getFacebookDao(), postId, liked, likeCount);
    }


    // methods used to add and retrieve twiiter data

    public void addAllTweeterPost(Context ctx, List<TwitterPost> item, String category, String scope, String stateName,boolean isNew, int versionHistNo){
        // Unlike the Facebook add, no constituency name is passed to the Twitter manager.
        new TwitterDbMgr().addAllTweets(ctx, getHelper().getParentDao(), getHelper().getTwitterDao(), item, category, scope, stateName, isNew, versionHistNo);
    }

    public List<TwitterPost> getAllTwitterPostLists(String category, String scope, String stateName, String constituencyName, String serverUniqueId) {
        // The empty string selects the full list and any other id selects the detail lookup; as
        // with Facebook, null throws NullPointerException.
        return (serverUniqueId.equals("") ?
                new TwitterDbMgr().getAllTwitterPostLists(getHelper().getTwitterDao(), category, scope, stateName, constituencyName) :
                new TwitterDbMgr().getTwitterPostDetails(getHelper().getTwitterDao(),  category, serverUniqueId)
        );
    }

    public void updateTweeterFavouriteStatus(String tweetId, boolean favorited) {
        // Changes only the Twitter table, by tweet id.
        new TwitterDbMgr().updateTweeterFavouriteStatus(getHelper().getTwitterDao(), tweetId, favorited);
    }

    public void updateTweeterRetweetStatus(String tweetId, boolean retweeted) {
        new TwitterDbMgr().updateTweeterRetweetStatus(getHelper().getTwitterDao(), tweetId, retweeted);
    }


    // methods used for youtube vids

    public void addAllYoutubeVideos(Context ctx, List<YoutubeVideoInfo> item, String category, String scope, boolean isNew, int versionHistNo){
        // Videos are stored with category and scope only; no state or constituency is passed.
        new YoutubeVideoDbMgr().addAllYoutubeVideos(ctx, getHelper().getParentDao(), getHelper().getYoutubeVideoDao(), item, category, scope, isNew, versionHistNo);
    }

    public List<YoutubeVideoInfo> getAllYoutubeVideosList(String category, String scope, String serverUniqueId) {
        // An empty id lists videos for category and scope; otherwise the single video with that id
        // in the category is fetched.
        return (serverUniqueId.equals("") ?
                new YoutubeVideoDbMgr().getAllYoutubeVideosList(getHelper().getYoutubeVideoDao(), category, scope) :
                new YoutubeVideoDbMgr().getYoutubeVideosDetail(getHelper().getYoutubeVideoDao(), category, serverUniqueId)
        );
    }

    public List<YoutubeVideoInfo> getLatestVideoClip(String category, String scope) {
        return new YoutubeVideoDbMgr().getLatestVideoClip(getHelper().getYoutubeVideoDao(), category, scope);
    }

    public int getVideosTotalCount(String dataType, String category, String scope, String stateName) {
        // Only category and scope reach the video manager, so the count is for that pair.
        return new YoutubeVideoDbMgr().getVideosTotalCount(getHelper().getYoutubeVideoDao(), category, scope);
    }

    public String getOldestPublishedTimeOfVideoClip(String category, String scope, String stateName) {
        return new YoutubeVideoDbMgr().getOldestPublishedTimeOfVideoClip(getHelper().getYoutubeVideoDao(), category, scope, stateName);
    }

    public String getLatestPublishedTimeOfVideoClip(String category, String scope, String stateName) {
        return new YoutubeVideoDbMgr().getLatestPublishedTimeOfVideoClip(getHelper().getYoutubeVideoDao(), category, scope, stateName);
    }

    // methods used for aap news by others

    public void addAllAAPNewsByOthers(Context ctx, List<AapNewsByOtherChannel> item, String dataType, String scope, boolean isNew, int versionHistNo) {
        new AAPNewsByOthersDbMgr().addAllAAPNewsByOthers(ctx, getHelper().getParentDao(), getHelper().getAAPNewsByOtherstDao(), item, dataType,scope, isNew, versionHistNo);
    }

    public void addAAPNewsByOthers(Context ctx, AapNewsByOtherChannel item, String scope, boolean isNew, int versionHistNo){
        // The single-item add passes ctx after the item and scope, unlike the bulk add above,
        // where ctx comes first.
        new AAPNewsByOthersDbMgr().addAAPNewsByOthers(getHelper().getParentDao(), getHelper().getAAPNewsByOtherstDao(), item, scope, ctx, isNew, versionHistNo);
    }

    public List<AapNewsByOtherChannel> getAllAAPNewsByOthers(String scope, String serverUniqueId) {
        // The detail lookup filters by scope and id here, not by category.
        return (serverUniqueId.equals("") ?
                new AAPNewsByOthersDbMgr().getAllAAPNewsByOthers(getHelper().getAAPNewsByOtherstDao(), scope) :
                new AAPNewsByOthersDbMgr().getAAPNewsByOthersDetails(getHelper().getAAPNewsByOtherstDao(), scope, serverUniqueId)
        );
    }

    // methods used for website news

    public void addAllWebsiteNews(Context ctx, List<AapWebsiteNew> items, String category, String scope, boolean isNew, int versionHistNo) {
        // The website manager takes scope before ctx and category after it, so arguments must be
        // kept in this order when editing.
        new WebsiteNewsDbMgr().addAllWebsiteNews(getHelper().getParentDao(), getHelper().getWebsiteNewsDao(), items, scope, ctx, category, isNew, versionHistNo);
    }

    public void addWebsiteNews(Context ctx, AapWebsiteNew item, String category, String scope, boolean isNew, int versionHistNo) {
        new WebsiteNewsDbMgr().addWebsiteNews(getHelper().getParentDao(), getHelper().getWebsiteNewsDao(), item, scope, ctx, category, isNew, versionHistNo);
    }

    public List<AapWebsiteNew> getAllWebsiteNews(String category, String scope, String serverUniqueId) {
        return (serverUniqueId.equals("") ?
                new WebsiteNewsDbMgr().getAllWebsiteNews(getHelper().getWebsiteNewsDao(), category, scope) :
                new WebsiteNewsDbMgr().getWebsiteNewsDetails(getHelper().getWebsiteNewsDao(), category, serverUniqueId)
        );
    }


    // methods used for roadshow

    public void addAllRoadshows(Context ctx, List<Roadshow> items, String category, String scope, String stateName, boolean isNew, int versionHistNo) {
        new RoadshowDbMgr().addAllRoadshows(ctx, getHelper().getParentDao(), getHelper().getRoadShowDao(), items, category, scope, stateName, isNew, versionHistNo);
    }

    public void addAllProposedRoutePoints(List<RoadshowProposedRoute> items, String category, String scope, String stateName) {
        // Only the proposed-route DAO is used: no Parent row is written, and no ctx or version
        // number is involved.
        new RoadshowDbMgr().addAllProposedRoutePoints(getHelper().getRoadShowProposedRouteDao(), items, category, scope, stateName);
    }


    public List<Roadshow> getAllRoadShowLists(String scope, String stateName, String serverUniqueId) {
        // Both branches filter by scope and state; a non-empty id narrows the result to that one
        // roadshow.
        return (serverUniqueId.equals("") ?
                new RoadshowDbMgr().getAllRoadShowLists(getHelper().getRoadShowDao(), scope,stateName) :
                new RoadshowDbMgr().getRoadShow(getHelper().getRoadShowDao(), scope, stateName,serverUniqueId)
        );
    }

    public List<RoadshowProposedRoute> getRoadShowProposedRouteLists(String road_show_id) {
        // Route points are looked up by the roadshow id alone.
        return new RoadshowDbMgr().getRoadShowProposedRouteLists(getHelper().getRoadShowProposedRouteDao(), road_show_id);
    }

    private String check4Null(String value) {
        // Maps null to an empty string and returns any other value unchanged.
        return (value==null ? "" : value);
    }

}
