/*
 * Share callback that reports the outcome of a share with a short toast for success, failure or
 * cancellation, shown on the activity held by the given ShareTools.
 */
package com.common.app.common;

import android.widget.Toast;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

class ShareResultListener implements UMShareListener {

	/**
	 * mActivity is read when each callback fires, so toasts use whatever activity it holds at that
	 * moment.
	 */
	final ShareTools shareTools;

	ShareResultListener(ShareTools shareTools) {
		this.shareTools = shareTools;
	}

	@Override
	public void onResult(SHARE_MEDIA arg0) {
		Toast.makeText(shareTools.mActivity, " 分享成功", Toast.LENGTH_SHORT).show();

	}

	@Override
	public void onError(SHARE_MEDIA arg0, Throwable arg1) {
		Toast.makeText(shareTools.mActivity, " 分享失败", Toast.LENGTH_SHORT).show();

	}

	@Override
	public void onCancel(SHARE_MEDIA arg0) {
		Toast.makeText(shareTools.mActivity, " 分享取消", Toast.LENGTH_SHORT).show();

	}
}
