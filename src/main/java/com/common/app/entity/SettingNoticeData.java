/*
 * Holds notification settings as two String lists and five int switches, each with a plain getter
 * and setter. Unlike the neighbouring entity classes, it does not implement Serializable.
 */
package com.common.app.entity;

public class SettingNoticeData{
	/**
	 * The two list fields are single Strings; any format or separator is decided by the code that
	 * fills them.
	 */
	private String notice_eid_list;
	private String dx_eid_list;
	/**
	 * The switches are ints, not booleans, so callers can store values other than 0 and 1, and
	 * nothing here restricts them.
	 */
	private int notice_switch;
	private int dx_switch;
	private int radar_switch;
	private int pb_alert_switch;
	private int pb_warn_switch;
	public int getPb_warn_switch() {
		return pb_warn_switch;
	}
	public void setPb_warn_switch(int pb_warn_switch) {
		this.pb_warn_switch = pb_warn_switch;
	}
	public int getPb_alert_switch() {
		return pb_alert_switch;
	}
	public void setPb_alert_switch(int pb_alert_switch) {
		this.pb_alert_switch = pb_alert_switch;
	}
	public int getRadar_switch() {
		return radar_switch;
	}
	public void setRadar_switch(int radar_switch) {
		this.radar_switch = radar_switch;
	}
	public int getDx_switch() {
		return dx_switch;
	}
	public void setDx_switch(int dx_switch) {
		this.dx_switch = dx_switch;
	}
	public int getNotice_switch() {
		return notice_switch;
	}
	public void setNotice_switch(int notice_switch) {
		this.notice_switch = notice_switch;
	}
	public String getDx_eid_list() {
		return dx_eid_list;
	}
	public void setDx_eid_list(String dx_eid_list) {
		this.dx_eid_list = dx_eid_list;
	}
	public String getNotice_eid_list() {
		return notice_eid_list;
	}
	public void setNotice_eid_list(String notice_eid_list) {
		this.notice_eid_list = notice_eid_list;
	}
	
}
