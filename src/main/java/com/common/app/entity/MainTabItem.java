package com.common.app.entity;

import android.graphics.drawable.Drawable;

/**
 * One tab of the main screen: its tag, title, icon and the fragment class it shows.
 */
public class MainTabItem {
	private String tag;
	private String title;
	private Drawable drawable;
	private Class<?> clazz;

	public MainTabItem(String tag, String title, Drawable drawable, Class<?> clazz) {
		this.tag = tag;
		this.title = title;
		this.drawable = drawable;
		this.clazz = clazz;
	}

	public String getTag() {
		return tag;
	}

	public String getTitle() {
		return title;
	}

	public Drawable getDrawable() {
		return drawable;
	}

	public Class<?> getClazz() {
		return clazz;
	}
}
