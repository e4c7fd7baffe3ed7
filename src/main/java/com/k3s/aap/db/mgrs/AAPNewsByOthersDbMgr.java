/*
 * Stores and reads news items from other channels. addAllAAPNewsByOthers walks a downloaded list
 * and skips any item that DatabaseManager already reports under the OTHER_CHANNELS_NEWS type,
 * source, scope and id. It saves the rest through addAAPNewsByOthers, which writes a Parent row
 * and then an AAPNewsByOthers row pointing at it. In new-data mode, a nonzero insert count records
 * the given revision number in shared preferences. The two read methods query AAPNewsByOthers by
 * scope, newest first, and copy each row back into an AapNewsByOtherChannel model.
 */
package com.k3s.aap.db.mgrs;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.k3s.aap.datamodels.AapNewsByOtherChannel;
import com.k3s.aap.db.dao.AAPNewsByOthers;
import com.k3s.aap.db.dao.Parent;
import com.k3s.aap.misc.SharedPrefHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class AAPNewsByOthersDbMgr extends BaseDbMgr {

    public static final String TAG = AAPNewsByOthersDbMgr.class.getSimpleName();

    public AAPNewsByOthersDbMgr() {
    }

    /**
     * Does nothing for a null item, and getString turns null strings into empty ones before
     * saving. The Parent is created first because the child row references it. The two creates run
     * separately, so if the second throws, the Parent row remains. Any SQLException is logged by
     * error code only and not rethrown, so callers see a normal return either way.
     */
    public void addAAPNewsByOthers(Dao<Parent, String> parentDao, Dao<AAPNewsByOthers, String> webSiteDao, AapNewsByOtherChannel newsByOtherChannel, String scope, boolean isNew) {

        if (newsByOtherChannel != null) {

            Parent parent = null;
            AAPNewsByOthers aapNewsByOthers = null;

            try {
                // save Parent
                parent = new Parent(newsByOtherChannel.getDate_time(), "OTHER_CHANNELS_NEWS", getString(scope), "", "", getString(newsByOtherChannel.getTitle()), "", getString(newsByOtherChannel.getSource()), getString(newsByOtherChannel.getId()), isNew);
                parentDao.create(parent);

                // save AAPNewsByOthers
                aapNewsByOthers = new AAPNewsByOthers(parent, newsByOtherChannel.getDate_time(), getString(newsByOtherChannel.getSource()), "" + getString(newsByOtherChannel.getId()), getString(newsByOtherChannel.getTitle()), getString(newsByOtherChannel.getLink()), getString(scope), "", "");
                webSiteDao.create(aapNewsByOthers);

            } catch (SQLException e) {
                Log.e(TAG, "" + e.getErrorCode());
            }
        }
    }

    /**
     * With or without isNew, an item is saved only if no matching record exists, so repeated
     * downloads do not duplicate rows. Only isNew mode raises insertedCount. For example, three
     * items with one already stored give a count of 2 and the revision update. The same call with
     * isNew false saves the two items but never touches shared preferences.
     */
    public void addAllAAPNewsByOthers(Context ctx, Dao<Parent, String> parentDao, Dao<AAPNewsByOthers, String> aapNewsByOthersDao, List<AapNewsByOtherChannel> aapNewsByOthersList, String dataType, String scope, boolean isNew, int versionHistNo) {

        int insertedCount = 0;
        try {
            if (aapNewsByOthersList != null && aapNewsByOthersList.size() > 0)

                for (int i = 0; i < aapNewsByOthersList.size(); i++) {

                    AapNewsByOtherChannel articleObject = aapNewsByOthersList.get(i);

                    if (isNew) {

                        boolean isExist = DatabaseManager.getInstance().isAlreadyExist("OTHER_CHANNELS_NEWS", articleObject.getSource(), scope, articleObject.getId());
                        if (isExist == false) {
                            addAAPNewsByOthers(parentDao, aapNewsByOthersDao, articleObject, scope, isNew);
                            // The count includes items whose save failed inside
                            // addAAPNewsByOthers, since that method catches SQLException and
                            // returns normally.
                            insertedCount++;
                        }

                    } else {

                        boolean isExist = DatabaseManager.getInstance().isAlreadyExist("OTHER_CHANNELS_NEWS", articleObject.getSource(), scope, articleObject.getId());
                        if (isExist == false)
                            addAAPNewsByOthers(parentDao, aapNewsByOthersDao, articleObject, scope, isNew);
                    }

                }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        if (insertedCount > 0)
            SharedPrefHelper.updateRevisionHistoryStatusInSharedPref(ctx, "OTHER_CHANNELS_NEWS", versionHistNo);
    }

    /**
     * Saves one item directly, with no existence check and no revision-history update.
     */
    public void addAAPNewsByOthers(Dao<Parent, String> parentDao, Dao<AAPNewsByOthers, String> aapNewsByOthersDao, AapNewsByOtherChannel mAapNewsByOtherChannel, String scope, Context ctx, boolean isNew, int versionHistNo) {
        try {

            addAAPNewsByOthers(parentDao, aapNewsByOthersDao, mAapNewsByOtherChannel, scope, isNew);

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Returns every stored item for the scope, sorted by dateTime descending. The list is empty
     * when nothing matches or the query fails, and is never null.
     */
    public List<AapNewsByOtherChannel> getAllAAPNewsByOthers(Dao<AAPNewsByOthers, String> mNewsByOthersDao, String scope) {

        List<AapNewsByOtherChannel> formatedList = new ArrayList<AapNewsByOtherChannel>();

        try {

            QueryBuilder<AAPNewsByOthers, String> qb = mNewsByOthersDao.queryBuilder();

            qb.where().eq("scope", scope);
            qb.orderBy("dateTime", false);

            PreparedQuery<AAPNewsByOthers> query = qb.prepare();

            Log.i(TAG, "getAllWebsiteNews : " + query.toString());

            List<AAPNewsByOthers> list = mNewsByOthersDao.query(query);
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    AAPNewsByOthers mData = list.get(i);
                    if (mData != null) {
                        AapNewsByOtherChannel mModel = new AapNewsByOtherChannel();
                        mModel.setDate_time(mData.getDateTime());
                        mModel.setId(mData.getServerUniqueId());
                        mModel.setLink(mData.getSource_url());
                        mModel.setTitle(mData.getTitle());
                        mModel.setSource(mData.getCategory()); // here it will be category
                        formatedList.add(mModel);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formatedList;
    }

    /**
     * Matches on both scope and server id and returns a list holding at most the first matching
     * row. The list is empty when none match or the query fails.
     */
    public List<AapNewsByOtherChannel> getAAPNewsByOthersDetails(Dao<AAPNewsByOthers, String> mNewsByOthersDao, String scope, String id) {

        List<AapNewsByOtherChannel> formatedList = new ArrayList<AapNewsByOtherChannel>();

        try {

            QueryBuilder<AAPNewsByOthers, String> qb = mNewsByOthersDao.queryBuilder();

            Where<AAPNewsByOthers, String> where = qb.where();
            where.and(where.eq("scope", scope), where.eq("serverUniqueId", id));

            qb.orderBy("dateTime", false);

            PreparedQuery<AAPNewsByOthers> query = qb.prepare();

            Log.i(TAG, "getAllWebsiteNews : " + query.toString());

            List<AAPNewsByOthers> list = mNewsByOthersDao.query(query);
            if (list != null && list.size() > 0) {
                AAPNewsByOthers mData = list.get(0);
                if (mData != null) {
                    AapNewsByOtherChannel mModel = new AapNewsByOtherChannel();
                    mModel.setDate_time(mData.getDateTime());
                    mModel.setId(mData.getServerUniqueId());
                    mModel.setLink(mData.getSource_url());
                    mModel.setTitle(mData.getTitle());
                    mModel.setSource(mData.getCategory()); // here it will be category
                    formatedList.add(mModel);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formatedList;
    }
}
