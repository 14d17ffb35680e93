package com.common.app.entity.response;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * The server's reply wrapper: {"success":int, "msg":..., "error_code":..., "data":T}. success 1
 * means the call worked.
 */
public class YBResponse<T> {
	private int success;
	private String msg;
	/**
	 * Sent as a string or a number; Gson reads both into this String.
	 */
	private String error_code;
	private T data;

	/**
	 * Returns null for an empty body or one that is not such a reply.
	 */
	public static <T> YBResponse<T> fromJson(String json, Class<T> clazz) {
		return parse(json, TypeToken.getParameterized(YBResponse.class, clazz).getType());
	}

	/**
	 * Reads a reply of the given type; null for an empty body or one that is not such a reply.
	 * YBResponse4List reads its replies through this too.
	 */
	static <R> R parse(String json, Type type) {
		if (json == null || json.trim().length() == 0) {
			return null;
		}
		try {
			return new Gson().fromJson(json, type);
		} catch (JsonParseException e) {
			e.printStackTrace();
			return null;
		}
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

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}
}
