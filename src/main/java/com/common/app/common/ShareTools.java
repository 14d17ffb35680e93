/*
 * Sends share requests to QQ, Weibo and WeChat, either by filling each platform SDK's own request
 * objects or through Umeng's ShareAction. The SDK entry points mTencent, mWeiboShareAPI and
 * mWXAPIFactory are public fields the caller must assign before the matching methods run. A
 * non-null image path given to the constructor switches the SDK paths to image sharing; otherwise
 * they send text with a link, falling back to share_str and a fixed link whenever the caller's
 * text is empty. Outcomes go to ShareListener or ShareResultListener, both built with this
 * instance.
 */
package com.common.app.common;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.common.app.R;
import com.common.app.common.util.ImageCache;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.tencent.connect.share.QzoneShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

public class ShareTools {
	/**
	 * Edge in pixels of the square thumbnail attached to WeChat image shares.
	 */
	private static final int THUMB_SIZE = 120;
	private static String share_str = "邮币卡玩家必备软件，个性化定制服务，最新申购，行情监控，独家数据一手掌握";
	public IWXAPI mWXAPIFactory = null;//微信
	/**
	 * Static, yet assigned on every construction, so all instances share one value.
	 */
	private static String APP_NAME;
	public Tencent mTencent;//腾讯qq
	private QzoneShare mQzoneShare;
	//新浪微博
	public IWeiboShareAPI mWeiboShareAPI = null;
	private AuthInfo mWeiboAuth;
	
	private String mCurrentUrl = null; //要分享的图片url
	
	private UMShareListener umShareListener;
	Activity mActivity;
	/**
	 * A null currentUrl leaves mCurrentUrl null, which selects the text-and-link branch in
	 * doShareToQQ, doShareToWeibo and sendBitmapToWeixin.
	 */
	public ShareTools(Activity activity,String currentUrl){
		umShareListener = new ShareResultListener(this);
		mActivity = activity;
		if(currentUrl!=null){
			mCurrentUrl = currentUrl;
		}
		APP_NAME = "邮币管家";
	}
	
	
	public void doShareToQQ(String s) {
		final Bundle params = new Bundle();
		// With an image path the request is image-only (req_type 5) and carries the local path;
		// without one it is a link share (req_type 1) with target link, title and a summary that
		// falls back to share_str when s is null or empty.
		if(mCurrentUrl!=null){
			params.putString("imageLocalUrl", mCurrentUrl);
			params.putInt("req_type", 5);// 纯图片分享
		}else{
			params.putInt("req_type", 1);// 图文分享
			params.putString("targetUrl", "http://www.sharehome.example/templets/app/index.html");  // 这条分享消息被好友点击后的跳转URL。
			params.putString("title", "邮币管家");// 标题。
			if(TextUtils.isEmpty(s)){
				params.putString("summary",  share_str);// 摘要。
			}else{
				params.putString("summary",  s);// 摘要。
			}
		}
		
		params.putString("appName", APP_NAME);// 应用名称
		// 分享额外选项
		params.putInt("cflag", 2);
		// mTencent must already be assigned by the caller; the outcome is reported to a
		// ShareListener holding this instance.
		mTencent.shareToQQ(mActivity, params, new ShareListener(this));
	}
	public void shareQQ(Context mContext,String shareMsg){
		// Without the QQ package installed it shows a toast and returns before any intent is
		// built.
		if(!isQQAvilible(mActivity)){
			Toast.makeText(mActivity, "没有安装QQ客户端", Toast.LENGTH_SHORT).show();
			return;
		}
	    Intent intent = new Intent();
	    intent.setAction(Intent.ACTION_SEND);
	    intent.putExtra(Intent.EXTRA_TEXT, shareMsg);
	    intent.setType("text/plain");
	    try {
            // The explicit component sends the plain-text intent straight to one activity in the
            // QQ package, and the chooser wraps it. If starting throws, the catch starts the
            // unwrapped intent, which still names that component.
            ComponentName comp = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity"); //指定包名
	        intent.setComponent(comp);
            Intent choserIntent = Intent.createChooser(intent, "选择分享途径");
            if(choserIntent != null) {
            	mActivity.startActivity(choserIntent);
            }
	    }catch(Exception e) {
            mActivity.startActivity(intent);
            
	    }
	}
	public void doShareToWeibo(String s) {
		Log.e("tag", "doShareToWeibo======");
		// Text is always included; an image is attached only when an image path was given.
		if(mCurrentUrl!=null){
			sendMultiMessage(true,s,true);
		}else{
			sendMultiMessage(true,s,false);
		}
	}
	private void sendMultiMessage(boolean includeText, String s,boolean hasImage) {
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();//初始化微博的分享消息
		if (includeText) {
			weiboMessage.textObject = getTextObj(s);
		}
		
		if (hasImage) {
			weiboMessage.imageObject = getImageObj();
		}
		SendMultiMessageToWeiboRequest multiMessageRequest = new SendMultiMessageToWeiboRequest();
		multiMessageRequest.transaction = String.valueOf(System.currentTimeMillis());
		multiMessageRequest.multiMessage = weiboMessage;
		mWeiboShareAPI.sendRequest(mActivity, multiMessageRequest);// 发送请求消息到微博，唤起微博分享界面
	}

