/*
 * Copies roadshow records and their proposed route points from the server models into ORMLite
 * tables, and reads them back as the same models. A roadshow is written as two rows: a generic
 * Parent row tagged "ROAD_SHOW", then a RoadShowInfo row that refers to it. The bulk insert skips
 * items that DatabaseManager reports as already stored. When at least one new item is written, it
 * records the revision number in shared preferences. Route points go only into their own table,
 * with no Parent row and no duplicate check. Every read converts rows back into the models and
 * returns an empty list rather than failing.
 */
package com.k3s.aap.db.mgrs;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.k3s.aap.datamodels.Roadshow;
import com.k3s.aap.datamodels.RoadshowProposedRoute;
import com.k3s.aap.db.dao.Parent;
import com.k3s.aap.db.dao.RoadShowInfo;
import com.k3s.aap.db.dao.RoadShowProposedRouteInfo;
import com.k3s.aap.misc.SharedPrefHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class RoadshowDbMgr extends BaseDbMgr {
	public static final String TAG = RoadshowDbMgr.class.getSimpleName();

	public RoadshowDbMgr() {

	}

	/**
	 * The Parent row is created first because the RoadShowInfo row is built from that Parent. An
	 * SQLException from either create is logged by its error code only and is not rethrown. If the
	 * second create fails, the Parent row stays in the table. A null item writes nothing.
	 */
	public void addRoadshow(Dao<Parent, String> parentDao,
			Dao<RoadShowInfo, String> roadshowDao, Roadshow item,
			String category, String scope, String stateName, boolean isNew) {
		if (item != null) {
			try {
				Parent mParent = new Parent(item.getAddedon(), "ROAD_SHOW",
						scope, stateName, "",
						getString(item.getRoad_show_desc()), null, category, ""
								+ item.getRoad_show_id(), isNew);
				parentDao.create(mParent);
				RoadShowInfo mRoadshow = new RoadShowInfo(mParent,
						item.getRoad_show_id(),
						getString(item.getCreated_by()),
						getString(item.getRoad_show_status()), stateName,
						item.getRoad_show_propsd_date(),
						item.getRoad_show_end_date(),
						getString(item.getRoad_show_desc()),
						item.getRoad_show_pin(), item.getAddedon());
				roadshowDao.create(mRoadshow);
			} catch (SQLException e) {
				Log.e(TAG, e.getErrorCode() + "");

			}
		}

	}

	/**
	 * Both branches insert only the items that are not already stored. Only the isNew branch
	 * counts them, so only new-data loads can update the revision history. For example, five items
	 * of which two exist, with isNew true, give three inserts and a count of 3, so versionHistNo
	 * is saved for the category. The same input with isNew false inserts the same three rows but
	 * leaves the count at 0, so nothing is saved.
	 */
	public void addAllRoadshows(Context ctx,
			Dao<Parent, String> parentDao,
			Dao<RoadShowInfo, String> roadshowDao, List<Roadshow> items,
			String category, String scope, String stateName, boolean isNew,
			int versionHistNo) {
		int insertedRowCount = 0;
		if (items != null)
			try {
				if (items.size() > 0) {

					boolean isExist = false;
					Roadshow item;
					for (int i = 0; i < items.size(); i++) {

						item = items.get(i);
						if (isNew) {
							// The category is passed as both of the first two arguments, and the
							// id is turned into a string to match how addRoadshow stores it in the
							// Parent row.
							isExist = DatabaseManager.getInstance()
									.isAlreadyExist(category, category, scope,
											"" + item.getRoad_show_id());
							if (!isExist) {
								addRoadshow(parentDao, roadshowDao, item,
										category, scope,
										item.getRoad_show_state_name(), isNew);
								// This counts attempted inserts, not confirmed writes, because
								// addRoadshow swallows its SQLException.
								insertedRowCount++;
							}
						} else {
							isExist = DatabaseManager.getInstance()
									.isAlreadyExist(category, category, scope,
											"" + item.getRoad_show_id());
							if (!isExist)
								addRoadshow(parentDao, roadshowDao, item,
										category, scope,
										item.getRoad_show_state_name(), isNew);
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
	 * Builds one query with no WHERE clause: distinct rows, sorted by proposed_date from newest to
	 * oldest and capped at 20. For example, 30 stored roadshows give back the 20 with the latest
	 * proposed dates.
	 */
	public List<Roadshow> getAllRoadShowLists(
			Dao<RoadShowInfo, String> roadshowDao, String scope,
			String state_code) {
		List<Roadshow> formatedList = new ArrayList<Roadshow>();
		try {
			QueryBuilder<RoadShowInfo, String> queryBuilder = roadshowDao
					.queryBuilder();
			queryBuilder.orderBy("proposed_date", false);
			queryBuilder.distinct();
			queryBuilder.limit(20);
			PreparedQuery<RoadShowInfo> preparedQuery = queryBuilder.prepare();
			List<RoadShowInfo> list = roadshowDao.query(preparedQuery);
			if (list != null && list.size() > 0) {
				RoadShowInfo roadShowInfo;
				for (int i = 0; i < list.size(); i++) {
					roadShowInfo = list.get(i);
					if (roadShowInfo != null) {
						Roadshow roadshow = new Roadshow();
						// Status, state name and pin go through getString. Description, dates and
						// id are copied as stored.
						roadshow.setRoad_show_status(getString(roadShowInfo
								.getStatus()));
						roadshow.setRoad_show_desc(roadShowInfo
								.getDescription());
						roadshow.setRoad_show_end_date(roadShowInfo
								.getEnd_date());
						roadshow.setRoad_show_propsd_date(roadShowInfo
								.getProposed_date());
						roadshow.setRoad_show_id(roadShowInfo.getRoadshow_id());
						roadshow.setRoad_show_state_name(getString(roadShowInfo
								.getState_name()));
						roadshow.setRoad_show_pin(getString(roadShowInfo
								.getPin()));
						formatedList.add(roadshow);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return formatedList;
	}

	/**
	 * Returns at most one roadshow: the first row whose roadshow_id equals serverUniqueId and
	 * whose state_name is not the empty string. If no row matches, or the query fails, the list is
	 * empty.
	 */
	public List<Roadshow> getRoadShow(Dao<RoadShowInfo, String> roadshowDao,
			String scope, String state_code, String serverUniqueId) {
		List<Roadshow> formatedList = new ArrayList<Roadshow>();
		try {
			QueryBuilder<RoadShowInfo, String> queryBuilder = roadshowDao
					.queryBuilder();
			Where<RoadShowInfo, String> where = queryBuilder.where();
			where.and(where.eq("roadshow_id", serverUniqueId),
					where.ne("state_name", ""));
			PreparedQuery<RoadShowInfo> preparedQuery = queryBuilder.prepare();
			Log.i(TAG, "getRoadShow query : " + preparedQuery.toString());
			List<RoadShowInfo> list = roadshowDao.query(preparedQuery);
			if (list != null && list.size() > 0) {
				RoadShowInfo roadShowInfo;
				roadShowInfo = list.get(0);
				if (roadShowInfo != null) {
					Roadshow roadshow = new Roadshow();
					roadshow.setRoad_show_status(getString(roadShowInfo
							.getStatus()));
					roadshow.setRoad_show_desc(roadShowInfo.getDescription());
					roadshow.setRoad_show_end_date(roadShowInfo.getEnd_date());
					roadshow.setRoad_show_propsd_date(roadShowInfo
							.getProposed_date());
					roadshow.setRoad_show_id(roadShowInfo.getRoadshow_id());
					roadshow.setRoad_show_state_name(getString(roadShowInfo
							.getState_name()));
					roadshow.setRoad_show_pin(getString(roadShowInfo.getPin()));
					formatedList.add(roadshow);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return formatedList;
	}

	/**
	 * Writes only the route row; category, scope and stateName do not reach the stored row.
	 * Longitude, latitude and description are passed through getString, while the ids and the date
	 * go in as they are.
	 */
	public void addProposedRoutePoint(
			Dao<RoadShowProposedRouteInfo, String> roadshowProposedRouteInfoDao,

			RoadshowProposedRoute item, String category, String scope,
			String stateName) {

		try {

			RoadShowProposedRouteInfo mRoadshowProposedRouteRow = new RoadShowProposedRouteInfo(
					item.getLocation_id(), item.getRoad_show_id(),
					getString(item.getLocation_lon()),
					getString(item.getLocation_lat()),
					getString(item.getLocation_desc()),
					item.getLocation_date());
			roadshowProposedRouteInfoDao.create(mRoadshowProposedRouteRow);

		} catch (SQLException e) {
			Log.e(TAG, e.getErrorCode() + "");

		}

	}

	/**
	 * Hands each item to addProposedRoutePoint in list order and does not check for duplicates. An
	 * SQLException is handled per point, so later points still get written, but any other
	 * exception stops the remaining points.
	 */
	public void addAllProposedRoutePoints(
			Dao<RoadShowProposedRouteInfo, String> roadshowProposedRouteInfoDao,

			List<RoadshowProposedRoute> items, String category, String scope,
			String stateName) {

		try {
			if (items != null && items.size() > 0) {
				for (int i = 0; i < items.size(); i++) {
					RoadshowProposedRoute item = items.get(i);
					addProposedRoutePoint(roadshowProposedRouteInfoDao, item,
							category, scope, stateName);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}

	}

	/**
	 * Fetches every route point whose roadshow_id matches. With no ORDER BY, the points come back
	 * in whatever order the database returns them.
	 */
	public List<RoadshowProposedRoute> getRoadShowProposedRouteLists(
			Dao<RoadShowProposedRouteInfo, String> roadshowProposedRouteDao,
			String road_show_id) {
		List<RoadshowProposedRoute> convertedList = new ArrayList<RoadshowProposedRoute>();
		try {
			QueryBuilder<RoadShowProposedRouteInfo, String> queryBuilder = roadshowProposedRouteDao
					.queryBuilder();
			queryBuilder.where().eq("roadshow_id", road_show_id);
			PreparedQuery<RoadShowProposedRouteInfo> preparedQuery = queryBuilder
					.prepare();
			List<RoadShowProposedRouteInfo> list = roadshowProposedRouteDao
					.query(preparedQuery);
			if (list != null && list.size() > 0) {
				RoadShowProposedRouteInfo roadShowProposedRouteInfo;
				for (int i = 0; i < list.size(); i++) {
					roadShowProposedRouteInfo = list.get(i);
					if (roadShowProposedRouteInfo != null) {
						RoadshowProposedRoute roadshowProposedRoute = new RoadshowProposedRoute();
						roadshowProposedRoute
								.setLocation_id(roadShowProposedRouteInfo
										.getLocation_id());
						roadshowProposedRoute
								.setRoad_show_id(roadShowProposedRouteInfo
										.getRoadshow_id());
						roadshowProposedRoute
								.setLocation_lon(roadShowProposedRouteInfo
										.getLocation_lon());
						roadshowProposedRoute
								.setLocation_lat(roadShowProposedRouteInfo
										.getLocation_lat());
						roadshowProposedRoute
								.setLocation_desc(getString(roadShowProposedRouteInfo
										.getLocation_desc()));
						roadshowProposedRoute
								.setLocation_date(roadShowProposedRouteInfo
										.getLocation_date());
						convertedList.add(roadshowProposedRoute);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertedList;
	}
}
