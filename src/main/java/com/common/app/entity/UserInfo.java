package com.common.app.entity;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * The signed-in user. Filled by Gson from the login data and stored as the single row of its
 * ORMLite table (see UserInfoDao).
 */
public class UserInfo implements Serializable {
	/**
	 * ORMLite fills this in on insert. The server never sends it.
	 */
	@DatabaseField(generatedId = true)
	private long localId;
	@DatabaseField
	private int mid;
	@DatabaseField
	private String uname;
	@DatabaseField
	private String face;
	@DatabaseField
	private String access_token;
	@DatabaseField
	private int exp;
	/**
	 * Set locally: 1 after a QQ login, 0 after a phone login.
	 */
	@DatabaseField
	private int isFromQQ;

	public long getLocalId() {
		return localId;
	}

	public void setLocalId(long localId) {
		this.localId = localId;
	}

	public int getMid() {
		return mid;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getFace() {
		return face;
	}

	public String getAccess_token() {
		return access_token;
	}

	public int getExp() {
		return exp;
	}

	public int getIsFromQQ() {
		return isFromQQ;
	}

	public void setIsFromQQ(int isFromQQ) {
		this.isFromQQ = isFromQQ;
	}
}
