/*
 * Runs ORMLite queries, deletes and updates against the Parent table and the per-source detail
 * tables linked to it by parent_id. Read methods filter Parent rows by exact matches on type,
 * category, scope, state and constituency. They return mapped RecentItem lists, the newest or
 * oldest row's server id or timestamp, an existence flag, or counts of rows flagged new, grouped
 * by type, category and scope. The pruning methods build a subquery of the ids of the 30 newest
 * matching Parent rows. They delete Parent rows outside that set first, then detail rows whose
 * parent_id falls outside it. Most methods catch failures, print the stack trace and return a
 * fallback value instead of throwing.
 */
package com.k3s.aap.db.mgrs;

import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.k3s.aap.datamodels.RecentItem;
import com.k3s.aap.db.DatabaseHelper;
import com.k3s.aap.db.dao.AAPNewsByOthers;
import com.k3s.aap.db.dao.Facebook;
import com.k3s.aap.db.dao.Parent;
import com.k3s.aap.db.dao.RoadShowInfo;
import com.k3s.aap.db.dao.Twitter;
import com.k3s.aap.db.dao.WebsiteNews;
import com.k3s.aap.db.dao.YoutubeVideo;
import com.k3s.aap.misc.DateHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Database handling related Helper functions for using ormlite library.
 */
public class ParentDbMgr {

	/**
	 * Log tag for the Log.i calls below, taken from the class's simple name.
	 */
	public static final String TAG = ParentDbMgr.class.getSimpleName();

	public ParentDbMgr() {

	}

