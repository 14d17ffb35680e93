/*
 * Requests the offer-price list or its search endpoint with optional page, size and query
 * parameters, and parses the JSON into a YBResponse4List<HomePrice>. An empty reply or any
 * exception yields null.
 */
package com.common.app.common;

import android.content.Context;
import android.text.TextUtils;

import com.common.app.entity.HomePrice;
import com.common.app.entity.response.YBResponse4List;
import com.common.app.net.HttpHelper;

import java.util.LinkedHashMap;
import java.util.Map;

public class HomePriceApi {

    public final static String DEFAULT_PAGE = "1";
    public final static String DEFAULT_PAGE_SIZE = "20";

    /**
     * URL is dereferenced before the try, so it must not be null. query is sent only to endpoints
     * other than the plain list endpoint, and empty page or number values are omitted.
     */
    public static YBResponse4List<HomePrice> fetchHomePrices(Context context, String page, String number, String URL, String query) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        if (!URL.equals("http://api.quotes-app.example/getOfferPriceList.php") && !TextUtils.isEmpty(query) && !query.equals("")) {
            params.put("query", query);
        }
        if (!TextUtils.isEmpty(page)) {
            params.put("page", page);
        }
        if (!TextUtils.isEmpty(number)) {
            params.put("number", number);
        }

        try {
            String json = HttpHelper.get(context, URL, params);
            if (!TextUtils.isEmpty(json)) {
                return YBResponse4List.fromJson(json, HomePrice.class);
            }
        } catch (Exception e) {
            Logger.debug("applog", "Exception:" + e.toString());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Plain listing with a fixed page size of 20 and no query.
     */
    public static YBResponse4List<HomePrice> fetchHomePricesByPage(Context context, String page) {
        return fetchHomePrices(context, page, DEFAULT_PAGE_SIZE, "http://api.quotes-app.example/getOfferPriceList.php", "");
    }

    /**
     * Same request against the search endpoint, with the query attached when it is non-empty.
     */
    public static YBResponse4List<HomePrice> searchHomePrices(Context context, String page, String query) {
        return fetchHomePrices(context, page, DEFAULT_PAGE_SIZE, "http://api.quotes-app.example/searchOfferPriceList.php", query);
    }
}
