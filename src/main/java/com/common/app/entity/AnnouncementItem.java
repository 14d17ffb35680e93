package com.common.app.entity;

import java.io.Serializable;

/**
 * One announcement of getArticleList.php (typeid 8). The detail page is opened by aid.
 */
public class AnnouncementItem implements Serializable {
	private int aid;
	private String title;
	private String description;
	private String source;
	/**
	 * Seconds; getPubdate returns milliseconds.
	 */
	private int pubdate;

	public int getAid() {
		return aid;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getSource() {
		return source;
	}

	public long getPubdate() {
		return pubdate * 1000L;
	}
}
