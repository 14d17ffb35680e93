package com.common.app.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.app.R;

public class AboutUsAct extends BaseActivity {
	AboutUsAct activity = this;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_aboutus);
	}
	@Override
	public void initViews() {
		// The title text means "About Us". Each lookup below uses an id from act_aboutus, so
		// initViews only works once that layout has been set.
		setAppCommonTitle("关于我们");
		logoImage = (ImageView) findViewById(R.id.img_aboutusAct_logo);
		nameText = (TextView) findViewById(R.id.text_aboutusAct_name);
		emailText = (TextView) findViewById(R.id.text_aboutusAct_email);
		locationText = (TextView) findViewById(R.id.text_aboutusAct_location);
		phoneText = (TextView) findViewById(R.id.text_aboutusAct_phone);
		copyrightText = (TextView) findViewById(R.id.text_aboutusAct_copyright);
		numberText = (TextView) findViewById(R.id.text_aboutusAct_number);
	}
	@Override
	public void initListener() {
	}
	ImageView logoImage;
	TextView nameText;
	TextView emailText;
	TextView phoneText;
	TextView locationText;
	TextView copyrightText;
	TextView numberText;
}
