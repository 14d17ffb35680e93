/*
 * Wraps the market backend's product, exchange and comment calls as static methods that build an
 * ordered parameter map, leave out blank values, send it through HttpHelper.request and parse the
 * JSON reply into YBResponse or YBResponse4List objects. getProductsByMember, getSortedProducts,
 * getRankedProducts, getTrendingProducts and getProductsByEid all funnel into fetchProductList,
 * differing only in the method code, filters and page size they pass. Each network method prints
 * and swallows exceptions and returns null when required input is missing, the reply is empty, or
 * the request or parse fails, so callers must null-check the result. The two flash methods are
 * view helpers instead: they compare new data with a caller-owned map and play a red or green
 * background animation on a view.
 */
package com.common.app.common;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;

import com.common.app.R;
import com.common.app.entity.UserInfo;
import com.common.app.entity.market.CommentItem;
import com.common.app.entity.market.Exchange;
import com.common.app.entity.market.Product;
import com.common.app.entity.response.YBResponse;
import com.common.app.entity.response.YBResponse4List;
import com.common.app.http.HttpHelper;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class ProductApi {
	public static final String SERVICE_TAG = "ProductService";

	public static final String CODE_ONE = "1";
	public static final String DEFAULT_NUMBER = "10";

	public static final String CODE_FIVE = "5";

	/**
	 * Value of the device parameter that sendComment attaches to each posted comment.
	 */
	public static final String DEVICE_ANDROID = "Android";

	/**
	 * 获取品种列表与简要行情数据。
	 * 
	 * @param context
	 * @param method
	 *            获取品种方法。
	 * @param sort
	 *            排序依据。
	 * @param order
	 *            排序方法。
	 * @param eid
	 *            拟获取简要行情数据的交易所ID。
	 * @param isCustom
	 *            是否获取用户自定义品种列表。 0：否、1：是。
	 * @param mid
	 *            用户登录状态下拟获取的用户ID。
	 * @param accessToken
	 *            用户登录状态下拟获取的用户身份标识。
	 * @param page
	 *            拟获取品种列表的页码。
	 * @param number
	 *            拟获取品种数据量。
	 * @return
	 */
	public static YBResponse4List<Product> fetchProductList(Context context, String method, String sort, String order,
			String eid, String isCustom, String mid, String accessToken, String page, String number) {
		YBResponse4List<Product> ybResponse4List = null;
		// The LinkedHashMap keeps parameters in insertion order, and each field below is added
		// only when non-empty, so a null or empty argument removes its key from the request
		// entirely rather than sending a blank value.
		Map<String, String> valuePairs = new LinkedHashMap<String, String>();
		if (!TextUtils.isEmpty(method)) {
			valuePairs.put("method", method);
		}
		if (!TextUtils.isEmpty(sort)) {
			valuePairs.put("sort", sort);
		}
		if (!TextUtils.isEmpty(order)) {
			valuePairs.put("order", order);
		}
		if (!TextUtils.isEmpty(eid)) {
			valuePairs.put("eid", eid);
		}
		if (!TextUtils.isEmpty(isCustom)) {
			valuePairs.put("is_custom", isCustom);
		}
		if (!TextUtils.isEmpty(mid)) {
			valuePairs.put("mid", mid);
		}
		if (!TextUtils.isEmpty(accessToken)) {
			valuePairs.put("access_token", accessToken);
		}
		if (!TextUtils.isEmpty(page)) {
			valuePairs.put("page", page);
		}
		if (!TextUtils.isEmpty(number)) {
			valuePairs.put("number", number);
		}
		// Any exception from the request or the JSON parse is printed and swallowed, which leaves
		// the result null; an empty reply also returns null.
		try {
			String ybResponse = HttpHelper.request(context,
					"http://api.market.example/getCollectionList.php", valuePairs);
			Logger.log("devlog", "getBaseProductList=====" + ybResponse);
			if (!TextUtils.isEmpty(ybResponse)) {
				ybResponse4List = YBResponse4List.fromJson(ybResponse,
						Product.class);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return ybResponse4List;
	}

	/**
	 * 获取当前用户的自定义品种列表
	 * 
	 * @param mid
	 * @param accessToken
	 * @return
	 */
	public static YBResponse4List<Product> getProductsByMember(Context context,
			String mid, String accessToken) {
		YBResponse4List<Product> ybResponse4List = null;
		// Both credentials are required; without them no request is made and null is returned.
		// With them the method requests method 0 with is_custom 1, page 1 and a page size of 30,
		// so only the first page of custom products is requested.
		if (!TextUtils.isEmpty(mid) && !TextUtils.isEmpty(accessToken)) {
			ybResponse4List = fetchProductList(context, "0",
					null, null, null, "1", mid,
					accessToken, "1", "30");
		}
		return ybResponse4List;
	}

	/**
	 * 依据sort，order排序获取品种列表
	 * 
	 * @param sort
	 * @param order
	 * @param page
	 * @return
	 */
	public static YBResponse4List<Product> getSortedProducts(Context context,
			String sort, String order, String page) {
		YBResponse4List<Product> ybResponse4List = null;
		// Uses method code 1 with a fixed page size of 10. The exchange, custom and user fields
		// are passed as null, so fetchProductList leaves them out.
		ybResponse4List = fetchProductList(context, "1",
				sort, order, null, null, null, null, page, "10");
		return ybResponse4List;
	}

	/**
	 * 以method 2依据sort，order排序获取品种列表
	 * 
	 * @param sort
	 * @param order
	 * @param page
	 * @return
	 */
	public static YBResponse4List<Product> getRankedProducts(Context context,
			String sort, String order, String page) {
		YBResponse4List<Product> ybResponse4List = null;
		// Same request as getSortedProducts except for method code 2.
		ybResponse4List = fetchProductList(context, "2", sort,
				order, null, null, null, null, page,
				"10");
		return ybResponse4List;
	}

	/**
	 * 获取热门币种列表
	 * 
	 * @return
	 */
	public static YBResponse4List<Product> getTrendingProducts(Context context,
			String sort, String order, String page) {
		YBResponse4List<Product> ybResponse4List = null;
		// Same request as getSortedProducts but with method code 3.
		ybResponse4List = fetchProductList(context,
				"3", sort, order, null, null, null,
				null, page, "10");
		return ybResponse4List;
	}

	/**
	 * 获取某个Eid下的所有品种
	 * 
	 * @param eid
	 * @return
	 */
	public static YBResponse4List<Product> getProductsByEid(Context context,
			String eid, String sort, String order, String page) {
		YBResponse4List<Product> ybResponse4List = null;
		// A blank eid returns null without a request. Otherwise method 0 is filtered by that
		// exchange with 10 items per page.
		if (!TextUtils.isEmpty(eid)) {
			ybResponse4List = fetchProductList(context, "0",
					sort, order, eid, null, null, null, page, "10");
		}
		return ybResponse4List;
	}

	/**
	 * 定时刷新品种数据
	 * 
	 * @param context
	 * @return
	 */
	public static YBResponse4List<Product> refreshProducts(Context context,
			String method, String cids, String isCustom) {
		YBResponse4List<Product> ybResponse4List = null;
		// Without cids no request is made and null is returned. The cids string is sent unchanged
		// under the key cid, so any joining of several ids is left to the caller.
		if (!TextUtils.isEmpty(cids)) {
			Map<String, String> valuePairs = new LinkedHashMap<String, String>();
			if (!TextUtils.isEmpty(method)) {
				valuePairs.put("method", method);
			}
			if (!TextUtils.isEmpty(cids)) {
				valuePairs.put("cid", cids);
			}
			if (!TextUtils.isEmpty(isCustom)) {
				valuePairs.put("is_custom", isCustom);
			}
			try {
				String ybResponse = HttpHelper.request(context,
						"http://api.market.example/updateCollectionList.php",
						valuePairs);
				Logger.log("devlog", "getProductsOnTime=====" + ybResponse);
				if (!TextUtils.isEmpty(ybResponse)) {
					ybResponse4List = YBResponse4List.fromJson(ybResponse,
							Product.class);
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		return ybResponse4List;
	}

	/**
	 * 根据Eid更新状态
	 * 
	 * @param eid
	 * @return
	 */
	public static YBResponse4List<Exchange> getExchanges(Context context,
			String eid) {
		YBResponse4List<Exchange> ybResponse4List = null;
		// Requires an eid. The reply is parsed as a list of Exchange records, whereas
		// getExchangeDetail sends the same eid parameter but parses a single Exchange.
		if (!TextUtils.isEmpty(eid)) {
			Map<String, String> valuePairs = new LinkedHashMap<String, String>();
			valuePairs.put("eid", eid);
			try {
				String ybResponse = HttpHelper.request(context,
						"http://api.market.example/updateExchangeList.php",
						valuePairs);
				Logger.log("devlog", "getExchangeByEid=====" + ybResponse);
				if (!TextUtils.isEmpty(ybResponse)) {
					ybResponse4List = YBResponse4List.fromJson(ybResponse,
							Exchange.class);
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		return ybResponse4List;
	}

	/**
	 * 根据交易所ID获取交易所详情
	 * 
	 * @param context
	 * @param eid
	 * @return
	 */
	public static YBResponse<Exchange> getExchangeDetail(Context context,
			String eid) {
		YBResponse<Exchange> ybResponse = null;
		if (!TextUtils.isEmpty(eid)) {
			Map<String, String> valuePairs = new LinkedHashMap<String, String>();
			valuePairs.put("eid", eid);
			try {
				String ybResponse2 = HttpHelper.request(context,
						"http://api.market.example/getExchangeDetail.php",
						valuePairs);
				Logger.log("devlog", "getExchangeDetailByEid=====" + ybResponse2);
				if (!TextUtils.isEmpty(ybResponse2)) {
					// Parsed with YBResponse rather than YBResponse4List, so the payload is read
					// as one Exchange object.
					ybResponse = YBResponse.fromJson(ybResponse2,
							Exchange.class);
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		return ybResponse;
	}

	/**
	 * Fetches comments for one product id. A blank cId returns null without a request, while page,
	 * number and childnum are optional and left out when blank. The reply is parsed as a list of
	 * CommentItem.
	 */
	public static YBResponse4List<CommentItem> getComments(Context context,
			String cId, String page, String number, String childnum) {
		YBResponse4List<CommentItem> ybResponse4List = null;
		if (!TextUtils.isEmpty(cId)) {
			Map<String, String> valuePairs = new LinkedHashMap<>();
			valuePairs.put("cid", cId);
			if (!TextUtils.isEmpty(page)) {
				valuePairs.put("page", page);
			}
			if (!TextUtils.isEmpty(number)) {
				valuePairs.put("number", number);
			}
			if (!TextUtils.isEmpty(childnum)) {
				valuePairs.put("childnum", childnum);
			}
			try {
				String ybResponse = HttpHelper.request(context, "http://api.market.example/getCollectionComment.php", valuePairs);
				Logger.log("devlog", "getCommentList=====" + ybResponse);
				if (!TextUtils.isEmpty(ybResponse))
					ybResponse4List = YBResponse4List.fromJson(ybResponse, CommentItem.class);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return ybResponse4List;
	}

	/**
	 * 用户发表品种评论
	 * 
	 * @param cId
	 * @param userInfo
	 * @param topId
	 * @param comment
	 * @return
	 */
	public static YBResponse<Object> sendComment(Context context, String cId, UserInfo userInfo,
			String topId, String comment) {
		YBResponse<Object> ybResponse = null;
		// Posting needs a product id, non-empty comment text and a user. If any of these is
		// missing, the method returns null without calling the server.
		if (!TextUtils.isEmpty(cId) && !TextUtils.isEmpty(comment) && (userInfo != null)) {
			Map<String, String> valuePairs = new LinkedHashMap<>();
			valuePairs.put("cid", cId);
			// Concatenating with an empty string turns whatever getMid returns into text for the
			// string map.
			valuePairs.put("mid", userInfo.getMid() + "");
			valuePairs.put("access_token", userInfo.getAccess_token());
			valuePairs.put("device", DEVICE_ANDROID);
			valuePairs.put("comment", comment);
			// topid is optional and is left out of the request when blank.
			if (!TextUtils.isEmpty(topId)) {
				valuePairs.put("topid", topId);
			}

			try {
				String ybResponse2 = HttpHelper.request(context, "http://api.market.example/sendCollectionComment.php", valuePairs);
				Logger.log("devlog", "userProductComment=====" + ybResponse2);
				if (!TextUtils.isEmpty(ybResponse2)) {
					// Parsed with Object.class, so the response carries no typed payload.
					ybResponse = YBResponse.fromJson(ybResponse2, Object.class);
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		return ybResponse;
	}

	/**
	 * 搜索关键字获取相关品种的数据
	 * 
	 * @param context
	 * @param queryWord
	 * @param number
	 * @return
	 */
	public static YBResponse4List<Product> searchProducts(Context context, String queryWord,
			String number) {
		YBResponse4List<Product> ybResponse4List = null;
		// No field here is required. With a blank query and a blank number the map stays empty and
		// the request is still sent.
		Map<String, String> valuePairs = new LinkedHashMap<String, String>();
		if (!TextUtils.isEmpty(queryWord)) {
			valuePairs.put("query", queryWord);
		}
		if (!TextUtils.isEmpty(number)) {
			valuePairs.put("number", number);
		}
		try {
			String ybResponse = HttpHelper.request(context,
					"http://api.market.example/searchCollections.php", valuePairs);
			Logger.log("devlog", "getBaseProductList=====" + ybResponse);
			if (!TextUtils.isEmpty(ybResponse)) {
				ybResponse4List = YBResponse4List.fromJson(ybResponse, Product.class);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return ybResponse4List;
	}

	/**
	 * 价格变化的时候显示红绿
	 * 
	 */
	public static void flashPriceChange(View v, String cid, Double value, Map lastData) {
		// Finds the lastData entry whose key equals cid and compares the new value with the stored
		// one. A rise shows and restarts the red animation, a fall shows the green one, and both
		// cases store the new value in the map. Equal values, a null stored value or a cid absent
		// from the map leave the view and the map unchanged. Example: stored 10.0 with value 10.5
		// flashes red and stores 10.5.
		if (v != null && lastData != null) {
			for (Iterator iterator = lastData.entrySet().iterator(); iterator.hasNext();) {
				Map.Entry entry = (Map.Entry) iterator.next();
				Object key = entry.getKey();
				Object val = entry.getValue();
				if (key.equals(cid)) {
					if (val != null) {
						if (value > (Double) val) {
							v.setBackgroundResource(R.drawable.shansuo_red);
							AnimationDrawable ad = (AnimationDrawable) v.getBackground();
							// Stopping before starting makes the animation play from its first
							// frame even if it is already running.
							ad.stop();
							ad.start();
							lastData.put(cid, value);
						} else if (value < (Double) val) {
							v.setBackgroundResource(R.drawable.shansuo_green);
							AnimationDrawable ad = (AnimationDrawable) v.getBackground();
							ad.stop();
							ad.start();
							lastData.put(cid, value);
						}
					}
					// Returns at the matching key whether or not the view flashed.
					return;
				}
			}
		}
	}

	/**
	 * 根据状态标记显示红绿：1为红，2为绿
	 * 
	 */
	public static void flashStatusChange(View v, String cid, Double value, Map lastData,
			Map status) {
		// Works like flashPriceChange, but the colour comes from the Integer flag stored in status
		// for this cid and the value itself is never compared. A flag of 1 flashes red and 2
		// flashes green, and each of these stores value into lastData. Any other flag, a null flag
		// or a missing cid does nothing.
		if (v != null && lastData != null && status != null) {
			for (Iterator iterator = status.entrySet().iterator(); iterator.hasNext();) {
				Map.Entry entry = (Map.Entry) iterator.next();
				Object key = entry.getKey();
				Object val = entry.getValue();
				if (key.equals(cid)) {
					if (val != null) {
						if (((Integer) val).intValue() == 1) {
							v.setBackgroundResource(R.drawable.shansuo_red);
							AnimationDrawable ad = (AnimationDrawable) v.getBackground();
							ad.stop();
							ad.start();
							lastData.put(cid, value);
						} else if (((Integer) val).intValue() == 2) {
							v.setBackgroundResource(R.drawable.shansuo_green);
							AnimationDrawable ad = (AnimationDrawable) v.getBackground();
							ad.stop();
							ad.start();
							lastData.put(cid, value);
						}
					}
					return;
				}
			}
		}
	}

}
