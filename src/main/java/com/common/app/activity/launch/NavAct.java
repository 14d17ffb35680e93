/*
 * Runs the first-launch guide: a ViewPager of six full-screen images, where the last page uses a
 * layout with a button to go home. That button and the skip view both end in goToMain, which
 * clears the nav-page setting in SettingStore, opens MainAct and closes this activity.
 * NavPageChangeListener writes the current page and scroll state back into fields here.
 */
package com.common.app.activity.launch;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.common.app.R;
import com.common.app.activity.BaseActivity;
import com.common.app.activity.MainAct;
import com.common.app.settings.SettingStore;

import java.util.ArrayList;
import java.util.List;

/*
 * 引导页
 */
public class NavAct extends BaseActivity {

	public static final String TAG = "NavAct";

	NavAct mContext = this;

	/**
	 * One image per page; the length sets the page count, and the last entry gets the last-page
	 * layout.
	 */
	int[] navImageResIds = new int[] { R.drawable.img_nav_01, R.drawable.img_nav_02, R.drawable.img_nav_03, R.drawable.img_nav_04,
			R.drawable.img_nav_05, R.drawable.img_nav_06, };

	ViewPager viewPager;

	/**
	 * currentPage and scrollState are written by NavPageChangeListener; lastPageIndex is 5 for the
	 * six images.
	 */
	int currentPage, lastPageIndex, scrollState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setIsBaseContent(false);
		setIsFitsSysteBar(false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_nav);
	}

	@Override
	public void initViews() {
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		final List<View> pages = new ArrayList<View>();

		// 初始化viewPager数据
		for (int i = 0; i < navImageResIds.length; i++) {
			// Only the final page gets item_nav_last, the layout that can carry the go-home
			// button.
			if (i == navImageResIds.length - 1) {
				pages.add(View.inflate(mContext, R.layout.item_nav_last, null));
			} else {
				pages.add(View.inflate(mContext, R.layout.item_nav_normal, null));
			}
		}

		lastPageIndex = pages.size() - 1;

		viewPager.setAdapter(new NavPagerAdapter(pages));
	}

	public class NavPagerAdapter extends PagerAdapter {

		private List<View> pages;
		final NavAct activity;

		public NavPagerAdapter(List<View> pages) {
			this.pages = pages;
			this.activity = NavAct.this;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(pages.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Page views are built once in initViews and reused; each is added here and removed
			// again in destroyItem.
			container.addView(pages.get(position), 0);
			View currentPage = pages.get(position);
			// The image is picked by position, so page i shows navImageResIds[i]; a layout without
			// item_img or btn_gohome just skips that step.
			ImageView itemImg = (ImageView) currentPage.findViewById(R.id.item_img);
			if (null != itemImg) {
				itemImg.setImageResource(navImageResIds[position]);
			}

			View goHomeBtn = currentPage.findViewById(R.id.btn_gohome);
			if (null != goHomeBtn) {
				goHomeBtn.setOnClickListener(new GoHomeClickListener(this));
			}
			// The view itself is the key object, which isViewFromObject matches by identity.
			return pages.get(position);
		}

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}

	@Override
	public void initListener() {
		View skipView = findViewById(R.id.tv_sckip);
		if (null != skipView) {
			skipView.setOnClickListener(new SkipClickListener(this));
		}

		viewPager.setOnPageChangeListener(new NavPageChangeListener(this));
	}

	void goToMain() {
		// Clears the nav-page flag before leaving, then finish removes the guide from the back
		// stack.
		SettingStore.getInstance(mContext).setNavPage(false);
		Intent intent = new Intent(mContext, MainAct.class);
		startActivity(intent);
		finish();
	}

}
