package com.common.app.view.chart;

import android.view.MotionEvent;
import android.view.View;

/**
 * Called from the gesture detector's long press with the crosshair view and event.
 */
public interface CLongPressListener {
	
	/**
	 * 触发长按回调
	 * @param view
	 * @param e
	 */
	public void performLongClicked(View view, MotionEvent e);

}
