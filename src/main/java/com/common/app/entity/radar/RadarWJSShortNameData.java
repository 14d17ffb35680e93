/*
 * Stores one stock's selection flags as an ORMLite row, with one boolean column for each area and
 * an int type for which the TYPE_ constants give values. Every field is persisted, and each
 * accessor reads or writes its field directly. The ISSELECT_ constants equal the boolean field
 * names, so callers can name those columns in queries.
 */
package com.common.app.entity.radar;

import com.j256.ormlite.field.DatabaseField;

/**
 * Unlike Product, this class does not implement Serializable, so it cannot go through Java
 * serialization directly.
 */
public class RadarWJSShortNameData {
	/**
	 * Each string matches a boolean field name exactly, including case. Renaming a field without
	 * its constant would leave the constant naming a column that no longer exists.
	 */
	public final static String ISSELECT_InRadar = "isSelectInRadar";//雷达
	public final static String ISSELECT_InHangqing = "isSelectInHangqing";//行情
	public final static String ISSELECT_InJiedu="isSelectInJiedu";//解读
	public final static String ISSELECT_InGonggao="isSelectInGonggao";//公告
	public final static String ISSELECT_InSubscribe="isSelectInSubscribe";//订阅
	public final static String ISSELECT_InMessageNotice = "isSelectInMessageNotice";//消息通知
	/**
	 * A fresh instance has type 0, which matches neither constant until setType is called.
	 */
	public final static int TYPE_OTHER = 2;
	public final static int TYPE_GONGGAO = 1;

	/**
	 * ORMLite fills localId on create. Until set, the flags default to false and the strings to
	 * null.
	 */
	@DatabaseField(generatedId = true)
	private long localId;
	@DatabaseField
	private boolean isSelectInHangqing;
	@DatabaseField
	private boolean isSelectInRadar;
	@DatabaseField
	private boolean isSelectInGonggao;
	@DatabaseField
	private boolean isSelectInJiedu;
	@DatabaseField
	private boolean isSelectInSubscribe;
	@DatabaseField
	private boolean isSelectInMessageNotice;
	@DatabaseField
	private int type;
	@DatabaseField
	private String sname;//股票简称
	@DatabaseField
	private String eid;//股票id

	public boolean isSelectInHangqing() {
		return isSelectInHangqing;
	}

	public void setIsSelectInHangqing(boolean isSelectInHangqing) {
		this.isSelectInHangqing = isSelectInHangqing;
	}

	public boolean isSelectInGonggao() {
		return isSelectInGonggao;
	}

	public void setIsSelectInGonggao(boolean isSelectInGonggao) {
		this.isSelectInGonggao = isSelectInGonggao;
	}

	public boolean isSelectInJiedu() {
		return isSelectInJiedu;
	}

	public void setIsSelectInJiedu(boolean isSelectInJiedu) {
		this.isSelectInJiedu = isSelectInJiedu;
	}

	public boolean isSelectInMessageNotice() {
		return isSelectInMessageNotice;
	}

	public void setIsSelectInMessageNotice(boolean isSelectInMessageNotice) {
		this.isSelectInMessageNotice = isSelectInMessageNotice;
	}

	public boolean isSelectInSubscribe() {
		return isSelectInSubscribe;
	}

	public void setIsSelectInSubscribe(boolean isSelectInSubscribe) {
		this.isSelectInSubscribe = isSelectInSubscribe;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getLocalId() {
		return localId;
	}

	public void setLocalId(long localId) {
		this.localId = localId;
	}

	public String getSname() {
		return sname;
	}

	public void setSname(String sname) {
		this.sname = sname;
	}

	public String getEid() {
		return eid;
	}

	public void setEid(String eid) {
		this.eid = eid;
	}

    public boolean isSelectInRadar() {
        return isSelectInRadar;
    }

    public void setIsSelectInRadar(boolean isSelectInRadar) {
        this.isSelectInRadar = isSelectInRadar;
    }
}
