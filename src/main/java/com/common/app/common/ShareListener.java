/*
 * Shows a short toast on the activity held by a ShareTools for each outcome of a Tencent share:
 * cancelled, completed or failed.
 */
package com.common.app.common;

import android.widget.Toast;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

class ShareListener implements IUiListener {

	final ShareTools tools;

	ShareListener(ShareTools tools){
		this.tools = tools;
	}

	@Override
	public void onCancel() {
		Toast.makeText(tools.mActivity, "取消分享", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onComplete(Object arg0) {
		Toast.makeText(tools.mActivity, "分享成功", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onError(UiError arg0) {
		Toast.makeText(tools.mActivity, "分享错误", Toast.LENGTH_SHORT).show();
	}

}
