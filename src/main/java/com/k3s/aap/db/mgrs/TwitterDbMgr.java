/*
 * Stores tweets from the server model as a Parent row tagged "TWITTER" plus a Twitter row linked
 * to it. It reads tweets back as a filtered list or as a single tweet, and updates the favourite
 * and retweet flags in place. The bulk insert checks each tweet with DatabaseManager before
 * writing it. When new-data inserts happen, it records the revision number in shared preferences.
 * Reads turn rows back into TwitterPost objects and give an empty list on error.
 */
package com.k3s.aap.db.mgrs;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.k3s.aap.datamodels.TwitterPost;
import com.k3s.aap.db.dao.Parent;
import com.k3s.aap.db.dao.Twitter;
import com.k3s.aap.misc.SharedPrefHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class TwitterDbMgr extends BaseDbMgr {
	public static final String TAG = TwitterDbMgr.class.getSimpleName();

	public TwitterDbMgr() {

	}

	/**
	 * The Parent row must exist before the Twitter row, which is built from it. An SQLException is
	 * logged by error code and swallowed, so a failed second create leaves the Parent row in
	 * place. A null item writes nothing.
	 */
	public void addTweet(Dao<Parent, String> parentDao,
			Dao<Twitter, String> twitterDao, TwitterPost item, String category,
			String scope, String stateName, boolean isNew) {
		if (item != null) {
			try {
				Parent mParent = new Parent(item.getCreated_at(), "TWITTER",
						scope, stateName, "", getString(item.getText()),
						getString(item.getProfile_image_url()),
						getString(category), getString(item.getId()), isNew);
				parentDao.create(mParent);

				Twitter mTwitter = new Twitter(mParent,
						item.getCreated_at(), category, item.getId(),
						getString(item.getId_str()),
						getString(item.getText()),
						getString(item.getUser_name()),
						getString(item.getUser_screen_name()),
						getString(item.getProfile_image_url()),
						getString(item.getSource_url()),
						getString(item.getMedia_url()),
						getString(item.getRt_user_screen_name()),
						getString(item.getRt_user_full_name()),
						getString(item.getRt_user_profile_image_url()),
						getString(scope), getString(stateName), "",
						item.isRetweeted(), item.isFavourited());
				twitterDao.create(mTwitter);
			} catch (SQLException e) {
				Log.e(TAG, e.getErrorCode() + "");

			}
		}

	}

	/**
	 * Unlike the other managers, this one checks existence with the fixed type "TWITTER" plus the
	 * caller's category, scope and tweet id. Only inserts made while isNew is true are counted.
	 * For example, ten tweets of which four exist, with isNew true, write six and save
	 * versionHistNo for the category. With isNew false, the same six are written but the revision
	 * stays unchanged.
	 */
	public void addAllTweets(Context ctx, Dao<Parent, String> parentDao,
			Dao<Twitter, String> twitterDao, List<TwitterPost> items,
			String category, String scope, String stateName, boolean isNew,
			int versionHistNo) {

		int insertedRowCount = 0;
		if (items != null)
			try {
				if (items.size() > 0) {

					boolean isExist = false;
					TwitterPost item;
					for (int i = 0; i < items.size(); i++) {

						item = items.get(i);
						if (isNew) {
							isExist = DatabaseManager.getInstance()
									.isAlreadyExist("TWITTER", category, scope,
											item.getId());
							if (!isExist) {
								addTweet(parentDao, twitterDao, item, category,
										scope, stateName, isNew);
								insertedRowCount++;
							}
						} else {
							isExist = DatabaseManager.getInstance()
									.isAlreadyExist("TWITTER", category, scope,
											item.getId());
							if (!isExist)
								addTweet(parentDao, twitterDao, item, category,
										scope, stateName, isNew);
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
	 * Requires exact matches on all four of category, scope, state and constituency, so a null or
	 * differing constituency excludes rows. Results are sorted by dateTime with the newest first
	 * and are not limited in number.
	 */
	public List<TwitterPost> getAllTwitterPostLists(Dao<Twitter, String> dao,
			String category, String scope, String stateName,
			String constituencyName) {
		List<TwitterPost> formatedList = new ArrayList<TwitterPost>();
		try {
			QueryBuilder<Twitter, String> queryBuilder = dao.queryBuilder();
			Where<Twitter, String> where = queryBuilder.where();
			where.and(where.eq("category", category),
					where.eq("scope", scope), where.eq("state", stateName),
					where.eq("constituency", constituencyName));
			queryBuilder.orderBy("dateTime", false);
			PreparedQuery<Twitter> preparedQuery = queryBuilder.prepare();
			Log.i(TAG, "getAllTwitterPostLists : " + preparedQuery.toString());
			List<Twitter> list = dao.query(preparedQuery);
			if (list != null && list.size() > 0) {
				Twitter db;
				for (int i = 0; i < list.size(); i++) {
					db = list.get(i);
					if (db != null) {
						TwitterPost obj = new TwitterPost();
						// Both the numeric id and its string form are restored, and most text
						// fields go back through getString, while the dates and the two flags are
						// copied directly.
						obj.setId(db.getTweetId());
						obj.setId_str(db.getTweetIdStr());
						obj.setCreated_at(db.getDateTime());
						obj.setProfile_image_url(getString(db
								.getProfileImageUrl()));
						obj.setRt_user_full_name(getString(db
								.getRtUserFullName()));
						obj.setRt_user_profile_image_url(getString(db
								.getRtUserProfileImageUrl()));
						obj.setRt_user_screen_name(getString(db
								.getRtUserScreenName()));
						obj.setSource_url(getString(db.getSource_url()));
						obj.setMedia_url(getString(db.getMedia_url()));
						obj.setText(getString(db.getText()));
						obj.setUser_name(getString(db.getUserName()));
						obj.setUser_screen_name(getString(db
								.getUserScreenName()));
						obj.setRetweeted(db.isRetweeted());
						obj.setFavourited(db.isFavourited());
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
	 * Looks up a tweet by category and serverUniqueId and returns a list holding only the first
	 * match. The list is empty if nothing matches or the query fails.
	 */
	public List<TwitterPost> getTwitterPostDetails(Dao<Twitter, String> dao,
			String category, String serverUniqueId) {
		List<TwitterPost> formatedList = new ArrayList<TwitterPost>();
		try {
			QueryBuilder<Twitter, String> queryBuilder = dao.queryBuilder();
			Where<Twitter, String> where = queryBuilder.where();
			where.and(where.eq("category", category),
					where.eq("serverUniqueId", serverUniqueId));
			PreparedQuery<Twitter> preparedQuery = queryBuilder.prepare();
			Log.i(TAG, "getTwitterPostDetails : " + preparedQuery.toString());
			List<Twitter> list = dao.query(preparedQuery);
			if (list != null && list.size() > 0) {
				Twitter db;
				db = list.get(0);
				if (db != null) {
					TwitterPost obj = new TwitterPost();
					obj.setId(db.getTweetId());
					obj.setId_str(db.getTweetIdStr());
					obj.setCreated_at(db.getDateTime());
					obj.setProfile_image_url(getString(db
							.getProfileImageUrl()));
					obj.setRt_user_full_name(getString(db.getRtUserFullName()));
					obj.setRt_user_profile_image_url(getString(db
							.getRtUserProfileImageUrl()));
					obj.setRt_user_screen_name(getString(db
							.getRtUserScreenName()));
					obj.setSource_url(getString(db.getSource_url()));
					obj.setMedia_url(getString(db.getMedia_url()));
					obj.setText(getString(db.getText()));
					obj.setUser_name(getString(db.getUserName()));
					obj.setUser_screen_name(getString(db.getUserScreenName()));
					obj.setRetweeted(db.isRetweeted());
					obj.setFavourited(db.isFavourited());
					formatedList.add(obj);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return formatedList;
	}

	/**
	 * Issues one UPDATE that sets favourited on every row whose serverUniqueId equals tweetId,
	 * whatever its category or scope. A failure is only printed.
	 */
	public void updateTweeterFavouriteStatus(Dao<Twitter, String> dao,
			String tweetId, boolean favorited) {
		try {
			UpdateBuilder<Twitter, String> updateBuilder = dao.updateBuilder();
			updateBuilder.updateColumnValue("favourited", favorited);
			updateBuilder.where().eq("serverUniqueId", tweetId);
			updateBuilder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Works the same way as the favourite update, but for the retweeted column.
	 */
	public void updateTweeterRetweetStatus(Dao<Twitter, String> dao,
			String tweetId, boolean retweeted) {
		try {
			UpdateBuilder<Twitter, String> updateBuilder = dao.updateBuilder();
			updateBuilder.updateColumnValue("retweeted", retweeted);
			updateBuilder.where().eq("serverUniqueId", tweetId);
			updateBuilder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
