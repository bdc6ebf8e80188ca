/*
 * Wraps a response JSON holding Code, Msg and Data fields. The constructor parses the text once,
 * and each getter reads one field. A getter falls back to -400 or null when parsing failed or when
 * the field is missing or has the wrong type.
 */
package com.braledex.shopping.util;

import org.json.JSONException;
import org.json.JSONObject;

public class DecodeJSON {
	/**
	 * Stays null when the constructor's parse fails, and every getter checks for that first.
	 */
	private JSONObject json;

	/**
	 * 初始化
	 *
	 * @param jsonStr
	 *            json字符串
	 */
	public DecodeJSON(String jsonStr) {
		try {
			json = new JSONObject(jsonStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取返回结果信息
	 *
	 * @return -400为未初始化json
	 */
	public int getCode() {
		try {
			if (json != null)
				return json.getInt("Code");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return -400;
	}
	public String getMsg() {
		try {
			if (json != null)
				return json.getString("Msg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * 获取返回数据信息
	 *
	 * @return 如果未初始化返回null
	 */
	public JSONObject getData() {
		try {
			if (json != null)
				return json.getJSONObject("Data");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
