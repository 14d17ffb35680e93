/*
 * Stores RadarWJSShortNameData rows, treating the pair of eid and type as the record key and type
 * as the partition every query filters on. Each row carries boolean selection columns, and the
 * find methods return the rows whose given column is true or false for one type. Every database
 * method opens DatabaseManager, takes the Dao from the helper and closes in finally; a
 * SQLException is printed, and the method then gives null, false or a fallback list.
 * updateSelection changes one named column on the stored row, while addOrUpdate replaces the whole
 * row.
 */
package com.common.app.dao;

import android.content.Context;

import com.common.app.entity.radar.RadarWJSShortNameData;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

/**
 * 
 * @Description: 雷达简称数据仓库操作方法集
 */
public class RadarWJSShortNameDao extends BaseDao {
	private Context context;

	public RadarWJSShortNameDao(Context context) {
		this.context = context;
	}

	public boolean addOrUpdate(RadarWJSShortNameData item) {
		DatabaseManager.getInstance(context).open();
		try {
			Dao<RadarWJSShortNameData, Integer> daoOpe = DatabaseManager
					.getInstance(context).getHelper().getRadarWJSShortNameDao();
			// The first match's local id is copied onto item, so the updated row keeps its stored
			// local id.
			List<RadarWJSShortNameData> received = daoOpe.queryBuilder()
					.where().eq("eid", item.getEid()).and()
					.eq("type", item.getType()).query();
			int result;
			if (received != null && !received.isEmpty()) {
				RadarWJSShortNameData updated = received.get(0);
				item.setLocalId(updated.getLocalId());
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

	public List<RadarWJSShortNameData> findSelectedInRadarByType(int type) {
		DatabaseManager.getInstance(context).open();
		try {
			Dao<RadarWJSShortNameData, Integer> daoOpe = DatabaseManager
					.getInstance(context).getHelper().getRadarWJSShortNameDao();
			// Returns null when the query throws, unlike the unselected variant below.
			return daoOpe.queryBuilder().where()
					.eq("isSelectInRadar", true).and()
					.eq("type", type).query();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			DatabaseManager.getInstance(context).close();
		}
		return null;
	}

	/**
	 * 筛选出错时返回全部记录
	 */
	public List<RadarWJSShortNameData> findUnselectedInRadarByType(int type) {
		DatabaseManager.getInstance(context).open();
		List<RadarWJSShortNameData> all = null;
		try {
			Dao<RadarWJSShortNameData, Integer> daoOpe = DatabaseManager
					.getInstance(context).getHelper().getRadarWJSShortNameDao();
			// This fallback list holds every record of every type, not only the requested type; if
			// loading it throws, null is returned.
			all = daoOpe.queryBuilder().query();
			return daoOpe.queryBuilder().where()
					.eq("isSelectInRadar", false).and()
					.eq("type", type).query();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			DatabaseManager.getInstance(context).close();
		}
		return all;
	}

	/**
	 * Rows of the given type whose isSelectInSubscribe is true; null when the query throws.
	 */
	public List<RadarWJSShortNameData> findSelectedInSubscribeByType(int type) {
		DatabaseManager.getInstance(context).open();
		try {
			Dao<RadarWJSShortNameData, Integer> daoOpe = DatabaseManager
					.getInstance(context).getHelper().getRadarWJSShortNameDao();
			return daoOpe
					.queryBuilder()
					.where()
					.eq("isSelectInSubscribe", true)
					.and().eq("type", type).query();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			DatabaseManager.getInstance(context).close();
		}
		return null;
	}

	/**
	 * 筛选出错时返回全部记录
	 */
	public List<RadarWJSShortNameData> findUnselectedInSubscribeByType(int type) {
		DatabaseManager.getInstance(context).open();
		List<RadarWJSShortNameData> all = null;
		try {
			Dao<RadarWJSShortNameData, Integer> daoOpe = DatabaseManager
					.getInstance(context).getHelper().getRadarWJSShortNameDao();
			// Same fallback as findUnselectedInRadarByType: every record of any type, or null if
			// this load fails.
			all = daoOpe.queryBuilder().query();
			return daoOpe
					.queryBuilder()
					.where()
					.eq("isSelectInSubscribe", false)
					.and().eq("type", type).query();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			DatabaseManager.getInstance(context).close();
		}
		return all;
	}


	/**
	 * Same shape as findSelectedInSubscribeByType, with isSelectInMessageNotice as the column.
	 */
	public List<RadarWJSShortNameData> findSelectedInMessageNoticeByType(int type) {
		DatabaseManager.getInstance(context).open();
		try {
			Dao<RadarWJSShortNameData, Integer> daoOpe = DatabaseManager
					.getInstance(context).getHelper().getRadarWJSShortNameDao();
			return daoOpe
					.queryBuilder()
					.where()
					.eq("isSelectInMessageNotice",
							true).and().eq("type", type)
					.query();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			DatabaseManager.getInstance(context).close();
		}
		return null;
	}

	/**
	 * 筛选出错时返回全部记录
	 */
	public List<RadarWJSShortNameData> findUnselectedInMessageNoticeByType(
			int type) {
		DatabaseManager.getInstance(context).open();
		List<RadarWJSShortNameData> all = null;
		try {
			Dao<RadarWJSShortNameData, Integer> daoOpe = DatabaseManager
					.getInstance(context).getHelper().getRadarWJSShortNameDao();
			all = daoOpe.queryBuilder().query();
			return daoOpe
					.queryBuilder()
					.where()
					.eq("isSelectInMessageNotice",
							false).and().eq("type", type)
					.query();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			DatabaseManager.getInstance(context).close();
		}
		return all;
	}

	private void addOrUpdateAll(List<RadarWJSShortNameData> items) {
		for (int i = 0; i < items.size(); i++) {
			addOrUpdate(items.get(i));
		}
	}

	public List<RadarWJSShortNameData> findByFieldAndType(int type,
			String field, Object value) {
		// A null field or value skips the database entirely and returns null, without opening a
		// reference.
		if (field != null && value != null) {
			DatabaseManager.getInstance(context).open();
			try {
				Dao<RadarWJSShortNameData, Integer> daoOpe = DatabaseManager
						.getInstance(context).getHelper().getRadarWJSShortNameDao();
				// field names the column compared with value, alongside the type filter.
				return daoOpe.queryBuilder().where().eq(field, value).and()
						.eq("type", type).query();
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				DatabaseManager.getInstance(context).close();
			}
		}
		return null;
	}

	public List<RadarWJSShortNameData> findSelectedByFieldAndType(int type,
			String field) {
		// Passes true as the value, so field should name one of the boolean selection columns.
		return findByFieldAndType(type, field, true);
	}

	public List<RadarWJSShortNameData> findUnselectedByFieldAndType(int type,
			String field) {
		return findByFieldAndType(type, field, false);
	}

	/**
	 * 更新指定选择字段的值
	 * 
	 * @param item
	 * @param field
	 * @param value
	 *            选择状态
	 * @return
	 */
	public boolean updateSelection(RadarWJSShortNameData item, String field,
			boolean value) {
		boolean result = false;
		DatabaseManager.getInstance(context).open();
		// open has already run, so the null-field branch must close too to keep the count
		// balanced; it then returns false.
		if (field == null) {
			DatabaseManager.getInstance(context).close();
		} else {
			try {
				Dao<RadarWJSShortNameData, Integer> daoOpe = DatabaseManager
						.getInstance(context).getHelper().getRadarWJSShortNameDao();
				// The stored row is found by eid and type, not by item's local id.
				List<RadarWJSShortNameData> received = daoOpe.queryBuilder()
						.where().eq("eid", item.getEid())
						.and().eq("type", item.getType())
						.query();
				int otherResult = -1;
				if (received != null && !received.isEmpty()) {
					RadarWJSShortNameData updated = received.get(0);
					// Only the column whose name equals field is changed; for example field
					// isSelectInRadar with value true calls setIsSelectInRadar(true). A name
					// matching none of the six still leads to an update of the unchanged row.
					if ("isSelectInGonggao".equals(field)) {
						updated.setIsSelectInGonggao(value);
					}

					if ("isSelectInJiedu".equals(field)) {
						updated.setIsSelectInJiedu(value);
					}

					if ("isSelectInHangqing"
							.equals(field)) {
						updated.setIsSelectInHangqing(value);
					}

					if ("isSelectInRadar".equals(field)) {
						updated.setIsSelectInRadar(value);
					}

					if ("isSelectInSubscribe"
							.equals(field)) {
						updated.setIsSelectInSubscribe(value);
					}

					if ("isSelectInMessageNotice"
							.equals(field)) {
						updated.setIsSelectInMessageNotice(value);
					}

					// The fetched row, not item, is written back, so item's other values are not
					// applied.
					otherResult = daoOpe.update(updated);
				} else {
					// With no stored row, item is inserted as it is and value is not applied to
					// it.
					otherResult = daoOpe.create(item);
				}
				return otherResult > 0 ? true : false;
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				DatabaseManager.getInstance(context).close();
			}
		}
		// Reached only for a null field or after a SQLException, both giving false.
		return result;
	}

	public boolean isEmptyByType(int type) {
		DatabaseManager.getInstance(context).open();
		try {
			Dao<RadarWJSShortNameData, Integer> daoOpe = DatabaseManager
					.getInstance(context).getHelper().getRadarWJSShortNameDao();
			// queryForFirst returns null when no row has this type.
			RadarWJSShortNameData received = daoOpe.queryBuilder().where()
					.eq("type", type).queryForFirst();
			return received == null ? true : false;
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			DatabaseManager.getInstance(context).close();
		}
		// A query error is also reported as empty.
		return true;
	}

	public List<RadarWJSShortNameData> findByType(int type) {
		DatabaseManager.getInstance(context).open();
		try {
			Dao<RadarWJSShortNameData, Integer> daoOpe = DatabaseManager
					.getInstance(context).getHelper().getRadarWJSShortNameDao();
			return daoOpe.queryBuilder().where()
					.eq("type", type).query();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			DatabaseManager.getInstance(context).close();
		}
		return null;
	}

	public RadarWJSShortNameData findByEidTypeAndField(int type, String field,
			Object value, String eid) {
		DatabaseManager.getInstance(context).open();
		try {
			Dao<RadarWJSShortNameData, Integer> daoOpe = DatabaseManager
					.getInstance(context).getHelper().getRadarWJSShortNameDao();
			// All three conditions must hold; field and value form the third one, as in
			// findByFieldAndType but without its null check.
			List<RadarWJSShortNameData> received = daoOpe.queryBuilder()
					.where().eq("eid", eid).and()
					.eq("type", type).and()
					.eq(field, value).query();
			// Empty results and errors both give null.
			if (received == null || received.size() == 0)
				return null;
			return received.get(0);
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			DatabaseManager.getInstance(context).close();
		}
		return null;
	}

	/**
	 * Returns the first row with this eid and type, or null when none matches or the query throws.
	 */
	public RadarWJSShortNameData findByEidAndType(int type, String wjsCode) {
		DatabaseManager.getInstance(context).open();
		try {
			Dao<RadarWJSShortNameData, Integer> daoOpe = DatabaseManager
					.getInstance(context).getHelper().getRadarWJSShortNameDao();
			// wjsCode is compared with the eid column.
			List<RadarWJSShortNameData> received = daoOpe.queryBuilder()
					.where().eq("eid", wjsCode).and()
					.eq("type", type).query();
			if (received == null || received.size() == 0)
				return null;
			return received.get(0);
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			DatabaseManager.getInstance(context).close();
		}
		return null;
	}

	/**
	 * 按照记录中的EID和TYPE进行删除操作
	 * 
	 * @param item
	 * @return
	 */
	public boolean deleteByEidAndType(RadarWJSShortNameData item) {
		DatabaseManager.getInstance(context).open();
		// result is derived from deleteResult after close, and deleteResult stays -1 if the query
		// throws.
		boolean result = false;
		int deleteResult = -1;
		try {
			Dao<RadarWJSShortNameData, Integer> daoOpe = DatabaseManager
					.getInstance(context).getHelper().getRadarWJSShortNameDao();
			List<RadarWJSShortNameData> received = daoOpe.queryBuilder()
					.where().eq("eid", item.getEid()).and()
					.eq("type", item.getType()).query();
			// A missing row sets deleteResult to 1, so deleting a record that is not stored counts
			// as success; only a SQLException gives false.
			if (received != null && !received.isEmpty()) {
				deleteResult = daoOpe.delete(received.get(0));
			} else
				deleteResult = 1;

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			DatabaseManager.getInstance(context).close();
		}
		result = deleteResult > 0 ? true : false;
		return result;
	}
}
