/*
 * Static client for account and collection endpoints: each method builds a parameter map or query
 * string, calls HttpHelper.request, and returns a raw body string, a boolean or a parsed
 * YBResponse. Successful logins are parsed into UserInfo and saved through UserInfoDao. Later
 * calls, including the collection sync started by syncCollections, read the stored user's mid and
 * access token. Subscribe and unsubscribe also add or remove a cid tag through DeepLinkUtil once
 * the server reports success. The network methods catch their exceptions and report failure as
 * null or false. isValidNickname and containsSpecialCharacters are local regex checks with no
 * network call.
 */
package com.common.app.common;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.common.app.common.util.DeepLinkUtil;
import com.common.app.dao.UserInfoDao;
import com.common.app.entity.UserInfo;
import com.common.app.entity.response.YBResponse;
import com.common.app.net.HttpHelper;
import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class UserApi {


    public static final String DEVICE_ID = "deviceId";
    public static final String DEVICE_TYPE = "deviceType";
    public static final String DEVICE_TYPE_VALUE = "1";

    /**
     * The login response will be stored locally.
     */
    public static boolean loginByPhone(Context context, String phone, String password) {
        // Ends up as the result of the DAO's addOrUpdate, so true means the user was stored; an
        // empty phone or password, an empty body, a missing data field or any exception leaves it
        // false.
        boolean result = false;
        Map<String, String> params = new LinkedHashMap<>();

        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(password)) {
            params.put("phone", phone);
            params.put("password", password);

            try {
                String userLogin = HttpHelper.request(context, "http://api.stampmarket.example/login_phone.php",
                        params);

                if (!TextUtils.isEmpty(userLogin)) {
                    JSONObject json = new JSONObject(userLogin);
                    if (json != null && json.has("data")) {
                        String data = json.getString("data");
                        if (!TextUtils.isEmpty(data)) {
                            // The data string is mapped straight to UserInfo; no success field is
                            // checked on this path.
                            UserInfo info = new Gson().fromJson(data, UserInfo.class);
                            if (info != null) {
                                Logger.log("devuser", "login=====" + info.getMid());

                                UserInfoDao userInfoDao = new UserInfoDao(context);
                                result = userInfoDao.addOrUpdate(info);
                            }
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static YBResponse<UserInfo> loginByPhoneResponse(Context context, String phone, String password) {
        // A response whose success is not 1 is still returned so the caller can inspect it; null
        // means empty input, an empty body or an exception.
        YBResponse<UserInfo> response = null;
        Map<String, String> params = new LinkedHashMap<>();

        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(password)) {
            params.put("phone", phone);
            params.put("password", password);

            try {
                String userLogin = HttpHelper.request(context, "http://api.stampmarket.example/login_phone.php",
                        params);

                if (!TextUtils.isEmpty(userLogin)) {
                    response = YBResponse.fromJson(userLogin, UserInfo.class);

                    if (response != null && response.getSuccess() == 1) {
                        UserInfo user = response.getData();
                        // Marks a phone login with 0, the counterpart of loginByQq setting 1; if
                        // data is missing, the resulting exception is caught and null is returned.
                        user.setIsFromQQ(0);
                        UserInfoDao userInfoDao = new UserInfoDao(context);
                        userInfoDao.addOrUpdate(user);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                response = null;
            }
        }
        return response;
    }

    /**
     * QQ auth login.
     *
     * @param face      the avatar url
     * @param deviceId  device name
     */
    public static YBResponse<UserInfo> loginByQq(Context context, String uid, String uName, String sex,
            String face, String deviceId) {
        // No parameter is checked for emptiness here, and any reply whose success is not 1 returns
        // null, so a non-null result has success 1 and its user stored with setIsFromQQ(1).
        YBResponse<UserInfo> response = null;
        Map<String, String> params = new LinkedHashMap<>();

        params.put("open_id", uid);
        params.put("uname", uName);
        Logger.log("qqlogin", "userLogin=====" + uName);
        params.put("sex", sex);
        params.put("face", face);
        params.put("device_name", deviceId);
        try {
            String userLogin = HttpHelper.request(context, "http://api.stampmarket.example/login_qq.php", params);

            if (!TextUtils.isEmpty(userLogin)) {
                response = YBResponse.fromJson(userLogin, UserInfo.class);

                if (response != null && response.getSuccess() == 1) {
                    UserInfo u = response.getData();
                    u.setIsFromQQ(1);

                    UserInfoDao dao = new UserInfoDao(context);
                    dao.addOrUpdate(u);
                } else {
                    return null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            response = null;
        }

        return response;
    }

    /**
     * 检查手机号是否可用
     */
    public static String checkPhone(Context mContext, String phone, String action) {
        // Returns the raw body for the caller to interpret; null when phone is empty or the
        // request throws.
        String res = null;
        Map<String, String> params = new LinkedHashMap<>();

        if (!TextUtils.isEmpty(phone)) {
            params.put("phone", phone);
            params.put("action", action);

            try {
                res = HttpHelper.request(mContext, "http://api.stampmarket.example/checkPhone.php", params);
                Logger.log("tag", res);
            } catch (Exception e) {
                e.printStackTrace();
                res = null;
            }
        }
        return res;
    }

    /**
     * 手机号注册
     */
    public static String registerUser(Context context, String phone, String uName, String checkCode, String password) {
        String res = null;
        Map<String, String> params = new LinkedHashMap<>();

        // Only checkCode and password must be non-empty; phone and nickname are sent as given,
        // even if empty.
        if (!TextUtils.isEmpty(checkCode) && !TextUtils.isEmpty(password)) {
            params.put("phone", phone);
            params.put("nickname", uName);
            params.put("password", password);
            params.put("check_code", checkCode);

            try {
                res = HttpHelper.request(context, "http://api.stampmarket.example/register.php", params);

                Logger.log("devuser", "userReg=====" + res);
            } catch (Exception e) {
                e.printStackTrace();
                res = null;
            }
        }
        return res;
    }

    /**
     * 意见反馈
     */
    public static boolean sendFeedback(Context context, String feedbackContent, String contactText){
        boolean result = false;

        Map<String, String> params = new LinkedHashMap<>();

        if (!TextUtils.isEmpty(feedbackContent) && !TextUtils.isEmpty(contactText)) {

            params.put("message", feedbackContent);
            params.put("contact", contactText);

            try {
                String res = HttpHelper.request(context, "http://api.stampmarket.example/feedback.php",
                        params);

                Logger.log("userFendBackCommit", "res>>>>>>>>" + res);
                // Becomes true whenever the request returns without throwing; the body is only
                // logged, not inspected.
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 意见反馈
     */
    public static boolean sendFeedbackViaUrl(Context context, int mid, String feedbackContent,
                                     String contactText){
        boolean result = false;

        if (!TextUtils.isEmpty(feedbackContent) && !TextUtils.isEmpty(contactText)) {

            // User text is percent-encoded with Uri.encode so it cannot break the query string,
            // e.g. "a&b c" becomes "a%26b%20c".
            String url = "http://api.stampmarket.example/feedback.php?mid="+mid+"&message="+
                    Uri.encode(feedbackContent)+"&contact="+Uri.encode(contactText);

            try {
                String res = HttpHelper.request(context, url);
                Logger.log("userFendBackCommit", "res>>>>>>>>" + res);
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 设置用户昵称
     */
    public static String setUserName(Context context, int mid, String userName, String accessToken){
        // No input check; returns the raw body, or null if the request throws.
        String s = null;
        Map<String, String> params = new LinkedHashMap<>();


        params.put("uname", userName);
        params.put("mid", mid+"");
        params.put("access_token", accessToken);

        try {
            s = HttpHelper.request(context, "http://api.stampmarket.example/setUname.php",
                    params);
            Logger.log("devuser", "userForgetPwd=====" + s);


            } catch (Exception e) {
            e.printStackTrace();
            s = null;
        }
        return s;
    }
    /**
     * 重置密码
     */
    public static String resetPassword(Context context, int type, String currentPwd,
                                       String newPwd, String mid, String checkCode, String phone){
        String s = null;
        Map<String, String> params = new LinkedHashMap<>();

        // type 1 changes the password using the old one and mid; any other value, e.g. 0 or 2,
        // resets it with a phone and check code and sends "2", so the unused arguments are never
        // sent.
        if (type == 1) {
            // currentPwd is old pwd
            params.put("type", "1");
            params.put("new_pwd", newPwd);
            params.put("old_pwd", currentPwd);
            params.put("mid", mid);
        } else {

            params.put("type", "2");
            params.put("new_pwd", newPwd);
            params.put("check_code", checkCode);
            params.put("phone", phone);
        }
        try {
            s = HttpHelper.request(context, "http://api.stampmarket.example/reset_pwd.php",
                    params);
            Logger.log("devuser", "userForgetPwd=====" + s);


        } catch (Exception e) {
            e.printStackTrace();
            s = null;
        }
        return s;
    }

    /**
     * 订阅收藏
     *
     * @param aid  订阅的id
     */
    public static YBResponse<Object> subscribeCollection(Context context, UserInfo user, String aid) {
        YBResponse<Object> response = null;

        // A null user or empty aid returns null without any request.
        if (user != null && !TextUtils.isEmpty(aid)) {
            Map<String, String> params = new LinkedHashMap<>();

            // Sent as the cid parameter; ProductSyncTask passes a whole comma-joined cid list
            // here.
            params.put("cid", aid);
            params.put("access_token", user.getAccess_token());
            params.put("mid", user.getMid() + "");

            Logger.log("userAddOption", "context:" + context);

            Logger.log("userAddOption", "cid:" + aid + "___________access_token:***"
                    + "______________mid:" + user.getMid());

            try {
                String s = HttpHelper.request(context, "http://api.stampmarket.example/subscribeCollection.php",
                        params);
                Logger.log("userAddOption", "userAddOption======" + s);

                if (!TextUtils.isEmpty(s)) {
                    response = YBResponse.fromJson(s, Object.class);

                    // Tags are added only after the server confirms; if building or adding them
                    // throws, the catch sets response to null even though the server call
                    // succeeded.
                    if (response != null && response.getSuccess() == 1) {
                        String[] tags = DeepLinkUtil.buildTagNames(context, "cid", ""+aid);
                        DeepLinkUtil.addTagsSync(context, tags);

                    }
                }

            } catch (Exception e) {
                Logger.log("userAddOption", "E:" + e.toString());
                e.printStackTrace();
                response = null;
            }
        }
        return response;
    }

    /**
     * 取消订阅收藏
     *
     * @param cid  取消订阅的id
     */
    public static YBResponse<Object> unsubscribeCollection(Context context, UserInfo user, String cid) {
        YBResponse<Object> response = null;

        if (user != null && !TextUtils.isEmpty(cid)) {
            Map<String, String> params = new LinkedHashMap<>();

            params.put("cid", cid);
            params.put("access_token", user.getAccess_token());
            params.put("mid", user.getMid() + "");

            try {
                String s = HttpHelper.request(context, "http://api.stampmarket.example/unSubscribeCollection.php",
                        params);
                Logger.log("userCancelOption", "userAddOption======" + s);

                if (!TextUtils.isEmpty(s)) {
                    response = YBResponse.fromJson(s, Object.class);

                    // Mirrors subscribeCollection: the matching cid tag is removed only after a
                    // successful response, and an exception there also yields null.
                    if (response != null && response.getSuccess() == 1) {
                        String[] tags = DeepLinkUtil.buildTagNames(context, "cid", ""+cid);
                        DeepLinkUtil.deleteTagsSync(context, tags);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                response = null;
            }
        }
        return response;
    }

    /**
     * 更新收藏列表
     */
    public static YBResponse<Object> updateCollectionOrder(Context context, UserInfo u, String cids){
        YBResponse<Object> response = null;

        // Returns the parsed response whatever its success value, or null for a null user, empty
        // cids, an empty body or an exception; no tags are touched.
        if (u != null && !TextUtils.isEmpty(cids)) {
            Map<String, String> params = new LinkedHashMap<String, String>();

            params.put("cid", cids);
            params.put("mid", "" + u.getMid());
            params.put("access_token", u.getAccess_token());

            try{
                String s = HttpHelper.request(context, "http://api.stampmarket.example/updateCollectionOrder.php", params);
                Logger.log("devuser", "userUpdateOptions=======" + s);

                if(!TextUtils.isEmpty(s)){
                    response = YBResponse.fromJson(s,Object.class);
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        return response;
    }

    /**
     * check whether nickname is valid
     */
    public static boolean isValidNickname(String name) {

        Pattern pattern = Pattern.compile("[[\\u4e00-\\u9fa5]\\w-]{4,20}");
        Matcher matcher = pattern.matcher(name);
        return matcher.matches();
    }

    /**
     * 内容含有特殊字符（或为空）时返回 true
     */
    public static boolean containsSpecialCharacters(String content) {

        boolean result = false;
        Logger.log("tag",content);
        // The whole string must consist only of characters outside the listed symbols, underscore,
        // hyphen, quotes, brackets and whitespace; e.g. "hello" gives false, while "a b", "ab_c"
        // and the empty string give true. A null content throws.
        Pattern pattern = Pattern.compile("[^%#!&*(),:;~@\\-_=+/\\s|{}\\[\\]\\\"\"']+");
        Matcher matcher = pattern.matcher(content);
        if (matcher.matches()) {
            Log.e("tag", "true===" + content);
            result = false;
        } else {
            Log.e("tag", "false===" + content);
            result = true;
        }

        return result;
    }

    /**
     * 同步收藏列表
     */
    public static void syncCollections(Context context){
        // The task's Boolean result is not read here, so callers get no success signal.
        ProductSyncTask task = new ProductSyncTask(context);
        task.execute();
    }

    /**
     * 验证验证码是否有效
     * @param phone 手机号码
     * @param checkCode 验证码
     */
    public static String verifyCheckCode(Context context, String phone, String checkCode) {
        // Sends phone and check code without validation and returns the raw body, or null if the
        // request throws.
        String res = null;
        Map<String, String> params = new LinkedHashMap<>();

        params.put("phone", phone);
        params.put("check_code", checkCode);

        try{
            res = HttpHelper.request(context, "http://api.stampmarket.example/testCheckCode.php", params);
        }catch(Exception e){
            e.printStackTrace();
            res = null;
        }
        return res;
    }
}
