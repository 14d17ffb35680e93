/*
 * Three-page pager for the message screens. The titles array sets the page count and the tab
 * titles, and getItem creates a new fragment for the requested position.
 */
package com.common.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.common.app.fragment.MsgNoticeFragment;
import com.common.app.fragment.MsgRemindFragment;
import com.common.app.fragment.MsgSystemFragment;

public class MessagePagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

	private String[] titles = { "打新提醒", "公告消息", "系统消息" };

	public MessagePagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		// Position 0 gives the remind page, 1 the notice page, and any other position the system
		// page.
		switch (position) {
		case 0:
			fragment = new MsgRemindFragment();
			break;
		case 1:
			fragment = new MsgNoticeFragment();
			break;
		default:
			fragment = new MsgSystemFragment();
			break;
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return titles.length;
	}
	
	@Override
	public CharSequence getPageTitle(int position)
	{
		return titles[position];
	}
	
	@Override
	public int getItemPosition(Object object)
	{
		// Reports every page as changed, so notifyDataSetChanged makes the ViewPager query its
		// pages again instead of keeping their current positions.
		return POSITION_NONE;
	}

}
