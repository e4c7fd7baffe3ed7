/*
 * Saves Facebook posts to the local database and reads them back as FacebookPost models. Each
 * stored post becomes two rows: a Parent row with data type "FACEBOOK" that holds the shared
 * fields and the new flag, then a Facebook row that references it and holds the post-specific
 * fields. The bulk add skips posts whose id already exists by asking the DatabaseManager
 * singleton, so DatabaseManager.init must have run first. Reads query only the Facebook table and
 * copy each row into a new FacebookPost, and like updates change matching rows in place. Errors
 * are logged or printed and not rethrown, so callers get an empty list or no change instead of an
 * exception.
 */
package com.k3s.aap.db.mgrs;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.k3s.aap.datamodels.FacebookPost;
import com.k3s.aap.db.dao.Facebook;
import com.k3s.aap.db.dao.Parent;
import com.k3s.aap.misc.SharedPrefHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class FacebookNewsDbMgr extends BaseDbMgr {
    public static final String TAG = FacebookNewsDbMgr.class.getSimpleName();

    /**
     * Does nothing for a null item. The post id is stored in both rows, and later lookups and
     * updates find the Facebook row through its serverUniqueId column.
     */
    public void addFacebookNews(Dao<Parent, String> parentDao, Dao<Facebook, String> facebookDao, FacebookPost item,
                                String category, String scope, String stateName,String constituencyName, boolean isNew) {

        if (item != null) {
            // insert into the base table first, then the facebook table
            try {
                Parent parent = new Parent(item.getDate_time(), "FACEBOOK", getString(scope), getString(stateName), getString(constituencyName),
                        getString(item.getMessage()), getString(item.getThumbnail()),
                        getString(category), getString(item.getPostId()), isNew );
                // The Parent row is created before the Facebook row because the Facebook
                // constructor takes this parent object as its link.
                parentDao.create(parent);

                Facebook post = new Facebook(parent, item.getDate_time(),getString(item.getType()), getString(item.getPostId()),
                        getString(item.getMessage()), getString(item.getObjectId()), getString(item.getFullimage()),
                        getString(item.getSource_url()), getString(item.getThumbnail()),
                        item.getLikes_count(), item.getComments_count(), getString(category), getString(scope), item.isLiked(), getString(stateName), getString(constituencyName));
                facebookDao.create(post);

            } catch (SQLException e) {
                // Only the SQL error code is logged; the post is dropped and the caller is not
                // told.
                Log.e(TAG, "" + e.getErrorCode());
            }
        }
    }

    public void addAllFacebookNews(Context ctx, Dao<Parent, String> parentDao, Dao<Facebook, String> facebookDao, List<FacebookPost> items, String category, String scope, String stateName, String constituencyName, boolean isNew, int versionHistNo) {
        // Counts only posts inserted while isNew is true, because only the isNew branch increments
        // it.
        int insertCount = 0;
        if (items != null) {
            try {
                if (items.size() > 0) {
                    for (int i = 0; i < items.size(); i++) {
                        FacebookPost item = items.get(i);
                        // Both branches do the same existence check and insert; the only
                        // difference is the count. Example: five posts, two already stored. With
                        // isNew true, three are inserted, insertCount is 3 and the revision status
                        // is updated. With isNew false, the same three are inserted but
                        // insertCount stays 0 and no update happens.
                        if (isNew) {
                            // The check runs against rows already committed, so a post id repeated
                            // later in the same list is skipped after its first insert.
                            boolean isExist = DatabaseManager.getInstance().isAlreadyExist("FACEBOOK", category, scope, item.getPostId());
                            if (!isExist) {
                                addFacebookNews(parentDao, facebookDao,item, category,scope, stateName, constituencyName, isNew);
                                insertCount++;
                            }
                        } else {
                            boolean isExist = DatabaseManager.getInstance().isAlreadyExist("FACEBOOK", category, scope, item.getPostId());
                            if (!isExist) {
                                addFacebookNews(parentDao, facebookDao, item, category,scope, stateName, constituencyName, isNew);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception stops the loop. Posts already inserted stay stored, and
                // insertCount still reflects them, so the revision status is still updated below.
                Log.e(TAG, e.getMessage());
            }
        }

        // Runs only after at least one new post was actually stored, so a batch made up entirely
        // of duplicates leaves the stored revision number unchanged.
        if(insertCount > 0) {
            // need to update the status
            SharedPrefHelper.updateRevisionHistoryStatusInSharedPref(ctx, category, versionHistNo);
        }
    }

    /**
     * Returns an empty list, never null, when nothing matches or the query fails.
     */
    public List<FacebookPost> getAllFacebookPostLists(Dao<Facebook, String> dao, String category, String scope, String stateName, String constituencyName){
        List<FacebookPost> formatedList = new ArrayList<FacebookPost>();

        try {
            QueryBuilder<Facebook, String> queryBuilder = dao.queryBuilder();
            // filter by category, scope, state and constituency, newest first
            Where<Facebook, String> where = queryBuilder.where();
            where.and(where.eq("category", category), where.eq("scope", scope), where.eq("state", stateName), where.eq("constituency", constituencyName));
            // false means descending order, so the newest dateTime comes first.
            queryBuilder.orderBy("dateTime", false);

            PreparedQuery<Facebook> preparedQuery = queryBuilder.prepare();
            // Logs the prepared SQL statement for the query.
            Log.i(TAG, "getAllFacebookPostLists : " + preparedQuery.toString());

            List<Facebook> list = dao.query(preparedQuery);
            if(list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    Facebook db = list.get(i);
                    if (db != null) {
                        FacebookPost obj = new FacebookPost();

                        obj.setComments_count(db.getComment_count());
                        obj.setDate_time(db.getDateTime());
                        obj.setFullimage(getString(db.getFullimage()));
                        obj.setLikes_count(db.getLike_count());
                        obj.setMessage(getString(db.getMessage()));
                        obj.setObjectId(getString(db.getObjectId()));
                        // Post id is copied as stored, while the other text fields go through
                        // getString.
                        obj.setPostId(db.getPostId());
                        obj.setSource_url(getString(db.getSource_url()));
                        obj.setThumbnail(getString(db.getThumbnail()));
                        obj.setType(getString(db.getType()));
                        obj.setLiked(db.isLiked());

                        formatedList.add(obj);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return formatedList;
    }

    /**
     * Filters only by category and id, not by scope or location, and has no ordering. If several
     * rows match, whichever the database returns first is used; the list holds zero or one post.
     */
    public List<FacebookPost> getFacebookPostDetails(Dao<Facebook, String> dao, String category, String serverUniqueId){
        List<FacebookPost> formatedList = new ArrayList<FacebookPost>();

        try {
            QueryBuilder<Facebook, String> queryBuilder = dao.queryBuilder();
            // filter by category and server unique id
            Where<Facebook, String> where = queryBuilder.where();
            where.and(where.eq("category", category), where.eq("serverUniqueId", serverUniqueId));


            PreparedQuery<Facebook> preparedQuery = queryBuilder.prepare();
            Log.i(TAG, "getAllFacebookPostLists : " + preparedQuery.toString());

            List<Facebook> list = dao.query(preparedQuery);
            if(list != null && list.size() > 0) {
                    Facebook db = list.get(0);
                    if (db != null) {
                        FacebookPost post = new FacebookPost();

                        post.setComments_count(db.getComment_count());
                        post.setDate_time(db.getDateTime());
                        post.setFullimage(getString(db.getFullimage()));
                        post.setLikes_count(db.getLike_count());
                        post.setMessage(getString(db.getMessage()));
                        post.setObjectId(getString(db.getObjectId()));
                        post.setPostId(db.getPostId());
                        post.setSource_url(getString(db.getSource_url()));
                        post.setThumbnail(getString(db.getThumbnail()));
                        post.setType(getString(db.getType()));
                        post.setLiked(db.isLiked());

                        formatedList.add(post);
                    }

            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return formatedList;
    }

    /**
     * Sets liked and like_count on every Facebook row whose serverUniqueId equals postId, across
     * all categories and scopes. The Parent table is not touched, and SQL errors are printed and
     * swallowed.
     */
    public void updateFacebookPostLikeStatus(Dao<Facebook, String> dao, String postId, boolean liked, int likeCount) {
        try {
            UpdateBuilder<Facebook, String> updateBuilder = dao.updateBuilder();
            // set the update values
            updateBuilder.updateColumnValue("liked", liked);
            updateBuilder.updateColumnValue("like_count", likeCount);

            // serverUniqueId == postId
            updateBuilder.where().eq("serverUniqueId", postId);

            // update builder's statement looks like this:
            // > UPDATE ... SET liked = ?, like_count = ? WHERE serverUniqueId = ?
            updateBuilder.update();

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
