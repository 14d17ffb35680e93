/*
 * Serves a fixed list of fragments to a pager, one page per entry.
 */
package com.common.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;

public class TabFragmentAdapter extends FragmentPagerAdapter {

	/**
	 * 页卡内容
	 */
	private ArrayList<Fragment> fragments = null;
	
	public TabFragmentAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public int getCount() {
		return this.fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		// An index past the end falls back to the first fragment; for example, position 5 with
		// three fragments returns fragments.get(0).
		if (position < this.fragments.size()) {
			return this.fragments.get(position);
		}
		return this.fragments.get(0);
	}

}
