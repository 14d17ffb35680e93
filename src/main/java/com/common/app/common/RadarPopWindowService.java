/*
 * Shows a floating product list in a system overlay window and keeps it filled. onCreate attaches
 * the window through WindowManager unless the static running flag says one is already up, then
 * registers with EventBus and opens the two DAOs. onStartCommand reads the selected radar types
 * and short names from those DAOs and starts a RadarListLoadTask. Event code 10002 replaces the
 * rows, pull gestures reset or advance pageIndex and reload, and onDestroy unregisters and
 * detaches the window.
 */
package com.common.app.common;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.common.app.R;
import com.common.app.adapter.RadarPopupAdapter;
import com.common.app.common.util.ScreenUtils;
import com.common.app.dao.RadarTypeDao;
import com.common.app.dao.RadarWJSShortNameDao;
import com.common.app.entity.market.Product;
import com.common.app.entity.radar.RadarTypeData;
import com.common.app.entity.radar.RadarWJSShortNameData;
import com.common.app.eventbus.BasePostEvent;
import com.common.app.eventbus.EventBus;
import com.common.app.pulltorefresh.PullToRefreshBase;
import com.common.app.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class RadarPopWindowService extends Service implements PullToRefreshBase.OnRefreshListener2<ListView> {
	/**
	 * Static, so the window, its parameters and the running flag outlive one instance; running
	 * turns true only after addView returns and false in onDestroy when a window is detached.
	 */
	private static WindowManager windowManager;
	 private static WindowManager.LayoutParams layoutParams;
	 private static LinearLayout floatView;
	 public static boolean running = false;
	 
	 Button clockButton;
	 PullToRefreshListView pullListView;
	 ListView listView;
	 Context context;
	 RadarTypeDao typeLoader = null;
		
		RadarWJSShortNameDao shortNameLoader = null;
		
		/**
		 * Both lists start empty and are replaced by DAO results on every onStartCommand.
		 */
		List<RadarTypeData> typeList = new ArrayList<RadarTypeData>();
		List<RadarWJSShortNameData> shortNameList = new ArrayList<RadarWJSShortNameData>();
		
		RadarPopupAdapter adapter;
	
	@Override
	@Nullable
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; the service only runs when started.
		return null;
	}
	private static float screenWidth;
	int pageIndex = 1;
	
	@Override
	public void onCreate() {
		super.onCreate();
		// The field is set first because onConfigurationChanged reads resources through it; the
		// WindowManager fetched next, by the literal name "window" (the value of
		// Context.WINDOW_SERVICE), must exist before showFloatWindow uses it.
		context=this;
		//获取WindowManager
		windowManager = (WindowManager) getSystemService("window");
		if (!running) {
            // The window is built with the application context, which shadows the field, and only
            // when running is false, so a second onCreate while a window is attached adds no
            // second view.
            Context context = getApplicationContext();
            showFloatWindow(context);
        }
		EventBus.getEventBus().register(this);
		// Android calls onCreate before onStartCommand, so these DAOs exist by the time
		// onStartCommand queries them.
		typeLoader = new RadarTypeDao(context.getApplicationContext());
		shortNameLoader = new RadarWJSShortNameDao(context.getApplicationContext());
	}
	
	/*
	 * 
	 * 雷达刷新事件：用新数据替换列表并保持滚动位置
	 */
	public void onEvent(BasePostEvent event) {
		// Only code 10002 is handled and the list travels under the bundle key "list"; a null or
		// empty list leaves the current rows. The first visible position is handed to
		// addProductsAndSelect, which scrolls back to it after the new rows are added, so a
		// refresh does not jump to the top.
		switch (event.eventCode) {
		case 10002:
			Logger.log("tag", "BaseInterface.YOUBI_RADARREFRSH");
			 List<Product> data =  (ArrayList<Product>) event.bundle.getSerializable("list");
			if(data != null && data.size()>0){
				adapter.clear();
				addProductsAndSelect(data,listView.getFirstVisiblePosition());
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		typeList = typeLoader.findSelectedInRadar();
		shortNameList = shortNameLoader.findSelectedInRadarByType(RadarWJSShortNameData.TYPE_OTHER);
		loadData();
		
		return super.onStartCommand(intent, flags, startId);
	}
	//显示浮动窗口
	 private void showFloatWindow(Context context) {
	        //获取布局文件的View
	        floatView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_small_window_view,null);
	        
	        clockButton = (Button) floatView.findViewById(R.id.btn_radar_tanchuang_clock);
	        pullListView = (PullToRefreshListView) floatView.findViewById(R.id.list_smallwindow);
	        clockButton.setOnClickListener(new StopServiceClickListener(this));
	        // Enabling pull-load is what lets onPullUpToRefresh fire; this service listens for
	        // both directions.
	        pullListView.setPullLoadEnabled(true);
	        pullListView.setOnRefreshListener(this);
	        
	        listView = pullListView.getRefreshableView();
	        
	        
	        
	        listView.setDivider(getResources().getDrawable(R.drawable.app_common_list_divider));
	        listView.setDividerHeight(ScreenUtils.dipToPx(1.0F));
	        listView.setOnItemClickListener(new RadarItemClickListener(this, context));
	        // The adapter starts empty; rows arrive only through addProducts or
	        // addProductsAndSelect.
	        adapter = new RadarPopupAdapter(context, 0, new ArrayList<Product>());
	        listView.setAdapter(adapter);
	        
	        //设置layoutParams参数
	        //获取默认的Display宽
	        screenWidth = windowManager.getDefaultDisplay().getWidth();
	        layoutParams = new WindowManager.LayoutParams();
	        
	        layoutParams.gravity = Gravity.LEFT| Gravity.TOP;
	        
	        // With gravity LEFT|TOP, x counts from the left edge: one third of the screen width
	        // minus dipToPx(15). For a 1080-pixel width where dipToPx(15) gives 45, x = 360 - 45 =
	        // 315. The y offset is the screen height minus 330 dp on one device brand and 270 dp
	        // on every other.
	        layoutParams.x = ScreenUtils.getScreenWidth() * 1 / 3 - ScreenUtils.dipToPx(15.0F);
	        layoutParams.y = ScreenUtils.getScreenHeight() - ScreenUtils.dipToPx(Build.BRAND.equalsIgnoreCase("Meizu")?330.0F: 270.0F);
	        // The type chosen next is TYPE_APPLICATION_OVERLAY from Android O on, because from
	        // that level app overlay windows must use it; older levels use TYPE_TOAST.
	        Logger.log("tag", ScreenUtils.dipToPx(20.0F) +"======"+context.getResources().getDimensionPixelSize(R.dimen.small_window_y));
	        //设置window type
	        layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
	                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_TOAST;
	        layoutParams.format = PixelFormat.RGBA_8888;
	        //设置浮动窗口不可以获取焦点
	        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
	        //设置width和height
	        layoutParams.width = ScreenUtils.getScreenWidth() * 2/3;
	        // The flags above keep the window from taking key focus while touches outside it still
	        // reach windows behind. The width above is two thirds of the screen, so with the
	        // example numbers the window spans 315 to 1035 and its right edge stops dipToPx(15)
	        // short of the screen edge.
	        layoutParams.height = context.getResources().getDimensionPixelSize(R.dimen.small_window_height);
	        
	        windowManager.addView(floatView, layoutParams);
	        running = true;
	    }
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getEventBus().unregister(this);
		// floatView is static and stays null until a window was shown, so removal is skipped when
		// nothing was added.
		if(floatView != null) {
			running = false;
            windowManager.removeView(floatView);
        }
	}
	
	//当横竖屏切换的时候，调整浮动窗口的位置问题
		@Override
	    public void onConfigurationChanged(Configuration newConfig) {
	        super.onConfigurationChanged(newConfig);
	        if (floatView != null && layoutParams != null) {
	        	screenWidth = windowManager.getDefaultDisplay().getWidth();
	        	int normalMargin = context.getResources().getDimensionPixelSize(R.dimen.small_window_margin);
	        
	        	// The window snaps to a side by the sign of x: positive x becomes half the new
	        	// width minus the margin, otherwise the negative of that. With a 1920-pixel width
	        	// and a 30-pixel margin, x becomes 930 or -930. The int cast binds before the
	        	// division.
	        	layoutParams.x = layoutParams.x > 0 ? (int) screenWidth / 2 - normalMargin : -(int) screenWidth / 2 + normalMargin;
	          
	            windowManager.updateViewLayout(floatView, layoutParams);
	        }
	    }

		@Override
	    public void onTaskRemoved(Intent rootIntent) {
	        super.onTaskRemoved(rootIntent);
	    }
		
		
void loadData(){
	RadarListLoadTask radarListLoadTask = new RadarListLoadTask(this);
	radarListLoadTask.execute(new Void[]{});
}
		
		/**
		 * Appends without clearing, which is why onEvent clears the adapter first; after notifying
		 * the adapter it scrolls to pos, the index the caller saved. A null list changes nothing.
		 */
		void addProductsAndSelect(List<Product> productList, int pos) {
			if(productList!=null){
				for (Product product : productList) {
					adapter.add(product);
				}
				adapter.notifyDataSetChanged();
				listView.setSelection(pos);
			}
		}
		/**
		 * Same appending as addProductsAndSelect but the scroll position is left alone; null is
		 * ignored.
		 */
		void addProducts(List<Product> productList) {
			if(productList!=null){
				for (Product product : productList) {
					adapter.add(product);
				}
				adapter.notifyDataSetChanged();
			}
		}
		
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// 下拉刷新
			pageIndex = 1;
			// Pull-down goes back to the first page before reloading.
			loadData();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// 上拉加载更多
			pageIndex++;
			// Pull-up advances to the next page before reloading.
			loadData();
		}
}
