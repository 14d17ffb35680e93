/*
 * Shows a swipeable month calendar above a pull-to-refresh product list, and keeps the list in
 * step with the chosen day. Loading is handed to task classes that read and write this fragment's
 * package-visible fields, such as user, productsByMonth, selectedMonth and productAdapter, and
 * that call back into updateProducts and showNotice. Each page turn rebuilds the grid and its
 * CalendarAdapter from the static monthOffset, swaps the new grid into the ViewFlipper and
 * re-marks the days that have products. A broadcast receiver re-filters the list and event-bus
 * events reload it; both are registered in onCreateView and dropped in onDestroy.
 */
package com.common.app.fragment.subscribe;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.common.app.R;
import com.common.app.adapter.SubscribeCalendarAdapter;
import com.common.app.activity.LoginActivity;
import com.common.app.activity.SubscribeDetailAct;
import com.common.app.calendar.CalendarAdapter;
import com.common.app.common.Logger;
import com.common.app.common.PullRefreshHelper;
import com.common.app.common.RadarApi;
import com.common.app.common.util.ScreenUtils;
import com.common.app.dao.ProductDao;
import com.common.app.dao.RadarWJSShortNameDao;
import com.common.app.dao.UserInfoDao;
import com.common.app.entity.UserInfo;
import com.common.app.entity.market.Product;
import com.common.app.eventbus.BasePostEvent;
import com.common.app.eventbus.EventBus;
import com.common.app.fragment.BaseFragment;
import com.common.app.pulltorefresh.PullToRefreshBase;
import com.common.app.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import com.common.app.pulltorefresh.PullToRefreshListView;
import com.common.app.view.gridview.MGridView;
import com.common.app.entity.radar.RadarWJSShortNameData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class SubscribeCalendarFragment extends BaseFragment implements OnClickListener, SubscribeItemListener,
		OnRefreshListener<ListView>
{
	/**
	 * Static, so the paged month survives the fragment being recreated and is shared by every
	 * instance; each page turn moves it by one.
	 */
	private static int monthOffset = 0;
	/**
	 * Only read here; passed to every CalendarAdapter alongside monthOffset.
	 */
	private static int yearOffset = 0;
	FilterResultReceiver filterReceiver;
	/**
	 * Action handled by FilterResultReceiver; on newer platforms the receiver is registered as not
	 * exported.
	 */
	public static String filterAction = "com.youbicard.android.app.filtersubscribecalendarbywjsreceiver";
	String logTag = "SubscribeCalendarFrag";
	UserInfo user = null;
	private UserInfoDao userStore = null;
	ProductDao dataStore;
	private LinearLayout noticeLayout;
	private TextView noticeTitle;
	Button noticeAllButton;
	private View headDivider;
	private LinearLayout listTitleLayout;
	GestureDetector gestureDetector = null;
	PullToRefreshListView refreshListView = null;
	ListView listView = null;
	private ViewFlipper calendarFlipper = null;
	private MGridView gridView = null;
	CalendarAdapter calendarAdapter = null;
	Context context = null;
	private TextView titleText;
	private ImageView nextButton;
	private ImageView previewButton;
	private int currentYear = 0;
	private int currentMonth = 0;
	private int currentDay = 0;
	private String todayText = "";
	private int pageIndex = 0;
	/**
	 * Holds a day key in the same form as productsByMonth keys: it is compared as text with
	 * today's "yyyy年MM月dd日" and cut at 年 and 月 to get its year and month.
	 */
	String selectedMonth = "";
	/**
	 * Grid position of the selected day, restored only when the shown month is the selected one.
	 */
	int selectedIndex = -1;
	protected LinearLayout loadingLayout;
	boolean needsReload = false;
	/**
	 * Products per day key; null until a load fills it, which the paging and filter code check
	 * for.
	 */
	HashMap<String, ArrayList<Product>> productsByMonth;
	SubscribeCalendarAdapter productAdapter;
	RadarWJSShortNameDao subscribeStore = null;
	View headerView;

	/**
	 * Today is read once at construction, so the date stays fixed for the fragment's life.
	 * "yyyy-M-d" has no padding, so a single-digit month splits to "5" and parses to 5.
	 */
	public SubscribeCalendarFragment()
	{
		Date date = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-M-d");
		todayText = dateFormat.format(date);
		currentYear = Integer.parseInt(todayText.split("-")[0]);
		currentMonth = Integer.parseInt(todayText.split("-")[1]);
		currentDay = Integer.parseInt(todayText.split("-")[2]);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{

		// context comes from onAttach, which runs before this, so the stores can be built from it.
		// Views must exist before loadData, the receiver or the event bus can call back into them.
		View view = inflater.inflate(R.layout.frag_subscribe_calendar, null);
		userStore = new UserInfoDao(context.getApplicationContext());
		dataStore = new ProductDao(context.getApplicationContext());
		user = userStore.findCurrent();
		subscribeStore = new RadarWJSShortNameDao(context.getApplicationContext());
		initViews(view);
		initHeaderViews();
		loadData();
		registerFilterReceiver();
		EventBus.getEventBus().register(this);
		return view;
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		context = getActivity();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Re-read on each resume so that a login or logout made on another screen takes effect
		// here.
		user = userStore.findCurrent();

	}

	/**
	 * Each handled code changes user and then reloads: 10000 clears only the in-memory user and
	 * 10003 re-reads it from the store. Other codes are ignored.
	 */
	public void onEvent(BasePostEvent event)
	{
		switch (event.eventCode)
		{
			case 10000:
				user = null;
				needsReload = true;
				loadData();
				break;
			case 10001:
				// login expired: drop the stored user
				Logger.log("tag", "BaseInterface.YOUBI_LOGINGUOQI=============");
				userStore.deleteCurrent();
				user = null;
				needsReload = true;
				loadData();
				break;
			case 10003:
				user = userStore.findCurrent();
				needsReload = true;
				loadData();
				break;
			default:
				break;
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Matches the registrations in onCreateView; the receiver and the event bus stay live
		// until here.
		context.unregisterReceiver(filterReceiver);
		EventBus.getEventBus().unregister(this);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser)
		{
			Logger.log("tag", "setUserVisibleHint==========");
			// A fresh CalendarLoadTask refetches each time the page becomes visible; the task
			// checks isAdded before touching views.
			new CalendarLoadTask(SubscribeCalendarFragment.this).execute();
		}
	}

	private void initViews(View parentview)
	{
		loadingLayout = (LinearLayout) parentview.findViewById(R.id.line_apploading);
		refreshListView = (PullToRefreshListView) parentview.findViewById(R.id.list_subscribe_calendar);
		refreshListView.setPullRefreshEnabled(true);
		refreshListView.setPullLoadEnabled(false);
		refreshListView.setOnRefreshListener(this);
		listView = refreshListView.getRefreshableView();
		listView.setHeaderDividersEnabled(false);
		listView.setFooterDividersEnabled(false);
		listView.setDivider(getResources().getDrawable(R.drawable.app_common_list_divider));
		listView.setDividerHeight(1);
		listView.setSelector(android.R.color.transparent);
		headerView = View.inflate(context, R.layout.layout_subscribecalendar_head, null);
		// The month grid and notice sit in a list header, so they scroll with the products.
		listView.addHeaderView(headerView);
		productAdapter = new SubscribeCalendarAdapter(getActivity(), 0, new ArrayList<Product>(), this);
		listView.setAdapter(productAdapter);
		PullRefreshHelper.updateLastUpdatedLabel(refreshListView);
	}

	private void initHeaderViews()
	{
		gestureDetector = new GestureDetector(context, new CalendarGestureListener());
		previewButton = (ImageView) headerView.findViewById(R.id.btn_subscribe_calendarpreview);
		previewButton.setOnClickListener(this);
		titleText = (TextView) headerView.findViewById(R.id.text_subscribe_calendartitle);
		nextButton = (ImageView) headerView.findViewById(R.id.btn_subscribe_calendarnext);
		nextButton.setOnClickListener(this);
		noticeLayout = (LinearLayout) headerView.findViewById(R.id.line_subscribe_calendar_notice);
		noticeTitle = (TextView) headerView.findViewById(R.id.text_subscribe_calendar_noticetitle);
		noticeAllButton = (Button) headerView.findViewById(R.id.btn_subscribe_calendar_noticeall);
		noticeAllButton.setOnClickListener(this);
		headDivider = headerView.findViewById(R.id.view_subscribe_calendarheadspilt);
		listTitleLayout = (LinearLayout) headerView.findViewById(R.id.line_subscribe_calendar_listtitle);
		calendarFlipper = (ViewFlipper) headerView.findViewById(R.id.flipper);
		// From here the flipper holds one grid at index 0; each page turn adds a grid and removes
		// the old one.
		calendarFlipper.removeAllViews();
		initGridView();
		// Built after initGridView so that the adapter gets the new grid; showMonthTitle below
		// reads its year and month text.
		calendarAdapter = new CalendarAdapter(context, gridView, getResources(), monthOffset, yearOffset, currentYear,
				currentMonth, currentDay);
		gridView.setAdapter(calendarAdapter);
		calendarFlipper.addView(gridView, 0);
		showMonthTitle(titleText);
		// The notice, divider and list title stay hidden until a load or a filter calls
		// showNotice.
		hideNotice();
	}

	/**
	 * Always shows the notice bar. When enabled, the button gets the active look and the list
	 * title shows; otherwise the button is greyed and unclickable, and the list title shows only
	 * if the adapter already holds products, so callers fill the adapter first.
	 */
	void showNotice(String titleStr, boolean enabled)
	{
		noticeLayout.setVisibility(View.VISIBLE);
		noticeTitle.setText(titleStr);
		headDivider.setVisibility(View.VISIBLE);
		if (enabled)
		{
			noticeAllButton.setBackgroundResource(R.drawable.img_register_getcode);
			noticeAllButton.setTextColor(Color.parseColor("#ffFFFFFF"));
			noticeAllButton.setClickable(true);
			listTitleLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			noticeAllButton.setBackgroundResource(R.drawable.shape_of_setting_usericon_bg);
			noticeAllButton.setTextColor(Color.parseColor("#999999"));
			noticeAllButton.setClickable(false);
			if (productAdapter.getCount() > 0)
			{
				listTitleLayout.setVisibility(View.VISIBLE);
			}
			else
			{
				listTitleLayout.setVisibility(View.GONE);
			}
		}
	}
	
	private void hideNotice(){
		noticeLayout.setVisibility(View.GONE);
		headDivider.setVisibility(View.GONE);
		listTitleLayout.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v)
	{
		int vId = v.getId();
		if (vId == R.id.btn_subscribe_calendarpreview)
		{
			// pageIndex is never changed here, so this passes 0, like the next button.
			showPreviousMonth(pageIndex);
		}
		if (vId == R.id.btn_subscribe_calendarnext)
		{
			showNextMonth(0);
		}
		if (vId == R.id.btn_subscribe_calendar_noticeall)
		{
			if (user == null)
			{
				Toast.makeText(context, "您没有登录，请先登录", Toast.LENGTH_SHORT).show();
				startActivity(new Intent(getActivity(), LoginActivity.class));
			}
			else
			{
				// Gathers the shown products whose getChoose() is 0 and joins their cids with
				// commas, so cids 3 and 7 give "3,7". The separator test uses the filtered list's
				// last index, so no trailing comma appears, and nothing is sent when no product
				// qualifies.
				ArrayList<Product> productslist = productAdapter.products;
					StringBuffer sbBuffer = new StringBuffer();
					ArrayList<Product> products = new ArrayList<Product>();
				   for(int i = 0; i < productslist.size(); i++){
					   Product product = productslist.get(i);
						if (product.getChoose() == 0)
						{
							products.add(product);
						}
				   }
				   
				   for(int i = 0; i < products.size(); i++){
						Product product = products.get(i);
						if (product.getChoose() == 0)
						{
							sbBuffer.append(product.getCid());
							if (i != products.size() - 1)
							{
								sbBuffer.append(",");
							}
						}
					}
				   Logger.log("tag", "cidStr====" + sbBuffer.toString());
				   if (!TextUtils.isEmpty(sbBuffer.toString()))
					{
						// The task receives the full shown list as well as the cid string.
						new AddProductsTask(SubscribeCalendarFragment.this, sbBuffer, productslist).execute();
					}
				}
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		loadData();
	}

	/**
	 * Pull-up loading is turned off in initViews, so this stays empty.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
	{

	}

	/**
	 * Builds a fresh 7-column grid with each column a seventh of the screen width; every page turn
	 * calls this, so each new grid gets its listeners wired again.
	 */
	private void initGridView()
	{
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		gridView = new MGridView(context);
		gridView.setNumColumns(7);
		gridView.setColumnWidth(ScreenUtils.getScreenWidth() / 7);
		gridView.setGravity(Gravity.CENTER_VERTICAL);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setVerticalSpacing(0);
		gridView.setHorizontalSpacing(0);
		gridView.setOnTouchListener(new ParentTouchListener(this));
		gridView.setOnItemClickListener(new CalendarItemClickListener(this));
		gridView.setLayoutParams(params);
	}

	private void adjustGridHeight(GridView gridView)
	{
		CalendarAdapter calendarAdapter = (CalendarAdapter) gridView.getAdapter();
		if (calendarAdapter != null)
		{
			int totalHeight = 0;
			for (int hang = 0; hang < 5; hang++)
			{
				int bigHeightInHang = 0;
				for (int lie = 0; lie < 7; lie++)
				{
					View radarItem = calendarAdapter.getView(hang * 7 + lie, null, listView);
					radarItem.measure(0, 0);
					int curHeightInMore = radarItem.getMeasuredHeight();
					bigHeightInHang = bigHeightInHang > curHeightInMore ? bigHeightInHang : curHeightInMore;
				}
				Logger.log("tag", "bigHeightInHang====" + bigHeightInHang);
				totalHeight += bigHeightInHang;
			}
			ViewGroup.LayoutParams lparams = listView.getLayoutParams();
			Logger.log("tag", "totalHeight====" + totalHeight);
			lparams.height = ScreenUtils.dipToPx(250.0F);
			listView.setLayoutParams(lparams);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) calendarFlipper.getLayoutParams();
			lp.height = ScreenUtils.dipToPx(250.0F);
			calendarFlipper.setLayoutParams(lp);
		}
	}

	private class CalendarGestureListener extends GestureDetector.SimpleOnGestureListener
	{
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
		{
			// Only horizontal travel counts: more than 80 px leftwards shows the next month and
			// more than 80 px rightwards the previous one. Shorter flings change nothing but are
			// still consumed.
			if (e1.getX() - e2.getX() > 80)
			{
				showNextMonth(0);
			}
			else if (e1.getX() - e2.getX() < -80)
			{
				showPreviousMonth(0);
			}
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
		{
			boolean ret = false;
			float preX = e1.getX();
			float preY = e1.getY();
			float afterX = e2.getX();
			float afterY = e2.getY();
			// A mostly horizontal scroll stops the grid's parents, including the pull-to-refresh
			// list, from intercepting, so the swipe stays with the calendar; a vertical scroll
			// hands control back.
			if (Math.abs(afterX - preX) > Math.abs(afterY - preY))
			{
				gridView.getParent().requestDisallowInterceptTouchEvent(true);
				ret = true;
			}
			else
			{
				gridView.getParent().requestDisallowInterceptTouchEvent(false);
				ret = false;
			}
			return ret;
		}
	}

	/**
	 * Does not clear the adapter, so callers clear it first. It appends only products whose short
	 * name is subscribed, and it sets the button from isAllSelected before showNotice may restyle
	 * it.
	 */
	void updateProducts(ArrayList<Product> products, boolean isAfterToday)
	{
		if (isAllSelected(products))
		{
			noticeAllButton.setBackgroundResource(R.drawable.shape_of_setting_usericon_bg);
			noticeAllButton.setTextColor(Color.parseColor("#999999"));
			noticeAllButton.setClickable(false);
		} else {
			noticeAllButton.setBackgroundResource(R.drawable.img_register_getcode);
			noticeAllButton.setTextColor(Color.parseColor("#ffFFFFFF"));
			noticeAllButton.setClickable(true);
		}
		if (products != null)
		{
			// Row notices are shown only for days after today.
			productAdapter.setNoticeVisible(isAfterToday);
			for (Product currentKey : products)
			{
				if(isSubscribed(currentKey)){
					productAdapter.add(currentKey);
				}
			}
			productAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Builds a new grid and adapter for the following month instead of reusing the old ones.
	 */
	private void showNextMonth(int curIndex)
	{
		initGridView();
		monthOffset = monthOffset + 1;
			calendarAdapter = new CalendarAdapter(context, gridView, getResources(), monthOffset, yearOffset,
					currentYear, currentMonth, currentDay);
			calendarAdapter.setSelectedDate(selectedMonth);
			gridView.setAdapter(calendarAdapter);
			if (!TextUtils.isEmpty(selectedMonth))
			{
				// selectedIndex is reused only when the shown month equals the selected key's
				// month and year. Any other month gets -2.
				if (Integer.parseInt(selectedMonth.substring(selectedMonth.indexOf("年") + 1,
						selectedMonth.indexOf("月"))) == Integer.parseInt(calendarAdapter.getMonthText())
						&& Integer.parseInt(selectedMonth.substring(0, selectedMonth.indexOf("年"))) == Integer
								.parseInt(calendarAdapter.getYearText()))
				{
					calendarAdapter.setSelectedPosition(selectedIndex);
				}
				else
				{
					calendarAdapter.setSelectedPosition(-2);
				}
			}
			showMonthTitle(titleText);
			// With curIndex 0 the new grid goes to index 1, behind the old one; showNext animates
			// to it, and removing index 0 leaves it as the only child.
			calendarFlipper.addView(gridView, curIndex + 1);
			calendarFlipper.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.push_left_in));
			calendarFlipper.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.push_left_out));
			calendarFlipper.showNext();
			calendarFlipper.removeViewAt(0);
			// Before the first load, productsByMonth is null and no month has products.
			Set<String> productKeyset = productsByMonth != null ? productsByMonth.keySet() : new HashSet<String>();
			// Marks every day that has products on the new grid.
			calendarAdapter.updateNoticeDates(new ArrayList<String>(productKeyset));
			boolean isExisted = false;
			// Looks for any key in the shown month by month number only. The adapter's unpadded
			// month is padded to match the keys, so "3" becomes "03".
			for (String datestr : productKeyset)
			{
				datestr = datestr.substring(datestr.indexOf("年") + 1, datestr.indexOf("月"));
				String theData = Integer.parseInt(calendarAdapter.getMonthText()) >= 10 ? calendarAdapter.getMonthText()
						: "0" + calendarAdapter.getMonthText();
				if (theData.equals(datestr))
				{
					isExisted = true;
					break;
				}
			}
			// Both branches end with the flipper at 215dp; adjustCalendarHeight receives the keys
			// and today's "yyyy年MM" prefix.
			if (isExisted)
			{
				Date date = new Date();
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
				String datesString = dateFormat.format(date);
				datesString = datesString.substring(0, datesString.indexOf("月"));
				adjustCalendarHeight(productKeyset, datesString);
			}else{
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) calendarFlipper.getLayoutParams();
				lp.height = ScreenUtils.dipToPx(215.0F);
				calendarFlipper.setLayoutParams(lp);
			}

	}

	/**
	 * Does the same as showNextMonth, paging one month back with right-push animations.
	 */
	private void showPreviousMonth(int curIndex)
	{
		initGridView();
		monthOffset = monthOffset - 1;
			calendarAdapter = new CalendarAdapter(context, gridView, getResources(), monthOffset, yearOffset,
					currentYear, currentMonth, currentDay);
			calendarAdapter.setSelectedDate(selectedMonth);
			gridView.setAdapter(calendarAdapter);
			// The new grid goes in at index 1 for the callers here. With two children,
			// showPrevious from index 0 wraps to the last child, so it animates to the new grid
			// before index 0 is removed.
			curIndex = curIndex + 1;
			if (!TextUtils.isEmpty(selectedMonth))
			{
				if (Integer.parseInt(selectedMonth.substring(selectedMonth.indexOf("年") + 1,
						selectedMonth.indexOf("月"))) == Integer.parseInt(calendarAdapter.getMonthText())
						&& Integer.parseInt(selectedMonth.substring(0, selectedMonth.indexOf("年"))) == Integer
								.parseInt(calendarAdapter.getYearText()))
				{
					calendarAdapter.setSelectedPosition(selectedIndex);
				}
				else
				{
					calendarAdapter.setSelectedPosition(-2);
				}
			}
			showMonthTitle(titleText);
			calendarFlipper.addView(gridView, curIndex);
			calendarFlipper.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.push_right_in));
			calendarFlipper.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.push_right_out));
			calendarFlipper.showPrevious();
			calendarFlipper.removeViewAt(0);
			Set<String> productKeyset = productsByMonth != null ? productsByMonth.keySet() : new HashSet<String>();
			calendarAdapter.updateNoticeDates(new ArrayList<String>(productKeyset));
			boolean isExisted = false;
			for (String datestr : productKeyset)
			{
				Logger.log("tag", "size====" + datestr);
				datestr = datestr.substring(datestr.indexOf("年") + 1, datestr.indexOf("月"));
				String theData = Integer.parseInt(calendarAdapter.getMonthText()) >= 10 ? calendarAdapter.getMonthText()
						: "0" + calendarAdapter.getMonthText();
				if (theData.equals(datestr))
				{
					isExisted = true;
					break;
				}
			}
			if (isExisted)
			{
				Date date = new Date();
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
				String datesString = dateFormat.format(date);
				datesString = datesString.substring(0, datesString.indexOf("月"));
				adjustCalendarHeight(productKeyset, datesString);
			}else{
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) calendarFlipper.getLayoutParams();
				lp.height = ScreenUtils.dipToPx(215.0F);
				calendarFlipper.setLayoutParams(lp);
			}
	}

	/**
	 * Built from the adapter's unpadded year and month text with 年 and 月 appended, then a tab.
	 */
	public void showMonthTitle(TextView textView)
	{
		StringBuffer textDate = new StringBuffer();
		textDate.append(calendarAdapter.getYearText()).append("年").append(calendarAdapter.getMonthText()).append("月")
				.append("\t");
		textView.setText(textDate);
	}

	void loadData()
	{
		// Each call starts a new LoadProductsTask; calls that overlap are not merged here.
		new LoadProductsTask(this).execute();
	}

	@Override
	public void onProductClick(Product product)
	{
		Intent intent = new Intent();
		intent.setClass(getActivity(), SubscribeDetailAct.class);
		intent.putExtra("product", product);
		startActivity(intent);
	}

	@Override
	public void onBuyClick(final Product product, final ImageView v, final int imgId, final int position)
	{
		if (user == null)
		{
			Toast.makeText(context, "您没有登录，请先登录", Toast.LENGTH_SHORT).show();
			startActivity(new Intent(getActivity(), LoginActivity.class));
		}
		else
		{
			// Disabled before the task starts, so repeat taps on the same image do not launch a
			// second toggle.
			v.setClickable(false);
			new ToggleProductTask(SubscribeCalendarFragment.this, product, v, position).execute();
		}
	}

	/**
	 * False for a null or empty list. Otherwise it is true unless some product with getChoose() 0
	 * is also subscribed; a lone unchosen but unsubscribed product still gives true.
	 */
	boolean isAllSelected(ArrayList<Product> products)
	{
		if (products == null || products.size() == 0)
		{
			return false;
		}
		else
		{
			boolean isAllSelected = true;
			for (Product currentKey : products)
			{
				Logger.log("tag", "currentKey=====" + currentKey.getChoose());
				if (currentKey.getChoose() == 0)
				{
					if(isSubscribed(currentKey)){
						isAllSelected = false;
						break;
					}
				}
			}
			return isAllSelected;
		}
	}
	
	/**
	 * Re-reads the subscribed short names from the store on every call, joins them, splits on
	 * commas and matches the product's sname exactly.
	 */
	private boolean isSubscribed(Product product){
		ArrayList<String> subProducts = new ArrayList<String>();
		subProducts = new ArrayList<String>(java.util.Arrays.asList(RadarApi.joinShortNames(subscribeStore
				.findSelectedInSubscribeByType(RadarWJSShortNameData.TYPE_OTHER)).split(",")));
		if(subProducts.contains(product.getSname())){
			return true;
		}else{
			return  false;
		}
	}

	/**
	 * Only keys in today's month are examined, matched on the "yyyy年MM" prefix passed in;
	 * afterwards the flipper is set to 215dp.
	 */
	void adjustCalendarHeight(Set<String> productKeyset, String date)
	{
		Iterator iterator = productKeyset.iterator();
		HashSet<Integer> heightToList = new HashSet<Integer>();
		while (iterator.hasNext())
		{
			String size = (String) iterator.next();
			String month = size.substring(0, size.indexOf("月"));
			if (month.equals(date))
			{
				Logger.log("tag", "size====" + size);
				int day = Integer.parseInt(size.substring(size.indexOf("月") + 1, size.indexOf("日")));
				Logger.log("tag", "size====" + day);
				int curHeights = (day + calendarAdapter.getLeadingBlanks()) / 7;
				Logger.log("tag", "size====" + calendarAdapter.getLeadingBlanks());
				// rows needed for this day: full weeks plus one for a partial week
				int res;
				if(curHeights == 0){
					res = 1;
				}else{
					res = ((day + calendarAdapter.getLeadingBlanks()) % (curHeights * 7));
				}
				int isMore = res != 0 ? 1 : 0;
				
				if(heightToList.size() > 0){
					heightToList.add(isMore + curHeights);
				}else if(heightToList.size() == 0){
					heightToList.add(isMore + curHeights);
				}
			}
		}
		Logger.log("tag", "size===================" + heightToList.size());
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) calendarFlipper.getLayoutParams();
		lp.height = ScreenUtils.dipToPx(215.0F);
		calendarFlipper.setLayoutParams(lp);
	}


	/**
	 * Any earlier receiver is unregistered first, so a repeat call does not leave two registered.
	 * From API 33 (TIRAMISU) an export flag is required, and RECEIVER_NOT_EXPORTED limits delivery
	 * to this app.
	 */
	private void registerFilterReceiver()
	{
		if (filterReceiver != null)
		{
			context.unregisterReceiver(filterReceiver);
		}
		filterReceiver = new FilterResultReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(filterAction);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(filterReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(filterReceiver, intentFilter);
		}
	}

	/**
	 * Narrows the selected day's products to the comma-separated short names in the "filterIDs"
	 * extra.
	 */
	class FilterResultReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{

			String filterIDStr = intent.getStringExtra("filterIDs");
			// Groups the day's products by short name, so each filter id picks its whole group.
			HashMap<String, ArrayList<Product>> maps = new HashMap<String, ArrayList<Product>>();
			if (productsByMonth != null)
			{
				ArrayList<Product> dateProduct = productsByMonth.get(selectedMonth);
				if (dateProduct != null)
				{
					for (Product product : dateProduct)
					{
						String sname = product.getSname();
						Log.e("tag", sname);
						if (maps.containsKey(sname))
						{
							ArrayList<Product> tempList = maps.get(sname);
							tempList.add(product);
						}
						else
						{
							ArrayList<Product> tempList = new ArrayList<Product>();
							tempList.add(product);
							maps.put(sname, tempList);
						}
					}
				}
				String[] filterIDArray = filterIDStr.split(",");
				Log.e("tag", "filterIDArray====" + filterIDArray.length);
				ArrayList<Product> result = new ArrayList<Product>();
				// Result order follows the filter list: ids "A,B" give every A product, then every
				// B; ids the day lacks add nothing.
				for (int i = 0; i < filterIDArray.length; i++)
				{
					if (maps.get(filterIDArray[i]) != null && maps.get(filterIDArray[i]).size() > 0)
					{
						result.addAll((maps.get(filterIDArray[i])));
					}
				}
				// Cleared before updateProducts, which only appends.
				productAdapter.clear();
				boolean isAfterToday = false;
				Date date = new Date();
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
				String datesString = dateFormat.format(date);
				// Keys and today share the zero-padded "yyyy年MM月dd日" form, so their text order is
				// the date order; today counts as past, as a calendar tap has it.
				if (selectedMonth.compareTo(datesString) <= 0)
				{
					isAfterToday = false;
				}else{
					isAfterToday = true;
				}
				updateProducts(result, isAfterToday);
				// An empty result shows the no-info notice with the button disabled.
				if(result.size() == 0){
					showNotice("暂无申购信息", false);
				}else{
				showNotice("筛选结果如下",
						isAfterToday?!isAllSelected(result):false);
				}
			}
			else
			{
				// With no products loaded at all, the list is emptied and the no-info notice
				// shown.
				productAdapter.clear();
				showNotice("暂无申购信息", false);
			}
		}
	}
}
