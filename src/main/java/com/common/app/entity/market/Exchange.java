/*
 * Holds one row of exchange figures as a serializable bean whose setters store values unchanged.
 * The price, rate and diff getters do not return the stored text directly: each non-null value is
 * passed through NumberFormatUtil.formatDecimalString with 2 on every call. Money and all numeric
 * fields come back as stored.
 */
package com.common.app.entity.market;

import com.common.app.common.util.NumberFormatUtil;

import java.io.Serializable;

public class Exchange implements Serializable {
    private int eid;
    private String ename;
    private String price;
    private String rate;
    private String diff;
    private int up;
    private int down;
    private int flat;
    private String money;
    private long count;
    private String sname;
    private int number;

    public int getDown() {
		return down;
	}

	public void setDown(int down) {
		this.down = down;
	}

	public String getPrice() {
        // The null check keeps formatDecimalString from ever receiving null, so a null price is
        // returned as null. The raw string in the field is never replaced by the formatted one.
        return price != null ? NumberFormatUtil.formatDecimalString(price, 2) : price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getRate() {
        return rate != null ? NumberFormatUtil.formatDecimalString(rate, 2) : rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getDiff() {
        return diff != null ? NumberFormatUtil.formatDecimalString(diff, 2) : diff;
    }

    public void setDiff(String diff) {
        this.diff = diff;
    }

    /**
     * Unlike price, rate and diff, money is returned exactly as set, with no formatting.
     */
    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public String getEname() {
        return ename;
    }

    public void setEname(String ename) {
        this.ename = ename;
    }

    public int getEid() {
        return eid;
    }

    public void setEid(int eid) {
        this.eid = eid;
    }

    public int getUp() {
        return up;
    }

    public void setUp(int up) {
        this.up = up;
    }

    public int getFlat() {
        return flat;
    }

    public void setFlat(int flat) {
        this.flat = flat;
    }

    public String getSname() {
        return sname;
    }

    public void setSname(String sname) {
        this.sname = sname;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
