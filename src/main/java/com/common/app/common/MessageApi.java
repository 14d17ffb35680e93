/*
 * Wraps two message endpoints: a paged message list and message deletion. Each builds a GET
 * parameter map, skips empty arguments and parses the JSON reply, returning null on an empty reply
 * or any exception.
 */
package com.common.app.common;

import android.content.Context;
import android.text.TextUtils;

import com.common.app.entity.MessageItem;
import com.common.app.entity.response.YBResponse;
import com.common.app.entity.response.YBResponse4List;
import com.common.app.net.HttpHelper;

import java.util.LinkedHashMap;
import java.util.Map;

public class MessageApi {

    public final static String DEFAULT_CATEGORY = "1";
    public final static String DEFAULT_NUMBER = "10";

    /**
     * Sends category, mid, access_token and page only when they are non-empty. number is always
     * fixed at DEFAULT_NUMBER (10).
     */
    public static YBResponse4List<MessageItem> fetchMessages(Context context, final String category,
                                                             final String mid, final String accessToken, final String page) {
        String URL = "http://api.quotes-app.example/getMessageList.php";
        Map<String, String> params = new LinkedHashMap<String, String>();
        if (!TextUtils.isEmpty(category)) {
            params.put("category", category);
        }
        if (!TextUtils.isEmpty(mid)) {
            params.put("mid", mid);
        }
        if (!TextUtils.isEmpty(accessToken)) {
            params.put("access_token", accessToken);
        }
        if (!TextUtils.isEmpty(page)) {
            params.put("page", page);
        }
        // Added unconditionally, unlike the other parameters, so every page has the same size.
        params.put("number", DEFAULT_NUMBER);

        try {
            String json = HttpHelper.get(context, URL, params);
            Logger.info("devlog", "getBaseNewsItems=====" + json);
            if (!TextUtils.isEmpty(json)) {
                return YBResponse4List.fromJson(json, MessageItem.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 删除消息
     *
     * @param message_id 要删除的消息ID
     * @return 服务器的回复；网络失败或回复为空时为 null
     */
    public static YBResponse<Object> deleteMessage(Context context, final String message_id, final String mid) {
        // Empty message_id or mid values are left out of the request rather than rejected here.
        // The server reply decides the outcome, which the caller reads from the returned response.
        String URL = "http://api.quotes-app.example/deleteMessage.php";
        Map<String, String> params = new LinkedHashMap<String, String>();
        if (!TextUtils.isEmpty(message_id)) {
            params.put("message_id", message_id);
        }
        if (!TextUtils.isEmpty(mid)) {
            params.put("mid", mid);
        }
        try {
            String json = HttpHelper.get(context, URL, params);
            if (!TextUtils.isEmpty(json)) {
                // The payload is parsed with Object as its data type, so it is not mapped to any
                // specific entity.
                return YBResponse.fromJson(json, Object.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
