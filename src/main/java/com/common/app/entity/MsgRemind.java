package com.common.app.entity;

/**
 * One row of the message tabs: a title, a date text and a description.
 */
public class MsgRemind {
	private String title;
	private String time;
	private String description;

	public MsgRemind(String title, String time, String description) {
		this.title = title;
		this.time = time;
		this.description = description;
	}

	public String getTitle() {
		return title;
	}

	public String getTime() {
		return time;
	}

	public String getDescription() {
		return description;
	}
}
