/*
 * Shared base for the app's activities. onCreate locks portrait, records the screen size, tints
 * the status bar and starts home-key and power-key watchers. onDestroy stops those watchers and
 * releases the dialog, the ORMLite helper and the in-app message receiver. Every setContentView
 * variant runs initViews, then initListener, then wires the optional back and search buttons, so
 * subclasses find their views before attaching listeners. With isBaseContent set, the subclass
 * layout is wrapped in app_base_layout, and a receiver is registered that shows or hides a message
 * bar; the progress dialog, toast, title and loading-panel helpers act on views held here.
 */
package com.common.app.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.app.R;
import com.common.app.common.Logger;
import com.common.app.common.util.DeepLinkUtil;
import com.common.app.common.util.SessionTracker;
import com.common.app.watcher.HomeKeyWatcher;
import com.common.app.watcher.PowerKeyObserver;
import com.common.app.statusbar.StatusBarTinter;
import com.common.app.sql.DatabaseHelper;
import com.common.app.view.AppMsgBar;
import com.google.gson.Gson;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.umeng.message.entity.UMessage;

/**
 * 公共模块，设置状态栏等
 */
public abstract class BaseActivity extends FragmentActivity{
	/**
	 * Used only as the log tag in the message receiver.
	 */
	private String TAG  = "BaseActivity";
	/**
	 * Filled once in onCreate from the default display; getWindowHeight measures again instead of
	 * reading these.
	 */
	protected int screenWidth = 0;
	protected int screenHeight = 0;
	protected DatabaseHelper databaseHelper = null;
	/**
	 * Read in setContentView(int), so a subclass must change it before that call; false skips both
	 * the wrapper layout and the message receiver.
	 */
	protected boolean isBaseContent = true; //是否使用BaseActivity系统中的布局
	/**
	 * Read only in onCreate, so it must be set before super.onCreate runs, for example in a field
	 * initializer; changing it later leaves the status bar as it was.
	 */
	protected boolean isFitsSysteBar = true; //是否内容填充状态栏
	/**
	 * Cached by setContentViewWithLoading, but the show and hide helpers look it up again on each
	 * call.
	 */
	protected LinearLayout line_apploading;
	protected View loadingView;
	public static final String SUCCESS = "SUCCESS";
	public static final String ERROR = "ERROR";
	
