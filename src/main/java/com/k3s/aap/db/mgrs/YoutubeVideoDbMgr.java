/*
 * Stores fetched video records in the local database and reads them back for a category and scope,
 * through the ORMLite DAOs the caller passes in. Writes go through addAllYoutubeVideos. It skips
 * videos that DatabaseManager already reports as stored and hands each remaining one to
 * addYoutubeVideo, which creates a Parent row first and then a YoutubeVideo row that refers to it.
 * The readers filter YoutubeVideo rows by category plus scope or serverUniqueId, sort by dateTime
 * where order matters, and copy each row into a YoutubeVideoInfo. The two published-time methods
 * turn the newest or oldest stored dateTime into a YouTube-style date string through DateHelper.
 */
package com.k3s.aap.db.mgrs;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.k3s.aap.datamodels.YoutubeVideoInfo;
import com.k3s.aap.db.dao.Parent;
import com.k3s.aap.db.dao.YoutubeVideo;
import com.k3s.aap.misc.DateHelper;
import com.k3s.aap.misc.SharedPrefHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class YoutubeVideoDbMgr extends BaseDbMgr {

    public static final String TAG = YoutubeVideoDbMgr.class.getSimpleName();

    /**
     * Writes one video as two rows: a Parent tagged "VIDEOS" with the scope, category, title,
     * thumbnail and video id, then a YoutubeVideo row built around that Parent instance. The
     * parent is created first so the child is given an object that is already stored. A null obj
     * writes nothing. An SQLException from either create is only logged by its error code and is
     * not passed to the caller.
     */
    public void addYoutubeVideo(Dao<Parent, String> dao, Dao<YoutubeVideo, String> youtubeVideoDao,
                                YoutubeVideoInfo obj, String category, String scope, boolean isNewlyAdded) {
        try {
            if (obj != null) {

                // The "VIDEOS" type string matches the one addAllYoutubeVideos passes to
                // isAlreadyExist before calling this method.
                Parent parent = new Parent(
                        obj.getDate_time(),
                        "VIDEOS",
                        getString(scope),
                        "",
                        "",
                        getString(obj.getTitle()),
                        getString(obj.getThumbnail()),
                        getString(category),
                        getString(obj.getId()),
                        isNewlyAdded);

                dao.create(parent);

                YoutubeVideo youtubeVideo = new YoutubeVideo(
                        parent,
                        obj.getDate_time(),
                        getString(obj.getId()),
                        getString(obj.getTitle()),
                        obj.getDuration(),
                        getString(obj.getFullimage()),
                        getString(obj.getSource_url()),
                        getString(obj.getThumbnail()),
                        getString(category),
                        getString(scope),
                        "",
                        "",
                        getString(obj.getDescription()));

                youtubeVideoDao.create(youtubeVideo);
            }
        } catch (SQLException e) {
            Log.e(TAG, "" + e.getErrorCode());
        }
    }

    /**
     * Stores the videos that are not stored yet and, if any newly added one was stored,
     * records the version history number for the category.
     *
     * @param objList          : list of videos
     * @param isNewlyAdded     : whether the videos are stored as newly added
     * @param versionHistoryNo : version history number saved for the category
     */
    public void addAllYoutubeVideos(Context context, Dao<Parent, String> parentDao, Dao<YoutubeVideo, String> dao, List<YoutubeVideoInfo> objList, String category,
                                    String scope, boolean isNewlyAdded,
                                    int versionHistoryNo) {
        // Grows only for videos stored while isNewlyAdded is true; the version number is saved
        // only when it ends above zero.
        int count = 0;
        try {
            if (objList != null && objList.size() > 0) {
                for (int i = 0; i < objList.size(); i++) {
                    YoutubeVideoInfo obj = objList.get(i);
                    if (isNewlyAdded) {
                        // Each video is checked by type, category, scope and id before it is
                        // written, so a video already recorded under them is not stored a second
                        // time.
                        if (!DatabaseManager.getInstance().isAlreadyExist("VIDEOS", category, scope, obj.getId())) {
                            addYoutubeVideo(parentDao, dao, obj, category, scope, isNewlyAdded);
                            count++;
                        }
                    } else {
                        // Older videos get the same duplicate check but are not counted, so a
                        // batch stored this way never updates the saved version number.
                        if (!DatabaseManager.getInstance().isAlreadyExist("VIDEOS", category, scope, obj.getId())) {
                            addYoutubeVideo(parentDao, dao, obj, category, scope, isNewlyAdded);
                        }
                    }
                }
            }
        }catch (Exception ex){
            // Any exception ends the loop at that video; videos stored before it stay stored and
            // their count still reaches the check below.
            Log.e(TAG,ex.getMessage());
        }

        // This runs outside the try. With isNewlyAdded true and 3 of 5 videos stored before a
        // failure, count is 3, so the category's version number is still saved.
        if (count > 0) {
            SharedPrefHelper.updateRevisionHistoryStatusInSharedPref(context, category, versionHistoryNo);
        }

    }

    /**
     * Videos of the given category and scope, newest first.
     */
    public List<YoutubeVideoInfo> getAllYoutubeVideosList(Dao<YoutubeVideo, String> dao, String category, String scope) {
        List<YoutubeVideoInfo> formatedList = new ArrayList<>();
        try {
            QueryBuilder<YoutubeVideo, String> queryBuilder = dao.queryBuilder();
            Where<YoutubeVideo, String> where = queryBuilder.where();
            where.and(where.eq("category", category), where.eq("scope", scope));
            // Passing false sorts descending, so the largest dateTime comes first.
            queryBuilder.orderBy("dateTime", false);

            PreparedQuery<YoutubeVideo> preparedQuery = queryBuilder.prepare();
            Log.i(TAG, "getAllYoutubeVideosList : " + preparedQuery.toString());
            List<YoutubeVideo> objList = dao.query(preparedQuery);
            if (objList != null && objList.size() > 0) {
                for (int i = 0; i < objList.size(); i++) {
                    YoutubeVideo obj = objList.get(i);
                    if (obj != null) {
                        YoutubeVideoInfo vo = new YoutubeVideoInfo();
                        vo.setId(obj.getVideoId());
                        vo.setDate_time(obj.getDateTime());
                        vo.setDuration(obj.getDuration());
                        vo.setThumbnail(obj.getThumbnail());
                        vo.setFullimage(obj.getFullimage());
                        vo.setDescription(obj.getDescription());
                        // Only the source URL and title go through getString; the other fields are
                        // copied exactly as the row holds them.
                        vo.setSource_url(getString(obj.getSource_url()));
                        vo.setTitle(getString(obj.getTitle()));
                        formatedList.add(vo);
                    }
                }
            }
        } catch (Exception e) {
            // On an exception the list holds the videos mapped so far; if the query itself fails,
            // it is empty.
            e.printStackTrace();
        }
        return formatedList;
    }

    /**
     * The first video of the given category with the given server unique id.
     */
    public List<YoutubeVideoInfo> getYoutubeVideosDetail(Dao<YoutubeVideo, String> dao, String category, String serverUniqueId) {
        List<YoutubeVideoInfo> formatedList = new ArrayList<>();
        try {
            QueryBuilder<YoutubeVideo, String> queryBuilder = dao.queryBuilder();
            Where<YoutubeVideo, String> where = queryBuilder.where();
            where.and(where.eq("category", category), where.eq("serverUniqueId", serverUniqueId));

            PreparedQuery<YoutubeVideo> preparedQuery = queryBuilder.prepare();
            Log.i(TAG, "getYoutubeVideosDetail : " + preparedQuery.toString());
            List<YoutubeVideo> objList = dao.query(preparedQuery);
            if (objList != null && objList.size() > 0) {
                // No order is set, so with several matches the kept row is whichever the database
                // returns first. The result holds at most one entry and is empty when nothing
                // matches or the query fails.
                YoutubeVideo obj = objList.get(0);
                if (obj != null) {
                    YoutubeVideoInfo vo = new YoutubeVideoInfo();
                    vo.setId(obj.getVideoId());
                    vo.setDate_time(obj.getDateTime());
                    vo.setDuration(obj.getDuration());
                    vo.setDescription(obj.getDescription());
                    vo.setThumbnail(obj.getThumbnail());
                    vo.setFullimage(obj.getFullimage());
                    vo.setSource_url(getString(obj.getSource_url()));
                    vo.setTitle(getString(obj.getTitle()));
                    formatedList.add(vo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formatedList;
    }

    /**
     * Counts the rows for a category and scope by loading every matching row and taking the list
     * size. No match or any exception gives 0.
     */
    public int getVideosTotalCount(Dao<YoutubeVideo, String> dao, String category, String scope) {
        int totalCount = 0;
        try {
            QueryBuilder<YoutubeVideo, String> queryBuilder = dao.queryBuilder();
            Where<YoutubeVideo, String> where = queryBuilder.where();
            where.and(where.eq("category", category), where.eq("scope", scope));
            PreparedQuery<YoutubeVideo> preparedQuery = queryBuilder.prepare();
            List<YoutubeVideo> objList = dao.query(preparedQuery);
            if (objList != null)
                totalCount = objList.size();
        } catch (Exception ex) {

        }
        return totalCount;
    }

    /**
     * Returns the newest stored dateTime for the category and scope, converted by DateHelper, or
     * an empty string when no row is stored or the lookup fails.
     */
    public String getLatestPublishedTimeOfVideoClip(Dao<YoutubeVideo, String> dao, String category,
                                                    String scope, String stateName) {
        String lastestDateTime =  "";

        try {
            QueryBuilder<YoutubeVideo, String> queryBuilder = dao.queryBuilder();
            Where<YoutubeVideo, String> where = queryBuilder.where();
            where.and(where.eq("category", category), where.eq("scope", scope));
            // Descending order with a limit of 1 fetches only the newest row.
            queryBuilder.orderBy("dateTime", false);
            queryBuilder.limit(1);
            PreparedQuery<YoutubeVideo> preparedQuery = queryBuilder.prepare();
            List<YoutubeVideo> objList = dao.query(preparedQuery);
            if (objList!= null && objList.size() >0){
                YoutubeVideo model= objList.get(0);
                if (model != null){
                    lastestDateTime = DateHelper.convertUnixFormatDateToYoutubeDate(model.getDateTime());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lastestDateTime;
    }

    /**
     * Mirrors the latest lookup but sorts ascending, so it gives one second before the oldest
     * video's date (publishedBefore includes that moment). Returns an empty string when there is
     * none or on error.
     */
    public String getOldestPublishedTimeOfVideoClip(Dao<YoutubeVideo, String> dao, String category,
                                                    String scope, String stateName) {
        String lastestDateTime = "";

        try {
            QueryBuilder<YoutubeVideo, String> queryBuilder = dao.queryBuilder();
            Where<YoutubeVideo, String> where = queryBuilder.where();
            where.and(where.eq("category", category), where.eq("scope", scope));
            // Ascending order with a limit of 1 fetches only the oldest row.
            queryBuilder.orderBy("dateTime", true);
            queryBuilder.limit(1);
            PreparedQuery<YoutubeVideo> preparedQuery = queryBuilder.prepare();
            List<YoutubeVideo> objList = dao.query(preparedQuery);
            if (objList != null && objList.size() > 0) {
                YoutubeVideo model = objList.get(0);
                if (model != null) {
                    // For a stored dateTime of 1000, this converts 999.
                    lastestDateTime = DateHelper.convertUnixFormatDateToYoutubeDate(model.getDateTime() - 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lastestDateTime;
    }

    /**
     * @return the newest video of the given category and scope, or null on error
     */
    public List<YoutubeVideoInfo> getLatestVideoClip(Dao<YoutubeVideo, String> dao, String category, String scope) {
        List<YoutubeVideoInfo> videoList = new ArrayList<>();
        try {
            QueryBuilder<YoutubeVideo, String> queryBuilder = dao.queryBuilder();
            Where<YoutubeVideo, String> where = queryBuilder.where();
            where.and(where.eq("category", category), where.eq("scope", scope));
            queryBuilder.orderBy("dateTime", false);
            queryBuilder.limit(1);
            PreparedQuery<YoutubeVideo> preparedQuery = queryBuilder.prepare();
            List<YoutubeVideo> objList = dao.query(preparedQuery);
            if (objList != null && objList.size() > 0) {
                YoutubeVideo model = objList.get(0);
                if (model != null) {
                    // Unlike the other readers, this one does not copy the description, so callers
                    // get only the id, time, duration, images, source URL and title.
                    YoutubeVideoInfo vo = new YoutubeVideoInfo();
                    vo.setId(model.getVideoId());
                    vo.setDate_time(model.getDateTime());
                    vo.setDuration(model.getDuration());
                    vo.setThumbnail(model.getThumbnail());
                    vo.setFullimage(model.getFullimage());
                    vo.setSource_url(getString(model.getSource_url()));
                    vo.setTitle(getString(model.getTitle()));
                    videoList.add(vo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A null return marks a failure, which callers can tell apart from an empty list,
            // meaning nothing is stored.
            videoList = null;
        }
        return videoList;
    }
}
