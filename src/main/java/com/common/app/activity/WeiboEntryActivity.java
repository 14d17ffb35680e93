/*
 * Receives share results from the Weibo client and reports them as toasts. onCreate and
 * onNewIntent pass the incoming intent to each static share helper that is set, on SettingActivity
 * or on CPDetailAct, whose Weibo API calls back onResponse. onResponse maps code 0 to success, 1
 * to cancel and 2 to the SDK's message, then finishes the activity.
 */
package com.common.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.common.app.activity.hq.CPDetailAct;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;

public class WeiboEntryActivity extends Activity implements
		IWeiboHandler.Response {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/**
		 * 接收微博客户端请求的类。 当微博客户端唤起当前应用并进行分享时，该类的onCreate()方法会被调用，
		 * 并通过该类的onResponse(BaseResponse baseResp)方法将本次请求的信息返回
		 */
		if (SettingActivity.shareTools != null) {
			SettingActivity.shareTools.mWeiboShareAPI.handleWeiboResponse(getIntent(),
					this);
		}

		// The two checks are independent, so when both helpers exist, each one handles the same
		// intent.
		if (CPDetailAct.mShareTools != null) {
			CPDetailAct.mShareTools.mWeiboShareAPI.handleWeiboResponse(getIntent(),
					this);
		}

	}

	@Override
	public void onResponse(BaseResponse baseResponse) {

		switch (baseResponse.errCode) {
		case 0: // 成功
			Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
			break;
		case 1: // 取消
			Toast.makeText(this, "取消分享", Toast.LENGTH_SHORT).show();
			break;
		case 2: // 失败
			Toast.makeText(this, baseResponse.errMsg,
					Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
		// The activity finishes after every code, including unknown ones, so it never stays on
		// screen after reporting.
		this.finish();
	}

	/**
	 * @see {@link Activity#onNewIntent}
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Handles the case where this activity is already running and is handed a new result
		// intent instead of being created again.
		if (SettingActivity.shareTools != null) {
			SettingActivity.shareTools.mWeiboShareAPI.handleWeiboResponse(intent, this);
		}

		if (CPDetailAct.mShareTools != null) {
			CPDetailAct.mShareTools.mWeiboShareAPI.handleWeiboResponse(intent, this);
		}
	}



}
