/*
 * Stores SerachProduct rows keyed by their code column and lists them with the highest local id
 * first. Like the other DAO classes here, each method opens DatabaseManager, uses the helper's
 * SerachProduct Dao and closes in finally.
 */
package com.common.app.dao;

import android.content.Context;
import android.util.Log;

import com.common.app.entity.response.SerachProduct;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class SerachProductDao extends BaseDao {
	private Context context;

	public SerachProductDao(Context context) {
		this.context = context;
	}

	/**
	 * On a match, the product is written over the stored row, whose local id it takes.
	 */
	public boolean addOrUpdate(SerachProduct product) {
		DatabaseManager.getInstance(context).open();
		try {
			Dao<SerachProduct, Integer> daoOpe = DatabaseManager.getInstance(context).getHelper().getSerachProductDao();
			// Rows are matched by code; if several match, the first one's local id is copied.
			List<SerachProduct> received = daoOpe.queryBuilder().where().eq("code", product.getCode()).query();
			int result;
			if (received != null && !received.isEmpty()) {
				product.setLocalId(received.get(0).getLocalId());
				result = daoOpe.update(product);

			} else {
				result = daoOpe.create(product);
			}
			return result > 0 ? true : false;
		} catch (SQLException e) {
			// The exception is logged at info level as well as printed, and the method returns
			// false.
			Log.i("txz", "SQLException e:" + e.toString());
			e.printStackTrace();
		} finally {
			DatabaseManager.getInstance(context).close();
		}
		return false;
	}

	
	public boolean deleteByCode(SerachProduct product) {
		DatabaseManager.getInstance(context).open();
		int result = -1;
		try {
			Dao<SerachProduct, Integer> daoOpe = DatabaseManager.getInstance(context).getHelper().getSerachProductDao();
			List<SerachProduct> received = daoOpe.queryBuilder().where().eq("code", product.getCode()).query();
			// Only the first row with the code is deleted; false when none matches or the query
			// throws.
			if (received != null && !received.isEmpty()) {
				result = daoOpe.delete(received.get(0));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			DatabaseManager.getInstance(context).close();
		}
		return result > 0 ? true : false;
	}
	
	public void deleteAll(List<SerachProduct> items) {
		if (items != null && items.size() > 0) {
			for (int i = 0; i < items.size(); i++) {
				// Each result is ignored, so one failed delete does not stop the rest.
				deleteByCode(items.get(i));
			}
		}
	}

	public List<SerachProduct> findAllOrderedByLocalId() {
		DatabaseManager.getInstance(context).open();
		try {
			Dao<SerachProduct, Integer> daoOpe = DatabaseManager.getInstance(context).getHelper().getSerachProductDao();
			// false in orderBy means descending, so the highest local id comes first; null on
			// error.
			return daoOpe.queryBuilder().orderBy("localId", false).query();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			DatabaseManager.getInstance(context).close();
		}
		return null;
	}
}
