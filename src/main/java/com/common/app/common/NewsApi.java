/*
 * Fetches news content: paged article lists filtered by type, exchange or announcement type, the
 * banner and splash-screen images from the ads endpoint, and the top exchanges. List calls go
 * through fetchNews, and shortcut methods fix the type id and the page size of 10. Every method
 * returns null when the reply is empty or parsing throws.
 */
package com.common.app.common;

import android.content.Context;
import android.text.TextUtils;

import com.common.app.entity.HomeNewsItem;
import com.common.app.entity.market.Exchange;
import com.common.app.entity.response.YBResponse4List;
import com.common.app.net.HttpHelper;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class NewsApi {

    /**
     * Article type ids sent as typeid. TYPE_ID_1 and TYPE_ID_1_ALT hold the same value.
     */
    public final static String TYPE_ID_1 = "1";
    public final static String DEFAULT_NUMBER = "10";

    public final static String TYPE_ID_297 = "297";
    public final static String TYPE_ID_1_ALT = "1";
    public final static String TYPE_ID_121 = "121";
    public final static String TYPE_ID_120 = "120";
    public final static String TYPE_ID_69 = "69";
    public final static String TYPE_ID_70 = "70";
    public final static String TYPE_ID_74 = "74";
    public final static String TYPE_ID_156 = "156";

    /**
     * 获取某资讯类型或者某交易所的资讯列表
     *
     * @param typeid       资讯类型ID
     * @param eid          资讯所属交易所ID
     * @param announceType 公告类型
     * @param page         页码
     * @param number       每页返回的数量
     */
    public static YBResponse4List<HomeNewsItem> fetchNews(Context context, String typeid, String eid,
                                                          String announceType, String page, String number) {
        // LinkedHashMap keeps parameters in insertion order. Empty arguments are omitted, so
        // callers pass null for filters they do not need.
        Map<String, String> params = new LinkedHashMap<String, String>();
        if (!TextUtils.isEmpty(typeid)) {
            params.put("typeid", typeid);
        }
        if (!TextUtils.isEmpty(eid)) {
            params.put("eid", eid);
        }
        if (!TextUtils.isEmpty(announceType)) {
            params.put("announceType", announceType);
        }
        if (!TextUtils.isEmpty(page)) {
            params.put("page", page);
        }
        if (!TextUtils.isEmpty(number)) {
            params.put("number", number);
        }
        try {
            String json = HttpHelper.get(context, "http://api.quotes-app.example/getArticleList.php", params);
            Logger.info("devlog", "getBaseNewsItems=====" + json);
            if (!TextUtils.isEmpty(json)) {
                return YBResponse4List.fromJson(json, HomeNewsItem.class);
            }
        } catch (Exception e) {
            Logger.debug("applog", "___E:" + e.toString());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取资讯轮播图
     */
    public static YBResponse4List<HomeNewsItem> fetchAds(Context context) {
        // The reply is parsed by hand because the list sits under data.banner rather than at the
        // top level. Any missing key throws a JSONException, which is caught and gives null.
        Map<String, String> params = new HashMap<String, String>();
        try {
            String json = HttpHelper.get(context, "http://api.quotes-app.example/getAds.php", params);
            if (!TextUtils.isEmpty(json)) {
                JSONObject jsonObject = new JSONObject(json);
                // getString on an array value returns its JSON text, which Gson then parses with
                // HomeNewsItemListType.
                String data = jsonObject.getJSONObject("data").getString("banner");
                YBResponse4List response = new YBResponse4List();
                // YBResponse4List is built as a raw type, and the cast to ArrayList<HomeNewsItem>
                // is unchecked.
                response.setData((ArrayList<HomeNewsItem>) new Gson().fromJson(data, new HomeNewsItemListType().getType()));
                // Only success and data are filled in. Any other response fields keep their
                // defaults.
                response.setSuccess(jsonObject.getInt("success"));
                return response;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * 获取开屏图
     */
    public static String fetchStartImage(Context context) {
        // Calls the same ads endpoint as fetchAds, so showing both the banners and the splash
        // image costs two requests. It returns data.start.litpic, or null if any key is missing.
        Map<String, String> params = new HashMap<String, String>();
        try {
            String json = HttpHelper.get(context, "http://api.quotes-app.example/getAds.php", params);
            if (!TextUtils.isEmpty(json)) {
                JSONObject jsonObject = new JSONObject(json);
                return jsonObject.getJSONObject("data").getJSONObject("start").getString("litpic");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static YBResponse4List<HomeNewsItem> fetchLatestNews(Context context, String page) {
        // Type 1 with page size 10. The other fetchNewsOfType methods below follow the same
        // pattern with their own type id.
        return fetchNews(context, TYPE_ID_1, null, null, page, DEFAULT_NUMBER);
    }

    public static YBResponse4List<HomeNewsItem> fetchNewsOfType121(Context context, String page) {
        return fetchNews(context, TYPE_ID_121, null, null, page, DEFAULT_NUMBER);
    }

    public static YBResponse4List<HomeNewsItem> fetchNewsOfType120(Context context, String page) {
        return fetchNews(context, TYPE_ID_120, null, null, page, DEFAULT_NUMBER);
    }

    public static YBResponse4List<HomeNewsItem> fetchNewsOfType69(Context context, String page) {
        return fetchNews(context, TYPE_ID_69, null, null, page, DEFAULT_NUMBER);
    }

    public static YBResponse4List<HomeNewsItem> fetchNewsOfType70(Context context, String page) {
        return fetchNews(context, TYPE_ID_70, null, null, page, DEFAULT_NUMBER);
    }

    public static YBResponse4List<HomeNewsItem> fetchNewsOfType74(Context context, String page) {
        return fetchNews(context, TYPE_ID_74, null, null, page, DEFAULT_NUMBER);
    }

    /**
     * Type 156 filtered by eid. An empty eid drops the exchange filter instead of failing.
     */
    public static YBResponse4List<HomeNewsItem> fetchHomeReadItems(Context context, String page, String eid) {
        Logger.debug("applog", "getHomeReadItems eid:" + eid);
        return fetchNews(context, TYPE_ID_156, eid, null, page, DEFAULT_NUMBER);
    }

    /**
     * Asks for page 1 with 5 items, sorted by money in descending order, by filling the
     * placeholders of the URL template.
     */
    public static YBResponse4List<Exchange> fetchTopExchanges(Context context) {
        YBResponse4List<Exchange> response = null;
        try {
            String url = "http://api.quotes-app.example/getExchangeList.php?sort=money&order=DESC&page={page}&number={number}".replace("{page}", "1").replace(
                    "{number}", "5");
            String json = HttpHelper.get(context, url);
            // Only a null body is rejected here, so an empty body still reaches the parser.
            // response stays null, so failures return null.
            if (json != null) {
                return YBResponse4List.fromJson(json, Exchange.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }
}
