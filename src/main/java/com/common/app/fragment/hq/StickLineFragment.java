/*
 * Shows a candlestick chart for one product and cycle, with a cross-line overlay that reports the
 * values of the stick under the finger. initData downloads the K-line JSON on a background task,
 * parses it with Gson into StickDataResponse, and hands the sticks plus computed moving-average
 * lines to the chart. The overlay's click, long-press and move callbacks update the touch point,
 * the price text and whether the host's scroll view takes touches. The host must be a CPDetailAct,
 * since onAttach casts to it and initView already uses it.
 */
package com.common.app.fragment.hq;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.app.R;
import com.common.app.activity.hq.CPDetailAct;
import com.common.app.common.util.NumberFormatUtil;
import com.common.app.entity.market.Product;
import com.common.app.fragment.BaseFragment;
import com.common.app.image.AsyncLoadTask;
import com.common.app.net.HttpHelper;
import com.common.app.view.chart.CLongPressListener;
import com.common.app.view.chart.CStickChart;
import com.common.app.view.chart.CStickCrossLineChart;
import com.common.app.view.chart.LineEntity;
import com.common.app.view.chart.StickData;
import com.google.gson.Gson;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Shared state lives in these fields; the chart views are only set once onCreateView has run
 * initView.
 */
public class StickLineFragment extends BaseFragment {
	String cid;
	String cycle;
	CStickChart stickChart;
	CStickCrossLineChart crossLineChart;
	TextView tvCurPriceInfo;
	/**
	 * Set in onAttach; the cast throws ClassCastException when the host activity is any other
	 * type.
	 */
	CPDetailAct mActivity;

