/*
 * Opens the app's SQLite file through ORMLite's open helper at schema version 6. On first creation
 * it builds eight tables, and on an older stored version it migrates the schema. It also hands out
 * DAOs for those tables, creating each one lazily and caching it in a field of this helper. The
 * platform decides whether onCreate or onUpgrade runs by comparing the stored version with
 * DATABASE_VERSION, and it does this when the database is first opened. The upgrade steps work
 * through the inherited connectionSource, except the version-5 step, which runs raw SQL on the
 * given database.
 */
package com.k3s.aap.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.k3s.aap.db.dao.AAPNewsByOthers;
import com.k3s.aap.db.dao.Facebook;
import com.k3s.aap.db.dao.Parent;
import com.k3s.aap.db.dao.RoadShowInfo;
import com.k3s.aap.db.dao.RoadShowProposedRouteInfo;
import com.k3s.aap.db.dao.Twitter;
import com.k3s.aap.db.dao.WebsiteNews;
import com.k3s.aap.db.dao.YoutubeVideo;

import java.util.ArrayList;
import java.util.List;

/**
 * The parent class supplies the connectionSource field and the getDao method that everything below
 * relies on.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	// name of the database file
	private static final String DATABASE_NAME = "AAPsqlite.db";
	// any time you make changes to your database objects, you may have to
	// increase the database version
	private static final int DATABASE_VERSION = 6;
	public static final String TAG = DatabaseHelper.class.getSimpleName();
 
	private Dao<AapMainDb, String> AapMainDbDao = null;	
	private Dao<StateMainDb, String> StateMainDbDao = null;
	private Dao<RoadShowDbTbl, String> roadShowDbTblDao = null;
	private Dao<RoadShowProposedRouteDbTbl, String> roadShowProposedRouteDbTblDao = null;
	/**
	 * Each DAO field stays null until its getter first succeeds, and from then on that getter
	 * returns the same instance.
	 */
	private Dao<Parent, String> ParentDao = null;
	private Dao<WebsiteNews, String> WebsiteNewsDao = null;
	private Dao<AAPNewsByOthers, String> AAPNewsByOthersDao = null;
	private Dao<Facebook, String> FacebookDao = null;
	private Dao<YoutubeVideo, String> youtubeVideoDao = null;
	private Dao<Twitter, String> twitterDao = null;
	private Dao<RoadShowInfo, String> roadShowInfoDao = null;
	private Dao<RoadShowProposedRouteInfo, String> roadShowProposedRouteDao = null;
	/**
	 * The null cursor factory selects SQLite's default cursors. Raising the version to 7 would
	 * make onUpgrade run with oldVersion 6, which the switch does not handle.
	 */
	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
 
	/**
	 * This is called when the database is first created. Usually you should
	 * call createTable statements here to create the tables that will store
	 * your data.
	 */
	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		try {
			Log.i(TAG, "onCreate 1 called");
			// This list of eight tables must stay identical to the one in upgradeFromVersion4, so
			// that fresh installs and upgraded installs end with the same schema.
			TableUtils.createTable(connectionSource, Parent.class);
			TableUtils.createTable(connectionSource, WebsiteNews.class);
			TableUtils.createTable(connectionSource, AAPNewsByOthers.class);
			TableUtils.createTable(connectionSource, Facebook.class);
			TableUtils.createTable(connectionSource, YoutubeVideo.class);
			TableUtils.createTable(connectionSource, Twitter.class);
			TableUtils.createTable(connectionSource, RoadShowInfo.class);
			TableUtils.createTable(connectionSource, RoadShowProposedRouteInfo.class);
			Log.i(TAG, "onCreate 2 called");
		} catch (SQLException e) {
			Log.e(DatabaseHelper.class.getName(), "Can't create database", e);
			throw new RuntimeException(e);
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
	}
 
	/**
	 * This is called when your application is upgraded and it has a higher version number. This allows you to adjust 
	 * the various data to match the new version number.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {
		try {
			Log.i(TAG, "onUpgrade caleld");
			// each old version runs one step: the version-4 step makes the current tables, so
			// the version-5 step, which adds columns they already have, runs only from version 5
			switch(oldVersion){
			case 1 :
				upgradeFromVersion4(db,oldVersion, newVersion);
				break;
			case 2 :
				upgradeFromVersion4(db,oldVersion, newVersion);
				break;
			case 3 :
				upgradeFromVersion4(db,oldVersion, newVersion);
				break;
			case 4 :
				upgradeFromVersion4(db,oldVersion, newVersion);
				break;
			case 5 :
				upgradeFromVersion5(db,oldVersion, newVersion);
				break;
			}
		} catch (java.sql.SQLException e) {
			Log.e(DatabaseHelper.class.getName(), "exception during onUpgrade",
					e);
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Turns an old schema into the current one by dropping the four old entity tables and creating
	 * all current tables. Existing rows in the dropped tables are lost.
	 */
	private void upgradeFromVersion4(SQLiteDatabase db, int oldVersion,
			int newVersion) throws java.sql.SQLException {
		Log.i(TAG, "onUpgrade - upgrading from : " + oldVersion + " to : " + newVersion);
		// Passing true for ignoreErrors means a table that is absent in that old database does not
		// abort the upgrade.
		TableUtils.dropTable(connectionSource, AapMainDb.class, true);
		TableUtils.dropTable(connectionSource, StateMainDb.class, true);
		TableUtils.dropTable(connectionSource, RoadShowDbTbl.class, true);
		TableUtils.dropTable(connectionSource, RoadShowProposedRouteDbTbl.class, true);
		TableUtils.createTable(connectionSource, Parent.class);
		TableUtils.createTable(connectionSource, WebsiteNews.class);
		TableUtils.createTable(connectionSource, AAPNewsByOthers.class);
		TableUtils.createTable(connectionSource, Facebook.class);
		TableUtils.createTable(connectionSource, YoutubeVideo.class);
		TableUtils.createTable(connectionSource, Twitter.class);
		TableUtils.createTable(connectionSource, RoadShowInfo.class);
		TableUtils.createTable(connectionSource, RoadShowProposedRouteInfo.class);
		Log.i(TAG, "onUpgrade - upgrading from : " + oldVersion + " to : " + newVersion+ " successful ");
	}
	
	/**
	 * Adds the columns that version 6 expects to existing Twitter and YoutubeVideo tables. ALTER
	 * TABLE ADD COLUMN leaves existing rows with NULL in the new columns. SQLiteOpenHelper runs
	 * onUpgrade inside a transaction, so a failing statement rolls back any columns added before
	 * it.
	 */
	private void upgradeFromVersion5(SQLiteDatabase db, int oldVersion,
			int newVersion) throws java.sql.SQLException {
		Log.i(TAG, "onUpgrade - upgrading from : " + oldVersion + " to : " + newVersion);
		List<String> allSql = new ArrayList<String>(); 
		// The table and column names here must match the names ORMLite maps for those entities, or
		// reads after the upgrade will not find the columns.
		allSql.add("alter table Twitter add column 'retweeted' BOOLEAN");
		allSql.add("alter table Twitter add column 'favourited' BOOLEAN");
		allSql.add("alter table YoutubeVideo add column 'description' VARCHAR");
		for (String sql : allSql) {
			db.execSQL(sql);
		}
		Log.i(TAG, "onUpgrade - upgrading from : " + oldVersion + " to : " + newVersion+ " successful ");
	}
	
	/**
	 * On the first call this asks ORMLite for the DAO and caches it. If getDao throws, the trace
	 * is printed and null is returned, and the field stays null so the next call tries again.
	 */
	public Dao<WebsiteNews, String> getWebsiteNewsDao() {
		if (WebsiteNewsDao == null) {
			try {
				WebsiteNewsDao = getDao(WebsiteNews.class);
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}
		}
		return WebsiteNewsDao;
	}
	
	
		/**
		 * Uses the same lazy caching as getWebsiteNewsDao and returns null if the DAO cannot be
		 * created.
		 */
		public Dao<Parent, String> getParentDao() {
			if (ParentDao == null) {
				try {
					ParentDao = getDao(Parent.class);
				} catch (java.sql.SQLException e) {
					e.printStackTrace();
				}
			}
			return ParentDao;
		}
	
	/**
	 * Uses the same lazy, retrying cache as the other getters and may return null on failure.
	 */
	public Dao<AAPNewsByOthers, String> getAAPNewsByOtherstDao() {
		if (AAPNewsByOthersDao == null) {
			try {
				AAPNewsByOthersDao = getDao(AAPNewsByOthers.class);
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}
		}
		return AAPNewsByOthersDao;
	}
	
	/**
	 * Uses the same lazy cache and returns null when ORMLite cannot build the DAO.
	 */
	public Dao<Facebook, String> getFacebookDao() {
		if (FacebookDao == null) {
			try {
				FacebookDao = getDao(Facebook.class);
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}
		}
		return FacebookDao;
	}
	
	/**
	 * Uses the same lazy cache. Its table gains the description column in the version-5 upgrade
	 * step.
	 */
	public Dao<YoutubeVideo, String> getYoutubeVideoDao() {
		if (youtubeVideoDao == null) {
			try {
				youtubeVideoDao = getDao(YoutubeVideo.class);
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}
		}
		return youtubeVideoDao;
	}
	
	/**
	 * Uses the same lazy cache. Its table gains the retweeted and favourited columns in the
	 * version-5 upgrade step.
	 */
	public Dao<Twitter, String> getTwitterDao() {
		if (twitterDao == null) {
			try {
				twitterDao = getDao(Twitter.class);
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}
		}
		return twitterDao;
	}
	
	/**
	 * Returns the cached DAO for RoadShowInfo, which is stored in roadShowInfoDao. It returns null
	 * if creation failed.
	 */
	public Dao<RoadShowInfo, String> getRoadShowDao() {
		if (roadShowInfoDao == null) {
			try {
				roadShowInfoDao = getDao(RoadShowInfo.class);
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}
		}
		return roadShowInfoDao;
	}
	
	/**
	 * Uses the same lazy cache for proposed-route rows and returns null on failure.
	 */
	public Dao<RoadShowProposedRouteInfo, String> getRoadShowProposedRouteDao() {
		if (roadShowProposedRouteDao == null) {
			try {
				roadShowProposedRouteDao = getDao(RoadShowProposedRouteInfo.class);
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}
		}
		return roadShowProposedRouteDao;
	}
}
