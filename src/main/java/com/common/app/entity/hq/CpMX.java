package com.common.app.entity.hq;

/**
 * One trade of the detail list ("single" in getCommissions.php).
 */
public class CpMX {
	private String time;
	private double price;
	private long count;
	/**
	 * 1 is shown red, anything else green.
	 */
	private int state;

	public String getTime() {
		return time;
	}

	public double getPrice() {
		return price;
	}

	public long getCount() {
		return count;
	}

	public int getState() {
		return state;
	}
}
