/*
 * Shows a screen by inflating the act_aboutus layout; it binds no views and registers no
 * listeners.
 */
package com.common.app.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.common.app.R;

/**免责声明
 *
 */
public class MZSMAct extends BaseActivity {

	MZSMAct self = this;
	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_aboutus);
	}

	@Override
	public void initViews() {
	}

	@Override
	public void initListener() {

	}

}