	/**
	 * The action the receiver's filter matches, checked again inside onReceive.
	 */
	public static final String ACTION_MSG_RECEIVER_IN_APP = "com.msg.receiver.inapp";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initScreenWidthHeight();
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		if (isFitsSysteBar)
			setStatusBarColor(R.color.title_barcolor);
		// Both watchers get this activity in their listeners, are started here and are stopped in
		// onDestroy.
		mHomeWatcher = new HomeKeyWatcher(this);
		mHomeWatcher.setListener(new StopRadarServiceListener(this));
		mHomeWatcher.start();
		powerKeyObserver = new PowerKeyObserver(this);
		powerKeyObserver.setListener(new StopRadarServiceCallback(this));
		powerKeyObserver.start();

	}

	/**
	 * 设置状态栏颜色，4.4及以上版本先开启透明状态栏
	 * 
	 * @param colorRes
	 */
	public void setStatusBarColor(int colorRes) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
		}
		StatusBarTinter tintManager = new StatusBarTinter(this);
		tintManager.setEnabled(true);
		tintManager.setColor(colorRes);
		tintManager.apply(true, this);
	}

	/**
	 * 方法说明：设置4.4透明状态栏
	 * 
	 * @param on
	 */
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		// OR sets the flag and AND with its complement clears it, leaving the other window flags
		// untouched; setAttributes applies the change.
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	@Override
	public void setContentView(int layoutResID) {
		if (isBaseContent) {
			// The base layout is set first so that baseContentView exists; the subclass layout is
			// inflated without a parent and then added into that frame.
			super.setContentView(R.layout.app_base_layout);
			View child = View.inflate(this, layoutResID, null);
			FrameLayout baseContentView = (FrameLayout) this
					.findViewById(R.id.baseContentView);
			baseContentView.addView(child);
			
			try {
				// The field is assigned before registering, so if registration throws, onDestroy
				// still tries to unregister, and its own catch absorbs the error that follows.
				receiver = new AppMsgInActReceiver();
				IntentFilter filter = new IntentFilter(ACTION_MSG_RECEIVER_IN_APP);
				// From Android 13, RECEIVER_NOT_EXPORTED lets only broadcasts from this app reach
				// the receiver; before that, the app's signature permission does.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
					this.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
				} else {
					this.registerReceiver(receiver, filter, getPackageName() + ".permission.IN_APP_MSG", null);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		} else {
			super.setContentView(layoutResID);
		}
		// Order matters: subclasses look up views in initViews and attach listeners to them in
		// initListener; after that, the back and search buttons are wired only if the layout has
		// them.
		initViews();
		initListener();
		backListener();
		btnListener();
	}
	/**
	 * 设置布局，isLoading为true时获取加载布局
	 * @param layoutResID
	 */
	public void setContentViewWithLoading(int layoutResID,boolean isLoading) {
		// setContentView already runs initViews and the listeners; the panel is cached only when
		// isLoading is true, and stays null if the layout lacks R.id.line_apploading.
		setContentView(layoutResID);
		if(isLoading){
			line_apploading = (LinearLayout)findViewById(R.id.line_apploading);
		}
	}
	/**
	 * Looks up the panel again on every call, so it works without setContentViewWithLoading; a
	 * layout without the panel makes this a no-op.
	 */
	public void showLoading(){
		line_apploading = (LinearLayout)findViewById(R.id.line_apploading);
		if (line_apploading!=null) {
			line_apploading.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * hideLoading and showContent both set the panel to GONE.
	 */
	public void hideLoading(){
		line_apploading = (LinearLayout)findViewById(R.id.line_apploading);
		if (line_apploading!=null) {
			line_apploading.setVisibility(View.GONE);
		}	
	}
	public void showContent(){
		line_apploading = (LinearLayout)findViewById(R.id.line_apploading);
		if (line_apploading!=null) {
			line_apploading.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化Views
	 */
	public abstract void initViews();

	/**
	 * 初始化监听
	 */
	public abstract void initListener();

	@Override
	public void setContentView(View view) {
		// Unlike the resource-id variant, the View is set directly, with no base wrapper and no
		// message receiver, whatever isBaseContent says.
		super.setContentView(view);
		initViews();
		initListener();
		backListener();
		btnListener();
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		initViews();
		initListener();
		backListener();
		btnListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Failures from SessionTracker are caught and printed so that they cannot break the
		// lifecycle call.
		try {
			SessionTracker.onResume(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			SessionTracker.onPause(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void backListener() {
		// Only layouts containing R.id.gobackView get a finish handler.
		View gobackIV = findViewById(R.id.gobackView);
		if (gobackIV != null) {
			gobackIV.setOnClickListener(new FinishClickListener(this));
		}
	}

	private void btnListener() {
		// Only layouts containing R.id.btn_search get a search handler.
		Button btnSearch = (Button) findViewById(R.id.btn_search);
		if (btnSearch != null) {
			btnSearch.setOnClickListener(new SearchClickListener(this));
		}
	}

	/**
	 * Shared by the show and hide methods, isProgressDialogShowing and onDestroy; null until the
	 * first show.
	 */
	ProgressDialog mProgressDialog = null;

	/**
	 * 方法说明：网络请求Loading
	 */
	public void showNetLoadingProgressDialog(String message) {

		// A new dialog is built on every call and replaces the previous one, which is dismissed
		// first. Back cancels it through ProgressCancelListener.
		if (mProgressDialog != null && mProgressDialog.isShowing())
			mProgressDialog.dismiss();
		mProgressDialog = new ProgressDialog(this,
				android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
		mProgressDialog.setMessage(message);
		mProgressDialog.setCancelable(true);
		mProgressDialog.setOnCancelListener(new ProgressCancelListener(this));
		// Gives the dialog window a transparent background, so only the dialog's content is drawn.
		if (mProgressDialog.getWindow() != null)
			mProgressDialog.getWindow().setBackgroundDrawableResource(
					android.R.color.transparent);
		// Skipped while the activity is finishing, because showing a dialog on a finishing
		// activity's window can fail.
		if (!mProgressDialog.isShowing() && !this.isFinishing()) {
			mProgressDialog.show();
		}
	}

	/**
	 * 判断progress是否showing
	 * 
	 * @return
	 */
	public boolean isProgressDialogShowing() {
		return mProgressDialog != null && mProgressDialog.isShowing();
	}

	/**
	 * 隐藏progressdialog
	 */
	public void hideNetLoadingProgressDialog() {
		// Does nothing while finishing; onDestroy later dismisses any dialog that is still
		// showing.
		if (!this.isFinishing() && mProgressDialog != null
				&& mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * 方法说明：自定义Toast的用法
	 * 
	 * @param msg
	 */
	public void showCusToast(String msg) {
		// Posted through runOnUiThread so it can be called from background tasks; on the UI thread
		// it runs at once.
		this.runOnUiThread(new ToastRunnable(this, msg));
	}

	/**
	 * 设置公共的标题
	 * 
	 * @param title
	 */
	public void setAppCommonTitle(String title) {
		try {
			// A layout without appCommonTitle_tv leaves the title unchanged.
			TextView appCommonTitle_tv = (TextView) findViewById(R.id.appCommonTitle_tv);
			if (appCommonTitle_tv != null) {
				appCommonTitle_tv.setText(title);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 返回键
	 */
	public void doMyfinish() {
		// When DeepLinkUtil says to return home, MainAct is started with CLEAR_TOP before this
		// activity finishes; CLEAR_TOP removes any activities above an existing MainAct in the
		// task.
		if (DeepLinkUtil.isGoHome(this, getIntent())) {
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass(this, MainAct.class);
			this.startActivity(intent);
		}
		this.finish();
	}

	/**
	 * Description：接管返回键,用doMyfinish来代替finish,结束Activity
	 * 
	 * @param keyCode
	 * @param event
	 * @return boolean
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed by returning true, so the default finish does not also run; other keys
		// go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			doMyfinish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private void initScreenWidthHeight() {
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}


	/**
	 * 获取数据源Helper
	 * 
	 * @return
	 */
	public DatabaseHelper getDatabaseHelper() {
		// Lazy: OpenHelperManager counts each getHelper call, so caching here keeps it to one
		// acquisition per activity, which onDestroy releases once.
		if (databaseHelper == null) {
			databaseHelper = OpenHelperManager.getHelper(this,
					DatabaseHelper.class);
		}
		return databaseHelper;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mHomeWatcher != null)
			mHomeWatcher.stop();
		if (powerKeyObserver != null)
			powerKeyObserver.stop();
		if (mProgressDialog != null && mProgressDialog.isShowing())
			mProgressDialog.dismiss();
		if (databaseHelper != null) {
			OpenHelperManager.releaseHelper();
			// Nulled after release, so a later getDatabaseHelper call acquires a new helper
			// instead of returning the released one.
			databaseHelper = null;
		}
		try {
			// unregisterReceiver throws if the receiver was never registered, for example when
			// registration failed; the catch absorbs that.
			if(receiver != null)this.unregisterReceiver(receiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 获取屏幕像素
	public int getScreenWidth() {
		return screenWidth;
	}

	// 获取屏幕像素
	public int getScreenHeight() {
		return screenHeight;
	}
	
	public int getWindowHeight() {
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

	public boolean isBaseContent() {
		return isBaseContent;
	}

	public void setIsBaseContent(boolean isBaseContent) {
		this.isBaseContent = isBaseContent;
	}

	public boolean isFitsSysteBar() {
		return isFitsSysteBar;
	}

	public void setIsFitsSysteBar(boolean isFitsSysteBar) {
		this.isFitsSysteBar = isFitsSysteBar;
	}

	private HomeKeyWatcher mHomeWatcher;
	private PowerKeyObserver powerKeyObserver;
	
	AppMsgInActReceiver receiver = null;
	
	public class AppMsgInActReceiver extends BroadcastReceiver {
		/**
		 * Created on the first broadcast that shows a message, then reused for later broadcasts.
		 */
		Handler handler;

		@Override
		public void onReceive(final Context context, final Intent intent) {
			Logger.log(TAG,"onReceive");
			if(intent != null && ACTION_MSG_RECEIVER_IN_APP.equals(intent.getAction())){
				 // Null when the layout lacks appMsgBar; the handler keeps whichever bar was found
				 // the first time.
				 final AppMsgBar bar =(AppMsgBar)findViewById(R.id.appMsgBar);
				 if (handler == null) handler = new AppMsgHandler(this,bar);
				 // isShow defaults to true; false hides the bar and skips both the timer and the
				 // parsing.
				 boolean isShow = intent.getBooleanExtra("isShow",true);
				 if(!isShow){
					 if(bar != null)bar.hide();
					 return;
				 }
				 // Removing the pending message 0 before posting it again restarts the 5000 ms
				 // delay: broadcasts at 0 s and 3 s leave a single message due at 8 s.
				 handler.removeMessages(0);
				 handler.sendEmptyMessageDelayed(0,5000);
				 String msg = intent.getStringExtra("MSG");
				 if(msg != null){
					 // MSG carries a UMessage as JSON; the bar is shown only when both the parsed
					 // message and the bar exist.
					 UMessage uMsg = new Gson().fromJson(msg, UMessage.class);
					 if(uMsg != null && bar != null){
						 bar.show(uMsg);
					 }
				 }
				 
			}
		}

	}

}
