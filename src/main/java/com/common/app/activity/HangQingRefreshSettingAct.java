/*
 * Lets the user set eight refresh intervals in seconds, four for 2g and four for wifi, each with
 * its own SeekBar and label. initViews tags each bar ("2g_1" … "wifi_4") and binds it through
 * bindSeekBar, which loads the stored value from PrefsUtil and turns it into bar progress.
 * Progress is an offset from the slot's minimum. onProgressChanged turns it back into seconds for
 * the label while dragging, and onStopTrackingTouch writes that number to PrefsUtil. Slot n on
 * both networks shares minRefreshn and maxRefreshn.
 */
package com.common.app.activity;

import android.os.Bundle;
import android.widget.SeekBar;
import android.widget.TextView;

import com.common.app.R;
import com.common.app.common.Logger;
import com.common.app.common.util.PrefsUtil;

public class HangQingRefreshSettingAct extends BaseActivity implements
		SeekBar.OnSeekBarChangeListener {

	public HangQingRefreshSettingAct() {
	}

	SeekBar seekBar2g1;

	SeekBar seekBar2g2;

	SeekBar seekBar2g3;

	SeekBar seekBar2g4;

	SeekBar seekBarWifi1;

	SeekBar seekBarWifi2;

	SeekBar seekBarWifi3;

	SeekBar seekBarWifi4;

	TextView textView2g1;

	TextView textView2g2;

	TextView textView2g3;

	TextView textView2g4;

	TextView textViewWifi1;

	TextView textViewWifi2;

	TextView textViewWifi3;

	TextView textViewWifi4;

	/**
	 * Lower bounds in seconds for slots 1 to 4. The 2g and wifi bars with the same number share
	 * one bound, and progress 0 means this value.
	 */
	public static int minRefresh1 = 5;

	public static int minRefresh2 = 60;

	public static int minRefresh3 = 60;

	public static int minRefresh4 = 5;

	/**
	 * Upper bounds in seconds. A bar's range is max minus min, so slot 2 spans 180 - 60 = 120
	 * steps of one second.
	 */
	public static int maxRefresh1 = 60;

	public static int maxRefresh2 = 180;

	public static int maxRefresh3 = 180;

	public static int maxRefresh4 = 60;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_usercentarl_hqrefresh_setting);
	}

	@Override
	public void initViews() {
		setAppCommonTitle("行情刷新频率");
		seekBar2g1 = (SeekBar) findViewById(R.id.seekbar_2g_1);
		// Both listener methods tell the eight bars apart by this tag, so it must match the
		// strings tested there exactly.
		seekBar2g1.setTag("2g_" + 1);
		seekBar2g2 = (SeekBar) findViewById(R.id.seekbar_2g_2);
		seekBar2g2.setTag("2g_" + 2);
		seekBar2g3 = (SeekBar) findViewById(R.id.seekbar_2g_3);
		seekBar2g3.setTag("2g_" + 3);
		seekBar2g4 = (SeekBar) findViewById(R.id.seekbar_2g_4);
		seekBar2g4.setTag("2g_" + 4);

		seekBarWifi1 = (SeekBar) findViewById(R.id.seekbar_wifi_1);
		seekBarWifi1.setTag("wifi_" + 1);
		seekBarWifi2 = (SeekBar) findViewById(R.id.seekbar_wifi_2);
		seekBarWifi2.setTag("wifi_" + 2);
		seekBarWifi3 = (SeekBar) findViewById(R.id.seekbar_wifi_3);
		seekBarWifi3.setTag("wifi_" + 3);
		seekBarWifi4 = (SeekBar) findViewById(R.id.seekbar_wifi_4);
		seekBarWifi4.setTag("wifi_" + 4);

		textView2g1 = (TextView) findViewById(R.id.txt_2g_1);
		textView2g2 = (TextView) findViewById(R.id.txt_2g_2);
		textView2g3 = (TextView) findViewById(R.id.txt_2g_3);
		textView2g4 = (TextView) findViewById(R.id.txt_2g_4);
		textViewWifi1 = (TextView) findViewById(R.id.txt_wifi_1);
		textViewWifi2 = (TextView) findViewById(R.id.txt_wifi_2);
		textViewWifi3 = (TextView) findViewById(R.id.txt_wifi_3);
		textViewWifi4 = (TextView) findViewById(R.id.txt_wifi_4);

		// Each 2g bar pairs its slot's bounds with its own prefs key and the slot default. The
		// wifi calls below reuse the same bounds and defaults with the wifi keys.
		bindSeekBar(seekBar2g1, textView2g1, maxRefresh1, minRefresh1,
				PrefsUtil.KEY_2G_1, PrefsUtil.DEFAULT_1);
		bindSeekBar(seekBar2g2, textView2g2, maxRefresh2, minRefresh2,
				PrefsUtil.KEY_2G_2, PrefsUtil.DEFAULT_2);
		bindSeekBar(seekBar2g3, textView2g3, maxRefresh3, minRefresh3,
				PrefsUtil.KEY_2G_3, PrefsUtil.DEFAULT_3);
		bindSeekBar(seekBar2g4, textView2g4, maxRefresh4, minRefresh4,
				PrefsUtil.KEY_2G_4, PrefsUtil.DEFAULT_4);

		bindSeekBar(seekBarWifi1, textViewWifi1, maxRefresh1, minRefresh1,
				PrefsUtil.KEY_WIFI_1, PrefsUtil.DEFAULT_1);
		bindSeekBar(seekBarWifi2, textViewWifi2, maxRefresh2, minRefresh2,
				PrefsUtil.KEY_WIFI_2, PrefsUtil.DEFAULT_2);
		bindSeekBar(seekBarWifi3, textViewWifi3, maxRefresh3, minRefresh3,
				PrefsUtil.KEY_WIFI_3, PrefsUtil.DEFAULT_3);
		bindSeekBar(seekBarWifi4, textViewWifi4, maxRefresh4, minRefresh4,
				PrefsUtil.KEY_WIFI_4, PrefsUtil.DEFAULT_4);
	}

	/**
	 * KEY_WIFI_1 and DEFAULT_WIFI_1 are the key and fallback for whichever bar is passed, not only
	 * wifi slot 1.
	 */
	public void bindSeekBar(SeekBar seekBar, TextView textView, int max,
			int min, String KEY_WIFI_1, int DEFAULT_WIFI_1) {
		seekBar.setMax(max - min);
		int v = PrefsUtil.getInt(getApplicationContext(), KEY_WIFI_1,
				DEFAULT_WIFI_1);
		textView.setText(v + "秒");
		// For example, slot 2 with a stored 90 gives progress 90 - 60 = 30 on a bar whose max is
		// 120. SeekBar keeps progress within 0..max, so a stored value outside min..max puts the
		// thumb at an end while the label still shows the stored number.
		seekBar.setProgress(v - min);
		// The listener is attached after setProgress, so positioning the thumb here does not call
		// onProgressChanged.
		seekBar.setOnSeekBarChangeListener(this);
	}

	@Override
	public void initListener() {

	}

	/**
	 * Runs on every progress change once bindSeekBar has attached the listener, including user
	 * drags; it only relabels and stores nothing.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar2, int progress,
			boolean fromUser) {
		Logger.debug("tag", "onProgressChanged====" + seekBar2.getProgress());
		// The cast relies on each bar carrying a String tag from initViews. The tags are distinct,
		// so at most one branch below matches.
		String currentTag = (String) (seekBar2.getTag());
		if (currentTag.equals("2g_" + 1)) {
			// Seconds are progress plus the slot minimum, so dragging slot 1 to progress 10 shows
			// 15秒.
			int v = seekBar2.getProgress() + minRefresh1;
			textView2g1.setText(v + "秒");
		}
		if (currentTag.equals("2g_" + 2)) {
			int v = seekBar2.getProgress() + minRefresh2;
			textView2g2.setText(v + "秒");
		}
		if (currentTag.equals("2g_" + 3)) {
			int v = seekBar2.getProgress() + minRefresh3;
			textView2g3.setText(v + "秒");
		}
		if (currentTag.equals("2g_" + 4)) {
			int v = seekBar2.getProgress() + minRefresh4;
			textView2g4.setText(v + "秒");
		}
		if (currentTag.equals("wifi_" + 1)) {
			int v = seekBar2.getProgress() + minRefresh1;
			textViewWifi1.setText(v + "秒");
		}
		if (currentTag.equals("wifi_" + 2)) {
			int v = seekBar2.getProgress() + minRefresh2;
			textViewWifi2.setText(v + "秒");
		}
		if (currentTag.equals("wifi_" + 3)) {
			int v = seekBar2.getProgress() + minRefresh3;
			textViewWifi3.setText(v + "秒");
		}
		if (currentTag.equals("wifi_" + 4)) {
			int v = seekBar2.getProgress() + minRefresh4;
			textViewWifi4.setText(v + "秒");
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	/**
	 * The value is persisted only when a touch drag ends, so the stored setting changes once per
	 * gesture rather than on every step.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		Logger.debug("tag", "onStopTrackingTouch====" + seekBar.getProgress());
		String currentTag = (String) (seekBar.getTag());
		Logger.debug("tag", "onStopTrackingTouch====" + currentTag);
		if (currentTag.equals("2g_" + 1)) {
			Logger.debug("tag", "onStopTrackingTouch==2g_1=="
					+ seekBar.getProgress());
			// Uses the same mapping as the label, so the stored value lies within min..max for
			// that slot.
			int v = seekBar.getProgress() + minRefresh1;
			PrefsUtil.putInt(getApplicationContext(), PrefsUtil.KEY_2G_1, v);
		}
		if (currentTag.equals("2g_" + 2)) {
			int v = seekBar.getProgress() + minRefresh2;
			PrefsUtil.putInt(getApplicationContext(), PrefsUtil.KEY_2G_2, v);
		}
		if (currentTag.equals("2g_" + 3)) {
			int v = seekBar.getProgress() + minRefresh3;
			PrefsUtil.putInt(getApplicationContext(), PrefsUtil.KEY_2G_3, v);
		}
		if (currentTag.equals("2g_" + 4)) {
			int v = seekBar.getProgress() + minRefresh4;
			PrefsUtil.putInt(getApplicationContext(), PrefsUtil.KEY_2G_4, v);
		}
		if (currentTag.equals("wifi_" + 1)) {
			int v = seekBar.getProgress() + minRefresh1;
			PrefsUtil.putInt(getApplicationContext(), PrefsUtil.KEY_WIFI_1, v);
		}
		if (currentTag.equals("wifi_" + 2)) {
			int v = seekBar.getProgress() + minRefresh2;
			PrefsUtil.putInt(getApplicationContext(), PrefsUtil.KEY_WIFI_2, v);
		}
		if (currentTag.equals("wifi_" + 3)) {
			int v = seekBar.getProgress() + minRefresh3;
			PrefsUtil.putInt(getApplicationContext(), PrefsUtil.KEY_WIFI_3, v);
		}
		if (currentTag.equals("wifi_" + 4)) {
			int v = seekBar.getProgress() + minRefresh4;
			PrefsUtil.putInt(getApplicationContext(), PrefsUtil.KEY_WIFI_4, v);
		}

	}
}