	/**
	 * Returns Parent rows that match scope, state and constituency exactly and are newer than a
	 * scope-dependent cutoff, newest first, each copied into a RecentItem. If an exception occurs,
	 * the method returns whatever items were built so far, which is an empty list when the query
	 * itself failed.
	 */
	public List<RecentItem> getLatestNewsList(final Dao<Parent, String> dao,
			String scope, String state, String constituency) {
		List<RecentItem> formatedList = new ArrayList<RecentItem>();
		try {
			QueryBuilder<Parent, String> queryBuilder = dao.queryBuilder();

			long time = 0;
			// LOCAL items look back 15 days and every other scope looks back 24 hours. The
			// comparison is strictly greater than the cutoff, so an item stamped exactly at the
			// cutoff is excluded.
			if (scope != null && scope.equals("LOCAL")) {
				time = DateHelper.get15DaysOldTimeInSeconds();

			} else {
				time = DateHelper.get24HoursOldTimeInSeconds();
			}
			// All four conditions are combined with AND, so a row must match every filter. The
			// cutoff is compared directly with dateTime, so stored timestamps must use the same
			// unit as the DateHelper values.
			Where<Parent, String> where = queryBuilder.where();

			where.and(where.eq("scope", scope), where.eq("state", state),
					where.eq("constituency", constituency),
					where.gt("dateTime", time));

			// Passing false sorts dateTime descending, so the newest item comes first.
			queryBuilder.orderBy("dateTime", false);
			PreparedQuery<Parent> preparedQuery = queryBuilder.prepare();

			List<Parent> list = dao.query(preparedQuery);
			// Logs the prepared statement only after the query has already run.
			Log.i(TAG, "preparedQuery : " + preparedQuery);
			if (list != null && list.size() > 0) {

				for (int i = 0; i < list.size(); i++) {
					Parent db = list.get(i);
					// Null rows are skipped rather than mapped, so the result can be shorter than
					// the query result.
					if (db != null) {
						RecentItem obj = new RecentItem();
						obj.setUniqueId(db.getServerUniqueId());
						obj.setTitle(db.getTitle());
						obj.setThumbnail(db.getThumbnail());
						obj.setDateTime(db.getDateTime());
						obj.setNew(db.isNew());
						obj.setScope(db.getScope());
						obj.setType(db.getType());
						obj.setCategory(db.getCategory());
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
	 * Lists rows still flagged isNew for the given scope, state and constituency, newest first.
	 * Unlike getLatestNewsList, each item carries only title, type and category; unique id,
	 * thumbnail, dateTime, scope and the new flag are left unset.
	 */
	public List<RecentItem> getAllNewMessagesList(final Dao<Parent, String> dao,
			String scope, String state, String constituency) {
		List<RecentItem> formatedList = new ArrayList<RecentItem>();
		try {
			QueryBuilder<Parent, String> queryBuilder = dao.queryBuilder();

			Where<Parent, String> where = queryBuilder.where();

			where.and(where.eq("scope", scope), where.eq("state", state),
					where.eq("constituency", constituency),
					where.eq("isNew", true));
			queryBuilder.orderBy("dateTime", false);
			PreparedQuery<Parent> preparedQuery = queryBuilder.prepare();

			// Prints the SQL to standard output rather than through Log.
			System.out.println(" getAllNewMessagesList sql is : "
					+ preparedQuery.toString());
			List<Parent> list = dao.query(preparedQuery);
			if (list != null && list.size() > 0) {

				for (int i = 0; i < list.size(); i++) {
					Parent db = list.get(i);
					if (db != null) {
						RecentItem obj = new RecentItem();
						String title = db.getTitle();
						// Long titles are cut to their first 300 characters. A 450-character title
						// keeps characters 0 through 299, and a title of 300 or fewer characters
						// is left unchanged.
						if (title != null && title.length() > 300) {
							title = title.substring(0, 300);
						}
						obj.setTitle(title);
						obj.setType(db.getType());
						obj.setCategory(db.getCategory());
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
	 * Returns the server id of the newest row matching all five filters. The result is the empty
	 * string when nothing matches and null when the query throws, so callers can tell "no rows"
	 * apart from "query failed".
	 */
	public String getLatestServerUniqueId(final Dao<Parent, String> dao,
			String type, String category, String scope, String state,
			String constituency) {
		String serverUniqueId = "";
		try {
			QueryBuilder<Parent, String> queryBuilder = dao.queryBuilder();

			Where<Parent, String> where = queryBuilder.where();

			where.and(where.eq("type", type), where.eq("category", category),
					where.eq("scope", scope), where.eq("state", state),
					where.eq("constituency", constituency));
			queryBuilder.orderBy("dateTime", false);
			// With the descending order, a limit of 1 fetches only the newest row; the size check
			// below then expects exactly one result.
			queryBuilder.limit(1);
			PreparedQuery<Parent> preparedQuery = queryBuilder.prepare();
			List<Parent> newsList = dao.query(preparedQuery);
			if (newsList != null && newsList.size() == 1) {
				Parent parent = newsList.get(0);
				serverUniqueId = parent.getServerUniqueId();
			}

		} catch (Exception e) {
			// Overwrites the empty-string default so a failure is reported as null.
			serverUniqueId = null;
			e.printStackTrace();

		}
		return serverUniqueId;
	}

	/**
	 * Mirror of getLatestServerUniqueId with ascending order, so the single fetched row is the
	 * oldest. It uses the same conventions: "" for no match and null on failure.
	 */
	public String getOldestServerUniqueId(final Dao<Parent, String> dao,
			String type, String category, String scope, String state,
			String constituency) {
		String serverUniqueId = "";
		try {
			QueryBuilder<Parent, String> queryBuilder = dao.queryBuilder();
			Where<Parent, String> where = queryBuilder.where();
			where.and(where.eq("type", type), where.eq("category", category),
					where.eq("scope", scope), where.eq("state", state),
					where.eq("constituency", constituency));
			queryBuilder.orderBy("dateTime", true);
			queryBuilder.limit(1);
			PreparedQuery<Parent> preparedQuery = queryBuilder.prepare();
			List<Parent> newsList = dao.query(preparedQuery);
			if (newsList != null && newsList.size() == 1) {
				Parent parent = newsList.get(0);
				serverUniqueId = parent.getServerUniqueId();
			}

		} catch (Exception e) {
			serverUniqueId = null;

			e.printStackTrace();

		}
		return serverUniqueId;
	}

	/**
	 * Returns the dateTime of the oldest row matching all five filters. The result is 0 both when
	 * nothing matches and when the query fails, so callers cannot tell those cases apart.
	 */
	public long getOldestTimestamp(final Dao<Parent, String> dao, String type,
			String category, String scope, String state, String constituency) {
		long dateTime = 0;
		try {
			QueryBuilder<Parent, String> queryBuilder = dao.queryBuilder();
			Where<Parent, String> where = queryBuilder.where();
			where.and(where.eq("type", type), where.eq("category", category),
					where.eq("scope", scope), where.eq("state", state),
					where.eq("constituency", constituency));
			queryBuilder.orderBy("dateTime", true);
			queryBuilder.limit(1);
			PreparedQuery<Parent> preparedQuery = queryBuilder.prepare();
			List<Parent> newsList = dao.query(preparedQuery);
			if (newsList != null && newsList.size() == 1) {
				Parent parent = newsList.get(0);
				dateTime = parent.getDateTime();
			}

		} catch (Exception e) {
			e.printStackTrace();

		}
		return dateTime;
	}

	/**
	 * Same as the overload above, but category is not filtered, so the oldest row of any category
	 * within the type, scope, state and constituency is used.
	 */
	public long getOldestTimestamp(final Dao<Parent, String> dao, String type,
			String scope, String state, String constituency) {
		long dateTime = 0;
		try {
			QueryBuilder<Parent, String> queryBuilder = dao.queryBuilder();
			Where<Parent, String> where = queryBuilder.where();
			where.and(where.eq("type", type),

			where.eq("scope", scope), where.eq("state", state),
					where.eq("constituency", constituency));
			queryBuilder.orderBy("dateTime", true);
			queryBuilder.limit(1);
			PreparedQuery<Parent> preparedQuery = queryBuilder.prepare();
			List<Parent> newsList = dao.query(preparedQuery);
			if (newsList != null && newsList.size() == 1) {
				Parent parent = newsList.get(0);
				dateTime = parent.getDateTime();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return dateTime;
	}

	/**
	 * Returns the dateTime of the newest row matching all five filters, or 0 when there is no
	 * match or an error occurs.
	 */
	public long getLatestTimestamp(final Dao<Parent, String> dao, String type,
			String category, String scope, String state, String constituency) {
		long dateTime = 0;
		try {
			QueryBuilder<Parent, String> queryBuilder = dao.queryBuilder();
			Where<Parent, String> where = queryBuilder.where();
			where.and(where.eq("type", type), where.eq("category", category),
					where.eq("scope", scope), where.eq("state", state),
					where.eq("constituency", constituency));
			queryBuilder.orderBy("dateTime", false);
			queryBuilder.limit(1);
			PreparedQuery<Parent> preparedQuery = queryBuilder.prepare();
			List<Parent> newsList = dao.query(preparedQuery);
			if (newsList != null && newsList.size() == 1) {
				Parent parent = newsList.get(0);
				dateTime = parent.getDateTime();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return dateTime;
	}

	/**
	 * Newest-timestamp variant without the category filter, so every category under the given
	 * type, scope, state and constituency is considered.
	 */
	public long getLatestTimestamp(final Dao<Parent, String> dao, String type,
			String scope, String state, String constituency) {
		long dateTime = 0;
		try {
			QueryBuilder<Parent, String> queryBuilder = dao.queryBuilder();
			Where<Parent, String> where = queryBuilder.where();
			where.and(where.eq("type", type),

			where.eq("scope", scope), where.eq("state", state),
					where.eq("constituency", constituency));
			queryBuilder.orderBy("dateTime", false);
			queryBuilder.limit(1);
			PreparedQuery<Parent> preparedQuery = queryBuilder.prepare();
			List<Parent> newsList = dao.query(preparedQuery);
			if (newsList != null && newsList.size() == 1) {
				Parent parent = newsList.get(0);
				dateTime = parent.getDateTime();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return dateTime;
	}

	/**
	 * Checks for a row with this serverUniqueId under the given type, category and scope. State
	 * and constituency are not part of the match. Any exception yields false without printing
	 * anything.
	 */
	public boolean isAlreadyExist(final Dao<Parent, String> dao, String type,
			String category, String scope, String serverUniqueId) {
		boolean isAlreadyExist = false;
		try {
			QueryBuilder<Parent, String> queryBuilder = dao.queryBuilder();
			Where<Parent, String> where = queryBuilder.where();

			where.and(
					where.eq("type", type),

					where.eq("category", category),

					where.eq("scope", scope),

					where.eq("serverUniqueId", serverUniqueId));

			PreparedQuery<Parent> preparedQuery = queryBuilder.prepare();

			List<Parent> newsList = dao.query(preparedQuery);
			// One or more matches counts as existing, so duplicate rows still return true.
			if (newsList != null && newsList.size() >= 1) {
				isAlreadyExist = true;
			}

		} catch (Exception e) {
			isAlreadyExist = false;
		}
		return isAlreadyExist;
	}

	/**
	 * Trims one filtered group to its 30 newest Parent rows, then prunes the detail table chosen
	 * by type. A type with no matching branch prunes only the Parent table. type must be non-null:
	 * a null type throws at the first comparison after Parent rows are already deleted, and the
	 * exception is only printed.
	 */
	public void deleteRecords(final DatabaseHelper helper, String type,
			String category, String scope, String state, String constituency) {
		try {
			QueryBuilder<Parent, String> queryParentBuilder = getQueryParentBuilder(
					helper, type, category, scope, state, constituency);

			// Parent rows are deleted before detail rows. The keep-set subquery is re-evaluated
			// inside each delete, and after the Parent delete the only matching rows left are the
			// kept 30, so every later delete sees the same ids.
			deleteFromParentTable(helper, type, category, queryParentBuilder,
					scope, state, constituency);

			if (type.equals("FACEBOOK")) {
				deleteFromFacebookTable(helper, category, queryParentBuilder,
						scope, state, constituency);
			} else if (type.equals("TWITTER")) {
				deleteFromTwitterTable(helper, category, queryParentBuilder,
						scope, state, constituency);
			} else if (type.equals("VIDEOS")) {
				// The video and website-news tables are pruned by category alone, without the
				// scope, state or constituency filters used for Facebook and Twitter.
				deleteFromVideoTable(helper, category, queryParentBuilder);
			} else if (type.equals("WEBSITE_NEWS")) {
				deleteFromWebsiteNewsTable(helper, category, queryParentBuilder);
			} else if (type.equals("ROAD_SHOW")) {
				// Road show rows are pruned by state only; category is passed but is used just in
				// the log message.
				deleteFromRoadshowTable(helper, category, queryParentBuilder,
						state);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Prunes Parent and AAPNewsByOthers rows for one type and scope. The keep-set here is built
	 * without category, state or constituency filters.
	 */
	public void deleteAAPNewsByOthersRecords(final DatabaseHelper helper,
			String type, String scope) {
		try {

			deleteFromAAPNewsByOthersAndParentTable(helper, type, scope);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds a query selecting the ids of the 30 newest parent records
	 * matching the given filters; used to keep those and delete the rest.
	 */
	private QueryBuilder<Parent, String> getQueryParentBuilder(
			final DatabaseHelper helper, String type, String category,
			String scope, String state, String constituency) {

		// The builder is not executed here; callers embed it in notIn clauses. Selecting only the
		// id column lets it act as a single-column IN subquery compared against id or parent_id.
		Dao<Parent, String> dao = helper.getParentDao();
		QueryBuilder<Parent, String> queryBuilder = dao.queryBuilder();
		try {
			Where<Parent, String> where = queryBuilder.where();
			where.and(where.eq("type", type), where.eq("scope", scope),
					where.eq("state", state), where.eq("category", category),
					where.eq("constituency", constituency));
			queryBuilder.orderBy("dateTime", false);
			// Keep count: with 45 matching rows, the 30 newest ids are selected and the 15 oldest
			// rows become deletion candidates.
			queryBuilder.limit(30);
			queryBuilder.selectColumns("id");
			

		} catch (SQLException e) {
			e.printStackTrace();
		}
		return queryBuilder;
	}

	/**
	 * Deletes Parent rows in the same five-filter group as the keep-set whose id is not among the
	 * 30 newest. If 30 or fewer rows match, nothing is deleted.
	 */
	private void deleteFromParentTable(final DatabaseHelper helper,
			String type, String category,
			QueryBuilder<Parent, String> queryParentBuilder, String scope,
			String state, String constituency) {

		Dao<Parent, String> dao = helper.getParentDao();
		DeleteBuilder<Parent, String> deleteBuilder = dao.deleteBuilder();
		try {
			Where<Parent, String> where = deleteBuilder.where();
			where.and(where.eq("type", type), where.eq("category", category),
					where.eq("scope", scope), where.eq("state", state),
					where.eq("constituency", constituency),
					where.notIn("id", queryParentBuilder));
			// delete() returns the number of rows removed, which is logged for the category.
			int deleteCount = deleteBuilder.delete();
			Log.i(TAG, "Delete count Parent table : for category: " + category
					+ ", " + deleteCount);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes Facebook rows in the same category, scope, state and constituency whose parent_id is
	 * not among the kept Parent ids.
	 */
	private void deleteFromFacebookTable(final DatabaseHelper helper,
			String category, QueryBuilder<Parent, String> queryParentBuilder,
			String scope, String state, String constituency) {
		Dao<Facebook, String> fbdao = helper.getFacebookDao();
		DeleteBuilder<Facebook, String> deleteBuilder = fbdao.deleteBuilder();

		try {
			Where<Facebook, String> where = deleteBuilder.where();
			where.and(where.eq("category", category),
					where.eq("scope", scope), where.eq("state", state),
					where.eq("constituency", constituency),
					where.notIn("parent_id", queryParentBuilder));
			int deleteCount = deleteBuilder.delete();
			Log.i(TAG, "Delete count Actual table : for category: " + category
					+ ", " + deleteCount);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same pruning rule as the Facebook table, applied to the Twitter table.
	 */
	private void deleteFromTwitterTable(final DatabaseHelper helper,
			String category, QueryBuilder<Parent, String> queryParentBuilder,
			String scope, String state, String constituency) {
		Dao<Twitter, String> twdao = helper.getTwitterDao();
		DeleteBuilder<Twitter, String> deleteBuilder = twdao.deleteBuilder();

		try {
			Where<Twitter, String> where = deleteBuilder.where();
			where.and(where.eq("category", category),
					where.eq("scope", scope), where.eq("state", state),
					where.eq("constituency", constituency),
					where.notIn("parent_id", queryParentBuilder));
			int deleteCount = deleteBuilder.delete();
			Log.i(TAG, "Delete count : for category: " + category + ", "
					+ deleteCount);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes YoutubeVideo rows of the category whose parent_id is outside the keep-set. No scope,
	 * state or constituency filter is applied.
	 */
	private void deleteFromVideoTable(final DatabaseHelper helper,
			String category, QueryBuilder<Parent, String> queryParentBuilder) {
		Dao<YoutubeVideo, String> twdao = helper.getYoutubeVideoDao();
		DeleteBuilder<YoutubeVideo, String> deleteBuilder = twdao
				.deleteBuilder();

		try {
			Where<YoutubeVideo, String> where = deleteBuilder.where();
			where.and(where.eq("category", category),
					where.notIn("parent_id", queryParentBuilder));
			int deleteCount = deleteBuilder.delete();
			Log.i(TAG, "Delete count : for category: " + category + ", "
					+ deleteCount);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The WebsiteNews table's type column is matched against the category argument, not against
	 * the Parent type.
	 */
	private void deleteFromWebsiteNewsTable(final DatabaseHelper helper,
			String category, QueryBuilder<Parent, String> queryParentBuilder) {
		Dao<WebsiteNews, String> twdao = helper.getWebsiteNewsDao();
		DeleteBuilder<WebsiteNews, String> deleteBuilder = twdao
				.deleteBuilder();

		try {
			Where<WebsiteNews, String> where = deleteBuilder.where();
			where.and(where.eq("type", category),
					where.notIn("parent_id", queryParentBuilder));
			int deleteCount = deleteBuilder.delete();
			Log.i(TAG, "Delete count : for category: " + category + ", "
					+ deleteCount);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes RoadShowInfo rows for the state whose parent_id is outside the keep-set; category
	 * appears only in the log line.
	 */
	private void deleteFromRoadshowTable(final DatabaseHelper helper,
			String category, QueryBuilder<Parent, String> queryParentBuilder,
			String state) {
		Dao<RoadShowInfo, String> twdao = helper.getRoadShowDao();
		DeleteBuilder<RoadShowInfo, String> deleteBuilder = twdao
				.deleteBuilder();

		try {
			Where<RoadShowInfo, String> where = deleteBuilder.where();
			where.and(where.eq("state_name", state),
					where.notIn("parent_id", queryParentBuilder));

			int deleteCount = deleteBuilder.delete();
			Log.i(TAG, "Delete count : for category: " + category + ", "
					+ deleteCount);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds its own keep-set of the 30 newest Parent ids for the type and scope. It then deletes
	 * the Parent rows outside it, and after that the AAPNewsByOthers rows outside it.
	 */
	private void deleteFromAAPNewsByOthersAndParentTable(
			final DatabaseHelper helper, String type, String scope) {

		Dao<Parent, String> dao = helper.getParentDao();
		QueryBuilder<Parent, String> queryBuilder = dao.queryBuilder();
		try {
			Where<Parent, String> where1 = queryBuilder.where();
			where1.and(where1.eq("type", type),
					where1.eq("scope", scope));
			queryBuilder.orderBy("dateTime", false);
			queryBuilder.limit(30);
			queryBuilder.selectColumns("id");
			

		} catch (SQLException e) {
			e.printStackTrace();
		}

		// The Parent delete runs first and reuses the same builder as its subquery, so the rows it
		// keeps are exactly the ones the subquery selects.
		try {

			DeleteBuilder<Parent, String> deleteBuilder1 = dao
					.deleteBuilder();
			Where<Parent, String> where2 = deleteBuilder1.where();
			where2.and(where2.eq("type", type),
					where2.eq("scope", scope),where2.notIn(
							"id", queryBuilder));
			
			int deleteCount = deleteBuilder1.delete();
			Log.i(TAG, "Delete count : for category: " + type
					+ ", " + deleteCount);

		} catch (SQLException e) {

			e.printStackTrace();
		}

		// AAPNewsByOthers rows are filtered by scope only. After the Parent delete, the subquery
		// still returns the same kept ids for the parent_id comparison.
		try {
			Dao<AAPNewsByOthers, String> twdao = helper.getAAPNewsByOtherstDao();
			DeleteBuilder<AAPNewsByOthers, String> deleteBuilder = twdao
					.deleteBuilder();

			Where<AAPNewsByOthers, String> where = deleteBuilder.where();
			where.and(where.eq("scope", scope),
					where.notIn("parent_id", queryBuilder));
			int deleteCount = deleteBuilder.delete();
			Log.i(TAG, "Delete count : for category: " + type + ", "
					+ deleteCount);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Merges the type, category and scope counts of new rows into one map keyed by the grouped
	 * value. Maps are applied in that order, so a key present in more than one keeps the later
	 * count. For example, a key "A" with type count 3 and scope count 5 ends up as 5. A submap
	 * that failed, and so is null, is skipped.
	 */
	public HashMap<String, Integer> getNewMessgeCount(final Dao<Parent, String> dao) {
		HashMap<String, Integer> categoryCountsMap = new HashMap<String, Integer>();
		HashMap<String, Integer> typeCount = getNewMessgeCountGroupedByType(dao);
		if (typeCount != null) {
			categoryCountsMap.putAll(typeCount);
		}
		HashMap<String, Integer> categoryCount = getNewMessgeCountGroupedByCategory(dao);
		if (categoryCount != null) {
			categoryCountsMap.putAll(categoryCount);
		}
		HashMap<String, Integer> scopeCount = getNewMessgeCountGroupedByScope(dao);
		if (scopeCount != null) {
			categoryCountsMap.putAll(scopeCount);
		}
		
		return categoryCountsMap;
	}

	/**
	 * Counts rows with isNew set, grouped by category, and maps each category to its count. The
	 * raw query returns every column as a string, so the count is parsed with Integer.valueOf. Any
	 * failure, including a parse error, returns null instead of a partial map.
	 */
	public HashMap<String, Integer> getNewMessgeCountGroupedByCategory(final Dao<Parent, String> dao) {
		HashMap<String, Integer> categoryCountsMap = new HashMap<String, Integer>();
		try {
			QueryBuilder<Parent, String> queryBuilder = dao.queryBuilder();

			queryBuilder.selectRaw("count(*)", "category");
			Where<Parent, String> where = queryBuilder.where();
			where.eq("isNew", true);
			queryBuilder.groupBy("category");

			GenericRawResults<String[]> rawResults = dao
					.queryRaw(queryBuilder.prepareStatementString());
			if (rawResults != null) {
				// each String[] holds the selected values: count, category
				List<String[]> categoryCounts = rawResults.getResults();

				if (categoryCounts != null && categoryCounts.size() > 0) {

					for (int i = 0; i < categoryCounts.size(); i++) {
						String[] resultArray = categoryCounts.get(i);

						// The count is the first selected value and the category the second, so
						// index 1 is the key and index 0 the value.
						categoryCountsMap.put(resultArray[1],
								Integer.valueOf(resultArray[0]));
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			categoryCountsMap = null;
		}
		return categoryCountsMap;
	}

	/**
	 * Same as the category grouping, but rows are grouped by type, so the map goes from each type
	 * value to its number of new rows; it is null on failure.
	 */
	public HashMap<String, Integer> getNewMessgeCountGroupedByType(final Dao<Parent, String> dao) {
		HashMap<String, Integer> categoryCountsMap = new HashMap<String, Integer>();
		try {
			QueryBuilder<Parent, String> queryBuilder = dao.queryBuilder();

			queryBuilder.selectRaw("count(*)", "type");
			Where<Parent, String> where = queryBuilder.where();
			where.eq("isNew", true);
			queryBuilder.groupBy("type");

			GenericRawResults<String[]> rawResults = dao
					.queryRaw(queryBuilder.prepareStatementString());
			if (rawResults != null) {
				// each String[] holds the selected values: count, type
				List<String[]> categoryCounts = rawResults.getResults();

				if (categoryCounts != null && categoryCounts.size() > 0) {

					for (int i = 0; i < categoryCounts.size(); i++) {
						String[] resultArray = categoryCounts.get(i);

						categoryCountsMap.put(resultArray[1],
								Integer.valueOf(resultArray[0]));
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			categoryCountsMap = null;
		}
		return categoryCountsMap;
	}

	/**
	 * Same as the category grouping, but rows are grouped by scope, so the map goes from each
	 * scope value to its number of new rows; it is null on failure.
	 */
	public HashMap<String, Integer> getNewMessgeCountGroupedByScope(
			final Dao<Parent, String> dao) {
		HashMap<String, Integer> categoryCountsMap = new HashMap<String, Integer>();
		try {
			QueryBuilder<Parent, String> queryBuilder = dao.queryBuilder();

			queryBuilder.selectRaw("count(*)", "scope");
			Where<Parent, String> where = queryBuilder.where();
			where.eq("isNew", true);
			queryBuilder.groupBy("scope");

			GenericRawResults<String[]> rawResults = dao
					.queryRaw(queryBuilder.prepareStatementString());
			if (rawResults != null) {
				// each String[] holds the selected values: count, scope
				List<String[]> categoryCounts = rawResults.getResults();

				if (categoryCounts != null && categoryCounts.size() > 0) {

					for (int i = 0; i < categoryCounts.size(); i++) {
						String[] resultArray = categoryCounts.get(i);

						categoryCountsMap.put(resultArray[1],
								Integer.valueOf(resultArray[0]));
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			categoryCountsMap = null;
		}
		return categoryCountsMap;
	}

	/**
	 * Sets isNew to false using one filter, chosen in priority order: scope if non-empty, else
	 * category, else type. For example, scope "" with category "C" clears only category C. When
	 * all three are null or empty, no where clause is added and every Parent row is marked old.
	 */
	public void updateMessageStatusToOld(final Dao<Parent, String> dao,
			String type, String category, String scope) {
		try {
			UpdateBuilder<Parent, String> updateBuilder = dao.updateBuilder();
			updateBuilder.updateColumnValue("isNew", false);

			if (scope != null && !scope.equals("")) {
				updateBuilder.where().eq("scope", scope);
			} else if (category != null && !category.equals("")) {
				updateBuilder.where().eq("category", category);

			} else if (type != null && !type.equals("")) {
				updateBuilder.where().eq("type", type);
			}
			updateBuilder.update();

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
