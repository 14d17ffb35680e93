package com.common.app.entity;

import java.io.Serializable;

/**
 * One row of getMessageList.php.
 */
public class MessageItem implements Serializable {
	private String message_id;
	private String title;
	private String description;
	/**
	 * Epoch milliseconds.
	 */
	private long time;
	/**
	 * The cid (subscription messages) or the aid (notices) the message points at.
	 */
	private long info;
	/**
	 * 1 申购, 2 中签, 3 停牌, 4 其他.
	 */
	private int notice_type;

	public String getMessage_id() {
		return message_id;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public long getTime() {
		return time;
	}

	public long getInfo() {
		return info;
	}

	public int getNotice_type() {
		return notice_type;
	}
}
