/*
 * Builds and upgrades the SQLite schema from the TABLES list and hands out one cached DAO per
 * entity. onCreate and onUpgrade walk the same list, so a new entity needs adding to TABLES and
 * also needs its own getter. Each getter creates its DAO on the first call under the helper's
 * lock. close() clears the cached DAOs, so use after a reopen fetches fresh ones.
 */
package com.common.app.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.common.app.entity.UserInfo;
import com.common.app.entity.market.Product;
import com.common.app.entity.radar.RadarTypeData;
import com.common.app.entity.radar.RadarWJSShortNameData;
import com.common.app.entity.response.SerachProduct;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * The app's ORMLite database: one table per stored entity, and a DAO for each. Obtained through
 * OpenHelperManager.getHelper(context, DatabaseHelper.class).
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
	private static final String DATABASE_NAME = "app.db";
	/**
	 * Raising this number makes onUpgrade run, which drops every listed table and its rows.
	 */
	private static final int DATABASE_VERSION = 1;

	/**
	 * Tables are created and dropped in this order. Each DAO below declares an Integer id type for
	 * its entity.
	 */
	private static final Class<?>[] TABLES = { UserInfo.class, Product.class, SerachProduct.class,
			RadarTypeData.class, RadarWJSShortNameData.class };

	private Dao<UserInfo, Integer> userInfoDao;
	private Dao<Product, Integer> productDao;
	private Dao<SerachProduct, Integer> serachProductDao;
	private Dao<RadarTypeData, Integer> radarTypeDao;
	private Dao<RadarWJSShortNameData, Integer> radarWJSShortNameDao;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			// createTableIfNotExists does not fail when a table is already present.
			for (Class<?> table : TABLES) {
				TableUtils.createTableIfNotExists(connectionSource, table);
			}
		} catch (SQLException e) {
			// onCreate cannot declare SQLException, so a failed create is rethrown unchecked and
			// opening the database fails.
			throw new RuntimeException(e);
		}
	}

	/**
	 * The tables hold only cached and locally chosen data, so an upgrade starts them afresh.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion,
			int newVersion) {
		try {
			for (Class<?> table : TABLES) {
				// The true flag ignores errors, so a table that is absent does not stop the
				// remaining tables from being dropped.
				TableUtils.dropTable(connectionSource, table, true);
			}
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
		// Rebuilds every table empty, matching the current entity classes.
		onCreate(database, connectionSource);
	}

	/**
	 * synchronized so that two threads asking at once share one DAO rather than each creating one.
	 * The other getters follow the same pattern.
	 */
	public synchronized Dao<UserInfo, Integer> getUserInfoDao() throws SQLException {
		if (userInfoDao == null) {
			userInfoDao = getDao(UserInfo.class);
		}
		return userInfoDao;
	}

	public synchronized Dao<Product, Integer> getProductDao() throws SQLException {
		if (productDao == null) {
			productDao = getDao(Product.class);
		}
		return productDao;
	}

	public synchronized Dao<SerachProduct, Integer> getSerachProductDao() throws SQLException {
		if (serachProductDao == null) {
			serachProductDao = getDao(SerachProduct.class);
		}
		return serachProductDao;
	}

	public synchronized Dao<RadarTypeData, Integer> getRadarTypeDao() throws SQLException {
		if (radarTypeDao == null) {
			radarTypeDao = getDao(RadarTypeData.class);
		}
		return radarTypeDao;
	}

	public synchronized Dao<RadarWJSShortNameData, Integer> getRadarWJSShortNameDao() throws SQLException {
		if (radarWJSShortNameDao == null) {
			radarWJSShortNameDao = getDao(RadarWJSShortNameData.class);
		}
		return radarWJSShortNameDao;
	}

	@Override
	public void close() {
		// The cached DAOs are cleared after the connection closes so that none outlives it.
		super.close();
		userInfoDao = null;
		productDao = null;
		serachProductDao = null;
		radarTypeDao = null;
		radarWJSShortNameDao = null;
	}
}
