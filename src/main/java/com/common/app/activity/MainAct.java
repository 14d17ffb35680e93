/*
 * Hosts the app's five main tabs in an AppTabHost, each backed by a fragment class, and opens on
 * the index saved under PrefsUtil.KEY_DEFAULT_TAB. A launching or new intent can pick a tab
 * through EXTRA_TAB_TAG and, with "subPos", reset the subscribe pager. onPause and onResume tell
 * the current fragment whether it is visible. The back key first closes an open search or
 * selection panel in the current tab. It then asks for a second press before stopping the radar
 * popup service and passing the key to the superclass.
 */
package com.common.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.app.R;
import com.common.app.common.Logger;
import com.common.app.common.RadarApi;
import com.common.app.common.RadarPopWindowService;
import com.common.app.common.util.PrefsUtil;
import com.common.app.common.util.StringUtil;
import com.common.app.entity.MainTabItem;
import com.common.app.fragment.BaseFragment;
import com.common.app.fragment.HomeFragment;
import com.common.app.fragment.OptionalFragment;
import com.common.app.fragment.RadarFragment;
import com.common.app.fragment.market.MarketFragment;
import com.common.app.fragment.subscribe.SubscribeFragment;
import com.common.app.push.PushIntentService;
import com.common.app.view.AppTabHost;
import com.common.app.view.MyViewPager;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.List;

public class MainAct extends BaseActivity {

	public static final String TAG = "MainActivity";

	/**
	 * initTabs adds tabs under these tags, and the intent extra, selectTab and onKeyDown select or
	 * test tabs by them.
	 */
	public static final String TAG_HOME = "TAB_HOME";

	public static final String TAG_SUBSCRIBE = "TAB_SUBSCRIBE";

	public static final String TAG_MARKETS = "TAB_MARKETS";

	public static final String TAG_RADAR = "TAB_RADAR";

	public static final String TAG_OPTIONAL = "TAB_OPTIONAL";

	public static final String EXTRA_TAB_TAG = "TAB_TAG";

	AppTabHost tabHost;

	/**
	 * onKeyDown only raises this from 0 to 1. Any value but 0 lets the next back press through to
	 * the superclass.
	 */
	int backPressCount = 0;

