/*
 * Sends form-encoded POST requests and returns the response body as a string, with null for any
 * failure. taobaoConnect puts "method" ahead of the caller's fields and hands the map to post,
 * which encodes the body, sends it and reads the reply.
 */
package com.braledex.shopping.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class MHttpConnect {
	private MHttpConnect() {
	}

	/**
	 * Calls a method of the Taobao gateway.
	 *
	 * @return the response body, or null on failure
	 */
	public static String taobaoConnect(String url, String method, HashMap<String, String> params, Context context) {
		// A LinkedHashMap keeps insertion order, so "method" is always the first field. A "method"
		// key in params replaces its value but keeps that first position.
		LinkedHashMap<String, String> fields = new LinkedHashMap<String, String>();
		fields.put("method", method);
		fields.putAll(params);
		return post(url, fields);
	}

	/**
	 * Posts the fields form-encoded in UTF-8.
	 *
	 * @return the response body, or null on failure
	 */
	public static String post(String url, Map<String, String> fields) {
		try {
			// Example: {method=a.b, q=x y} becomes method=a.b&q=x+y, since URLEncoder writes a
			// space as '+'. Keys and values must not be null: URLEncoder throws
			// NullPointerException, which the IOException catch does not take.
			StringBuilder body = new StringBuilder();
			for (Map.Entry<String, String> field : fields.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(field.getValue(), "UTF-8"));
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream os = connection.getOutputStream();
			os.write(body.toString().getBytes("UTF-8"));
			os.close();
			// Any status other than 200, other 2xx codes included, gives null without reading the
			// body.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream is = connection.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int readLength;
			while ((readLength = is.read(buffer)) != -1) {
				bos.write(buffer, 0, readLength);
			}
			is.close();
			// Decoding waits until every byte is collected, so a multi-byte UTF-8 character split
			// across two 1024-byte reads still decodes correctly.
			return bos.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
