/*
 * Holds one price offer's fields with plain getters and setters. The only derived value is
 * getOffer_time, which scales the stored int by 1000 into a long. isShowTime is a display flag
 * that nothing in this class reads or sets by itself.
 */
package com.common.app.entity;

import java.io.Serializable;

public class HomePrice implements Serializable {
	private String offer_name;
	private String offer_price;
	private String collection_phase;
	private String offer_location;
	/**
	 * offer_time is stored as an int but returned as a long, so the getter and setter don't
	 * round-trip: setting 1700 makes the getter return 1700000.
	 */
	private int offer_time;
	private String collection_type;
	private int trade_type;
	private int trade_status;
	private int trade_count;
	private String offer_link;
	private boolean isShowTime;

	public String getCollection_type() {
		return collection_type;
	}

	public int getTrade_count() {
		return trade_count;
	}

	public void setTrade_count(int trade_count) {
		this.trade_count = trade_count;
	}

	public String getOffer_link() {
		return offer_link;
	}

	public void setOffer_link(String offer_link) {
		this.offer_link = offer_link;
	}

	public void setCollection_type(String collection_type) {
		this.collection_type = collection_type;
	}

	public String getOffer_name() {
		return offer_name;
	}

	public void setOffer_name(String offer_name) {
		this.offer_name = offer_name;
	}

	public String getOffer_price() {
		return offer_price;
	}

	public void setOffer_price(String offer_price) {
		this.offer_price = offer_price;
	}

	public int getTrade_type() {
		return trade_type;
	}

	public void setTrade_type(int trade_type) {
		this.trade_type = trade_type;
	}

	public String getCollection_phase() {
		return collection_phase;
	}

	public void setCollection_phase(String collection_phase) {
		this.collection_phase = collection_phase;
	}

	public int getTrade_status() {
		return trade_status;
	}

	public void setTrade_status(int trade_status) {
		this.trade_status = trade_status;
	}

	public String getOffer_location() {
		return offer_location;
	}

	public void setOffer_location(String offer_location) {
		this.offer_location = offer_location;
	}

	public long getOffer_time() {
		// The 1000L literal forces long multiplication. With int arithmetic, any stored value
		// above about 2.1 million would overflow.
		return offer_time * 1000L;
	}

	public void setOffer_time(int offer_time) {
		this.offer_time = offer_time;
	}

	public boolean isShowTime() {
		return isShowTime;
	}

	public void setIsShowTime(boolean isShowTime) {
		this.isShowTime = isShowTime;
	}
	
	
}
