/*
 * Reads and writes a signed-in user's notification settings over HTTP. Each method builds an
 * ordered form map from the user's access token and mid, sends it through HttpUtil.request to a
 * fixed endpoint, and hands a non-empty reply to YBResponse.fromJson. Both methods return null
 * when the user is null, when the reply is empty, or when any exception is thrown, so callers must
 * treat null as failure.
 */
package com.common.app.common;

import android.content.Context;
import android.text.TextUtils;

import com.common.app.entity.SettingNoticeData;
import com.common.app.entity.UserInfo;
import com.common.app.entity.response.YBResponse;
import com.common.app.net.HttpUtil;

import java.util.LinkedHashMap;
import java.util.Map;

public class NotifyConfigApi {
	
	
	/**
	 * The reply is decoded against SettingNoticeData; failures come back as null rather than as
	 * exceptions.
	 */
	public static YBResponse<SettingNoticeData> getNotifyConfig(Context context,UserInfo myInfo) {
		
		if(myInfo!=null){
			// LinkedHashMap keeps insertion order, so access_token is always sent before mid.
			Map<String, String> params = new LinkedHashMap<String, String>();
			params.put("access_token", myInfo.getAccess_token());
			// Concatenating with an empty string turns mid into text whatever type getMid returns,
			// e.g. 42 becomes "42".
			params.put("mid", myInfo.getMid()+"");
			try {
				String result = HttpUtil.request(context, "http://api.sample-app.example/getNotifyConfigration.php", params);
				Logger.verbose("getNotifyConfigration", "userAddOption======"+result);
				// A null or empty reply is not decoded and falls through to the final null return.
				if(!TextUtils.isEmpty(result)){
					return YBResponse.fromJson(result, SettingNoticeData.class);
				}
			} catch (Exception e) {
				// Errors from the request or from decoding are only printed.
				e.printStackTrace();
			}
		}
		
		
		return null;
	}
	
	/**
	 * 保存通知配置,dx_eid_list 与 notice_eid_list 为空时不提交
	 */
	public static YBResponse<Object> setNotifyConfig(Context context,UserInfo myInfo,
				int pb_warn_switch,
    			int pb_alert_switch,
    			int radar_switch,
    			int dx_switch,
    			int notice_switch,
    			String dx_eid_list,
    			String notice_eid_list){
		
		if(myInfo!=null){
			Map<String, String> params = new LinkedHashMap<String, String>();
			
			
			params.put("access_token", myInfo.getAccess_token());
			
			Logger.verbose("getNotifyConfigration", ""+myInfo.getMid() +"=====userAddOption======" +pb_warn_switch);
			Logger.verbose("getNotifyConfigration", ""+pb_alert_switch +"=====userAddOption======"+radar_switch+"=====" +dx_switch);
			Logger.verbose("getNotifyConfigration", ""+notice_switch +"=====userAddOption======"+dx_eid_list+"=====" +notice_eid_list);
			
			// Each of the five switches is always sent as decimal text, e.g. 1 becomes "1".
			params.put("mid", myInfo.getMid()+"");
			params.put("pb_warn_switch", String.valueOf(pb_warn_switch));
			params.put("pb_alert_switch", String.valueOf(pb_alert_switch));
			params.put("radar_switch", String.valueOf(radar_switch));
			params.put("dx_switch", String.valueOf(dx_switch));
			params.put("notice_switch", String.valueOf(notice_switch));
			// Empty or null lists add no key at all, so the server never receives an empty value
			// for them.
			if(!TextUtils.isEmpty(dx_eid_list)){
				params.put("dx_eid_list", dx_eid_list);
			}
			
			if(!TextUtils.isEmpty(notice_eid_list)){
				params.put("notice_eid_list", notice_eid_list);
			}
			try {
				String result = HttpUtil.request(context, "http://api.sample-app.example/setNotifyConfigration.php", params);
				Logger.verbose("getNotifyConfigration", "userAddOption======"+result);
				if(!TextUtils.isEmpty(result)){
					// Decoding with Object.class gives the payload no specific type.
					return YBResponse.fromJson(result, Object.class);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		
		return null;
	}

}
