/*
 * Stores news items from the website as a Parent row plus a WebsiteNews row, both tagged
 * "WEBSITE_NEWS", and reads them back by type and scope or by id. The bulk insert skips items that
 * DatabaseManager already reports as stored. It saves the revision number in shared preferences
 * only when new-data inserts happen. Reads rebuild AapWebsiteNew objects and return an empty list
 * on error.
 */
package com.k3s.aap.db.mgrs;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.k3s.aap.datamodels.AapWebsiteNew;
import com.k3s.aap.db.dao.Parent;
import com.k3s.aap.db.dao.WebsiteNews;
import com.k3s.aap.misc.SharedPrefHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class WebsiteNewsDbMgr extends BaseDbMgr {

	public static final String TAG = WebsiteNewsDbMgr.class.getSimpleName();

	public WebsiteNewsDbMgr() {

	}

	/**
	 * The type and category written here are always the literal "WEBSITE_NEWS", and the state
	 * fields are empty strings. The numeric id is turned into a string for both rows. An
	 * SQLException is logged by error code and swallowed, and a null item writes nothing.
	 */
	public void addWebsiteNews(Dao<Parent, String> parentDao,
			Dao<WebsiteNews, String> webSiteDao, AapWebsiteNew item,
			String scope, boolean isNew) {
		if (item != null) {
			try {
				Parent mParent = new Parent(item.getDate_time(),
						"WEBSITE_NEWS", getString(scope), "", "",
						getString(item.getTitle()),
						getString(item.getThumbnail()), "WEBSITE_NEWS",
						getString("" + item.getId()), isNew);
				parentDao.create(mParent);


				WebsiteNews mWebsite = new WebsiteNews(mParent,
						item.getDate_time(), "WEBSITE_NEWS",
						getString("" + item.getId()),
						getString(item.getTitle()),
						getString(item.getDescription()),
						getString(item.getFullimage()),
						getString(item.getSource_url()),
						getString(item.getThumbnail()),
						getString(scope), "", "");
				webSiteDao.create(mWebsite);
			} catch (SQLException e) {
				Log.e(TAG, e.getErrorCode() + "");

			}
		}

	}

	/**
	 * The existence check uses the caller's category for both type arguments, while addWebsiteNews
	 * stores the fixed "WEBSITE_NEWS" tag. Only inserts made while isNew is true are counted. For
	 * example, three new items out of eight with isNew true save versionHistNo, while the same
	 * input with isNew false saves nothing.
	 */
	public void addAllWebsiteNews(Dao<Parent, String> parentDao,

			Dao<WebsiteNews, String> webSiteDao,

			List<AapWebsiteNew> items, String scope, Context ctx,
			String category, boolean isNew, int versionHistNo) {

		int insertedRowCount = 0;
		if (items != null)
			try {
				if (items.size() > 0) {

					boolean isExist = false;
					AapWebsiteNew item;
					for (int i = 0; i < items.size(); i++) {
						item = items.get(i);
						if (isNew) {
							isExist = DatabaseManager.getInstance()
									.isAlreadyExist(category, category,
											scope, "" + item.getId());
							if (!isExist) {
								addWebsiteNews(parentDao, webSiteDao, item,
										scope, isNew);
								insertedRowCount++;
							}
						} else {
							isExist = DatabaseManager.getInstance()
									.isAlreadyExist(category, category,
											scope, "" + item.getId());
							if (!isExist)
								addWebsiteNews(parentDao, webSiteDao, item,
										scope, isNew);
						}
					}
				}
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
			}
		if (insertedRowCount > 0)
			SharedPrefHelper.updateRevisionHistoryStatusInSharedPref(ctx,
					category, versionHistNo);

	}

	/**
	 * Inserts a single item through the five-argument form, with no existence check and no
	 * revision-history update. Any exception it throws is logged instead of passed on.
	 */
	public void addWebsiteNews(Dao<Parent, String> parentDao,
			Dao<WebsiteNews, String> webSiteDao, AapWebsiteNew item,
			String scope, Context ctx, String category, boolean isNew,
			int versionHistNo) {

		try {
			addWebsiteNews(parentDao, webSiteDao, item, scope, isNew);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}

	}

	/**
	 * The category is matched against the type column, so rows stored by addWebsiteNews are found
	 * only when category is "WEBSITE_NEWS". Results come back newest first by dateTime.
	 */
	public List<AapWebsiteNew> getAllWebsiteNews(
			Dao<WebsiteNews, String> dao,
			String category, String scope) {
		List<AapWebsiteNew> formatedList = new ArrayList<AapWebsiteNew>();
		try {
			QueryBuilder<WebsiteNews, String> queryBuilder = dao
					.queryBuilder();
			Where<WebsiteNews, String> where = queryBuilder.where();
			where.and(where.eq("type", category), where.eq("scope", scope));
			queryBuilder.orderBy("dateTime", false);
			PreparedQuery<WebsiteNews> preparedQuery = queryBuilder.prepare();
			Log.i(TAG, "getAllWebsiteNews : " + preparedQuery.toString());
			List<WebsiteNews> list = dao.query(preparedQuery);
			if (list != null && list.size() > 0) {
				WebsiteNews db;
				for (int i = 0; i < list.size(); i++) {
					db = list.get(i);
					if (db != null) {
						AapWebsiteNew obj = new AapWebsiteNew();
						// Fields are copied back as stored, without getString, and scope is not
						// set on the returned objects.
						obj.setDate_time(db.getDateTime());
						obj.setDescription(db.getDescription());
						obj.setFullimage(db.getFullimage());
						obj.setId(db.getServerUniqueId());
						obj.setSource_url(db.getSource_url());
						obj.setThumbnail(db.getThumbnail());
						obj.setTitle(db.getTitle());
						formatedList.add(obj);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return formatedList;
	}

	/**
	 * Returns a list holding at most the first row that matches both type and serverUniqueId. It
	 * is empty when nothing matches or the query fails.
	 */
	public List<AapWebsiteNew> getWebsiteNewsDetails(
			Dao<WebsiteNews, String> dao,
			String category, String serverUniqueId) {
		List<AapWebsiteNew> formatedList = new ArrayList<AapWebsiteNew>();
		try {
			QueryBuilder<WebsiteNews, String> queryBuilder = dao
					.queryBuilder();
			Where<WebsiteNews, String> where = queryBuilder.where();
			where.and(where.eq("type", category),
					where.eq("serverUniqueId", serverUniqueId));
			PreparedQuery<WebsiteNews> preparedQuery = queryBuilder.prepare();
			Log.i(TAG, "getWebsiteNewsDetails : " + preparedQuery.toString());
			List<WebsiteNews> list = dao.query(preparedQuery);
			if (list != null && list.size() > 0) {
				WebsiteNews db;
				db = list.get(0);
				if (db != null) {
					AapWebsiteNew obj = new AapWebsiteNew();
					obj.setDate_time(db.getDateTime());
					obj.setDescription(db.getDescription());
					obj.setFullimage(db.getFullimage());
					obj.setId(db.getServerUniqueId());
					obj.setSource_url(db.getSource_url());
					obj.setThumbnail(db.getThumbnail());
					obj.setTitle(db.getTitle());
					formatedList.add(obj);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return formatedList;
	}
}
