/*
 * Shows three message categories as pages of a ViewPager fed by MessagePagerAdapter, each with a
 * text tab and an underline view. The pager and the tabs stay in step both ways. Tapping a tab
 * moves the pager and sets the underline, and swiping reports the new page to onPageSelected,
 * which also sets the underline. Only the current page's underline is visible. The views must be
 * looked up in initViews before initListener attaches listeners to them.
 */
package com.common.app.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.common.app.R;
import com.common.app.adapter.MessagePagerAdapter;

public class MsgActivity extends  BaseActivity implements ViewPager.OnPageChangeListener,View.OnClickListener{

	ViewPager viewPager;
	TextView ipoNewsTab;
	TextView publicNewsTab;
	TextView systemNewsTab;
	
	View ipoLine;
	View publicLine;
	View systemLine;
	
	MsgActivity activity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_msg);
		setAppCommonTitle("消息");
		activity=this;
	}

	@Override
	public void initViews() { 
		viewPager=(ViewPager) findViewById(R.id.MSGact_viewPager); 
		
		MessagePagerAdapter messagePagerAdapter=new MessagePagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(messagePagerAdapter); 
		ipoNewsTab=(TextView)findViewById(R.id.tv_MSGAct_ipoNews);
		publicNewsTab=(TextView)findViewById(R.id.tv_MSGAct_publicNews);
		systemNewsTab=(TextView)findViewById(R.id.tv_MSGAct_systemNews);
		
		ipoLine=findViewById(R.id.view_msgact_ipo);
		publicLine=findViewById(R.id.view_msgact_public);
		systemLine=findViewById(R.id.view_msgact_system);
	}

	@Override
	public void initListener() { 
		ipoNewsTab.setOnClickListener(this);
		publicNewsTab.setOnClickListener(this);
		systemNewsTab.setOnClickListener(this);
		
		ipoLine.setOnClickListener(this);
		publicLine.setOnClickListener(this);
		systemLine.setOnClickListener(this);
		
		viewPager.setOnPageChangeListener(this);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	/**
	 * Page index 0, 1 and 2 map to the ipo, public and system underlines in that order, matching
	 * the indexes onClick passes to setCurrentItem; any other index changes nothing.
	 */
	@Override
	public void onPageSelected(int arg0) {

		if(0==arg0){
			ipoLine.setVisibility(View.VISIBLE);
			publicLine.setVisibility(View.GONE);
			systemLine.setVisibility(View.GONE);
		}else if(1==arg0){
			publicLine.setVisibility(View.VISIBLE);
			ipoLine.setVisibility(View.GONE);
			systemLine.setVisibility(View.GONE);
		}else if(2==arg0){
			ipoLine.setVisibility(View.GONE);
			publicLine.setVisibility(View.GONE);
			systemLine.setVisibility(View.VISIBLE);
		}
		
	}

	@Override
	public void onClick(View v) {
		// The underline is set here as well as in onPageSelected because the pager reports no page
		// selection when the tapped tab's page is already current.
		switch(v.getId()){
		case R.id.tv_MSGAct_ipoNews:
			viewPager.setCurrentItem(0);
			ipoLine.setVisibility(View.VISIBLE);
			publicLine.setVisibility(View.GONE);
			systemLine.setVisibility(View.GONE);
			break;
			
		case R.id.tv_MSGAct_publicNews:
			viewPager.setCurrentItem(1);
			publicLine.setVisibility(View.VISIBLE);
			ipoLine.setVisibility(View.GONE);
			systemLine.setVisibility(View.GONE);
			break;
			
		case R.id.tv_MSGAct_systemNews:
			viewPager.setCurrentItem(2);
			ipoLine.setVisibility(View.GONE);
			publicLine.setVisibility(View.GONE);
			systemLine.setVisibility(View.VISIBLE);
			break;
		 
		}
		
		
	} 
}
