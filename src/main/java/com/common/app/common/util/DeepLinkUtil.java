package com.common.app.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.common.app.activity.LoginActivity;
import com.common.app.activity.MainAct;
import com.common.app.activity.ReginputPhoneAct;
import com.common.app.activity.SubscribeDetailAct;
import com.common.app.activity.WebAct;
import com.common.app.activity.hq.CPDetailAct;
import com.common.app.common.Logger;
import com.umeng.message.PushAgent;
import com.umeng.message.tag.TagManager;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeepLinkUtil {

    /**
     * Log tag for this class; the tag thread classes hard-code the same literal.
     */
    public static final String TAG = "OpenActivityUtil";

    /**
     * Every accepted link must begin with this prefix; parseUrlIntent rejects anything else and
     * removes the prefix before reading the module name.
     */
    public static final String SCHEME = "youbi://";

    /**
     * Extra key under which buildIntent stores the assembled link string.
     */
    public static final String EXTRA_ACTION = "action";

    /**
     * gohome 是否回到首页
     */
    public static final String EXTRA_GO_HOME = "gohome";

    public static final String EXTRA_EID = "eid";

    public static final String EXTRA_CID = "cid";

    public static final String CID_ALIAS = "cid";

    public static final String CID_PARAM = "cid";

    public static final String MODULE_MAIN = "main";
    public static final String MODULE_LOGIN = "login";
    public static final String MODULE_REGISTER = "register";

    public static final String MODULE_WEB = "web";


    public static final String MODULE_GB = "gb_module";

    public static final String MODULE_DX = "dx_module";
    public static final String MODULE_PB = "pb_module";
    public static final String MODULE_RADAR = "radar_module";

    /**
     * Maps a link's module name to the activity class it opens, and a module missing here makes
     * parseUrlIntent return null. Several modules share a target, and the map is public and
     * mutable, so entries added elsewhere also become routable.
     */
    public static Map<String, String> ROUTE_MAP = new HashMap<String, String>();

    static {

        ROUTE_MAP.put(MODULE_MAIN, MainAct.class.getName());
        ROUTE_MAP.put(MODULE_LOGIN, LoginActivity.class.getName());
        ROUTE_MAP.put(MODULE_REGISTER, ReginputPhoneAct.class.getName());
        ROUTE_MAP.put(MODULE_WEB, WebAct.class.getName());

        ROUTE_MAP.put(MODULE_DX, SubscribeDetailAct.class.getName());
        ROUTE_MAP.put(MODULE_PB, CPDetailAct.class.getName());

        ROUTE_MAP.put(MODULE_RADAR, CPDetailAct.class.getName());
        ROUTE_MAP.put(MODULE_GB, MainAct.class.getName());

    }

    /**
     * Starts an activity only when the link parses to a known module; a malformed, foreign or
     * unroutable link is ignored without any message.
     */
    public static void openUrl(Context mContext, String url) {
        Intent openIntent = parseUrlIntent(mContext, url);
        if (openIntent != null) {
            mContext.startActivity(openIntent);
        }
    }


    public static Intent buildIntent(Context mContext, Class activityClass, String module, Map<String, String> params) {
        StringBuffer activityUri;
        try {

            activityUri = new StringBuffer();
            activityUri.append(SCHEME).append(module).append("?");
            int i = 0;
            for (String key : params.keySet()) {
                if (i > 0) {
                    activityUri.append("&");
                }
                activityUri.append(key).append("=").append(params.get(key));
                i++;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        Intent intent = new Intent();
        intent.setClass(mContext, activityClass);
        intent.putExtra(EXTRA_ACTION, activityUri.toString());

        return intent;
    }


    /**
     * 根据 scheme url 构建intent
     */
    public static Intent parseUrlIntent(Context mContext, String url) {
        Intent intent = null;
        try {
            if (url == null || url.trim().length() == 0) {
                // 过滤空url
                return intent;
            }

            url = url.trim();
            if (!url.startsWith(SCHEME)) {
                // 过滤非scheme开头的url
                return intent;
            }
            // What remains is read as either module or module?query.
            url = StringUtil.replace(url, SCHEME, "");


            String moduleName = "";
            String[] paras = null;

            if (url.contains("?")) {
                // Only the text before the first '?' and the text between the first and second '?'
                // are read, so a raw '?' inside a value cuts off what follows it; values
                // containing '&', '=' or '?' must be percent-encoded.
                String[] urpaira = url.split("\\?");

                intent = new Intent();

                moduleName = urpaira[0].trim();
                // An unknown module returns null rather than an intent with no target class.
                if (ROUTE_MAP.containsKey(moduleName)) {
                    intent.setClassName(mContext, ROUTE_MAP.get(moduleName));
                } else {
                    return null;
                }

                if (urpaira.length > 1) {
                    paras = urpaira[1].split("&");
                    for (int i = 0; i < paras.length; i++) {
                        // split("=") keeps only the text before a second '=', so a=b=c stores a
                        // with value b; a bare key stores an empty string.
                        String[] keyValue = paras[i].trim().split("=");
                        String ctype = "";
                        if (keyValue.length > 0) {
                            ctype = keyValue[0].trim();
                        }
                        String cvalue = "";
                        if (keyValue.length > 1) {
                            cvalue = keyValue[1].trim();
                        }

                        cvalue = StringUtil.valueOrDefault(cvalue, "");

                        // Only the key url, in any letter case, is percent-decoded as UTF-8; all
                        // other values stay as written.
                        if (ctype.equalsIgnoreCase("url") && cvalue.length() > 0) {
                            cvalue = URLDecoder.decode(cvalue, "utf-8");
                        }

                        // Pairs with an empty key, such as those from a doubled '&', are skipped;
                        // a repeated key keeps its last value because putExtra overwrites it.
                        if (ctype != null && ctype.trim().length() > 0) {
                            intent.putExtra(ctype, cvalue);
                        }
                    }
                }

                // The gb module opens the main activity preset to the subscribe tab at
                // sub-position 0; the no-query branch below does the same.
                if (MODULE_GB.equals(moduleName)) {
                    intent.putExtra("TAB_TAG", "TAB_SUBSCRIBE");
                    intent.putExtra("subPos", 0);
                }

            } else {
                // 无参数
                intent = new Intent();
                moduleName = url;
                if (ROUTE_MAP.containsKey(moduleName)) {
                    intent.setClassName(mContext, ROUTE_MAP.get(moduleName));
                    if (MODULE_GB.equals(moduleName)) {
                        intent.putExtra("TAB_TAG", "TAB_SUBSCRIBE");
                        intent.putExtra("subPos", 0);
                    }
                } else {
                    return null;
                }
            }

        } catch (Exception e) {
            intent = null;
            e.printStackTrace();
        }
        return intent;
    }


    /**
     * Only a gohome string extra equal to true, ignoring case, gives true; a missing extra parses
     * as null and gives false, and an extra stored as a boolean is not read by getStringExtra.
     */
    public static boolean isGoHome(Context mContext, Intent cintent) {
        return Boolean.parseBoolean(cintent.getStringExtra(EXTRA_GO_HOME));
    }


    /**
     * Compares the package of the top activity in the most recent running task with this app's
     * package; an empty task list or any other exception leaves the answer false.
     */
    public static boolean isAppForeground(Context context) {
        boolean ret = false;
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
            String topActivityClassName = taskInfo.get(0).topActivity.getPackageName();
            if (!TextUtils.isEmpty(topActivityClassName)) {
                if (topActivityClassName.equals(context.getPackageName())) {
                    ret = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }


    /**
     * 在后台线程添加标签
     */
    public static void addTagsAsync(final Context context, final String[] args) {
        // Null context or tags: return at once, so no thread is started.
        if (context == null) {
            return;
        }
        if (args == null) {
            return;
        }

        PushAgent mPushAgent = PushAgent.getInstance(context);

        // The thread only logs the result; callers that need the status use addTagsSync.
        Thread addTagThread = new AddTagsThread(args, mPushAgent);
        addTagThread.start();
    }


    /**
     * 在当前线程添加标签
     */
    public static TagManager.Result addTagsSync(final Context context, final String[] args) {
        // Blocks the calling thread; null is returned for null context or tags, when the tag call
        // throws, or when it returns null.
        TagManager.Result tagResult = null;

        if (context == null) {
            return tagResult;
        }
        if (args == null) {
            return tagResult;
        }

        try {
            PushAgent mPushAgent = PushAgent.getInstance(context);

            tagResult = mPushAgent.getTagManager().add(args);

            if (tagResult != null) {
                Logger.info(TAG, "addTags " + tagResult.status);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return tagResult;
    }


    /**
     * 在后台线程删除标签
     */
    public static void deleteTagsAsync(final Context context, final String[] args) {
        if (context == null) {
            return;
        }
        if (args == null) {
            return;
        }

        PushAgent mPushAgent = PushAgent.getInstance(context);

        // Deletion runs on DeleteTagsThread, whose result is only logged.
        Thread t = new DeleteTagsThread(args, mPushAgent);
        t.start();
    }


    /**
     * 删除所有标签
     */
    public static void resetTagsAsync(final Context context) {
        if (context == null) {
            return;
        }

        PushAgent mPushAgent = PushAgent.getInstance(context);

        // Unlike the other async helpers, this one takes no tag array.
        Thread t = new ResetTagsThread(mPushAgent);
        t.start();
    }


    /**
     * 在当前线程删除标签
     */
    public static TagManager.Result deleteTagsSync(final Context context, final String[] args) {
        // Same contract as addTagsSync but calls delete: null on null input, on an exception or on
        // a null result.
        TagManager.Result tagResult = null;

        if (context == null) {
            return tagResult;
        }
        if (args == null) {
            return tagResult;
        }

        try {
            PushAgent mPushAgent = PushAgent.getInstance(context);

            tagResult = mPushAgent.getTagManager().delete(args);

            if (tagResult != null) {
                Logger.info(TAG, "deleteTagSync " + tagResult.status);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return tagResult;
    }

    /**
     * 生成 标签名称
     */
    public static String[] buildTagNames(final Context context, String tagPrefix, String tagName) {
        // The single-name result is built first so it can be returned both when there is no comma
        // and as the fallback after an exception.
        String[] tagNames = new String[1];
        tagNames[0] = tagPrefix + "_" + tagName;

        String[] retNames = null;
        try {
            // A null tagName throws here and falls back to prefix_null. Pieces are not trimmed:
            // prefix cid with 4008, 4010 gives cid_4008 and cid_ 4010, the second keeping its
            // space.
            if (tagName.contains(",")) {
                // 逗号分隔的多个标签
                String[] extParams = tagName.split(",");
                if (extParams != null) {
                    retNames = new String[extParams.length];
                    for (int i = 0; i < extParams.length; i++) {
                        retNames[i] = tagPrefix + "_" + extParams[i];
                    }
                }
            } else {
                return tagNames;
            }
        } catch (Exception e) {
            retNames = tagNames;
            e.printStackTrace();
        }

        return retNames;
    }


    /**
     * Prints eid_2, cid_4008 and cid_ 4010, as traced in buildTagNames.
     */
    public static void printTagExamples(String[] args) {

        final String[] tagNames1 = buildTagNames(null, "eid", "2");
        System.out.println(tagNames1[0]);

        final String[] tagNames2 = buildTagNames(null, "cid", "4008, 4010");
        System.out.println(tagNames2[0]);

        System.out.println(tagNames2[1]);

    }


}
