/*
 * Fetches the radar product list, the radar type list and exchange short names by parsing the data
 * array of each JSON reply with Gson and the TypeToken subclasses. Fetched types are stored
 * through RadarTypeDao with the radar selection set. Fetched short names are stored through
 * RadarWJSShortNameDao with every selection flag set. The join helpers turn a selection of
 * exchanges or types into the comma-separated strings that fetchRadarList sends as filters, and
 * they return 0 for a null or empty list. preloadRadarData runs a RadarSyncTask in the background.
 */
package com.common.app.common;

import android.content.Context;
import android.text.TextUtils;

import com.common.app.dao.RadarTypeDao;
import com.common.app.dao.RadarWJSShortNameDao;
import com.common.app.entity.market.Product;
import com.common.app.entity.radar.RadarTypeData;
import com.common.app.entity.radar.RadarWJSShortNameData;
import com.common.app.http.HttpHelper;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RadarApi {

	/**
	 * Starts from an empty list, so an empty reply, a missing data array, a parse error or a
	 * network failure gives an empty list rather than null.
	 */
	public static List<Product> fetchRadarList(Context context, String exchanges, String type,
			int currentPage, int pageSize) {
		List<Product> products = new ArrayList<Product>();
		Map<String, String> valuePairs = new LinkedHashMap<>();
		// exchanges and types are comma-joined ids, as built by joinEids and joinTypeIds.
		valuePairs.put("exchanges", exchanges);
		valuePairs.put("types", type);
		valuePairs.put("page", String.valueOf(currentPage));
		valuePairs.put("number", String.valueOf(pageSize));
		String urlString = "http://api.market.example/getRadarList.php";
		try {
			String jsonString = HttpHelper.request(context, urlString, valuePairs);
			Logger.log("RadarSercive", jsonString);
			if (!TextUtils.isEmpty(jsonString)) {
				JSONObject object = new JSONObject(jsonString);
				JSONArray jsonArray = object.getJSONArray("data");
				Gson gson = new Gson();
				products = gson.fromJson(jsonArray.toString(), new ProductListType().getType());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return products;
	}

	// 获取雷达类型信息
	public static List<RadarTypeData> fetchRadarTypes(Context context) {
		// radarTypeList 使用gson接受，返回的数据中包含对象，或者数据更新时，需要对数据库也要更新
		List<RadarTypeData> radarTypeList = new ArrayList<RadarTypeData>();
		Map<String, String> valuePairs = new LinkedHashMap<>();
		String urlString = "http://api.market.example/getRadarType.php";
		RadarTypeDao radarTypeDao = new RadarTypeDao(context.getApplicationContext());
		try {
			String jsonString = HttpHelper.request(context, urlString, valuePairs);
			Logger.log("RadarSercive", jsonString);
			if (!TextUtils.isEmpty(jsonString)) {
				JSONObject object = new JSONObject(jsonString);
				JSONArray jsonArray = object.getJSONArray("data");
				Gson gson = new Gson();
				radarTypeList = gson.fromJson(jsonArray.toString(), new RadarTypeListType()
						.getType());
				// Each fetched type is marked as selected for the radar before addOrUpdate writes
				// it. As a result, the stored row for every type the server returns carries the
				// radar selection.
				for (RadarTypeData radarTypeData : radarTypeList) {
					radarTypeData.setIsSelectInRadar(true);
					radarTypeDao.addOrUpdate(radarTypeData);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return radarTypeList;
	}

	// 获取雷达筛选交易所信息
	public static  List<RadarWJSShortNameData> fetchShortNames(Context context, int type) {
		List<RadarWJSShortNameData> shortNames = null;
		try {
			RadarWJSShortNameDao shortNameDao = new RadarWJSShortNameDao(
					context.getApplicationContext());
			// requestShortNames starts from an empty list, so a failed request gives zero loop
			// passes. The requested type is stamped onto each record, and markAllSelected sets all
			// of its flags before the record is stored.
			shortNames = requestShortNames(context, type);			
			for (RadarWJSShortNameData s : shortNames) {
				s.setType(type);
				shortNameDao.addOrUpdate(markAllSelected(s));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return shortNames;
	}
	
	
	/**
	 * Sets all six selection flags on the record in place and returns the same object. A null
	 * argument comes back as null.
	 */
	public static RadarWJSShortNameData markAllSelected (RadarWJSShortNameData s) {
		if(s == null) {
			s = null;
		}else {
			s.setIsSelectInSubscribe(true);
			s.setIsSelectInGonggao(true);
			s.setIsSelectInHangqing(true);
			s.setIsSelectInRadar(true);
			s.setIsSelectInJiedu(true);
			s.setIsSelectInMessageNotice(true);
		}
		return s;
	}

	public static List<RadarWJSShortNameData> requestShortNames (Context context, int type) {
		List<RadarWJSShortNameData> shortNames = new ArrayList<RadarWJSShortNameData>();	
		try {
			Map<String, String> valuePairs = new LinkedHashMap<>();
			valuePairs.put("type", String.valueOf(type));
			String urlString = "http://api.market.example/getExchangeShortName.php";
			String jsonString = HttpHelper.request(context, urlString, valuePairs);
			Logger.log("RadarSercive", jsonString);
			if (!TextUtils.isEmpty(jsonString)) {
				JSONObject object = new JSONObject(jsonString);
				JSONArray jsonArray = object.getJSONArray("data");
				Gson gson = new Gson();
				shortNames = gson.fromJson(jsonArray.toString(), new ShortNameListType()
						.getType());						
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
		return shortNames;
	}
	
	// 雷达交易所Eid
	public static String joinEids(List<RadarWJSShortNameData> list) {
		// A null or empty list yields the string 0. Example: eids 3, 7 and 12 give 3,7,12 with no
		// trailing comma.
		String old = "0";
		if (list == null || list.size() == 0) {
			return old;
		}
		StringBuilder sb = new StringBuilder();
		int size = list.size();
		for (int i = 0; i < size; i++) {
			sb.append(list.get(i).getEid());			
			if (i != size - 1) {
				sb.append(",");
			}
		}
		return sb.toString();
	}
	
	/**
	 * Joins short names the same way joinEids joins eids, with 0 for an empty selection.
	 */
	public static String joinShortNames(List<RadarWJSShortNameData> list) {
		String old = "0";
		if (list == null || list.size() == 0) {
			return old;
		}
		StringBuilder sb = new StringBuilder();
		int size = list.size();
		for (int i = 0; i < size; i++) {
			sb.append(list.get(i).getSname());			
			if (i != size - 1) {
				sb.append(",");
			}
		}
		return sb.toString();
	}

	// 雷达筛选类型信息
	public static String joinTypeIds(List<RadarTypeData> list) {
		// Joins type ids with commas, and returns 0 when nothing is selected.
		String old = "0";
		if (list == null || list.size() == 0) {
			return old;
		}
		StringBuilder sb = new StringBuilder();
		int size = list.size();
		for (int i = 0; i < size; i++) {
			sb.append(list.get(i).getType_id());
			if (i != size - 1) {
				sb.append(",");
			}
		}
		return sb.toString();
	}

	/**
	 * Runs a RadarSyncTask with no arguments and returns at once.
	 */
	public static void preloadRadarData(Context context) {
		RadarSyncTask task = new RadarSyncTask(context);
		task.execute(new Void[0]);
	}
}