	/**
	 * cid and cycle go into the arguments bundle, where initData reads them back, so they are also
	 * there when the system recreates the fragment.
	 */
	public static StickLineFragment newInstance(String cid, String cycle) {
		final StickLineFragment f = new StickLineFragment();
		final Bundle args = new Bundle();
		args.putString("cid", cid);
		args.putString("cycle", cycle);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (CPDetailAct) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_stick_line, null);
		initView(view);
		return view;
	}

	public void initView(View v) {
		tvCurPriceInfo = (TextView) v.findViewById(R.id.tv_cur_price_info);
		stickChart = (CStickChart) v.findViewById(R.id.stick_chart);
		crossLineChart = (CStickCrossLineChart) v
				.findViewById(R.id.cross_line_chart);
		// Links the overlay to the stick chart, so the stick under a touch can be found, and
		// passes it the host's scroll view.
		crossLineChart.setStickGridChart(stickChart);
		crossLineChart.setScrollView(mActivity.getObserScrollView());
		// Starts the download before the listeners are attached; the chart fills in later, when
		// the task finishes.
		initData();
		setListener();
	}

	public void setListener() {
		crossLineChart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A click toggles the cross line: if it is not showing, it appears at the click
				// position; otherwise it is hidden.
				if (!crossLineChart.isNear()) {
					crossLineChart.isClick = true;
					crossLineChart.setNear(true);
					crossLineChart.setTouchPoint(new PointF(crossLineChart
							.getClickEvent().getX(), crossLineChart
							.getClickEvent().getY()));
					crossLineChart.invalidate();
				} else {
					crossLineChart.isClick = false;
					crossLineChart.setNear(false);
					crossLineChart.invalidate();
				}
				// Either way, the scroll view takes touches again, undoing what a long press
				// turned off.
				mActivity.getObserScrollView().setTouchEnabled(true);
			}
		});
		crossLineChart.setLongPressListener(new CLongPressListener() {

			@Override
			public void performLongClicked(View v, MotionEvent ev) {
				crossLineChart.setNear(true);
				crossLineChart.isClick = true;
				crossLineChart.setTouchPoint(new PointF(ev.getX(), ev.getY()));
				// Touches on the scroll view stay off while the cross line is held; the click
				// handler turns them back on.
				mActivity.getObserScrollView().setTouchEnabled(false);
				crossLineChart.invalidate();
				// Looks up the stick at the pressed x so the price text matches the line's
				// position.
				StickData stickData = stickChart
						.getIntersectionEntity(ev.getX());
				tvCurPriceInfo.setText(Html.fromHtml(getCurPriceInfo(stickData)));
			}
		});
		crossLineChart.setMoveListener(new CStickCrossLineChart.LineMoveListener() {
			@Override
			public void moveNotify(MotionEvent ev, StickData stickData) {
				tvCurPriceInfo.setText(Html.fromHtml(getCurPriceInfo(stickData)));
				crossLineChart.setTouchPoint(new PointF(ev.getX(), ev.getY()));
				crossLineChart.invalidate();
			}

			@Override
			public void cancelNotify() {
				// Ending the move clears the price text, leaving the line itself as it was.
				tvCurPriceInfo.setText("");
			}
		});
	}
	
	/**
	 * 获取价格信息
	 */
	public String getCurPriceInfo(StickData stickData){
		// Builds an HTML line for Html.fromHtml and returns an empty string when stickData or the
		// current product is null. Open, close, high, low and volume are coloured against getLast:
		// for example, with last 10.0, open 10.5 is at or above it and gets '#e36d50', while close
		// 9.8 is below and gets '#3b7f19'. A close equal to last falls into the '#e36d50' branch,
		// because the test there is a strict "<".
		StringBuffer info = new StringBuffer();
		Product mProduct = mActivity.getmCurrentProduct();
		if(null != stickData && null != mProduct){
			info.append("  "+stickData.getTime());
			if (stickData.getOpen() >= stickData.getLast()) {
			    info.append("  开<font color='#e36d50'>" + stickData.getOpen()+ "</font>");
			} else {
			    info.append("  开<font color='#3b7f19'>" + stickData.getOpen()+ "</font>");
			}
			if (stickData.getClose() < stickData.getLast()) {
			    info.append("  收<font color='#3b7f19'>" + stickData.getClose()+ "</font>");
			} else {
			   info.append("  收<font color='#e36d50'>" + stickData.getClose()+ "</font>");
			}
			if (stickData.getHigh() >= stickData.getLast()) {
			    info.append("  高<font color='#e36d50'>" 	+ stickData.getHigh() + "</font>");
			} else {
			    info.append("  高<font color='#3b7f19'>" 	+ stickData.getHigh() + "</font>");
			}
			if (stickData.getLow() >= stickData.getLast()) {
			    info.append("  低<font color='#e36d50'>" 	+ stickData.getLow() + "</font>");
			} else {
			    info.append("  低<font color='#3b7f19'>" 	+ stickData.getLow() + "</font>");
			}
			if (stickData.getClose() < stickData.getLast()) {
			    info.append("  量<font color='#3b7f19'>" 	+ stickData.getCount() + "</font>");
			} else {
				info.append("  量<font color='#e36d50'>" 	+ stickData.getCount() + "</font>");
			}
			// The amount's colour depends on open against close, not on last: open 10.0 with close
			// 9.5 gives '#3b7f19'.
			if (stickData.getOpen() >= stickData.getClose()) {
					info.append("  额<font color='#3b7f19'>" 	+ NumberFormatUtil.formatCompactAmount(stickData.getMoney()) + "</font>");
			} else {
					info.append("  额<font color='#e36d50'>" 	+ NumberFormatUtil.formatCompactAmount(stickData.getMoney()) + "</font>");
			}
		}
		return info.toString();
	}

	public void showCrossLine() {
		// Works only in landscape; in portrait the cross line is left as it is.
		if(Configuration.ORIENTATION_PORTRAIT==getResources().getConfiguration().orientation){
			return;
		}
		crossLineChart.setNear(true);
		// With no earlier touch point, the line is centred: an 800x400 chart gives (400, 200) and
		// a last x of 400. Before layout, the width and height are 0, so the point is (0, 0).
		if (crossLineChart.getTouchPoint() == null) {
			crossLineChart.setTouchPoint(new PointF(crossLineChart.getWidth() / 2f,
					             crossLineChart.getHeight() / 2f));
			crossLineChart.setLastPositionX(crossLineChart.getWidth() / 2f);
		}
		crossLineChart.invalidate();
	}
	
	public void hideClosssLine(){
		crossLineChart.setNear(false);
		crossLineChart.invalidate();
	}

	public void initData() {
		// With no arguments, or with a null or empty cid, no request is made and the chart stays
		// empty.
		if (getArguments() != null) {
			cid = getArguments().getString("cid");
			cycle = getArguments().getString("cycle");
			if (cid == null || TextUtils.isEmpty(cid)) {
				return;
			}
			new AsyncLoadTask<Void, Void, StickDataResponse>() {
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
				}

				@Override
				protected StickDataResponse doInBackground(Void... params) {
					// Runs off the main thread; a null reply, a parse failure or any exception all
					// yield a null result.
					String tmp = HttpHelper
							.requestString(
									getActivity(),
									"http://api.market.example/getCollectionKLine.php?cid="
											+ cid + "&type=" + cycle);
					if (tmp != null) {
						try {
							Gson gson = new Gson();
							StickDataResponse response = gson.fromJson(tmp,
									StickDataResponse.class);
							if (response != null) {
								return response;
							}
						} catch (Exception e) {
						}
					}
					return null;
				}

				@Override
				protected void onPostExecute(StickDataResponse result) {
					super.onPostExecute(result);
					// Skips the update when the fragment is no longer attached, or when the reply
					// or its data is missing.
					if (!isAdded() || result == null || result.getData() == null) {
						return;
					}
					// Sticks are set before the average lines, which are built from the same list,
					// and then one redraw shows both.
					stickChart.setStickDatas(result.getData());
					stickChart.setLines(initSmaLines(result.getData()));
					stickChart.setButtonLine(initVolumnSmaLines(result.getData()));
					stickChart.invalidate();
				}
			}.execute();
		}
	}

	/*************** 均线 ****************************/
	public List<LineEntity<StickData>> initSmaLines(List<StickData> list) {
		// Three close-price averages are built, with periods 20, 10 and 5, each from initSma on
		// the full list.
		List<LineEntity<StickData>> smaLineList = new ArrayList<LineEntity<StickData>>();
		LineEntity<StickData> lineEntity = new LineEntity<StickData>();
		lineEntity.setLineColor(Color.parseColor("#e9837e"));
		lineEntity.setLineData(initSma(list, 20));
		lineEntity.setTitle("SMA20");
		// 把20日均线实体类放到线集合中
		smaLineList.add(lineEntity);

		// 初始化10日均线
		lineEntity = new LineEntity<StickData>();
		lineEntity.setLineColor(Color.parseColor("#687cd5"));
		lineEntity.setLineData(initSma(list, 10));
		lineEntity.setTitle("SMA10");
		smaLineList.add(lineEntity);

		// 初始化5日均线
		lineEntity = new LineEntity<StickData>();
		lineEntity.setLineColor(Color.parseColor("#f2cfa9"));
		lineEntity.setLineData(initSma(list, 5));
		lineEntity.setTitle("SMA5");
		smaLineList.add(lineEntity);

		return smaLineList;
	}

	/*************** 成交量均线 ****************************/
	public List<LineEntity<StickData>> initVolumnSmaLines(List<StickData> list) {
		// Only the 20 and 10 volume averages are built; there is no 5-period line here.
		List<LineEntity<StickData>> smaLineList = new ArrayList<LineEntity<StickData>>();
		// 初始化20日均线
		LineEntity<StickData> lineEntity = new LineEntity<StickData>();
		lineEntity.setLineColor(Color.parseColor("#e9837e"));
		lineEntity.setLineData(initVolumnSma(list, 20));
		lineEntity.setTitle("SMA20");
		// 把20日均线实体类放到线集合中
		smaLineList.add(lineEntity);

		// 初始化10日均线
		lineEntity = new LineEntity<StickData>();
		lineEntity.setLineColor(Color.parseColor("#687cd5"));
		lineEntity.setLineData(initVolumnSma(list, 10));
		lineEntity.setTitle("SMA10");
		smaLineList.add(lineEntity);
		return smaLineList;
	}

	/**
	 * Gson fills these fields by matching their names to the JSON keys; only data is read
	 * afterwards.
	 */
	class StickDataResponse {
		private int success;
		private String error_code;
		private String msg;
		private List<StickData> data;

		public int getSuccess() {
			return success;
		}

		public void setSuccess(int success) {
			this.success = success;
		}

		public String getError_code() {
			return error_code;
		}

		public void setError_code(String error_code) {
			this.error_code = error_code;
		}

		public String getMsg() {
			return msg;
		}

		public void setMsg(String msg) {
			this.msg = msg;
		}

		public List<StickData> getData() {
			return data;
		}

		public void setData(List<StickData> data) {
			this.data = data;
		}
	}

	/**
	 * 计算收盘价的n日均线
	 */
	public List<StickData> initSma(List<StickData> list, int n) {
		// A period below 2 returns null. Otherwise n-1 zero entries come first, so each average
		// sits at the same index as the stick it ends on. A list with fewer than n items yields
		// only those zeros.
		List<StickData> smaList = null;
		if (n < 2) {
			return smaList;
		}
		double sma = 0;
		double sum = 0;
		smaList = new ArrayList<StickData>();
		for (int i = 0; i < n - 1; i++) {
			smaList.add(new StickData(0.0));
		}
		for (int i = 0; i < list.size(); i++) {
			if (i >= n - 1) {
				if (i == n - 1) {
					for (int j = i - n + 1; j <= i; j++) {
						sum += list.get(j).getClose();
					}
				} else {
					// Sliding window: the new close is added and the one n places back is dropped.
					// With n=5 and closes 1 to 6, index 4 sums to 15 (average 3), and index 5
					// gives 15+6-1=20 (average 4).
					sum = sum + list.get(i).getClose()
							- list.get(i - n).getClose();
				}
				if (i < n - 1) {
					sma = sum / (i + 1);
				} else {
					sma = sum / n;
				}
				smaList.add(new StickData(doubleDecimal(sma)));
			}
		}
		return smaList;
	}

	/**
	 * Rounds half-up to 4 places below 10, 3 places below 100, and 2 otherwise: 3.14159 becomes
	 * 3.1416, 45.67891 becomes 45.679 and 123.456 becomes 123.46. NaN or infinity makes
	 * BigDecimal.valueOf throw, so 0 is returned.
	 */
	private double doubleDecimal(double doubleValue) {
		double retValue = 0;
		try {
			int newslace = 2;
			if (doubleValue < 10)
				newslace = 4;
			else if (doubleValue < 100)
				newslace = 3;
			BigDecimal bDecimal = BigDecimal.valueOf(doubleValue).setScale(
					newslace, BigDecimal.ROUND_HALF_UP);
			retValue = bDecimal.doubleValue();
		} catch (Exception e) {
		}
		return retValue;
	}

	/**
	 * 计算成交量的n日均线
	 */
	public List<StickData> initVolumnSma(List<StickData> k, int n) {
		// Same scheme as initSma, but it averages getCount values cast to double instead of
		// closes.
		List<StickData> smaList = null;
		if (n < 2) {
			return smaList;
		}
		double sma = 0;
		double sum = 0;
		smaList = new ArrayList<StickData>();
		for (int i = 0; i < n - 1; i++) {
			smaList.add(new StickData(0.0));
		}
		for (int i = 0; i < k.size(); i++) {
			if (i >= n - 1) {
				if (i == n - 1) {
					for (int j = i - n + 1; j <= i; j++) {
						sum += (double) k.get(j).getCount();
					}
				} else {
					// Volume window update: adds the newest count and subtracts the count n places
					// back.
					sum = sum + k.get(i).getCount() - k.get(i - n).getCount();
				}
				if (i < n - 1) {
					sma = sum / (i + 1);
				} else {
					sma = sum / n;
				}
				smaList.add(new StickData(doubleDecimal(sma)));
			}
		}
		return smaList;
	}
}
