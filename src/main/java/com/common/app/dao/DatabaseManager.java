/*
 * Keeps one process-wide manager that lends out the ORMLite DatabaseHelper by reference count.
 * Callers use getInstance, call open before getHelper, and pair each open with one close.
 * getInstance, open and close all lock on the same static key, so the count and the helper change
 * together.
 */
package com.common.app.dao;

import android.content.Context;

import com.common.app.sql.DatabaseHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;

/**
 * 
* @Description: 数据库操作单例类 
*/
public class DatabaseManager {
	private static DatabaseManager instance;
	private DatabaseHelper helper;
	int refCount = 0;

	private Context appContext;
	private final static String lockKey = "SYNC_KEY";

	/**
	 * 将构造函数设为private，只能通过getInstance()方法得到实例
	 * 
	 * @see getInstance
	 */
	private DatabaseManager(Context context) {
		this.appContext = context;
	}

	public static DatabaseManager getInstance(Context context) {
		synchronized (lockKey) {
			if (instance == null) {
				instance = new DatabaseManager(context);
			} else {
				instance.appContext = context;
			}
			return instance;
		}
	}

	/**
	 * 打开，按引用计数获取数据库帮助类
	 */
	public void open() {
		synchronized (lockKey) {
			// The helper is fetched only when none is held, so with refCount at 1 a second open
			// reuses it and only raises the count to 2.
			if (refCount == 0 || helper == null) {
				helper = OpenHelperManager.getHelper(appContext, DatabaseHelper.class);
			}
			refCount++;
		}
	}

	/**
	 * 关闭
	 */
	public void close() {
		synchronized (lockKey) {
			// Each close balances one open. The helper is released once the count reaches
			// zero.
			if (refCount > 0) {
				--refCount;
			}
			if (refCount == 0 && helper != null) {
				OpenHelperManager.releaseHelper();
				helper = null;
			}
		}
	}

	public DatabaseHelper getHelper() {
		return helper;
	}
}
