package com.common.app.entity;

import java.io.Serializable;

/**
 * A linked text item with a picture, as shown by MainMessageAdapter.
 */
public class TextLinkInfo implements Serializable {
	private String pic_path;
	private String title;
	private String kind;
	private long pub_time;

	public String getPic_path() {
		return pic_path;
	}

	public String getTitle() {
		return title;
	}

	public String getKind() {
		return kind;
	}

	public long getPub_time() {
		return pub_time;
	}
}