	/**
	 * An index into the order in which initTabs adds tabs, so 0 is home and 3 is radar.
	 */
	private int defaultTabIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_main);


		Logger.info(TAG, "onCreate");
		// initTabs and setCurrentTab use tabHost and defaultTabIndex, which initViews assigns, so
		// initViews must already have run here.
		initTabs();
		tabHost.setCurrentTab(defaultTabIndex);

		setupServices();

		// An explicit tag overrides the default tab; an empty or missing extra keeps it.
		String action = getIntent().getStringExtra(EXTRA_TAB_TAG);
		if (!StringUtil.isEmpty(action)) {
			tabHost.setCurrentTabByTag(action);

			// Any subPos of 0 or more moves the subscribe pager to page 0; the value itself is not
			// used.
			int subPos = getIntent().getIntExtra("subPos", -1);
			if (subPos > -1) {
				MyViewPager subscribeVp = (MyViewPager) findViewById(R.id.viewpager_subscribe);
				if (subscribeVp != null) {
					subscribeVp.setCurrentItem(0);
				}
			}

		}
	}

	/**
	 * Registers push, checks for updates and preloads radar data at startup.
	 */
	void setupServices() {
		registerPush(); // 友盟推送

		UmengUpdateAgent.update(this);

		RadarApi.preloadRadarData(this);

	}

	// handles the delayed message sent after the first back press
	private Handler handler = new MainHandler(MainAct.this);

	@Override
	public void initViews() {

		tabHost = (AppTabHost) findViewById(android.R.id.tabhost);
		tabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
		// A saved value of 2 opens the markets tab; the fallback 0 opens home.
		defaultTabIndex = PrefsUtil.getInt(getApplicationContext(), PrefsUtil.KEY_DEFAULT_TAB, 0);

	}

	@Override
	public void initListener() {

	}

	/**
	 * Configures the push agent before reading the device token. The token may be null, and only
	 * its presence is logged.
	 */
	void registerPush() {
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.setDebugMode(true);

		mPushAgent.setMergeNotificaiton(false);
		mPushAgent.enable();
		mPushAgent.onAppStart();
		mPushAgent.setPushIntentServiceClass(PushIntentService.class);

		String deviceToken = UmengRegistrar.getRegistrationId(this);
		if (deviceToken != null)
			Logger.info(TAG, "device_token=" + deviceToken);
		else
			Logger.info(TAG, "device_token= null");

	}

	@Override
	protected void onPause() {
		super.onPause();
		Logger.info(TAG, "onPause");

		try {
			String currentTag = tabHost.getCurrentTabTag();
			Logger.info(TAG, "onPause tag =" + currentTag);

			// The cast assumes the tab fragment extends BaseFragment. Any exception here is caught
			// and printed, so pausing continues.
			BaseFragment fragment = (BaseFragment) tabHost
					.getFragment(currentTag);
			if (fragment != null) {
				fragment.onFragmentVisible(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger.info(TAG, "onResume");
		getWindow().getDecorView();

		Logger.debug("tag", "Product Model: " + android.os.Build.MODEL + ","
				+ android.os.Build.VERSION.SDK + ","
				+ android.os.Build.VERSION.RELEASE + ","
				+ android.os.Build.BRAND);

		try {
			String currentTag = tabHost.getCurrentTabTag();
			Logger.info(TAG, "onResume tag =" + currentTag);

			// Mirrors onPause and marks the current tab's fragment visible again.
			BaseFragment fragment = (BaseFragment) tabHost
					.getFragment(currentTag);
			if (fragment != null) {
				fragment.onFragmentVisible(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Reads the same extras as onCreate with two differences: only a null tag is skipped, so an
	 * empty string still reaches setCurrentTabByTag, and subPos is checked even without a tag.
	 */
	@Override
	protected void onNewIntent(Intent intent) {

		Logger.info(TAG, "onNewIntent");
		super.onNewIntent(intent);
		if (intent != null) {
			try {
				String action = intent.getStringExtra(EXTRA_TAB_TAG);
				if (action != null) {
					tabHost.setCurrentTabByTag(action);
				}

				int subPos = intent.getIntExtra("subPos", -1);
				if (subPos > -1) {
					MyViewPager subscribeVp = (MyViewPager) findViewById(R.id.viewpager_subscribe);
					if (subscribeVp != null) {
						subscribeVp.setCurrentItem(0);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * List order is tab order, so it decides which tab each defaultTabIndex opens. If loading a
	 * string or drawable throws, finish() is called, but the loop still adds the tabs already
	 * built.
	 */
	public void initTabs() {

		List<MainTabItem> list = new ArrayList<MainTabItem>();
		try {

			list.add(new MainTabItem(TAG_HOME, getResources().getString(
					R.string.tab_main_home), getResources().getDrawable(
					R.drawable.main_tabindicator_home), HomeFragment.class));
			list.add(new MainTabItem(TAG_SUBSCRIBE, getResources().getString(
					R.string.tab_main_subscribe), getResources().getDrawable(
					R.drawable.main_tabindicator_subscribe),
					SubscribeFragment.class));
			list.add(new MainTabItem(TAG_MARKETS, getResources().getString(
					R.string.tab_main_market), getResources().getDrawable(
					R.drawable.main_tabindicator_market),
					MarketFragment.class));
			list.add(new MainTabItem(TAG_RADAR, getResources().getString(
					R.string.tab_main_radar), getResources().getDrawable(
					R.drawable.main_tabindicator_radar), RadarFragment.class));
			list.add(new MainTabItem(TAG_OPTIONAL, getResources().getString(
					R.string.tab_main_optional), getResources().getDrawable(
					R.drawable.main_tabindicator_optional),
					OptionalFragment.class));

		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}

		for (int i = 0; i < list.size(); i++) {
			MainTabItem mainTab = list.get(i);

			LayoutInflater inflater = LayoutInflater.from(this);
			View view = inflater
					.inflate(R.layout.tab_indicator, null);
			TextView titleText = (TextView) view.findViewById(R.id.tv_title);
			ImageView iconImg = (ImageView) view.findViewById(R.id.iconImg);
			if (null != titleText) {
				titleText.setText(mainTab.getTitle());
			}
			if (null != iconImg) {
				iconImg.setImageDrawable(mainTab.getDrawable());
			}

			// Each tab gets its own inflated indicator view and the fragment class from
			// MainTabItem, with no arguments.
			tabHost.addTab(tabHost.newTabSpec(mainTab.getTag()).setIndicator(view),
					mainTab.getClazz(), null);
		}

	}

	/**
	 * Ignores an empty tag and any call made before initViews has set tabHost.
	 */
	public void selectTab(String tag) {
		if (TextUtils.isEmpty(tag) || tabHost == null)
			return;

		tabHost.setCurrentTabByTag(tag);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {//处理fragment内的返回

			if (TAG_SUBSCRIBE.equals(tabHost.getCurrentTabTag())) {//订阅search页处理

				View viewSearch = findViewById(R.id.editViewSubscr);
				if (viewSearch != null && viewSearch.getVisibility() == View.VISIBLE) {
					//搜索隐藏掉
					viewSearch.setVisibility(View.GONE);
					return true;
				}
			}

			if (TAG_MARKETS.equals(tabHost.getCurrentTabTag())) {//行情search页处理

				View viewSearch = findViewById(R.id.editView);
				if (viewSearch != null && viewSearch.getVisibility() == View.VISIBLE) {
					//搜索隐藏掉
					viewSearch.setVisibility(View.GONE);
					return true;
				}
			}

			if (TAG_RADAR.equals(tabHost.getCurrentTabTag())) {//雷达品种选择页处理

				View viewSelectType = findViewById(R.id.line_radarselecttype);
				if (viewSelectType != null && viewSelectType.getVisibility() == View.VISIBLE) {
					//隐藏掉
					viewSelectType.setVisibility(View.GONE);
					return true;
				}
			}

			// The first back press is consumed with a toast, and message 0 is sent to handler 2000
			// ms later. Until backPressCount returns to 0, a later back press falls through to
			// stopService and the superclass.
			if (backPressCount == 0) {
				backPressCount++;
				showCusToast("再按一次退出程序");
				handler.sendEmptyMessageDelayed(0, 2000);
				return true;
			}
		}

		// Reached by any key other than back, and by a back press not consumed above. The radar
		// popup service is stopped only for back, before the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			stopService(new Intent(getBaseContext(), RadarPopWindowService.class));
		}
		return super.onKeyDown(keyCode, event);
	}

}
