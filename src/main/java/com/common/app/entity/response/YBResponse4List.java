package com.common.app.entity.response;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * The server's reply wrapper when data is a list: {"success":int, "msg":..., "error_code":...,
 * "data":[T...]}.
 */
public class YBResponse4List<T> {
	private int success;
	private String msg;
	/**
	 * Sent as a string or a number; Gson reads both into this String.
	 */
	private String error_code;
	private List<T> data;

	/**
	 * Returns null for an empty body or one that is not such a reply.
	 */
	public static <T> YBResponse4List<T> fromJson(String json, Class<T> clazz) {
		return YBResponse.parse(json, TypeToken.getParameterized(YBResponse4List.class, clazz).getType());
	}

	public int getSuccess() {
		return success;
	}

	public void setSuccess(int success) {
		this.success = success;
	}

	public String getMsg() {
		return msg;
	}

	public String getError_code() {
		return error_code;
	}

	public List<T> getData() {
		return data;
	}

	public void setData(List<T> data) {
		this.data = data;
	}
}
