/*
 * Keeps one UserInfo as the current user, stored as the first row of its table. addOrUpdate,
 * findCurrent and deleteCurrent all act on whatever row the unfiltered query returns first, so the
 * table is used as a single slot; hasUser is findCurrent tested for null. Each database method
 * opens DatabaseManager and closes it in finally.
 */
package com.common.app.dao;

import android.content.Context;

import com.common.app.common.Logger;
import com.common.app.entity.UserInfo;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

/**
 * 用户信息仓库
 */
public class UserInfoDao extends BaseDao {
	private Context context;

	public UserInfoDao(Context context) {
		this.context = context;
	}

	public boolean addOrUpdate(UserInfo info) {
		// info is read for logging before anything else, so a null info fails here before the
		// database is opened.
		Logger.log("tag", "addOrUpdate-========" + info.getUname());
		DatabaseManager.getInstance(context).open();
		try {
			Dao<UserInfo, Integer> daoOpe = DatabaseManager.getInstance(context).getHelper().getUserInfoDao();
			// No filter: any stored row counts as the current one, whatever user it belongs to.
			List<UserInfo> received = daoOpe.queryBuilder().query();
			int result;
			if (received != null && !received.isEmpty()) {
				UserInfo updated = received.get(0);
				// The first row's local id is copied onto info, so the new data keeps the stored
				// local id; an insert only happens when the table is empty.
				info.setLocalId(updated.getLocalId());
				result = daoOpe.update(info);
			} else {
				result = daoOpe.create(info);
			}
			return result > 0 ? true : false;
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			DatabaseManager.getInstance(context).close();
		}
		return false;
	}

	public UserInfo findCurrent() {
		// findAll returns null on a SQLException, which makes this null and hasUser false.
		List<UserInfo> received = findAll();
		if (received != null && received.size() > 0) {
			return received.get(0);
		}
		return null;
	}

	public boolean deleteCurrent() {
		int result = -1;
		DatabaseManager.getInstance(context).open();
		try {
			Dao<UserInfo, Integer> daoOpe = DatabaseManager.getInstance(context).getHelper().getUserInfoDao();
			List<UserInfo> received = daoOpe.queryBuilder().query();
			if (received != null && !received.isEmpty()) {
				// Only the first row is deleted; an empty table or an error leaves result at -1
				// and gives false.
				result = daoOpe.delete(received.get(0));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			DatabaseManager.getInstance(context).close();
		}
		return result > 0 ? true : false;
	}

	public boolean hasUser() {
		return findCurrent() != null ? true : false;
	}

	private boolean deleteByMid(UserInfo info) {
		int result = -1;
		DatabaseManager.getInstance(context).open();
		try {
			Dao<UserInfo, Integer> daoOpe = DatabaseManager.getInstance(context).getHelper().getUserInfoDao();
			List<UserInfo> received = daoOpe.queryBuilder().where().eq("id", info.getMid()).query();
			if (received != null && !received.isEmpty()) {
				result = daoOpe.delete(info);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			DatabaseManager.getInstance(context).close();
		}
		return result > 0 ? true : false;
	}

	private List<UserInfo> findAll() {
		DatabaseManager.getInstance(context).open();
		try {
			Dao<UserInfo, Integer> daoOpe = DatabaseManager.getInstance(context).getHelper().getUserInfoDao();
			return daoOpe.queryBuilder().query();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			DatabaseManager.getInstance(context).close();
		}
		return null;
	}

	private void addOrUpdateAll(List<UserInfo> items) {
		for (int i = 0; i < items.size(); i++) {
			addOrUpdate(items.get(i));
		}
	}
}
