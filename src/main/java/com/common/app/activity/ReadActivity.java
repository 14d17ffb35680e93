/*
 * Lays out the reading screen and changes only the back key: while the view with id editView is
 * shown, back closes it instead of leaving the screen.
 */
package com.common.app.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.common.app.R;

public class ReadActivity extends BaseActivity implements View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_read);
	}

	@Override
	public void initViews() {
		
	}

	@Override
	public void initListener() {
		
	}

	@Override
	public void onClick(View v) {
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The close view's own click handler does the hiding, and back is consumed even if that
		// view is missing; when editView is absent or hidden, the default handling runs.
		if(keyCode == KeyEvent.KEYCODE_BACK){//返回事件处理程序
			View editView = findViewById(R.id.editView);
			if (editView != null && editView.getVisibility() == View.VISIBLE) {
				//如果存在且可见，隐藏 ，不执行back，类似输入法back事件的处理，
				View v = findViewById(R.id.img_radar_selectedit_close);
				if (v != null)
					v.performClick();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
