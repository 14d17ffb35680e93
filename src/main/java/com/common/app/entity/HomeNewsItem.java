/*
 * Carries one news entry as filled by its setters, with two getters that derive their result.
 * getLitpic completes a relative image path, and getPubdate scales the stored int pubdate into a
 * long. Both write back into fields, so each call also changes the object's state.
 */
package com.common.app.entity;

import com.common.app.common.util.StringUtil;

import java.io.Serializable;

public class HomeNewsItem implements Serializable {
	private String shorttitle;
	private String title;
	private String description;
	private String writer;
	private String litpic;
	private String source;
	private String url;
	private int aid;
	private long lpubdate;
	private int pubdate;
	private int click;
	private boolean isShowDate;

	public boolean isShowDate() {
		return isShowDate;
	}

	public void setIsShowDate(boolean isShowDate) {
		this.isShowDate = isShowDate;
	}

	public HomeNewsItem() {
		// This seed value for lpubdate lasts only until the first getPubdate call overwrites it.
		lpubdate = 1448864945000l;
	}

	public void setShorttitle(String shorttitle) {
		this.shorttitle = shorttitle;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setLitpic(String litpic) {
		this.litpic = litpic;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setWriter(String writer) {
		this.writer = writer;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setAid(int aid) {
		this.aid = aid;
	}

	public void setClick(int click) {
		this.click = click;
	}

	public void setPubdate(int pubdate) {
		this.pubdate = pubdate;
	}

	public String getShorttitle() {
		return shorttitle;
	}

	public String getDescription() {
		return description;
	}

	// Relative image paths are completed with the site address
	public String getLitpic() {
		// The test is a plain "http" prefix, so https links pass through unchanged. Because the
		// field itself is reassigned, later calls see the completed value and the prefix is added
		// only once.
		if (!StringUtil.isEmpty(litpic) && !litpic.startsWith("http")) {
			litpic = "http://www.newsportal.example/" + litpic;
		}
		return litpic;
	}

	public String getSource() {
		return source;
	}

	public String getWriter() {
		return writer;
	}

	public String getTitle() {
		return title;
	}

	public int getAid() {
		return aid;
	}

	public int getClick() {
		return click;
	}
	
	public long getPubdate() {
		// Multiplying by 1000L makes this long arithmetic, so large pubdate values don't wrap
		// around. For example, 1700 becomes 1700000, and an unset pubdate gives 0.
		lpubdate = pubdate*1000L;
		return  lpubdate;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