	private TextObject getTextObj(String s) {
		TextObject textObject = new TextObject();
		// Empty or null text becomes share_str with the fixed link appended.
		if(TextUtils.isEmpty(s)){
			textObject.text = share_str + "http://www.sharehome.example/templets/app/index.html";
		}else{
			textObject.text = s;
		}
		return textObject;
	}

	private ImageObject getImageObj(){
		ImageObject imgObj = new ImageObject();
		
		ImageCache.getInstance().preload(mCurrentUrl);
        Bitmap bitmap = ImageCache.getInstance().getBitmap(mCurrentUrl);
		imgObj.setImageObject(bitmap);
		return imgObj;
	}
	public void sendBitmapToWeixin(boolean isTline,String s,String surl) {
		if(mCurrentUrl!=null){
			File imgFile = new  File(mCurrentUrl); 
					
			WXImageObject imgObj = new WXImageObject();
			// WeChat image shares carry the local path plus a thumbnail: the cached bitmap is
			// scaled to 120 x 120, compressed by bmpToByteArray, which recycles the scaled copy,
			// and stored as thumbData.
			imgObj.setImagePath(mCurrentUrl);

			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = imgObj;

			ImageCache.getInstance().preload(mCurrentUrl);
            Bitmap bmp = ImageCache.getInstance().getBitmap(mCurrentUrl);
			Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
			msg.thumbData = this.bmpToByteArray(thumbBmp, true);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("img");
			req.message = msg;
			// isTline picks the timeline scene, otherwise a chat session.
			req.scene = isTline?SendMessageToWX.Req.WXSceneTimeline:SendMessageToWX.Req.WXSceneSession;//朋友列表或朋友圈
			mWXAPIFactory.sendReq(req);
		}else{
			WXWebpageObject webpage = new WXWebpageObject();
			// The link depends on s, not on surl: empty s yields the fixed link even when surl is
			// set, and non-empty s sends surl as given. So ("", "x") shares the fixed link and
			// ("hi", "x") shares x.
			if(TextUtils.isEmpty(s)){
				webpage.webpageUrl= "http://www.sharehome.example/templets/app/index.html";
			}else{
				webpage.webpageUrl= surl;
			}
			WXMediaMessage message = new WXMediaMessage(webpage);
			message.title = "邮币管家";
			if(TextUtils.isEmpty(s)){
				message.description =share_str;
			}else{
				message.description =s;
			}
			// The app launcher icon serves as the thumbnail for link shares.
			Bitmap thumb = BitmapFactory.decodeResource(mActivity.getResources(),R.drawable.ic_launcher);
			message.setThumbImage(thumb);
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = message;
			req.scene =  isTline?SendMessageToWX.Req.WXSceneTimeline:SendMessageToWX.Req.WXSceneSession;//朋友列表或朋友圈
			mWXAPIFactory.sendReq(req);
		}
		
	}
	private String buildTransaction(final String type) {
		// A null type yields just the current milliseconds; "img" yields "img" followed by them.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	public byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
		byte[] result = output.toByteArray();
		
		
		// Starting from quality 100, each pass resets the stream and recompresses 10 points lower
		// while the size in whole kilobytes exceeds 20. Integer division means the loop stops once
		// the data is under 21 * 1024 = 21504 bytes: 30000 bytes (29 KB) goes on, 21000 bytes (20
		// KB) stops.
		int options = 100;
		// 循环判断如果压缩后图片是否大于20kb,大于继续压缩
		while (result.length / 1024 > 20) {
		    output.reset();
		    options -= 10;
		    bmp.compress(Bitmap.CompressFormat.JPEG, options, output);
		    result = output.toByteArray();
		}
		// Recycling waits until after the loop because every pass compresses bmp again.
		if (needRecycle) {
			bmp.recycle();
		}
		
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("tag", result.length+"=====" +  (result.length / 1024 > 20));
		return result;
	}

