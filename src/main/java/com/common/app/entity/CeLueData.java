/*
 * Holds one record of plain values (ids, title, teacher name, stock names and codes, kind,
 * content, a boolean flag and a float income), with a getter and setter for each field and no
 * logic between them. It implements Serializable, so instances can go wherever Java serialization
 * is used.
 */
package com.common.app.entity;

import java.io.Serializable;

public class CeLueData implements Serializable {
	/**
	 * The int fields default to 0 and the String fields to null until their setters run.
	 */
	private int id;
	private String title;
	private int teacher_id;
	private String teacher_name;
	/**
	 * create_time is kept as a raw long, and stock_names and stock_codes are each one String. Any
	 * splitting into several stocks happens outside this class.
	 */
	private long create_time;
	private String stock_names;
	private String stock_codes;
	private String kind;
	private String content;
	private boolean is_qiangtui;
	private float income;

	public float getIncome() {
		return income;
	}

	public void setIncome(float income) {
		this.income = income;
	}

	public String getTeacher_name() {
		return teacher_name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setTeacher_name(String teacher_name) {
		this.teacher_name = teacher_name;
	}

	public boolean is_qiangtui() {
		return is_qiangtui;
	}

	public void setIs_qiangtui(boolean is_qiangtui) {
		this.is_qiangtui = is_qiangtui;
	}

	public long getCreate_time() {
		return create_time;
	}

	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}

	public String getKind() {
		return kind;
	}

	public void setKind(String kind) {
		this.kind = kind;
	}

	public int getTeacher_id() {
		return teacher_id;
	}

	public void setTeacher_id(int teacher_id) {
		this.teacher_id = teacher_id;
	}

	public String getStock_names() {
		return stock_names;
	}

	public void setStock_names(String stock_names) {
		this.stock_names = stock_names;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getStock_codes() {
		return stock_codes;
	}

	public void setStock_codes(String stock_codes) {
		this.stock_codes = stock_codes;
	}
}
