/*
 * Stores RadarTypeData rows, matching them by type_id and reading them by the isSelectInRadar
 * flag. Each method brackets its work with DatabaseManager open and close, the close sitting in
 * finally so it runs on errors too; a SQLException is printed rather than thrown.
 */
package com.common.app.dao;

import android.content.Context;

import com.common.app.entity.radar.RadarTypeData;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

/**
 * 
 * @Description: 雷达类型仓库操作方法集
 */
public class RadarTypeDao extends BaseDao {
	private Context context;

	public RadarTypeDao(Context context) {
		this.context = context;
	}

	/**
	 * 添加或更新数据 通过表字段 type_id 的值判断是否有数据更新
	 * 
	 * @param item
	 * @return
	 */
	public boolean addOrUpdate(RadarTypeData item) {
		DatabaseManager.getInstance(context).open();
		try {
			Dao<RadarTypeData, Integer> daoOpe = DatabaseManager
					.getInstance(context).getHelper().getRadarTypeDao();
			List<RadarTypeData> received = daoOpe.queryBuilder().where()
					.eq("type_id", item.getType_id()).query();
			int result;
			// Any row with the same type_id leads to an update of item, otherwise item is
			// inserted; true means at least one row changed.
			if (received != null && !received.isEmpty()) {
				RadarTypeData updated = received.get(0);
				updated.setIsSelectInRadar(item.isSelectInRadar());
				result = daoOpe.update(item);
			} else {
				result = daoOpe.create(item);
			}
			return result > 0 ? true : false;
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			DatabaseManager.getInstance(context).close();
		}
		return false;
	}

	/**
	 * 获取在雷达中显示的雷达类型
	 * 
	 * @return
	 */
	public List<RadarTypeData> findSelectedInRadar() {
		DatabaseManager.getInstance(context).open();
		try {
			Dao<RadarTypeData, Integer> daoOpe = DatabaseManager
					.getInstance(context).getHelper().getRadarTypeDao();
			// Returns null when the query throws.
			return daoOpe.queryBuilder().where()
					.eq("isSelectInRadar", true).query();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			DatabaseManager.getInstance(context).close();
		}
		return null;
	}

	/**
	 * 获取未在雷达中显示的雷达类型，筛选出错时返回全部记录
	 * 
	 * @return
	 */
	public List<RadarTypeData> findUnselectedInRadar() {
		DatabaseManager.getInstance(context).open();
		List<RadarTypeData> all = null;
		try {
			Dao<RadarTypeData, Integer> daoOpe = DatabaseManager
					.getInstance(context).getHelper().getRadarTypeDao();
			// Loaded before the filtered query so a failure there still has a list to fall back
			// to; if this load itself throws, the method returns null.
			all = daoOpe.queryBuilder().query();
			return daoOpe.queryBuilder().where()
					.eq("isSelectInRadar", false).query();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			DatabaseManager.getInstance(context).close();
		}
		return all;
	}

	private void addOrUpdateAll(List<RadarTypeData> items) {
		for (int i = 0; i < items.size(); i++) {
			addOrUpdate(items.get(i));
		}
	}
}