	public void shareUmengToWeiXin(String s,String surl){
		if(!isWeixinAvilible(mActivity)){
			Toast.makeText(mActivity, "没有安装微信客户端", Toast.LENGTH_SHORT).show();
			return;
		}
			// After the client check it shares the launcher icon titled APP_NAME; empty s swaps in
			// share_str and the fixed link, otherwise s and surl are sent.
			UMImage image = new UMImage(mActivity, R.drawable.ic_launcher);

		    new ShareAction(mActivity).setPlatform(SHARE_MEDIA.WEIXIN)
		       .setCallback(umShareListener)
		       .withTitle(APP_NAME)
		       .withText(TextUtils.isEmpty(s)?share_str:s)
		       .withTargetUrl(TextUtils.isEmpty(s)?"http://www.sharehome.example/templets/app/index.html":surl)
		       .withMedia(image)
		       .share();
	}
	
	public void shareUmengToWeiXinCircle(String s,String surl){
		
		boolean isf = isWeixinAvilible(mActivity);
		if(!isf){
			Toast.makeText(mActivity, "没有安装微信客户端", Toast.LENGTH_SHORT).show();
			return;
		}
		
		Log.e("tag", isf+"============");
		// Same as shareUmengToWeiXin but for the timeline scene, and the title is APP_NAME joined
		// with the text.
		UMImage image = new UMImage(mActivity, R.drawable.ic_launcher);
		  new ShareAction(mActivity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
		       .setCallback(umShareListener)
		       .withTitle(APP_NAME+(TextUtils.isEmpty(s)?share_str:s))
		       .withText(TextUtils.isEmpty(s)?share_str:s)
		       .withTargetUrl(TextUtils.isEmpty(s)?"http://www.sharehome.example/templets/app/index.html":surl)
		       .withMedia(image)
		       .share();
	}
	
	public void shareUmengToSina(String s){
		// No client check here and no target link; the text itself carries the link, as share_str
		// plus the fixed link when s is empty.
		new ShareAction(mActivity).setPlatform(SHARE_MEDIA.SINA)
		       .setCallback(umShareListener)
		       .withTitle(APP_NAME)
		       .withText(TextUtils.isEmpty(s)?share_str + "http://www.sharehome.example/templets/app/index.html":s)
		       .share();
	}
	public void shareUmengToQQ(String s){
		
		if(!isQQAvilible(mActivity)){
			Toast.makeText(mActivity, "没有安装QQ客户端", Toast.LENGTH_SHORT).show();
			return;
		}

		  // The target link is always the fixed one; only the text follows s.
		  new ShareAction(mActivity).setPlatform(SHARE_MEDIA.QQ)
		       .setCallback(umShareListener)
		       .withTitle(APP_NAME)
		       .withText(TextUtils.isEmpty(s)?share_str:s)
		       .withTargetUrl("http://www.sharehome.example/templets/app/index.html")
		       .share();
	}
	
	 //获取安装应用程序的信息，作过滤
    public static boolean isWeixinAvilible(Context context) {
    	// Walks the installed packages and returns true on the first exact package-name match; a
    	// null list or no match gives false.
    	final PackageManager packageManager = context.getPackageManager();//获取packagemanager
    	List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);//获取所有已安装程序的包信息
    	if(pinfo != null){
    		for(int i = 0; i < pinfo.size(); i++){
    			String pn = pinfo.get(i).packageName;
    			if(pn.equals("com.tencent.mm")){
    				return true;
    			}
    		}	
    	}
    	return false;
    }
    
    //com.tencent.mobileqq
    public static boolean isQQAvilible(Context context) {
    	// Same scan as isWeixinAvilible with the QQ package name.
    	final PackageManager packageManager = context.getPackageManager();//获取packagemanager
    	List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);//获取所有已安装程序的包信息
    	if(pinfo != null){
    		for(int i = 0; i < pinfo.size(); i++){
    			String pn = pinfo.get(i).packageName;
    			if(pn.equals("com.tencent.mobileqq")){
    				return true;
    			}
    		}	
    	}
    	return false;
    }
}
