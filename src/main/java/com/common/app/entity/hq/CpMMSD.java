/*
 * Holds three sell levels and three buy levels, each as a long ...c field and a double ...p field,
 * plus a collection id and a list of CpMX entries. Every member is a plain getter or setter with
 * no checks.
 */
package com.common.app.entity.hq;

import java.util.List;

public class CpMMSD {
	/**
	 * Fields pair up by side and level number, for example sell1c with sell1p. The numbered fields
	 * are independent, so nothing keeps the levels in any order.
	 */
	private long sell3c;
	private double sell3p;
	private long sell2c;
	private double sell2p;
	private long sell1c;
	private double sell1p;
	private long buy3c;
	private double buy3p;
	private long buy2c;
	private double buy2p;
	private long buy1c;
	private double buy1p;
	private int collection_id;
	/**
	 * single stays null until setSingle is called.
	 */
	private List<CpMX> single;

	public int getCollection_id() {
		return collection_id;
	}

	public void setCollection_id(int collection_id) {
		this.collection_id = collection_id;
	}

	public double getSell3p() {
		return sell3p;
	}

	public void setSell3p(double sell3p) {
		this.sell3p = sell3p;
	}

	public double getSell2p() {
		return sell2p;
	}

	public void setSell2p(double sell2p) {
		this.sell2p = sell2p;
	}

	public double getSell1p() {
		return sell1p;
	}

	public void setSell1p(double sell1p) {
		this.sell1p = sell1p;
	}

	public double getBuy3p() {
		return buy3p;
	}

	public void setBuy3p(double buy3p) {
		this.buy3p = buy3p;
	}

	public double getBuy2p() {
		return buy2p;
	}

	public void setBuy2p(double buy2p) {
		this.buy2p = buy2p;
	}

	public double getBuy1p() {
		return buy1p;
	}

	public void setBuy1p(double buy1p) {
		this.buy1p = buy1p;
	}

	public long getSell3c() {
		return sell3c;
	}

	public void setSell3c(long sell3c) {
		this.sell3c = sell3c;
	}

	public long getSell2c() {
		return sell2c;
	}

	public void setSell2c(long sell2c) {
		this.sell2c = sell2c;
	}

	public long getSell1c() {
		return sell1c;
	}

	public void setSell1c(long sell1c) {
		this.sell1c = sell1c;
	}

	public long getBuy3c() {
		return buy3c;
	}

	public void setBuy3c(long buy3c) {
		this.buy3c = buy3c;
	}

	public long getBuy2c() {
		return buy2c;
	}

	public void setBuy2c(long buy2c) {
		this.buy2c = buy2c;
	}

	public long getBuy1c() {
		return buy1c;
	}

	public void setBuy1c(long buy1c) {
		this.buy1c = buy1c;
	}

	public List<CpMX> getSingle() {
		// Returns the stored list itself, so changes a caller makes to it are visible through this
		// object.
		return single;
	}

	public void setSingle(List<CpMX> single) {
		this.single = single;
	}
}
