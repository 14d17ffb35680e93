/*
 * Fetches purchase listings from the server and turns the JSON into Product objects with Gson.
 * getPurchaseList and getPurchaseListByDate post the same type, mid and access_token parameters to
 * the same endpoint. The response's data field is an array of arrays, and each inner array is
 * deserialized into one product list. The first method keeps these groups in response order; the
 * second keys them by a short date taken from the first item's apply_time. getPurchaseInfo posts a
 * cid and returns the first product of its data array. Each method catches exceptions and returns
 * what it has built so far.
 */
package com.common.app.common;

import android.content.Context;
import android.text.TextUtils;

import com.common.app.common.util.DateUtils;
import com.common.app.entity.market.Product;
import com.common.app.net.HttpHelper;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PurchaseApi {

    static String sampleResponse = "{\n" +
            "success: 1,\n" +
            "error_code: null,\n" +
            "msg: null,\n" +
            "data: [\n" +
            "[\n" +
            "{\n" +
            "cid: 2809,\n" +
            "code: \"658601\",\n" +
            "cname: \"陕北民居票\",\n" +
            "sname: \"金马甲\",\n" +
            "origin_price: \"5.20\",\n" +
            "apply_time: 1450195200,\n" +
            "aid: 8437,\n" +
            "choose: 0\n" +
            "},\n" +
            "{\n" +
            "cid: 2810,\n" +
            "code: \"611002\",\n" +
            "cname: \"梁平木版年画小版\",\n" +
            "sname: \"金马甲\",\n" +
            "origin_price: \"35.00\",\n" +
            "apply_time: 1450195200,\n" +
            "aid: 8437,\n" +
            "choose: 0\n" +
            "},\n" +
            "{\n" +
            "cid: 2815,\n" +
            "code: \"600032\",\n" +
            "cname: \"炎帝陵\",\n" +
            "sname: \"中融\",\n" +
            "origin_price: \"16.00\",\n" +
            "apply_time: 1450195200,\n" +
            "aid: 8472,\n" +
            "choose: 0\n" +
            "}\n" +
            "]\n" +
            "],\n" +
            "param: [ ],\n" +
            "page: null,\n" +
            "number: null,\n" +
            "total: null\n" +
            "}";

    /**
     * load purchase data.
     */
    public static ArrayList<ArrayList<Product>> getPurchaseList(Context context,
                                                                int type, int mid, String access_token) {

        ArrayList<Product> productList = new ArrayList<Product>();

        ArrayList<ArrayList<Product>> newProductList = new ArrayList<ArrayList<Product>>();

        // LinkedHashMap keeps insertion order, so the parameters iterate as type, mid,
        // access_token.
        Map<String, String> params = new LinkedHashMap<String, String>();

        params.put("type", String.valueOf(type));
        params.put("mid", String.valueOf(mid));
        params.put("access_token", access_token);

        try {
            String res = HttpHelper.request(context,
                    "http://api.stampmarket.example/getNewPurchaseList.php",
                    params);

            Logger.log("SubscribeService", res);

            // An empty or null body skips parsing, and the empty list is returned.
            if (!TextUtils.isEmpty(res)) {
                JSONObject json = new JSONObject(res);

                // optJSONArray gives null when data is missing or is not an array, which also
                // yields an empty result.
                if (json.optJSONArray("data") != null) {

                    JSONArray jsonArray = json.getJSONArray("data");
                    int n = jsonArray.length();
                    for (int i = 0; i < n; i++) {
                        // Each data element must itself be an array; otherwise getJSONArray
                        // throws, parsing stops, and groups added earlier are still returned.
                        JSONArray jsonSubArray = jsonArray.getJSONArray(i);
                        long nekeyTime = jsonSubArray.getJSONObject(0).optLong("apply_time");
                        // The token supplies the ArrayList<Product> type that generic erasure
                        // would otherwise hide from Gson.
                        productList = new Gson().fromJson(jsonSubArray.toString(), new ProductListToken().getType());
                        newProductList.add(productList);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newProductList;
    }

    /**
     * load purchase data.
     */
    public static HashMap<String, ArrayList<Product>> getPurchaseListByDate(Context context,
                                                                int type, int mid, String access_token) {

        ArrayList<Product> productList = new ArrayList<Product>();

        HashMap<String, ArrayList<Product>> newProductList = new HashMap<String, ArrayList<Product>>();

        Map<String, String> params = new LinkedHashMap<String, String>();

        params.put("type", String.valueOf(type));
        params.put("mid", String.valueOf(mid));
        params.put("access_token", access_token);

        try {
            String res = HttpHelper.request(context,
                    "http://api.stampmarket.example/getNewPurchaseList.php",
                    params);

            Logger.log("SubscribeService", res);

            if (!TextUtils.isEmpty(res)) {
                JSONObject json = new JSONObject(res);

                if (json.optJSONArray("data") != null) {

                    JSONArray jsonArray = json.getJSONArray("data");
                    int n = jsonArray.length();
                    for (int i = 0; i < n; i++) {
                        JSONArray jsonSubArray = jsonArray.getJSONArray(i);
                        // The first item's apply_time dates the whole group; an empty group throws
                        // here and ends parsing with the groups mapped so far.
                        long nekeyTime = jsonSubArray.getJSONObject(0).optLong("apply_time");
                        productList = new Gson().fromJson(jsonSubArray.toString(), new DatedProductListToken().getType());
                        Logger.log("SubscribeService","SubscribeService====="+productList.size());
                        // key should be short date.
                        String key = DateUtils.getShortDateJustMD(nekeyTime);
                        Logger.log("SubscribeService","DateUtil.getShortDateJustMD(key)====="+DateUtils.getShortDateJustMD(nekeyTime));
                        newProductList.put(key, productList);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newProductList;
    }

    /**
     * load purchase data.
     */
    public static Product getPurchaseInfo(Context context, long cid) {
        // Stays null when the body is empty or anything during parsing throws.
        Product product = null;

        Map<String, String> params = new LinkedHashMap<String, String>();


        params.put("cid", String.valueOf(cid));

        try {
            String res = HttpHelper.request(context,
                    "http://api.stampmarket.example/getNewPurchaseInfo.php",
                    params);

            Logger.log("tag", "res=====+"+res);
            Logger.log("SubscribeService", res);

            if (!TextUtils.isEmpty(res)) {
                JSONObject json = new JSONObject(res);
                // getJSONArray throws if data is absent or not an array, and get(0) throws on an
                // empty list; both land in the catch, and null is returned.
                JSONArray jsonArray = json.getJSONArray("data");
                product = ((List<Product>) new Gson().fromJson(jsonArray.toString(),
                        new ProductSingleListToken().getType())).get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return product;
    }
}
