/*
 * Stores Product rows through ORMLite, matching records by their code column. Every method takes a
 * reference on DatabaseManager, fetches the product Dao from the helper and releases the reference
 * in finally, so the count stays balanced when a query throws. A SQLException is printed and
 * reported as false or null rather than thrown. saveAllOrdered and findAll share the drag column:
 * one writes descending drag values, the other reads rows in descending drag order.
 */
package com.common.app.dao;

import android.content.Context;

import com.common.app.entity.market.Product;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

/**
 * 
 * @Description: 产品仓库
 */
public class ProductDao extends BaseDao {
	private Context context;

	public ProductDao(Context context) {
		this.context = context;
	}

	public boolean addOrUpdate(Product product) {
		DatabaseManager.getInstance(context).open();
		try {
			Dao<Product, Integer> daoOpe = DatabaseManager.getInstance(context).getHelper().getProductDao();
			// Any row with the same code chooses update over create; ORMLite's update targets the
			// row whose id equals the product's own id field.
			List<Product> received = daoOpe.queryBuilder().where().eq("code", product.getCode()).query();
			int result;
			if (received != null && !received.isEmpty()) {
				result = daoOpe.update(product);
			} else {
				result = daoOpe.create(product);
			}
			// create and update return the number of rows changed, so zero counts as failure.
			return result > 0 ? true : false;
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			DatabaseManager.getInstance(context).close();
		}
		return false;
	}

	/**
	 * 更新时保留已有记录的本地ID和排序
	 * 
	 * @param product
	 * @return
	 */
	public boolean addOrUpdateKeepingState(Product product) {
		DatabaseManager.getInstance(context).open();
		try {
			Dao<Product, Integer> daoOpe = DatabaseManager.getInstance(context).getHelper().getProductDao();
			List<Product> received = daoOpe.queryBuilder().where().eq("code", product.getCode()).query();
			int result;
			if (received != null && !received.isEmpty()) {
				// If several rows share the code, the first one returned is the one whose local id
				// and drag are carried over.
				Product updated = received.get(0);
				product.setLocalId(updated.getLocalId());
				product.setDrag(updated.getDrag());
				result = daoOpe.update(product);
			} else {
				result = daoOpe.create(product);
			}
			return result > 0 ? true : false;
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			DatabaseManager.getInstance(context).close();
		}
		return false;
	}

	public Product findByCode(String code) {
		DatabaseManager.getInstance(context).open();
		try {
			Dao<Product, Integer> daoOpe = DatabaseManager.getInstance(context).getHelper().getProductDao();
			List<Product> received = daoOpe.queryBuilder().where().eq("code", code).query();
			if (received != null && received.size() > 0) {
				return received.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			DatabaseManager.getInstance(context).close();
		}
		return null;
	}

	public Product findByCid(String cid) {
		DatabaseManager.getInstance(context).open();
		try {
			Dao<Product, Integer> daoOpe = DatabaseManager.getInstance(context).getHelper().getProductDao();
			List<Product> received = daoOpe.queryBuilder().where().eq("cid", cid).query();
			if (received != null && received.size() > 0) {
				return received.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			DatabaseManager.getInstance(context).close();
		}
		return null;
	}

	public List<Product> findAll() {
		DatabaseManager.getInstance(context).open();
		try {
			Dao<Product, Integer> daoOpe = DatabaseManager.getInstance(context).getHelper().getProductDao();
			// orderBy with false sorts descending, so the highest drag comes first; null is
			// returned on error.
			return daoOpe.queryBuilder().orderBy("drag", false).query();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			DatabaseManager.getInstance(context).close();
		}
		return null;
	}

	public boolean deleteByCode(Product product) {
		DatabaseManager.getInstance(context).open();
		int result = -1;
		try {
			Dao<Product, Integer> daoOpe = DatabaseManager.getInstance(context).getHelper().getProductDao();
			List<Product> received = daoOpe.queryBuilder().where().eq("code", product.getCode()).query();
			// Only the first matching row is deleted; no match or an error leaves result at -1 and
			// gives false.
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

	public void deleteAll(List<Product> items) {
		if (items != null && items.size() > 0) {
			for (int i = 0; i < items.size(); i++) {
				// Per-item results are ignored, so a failed delete does not stop the loop.
				deleteByCode(items.get(i));
			}
		}
	}

	public boolean saveAllOrdered(List<Product> items) {
		if (items == null || items.isEmpty()) {
			return false;
		}
		final int length = items.size();
		int sum = 0;
		for (int i = 0; i < items.size(); i++) {
			Product p = items.get(i);
			// Earlier items get larger drag values: for three items drag is 3, 2 and 1, so findAll
			// returns them in list order. The passed items are changed in place.
			p.setDrag(length - i);
			if (addOrUpdate(p)) {
				sum++;
			}
		}
		// True only when every item was saved.
		return sum == length ? true : false;
	}
}
