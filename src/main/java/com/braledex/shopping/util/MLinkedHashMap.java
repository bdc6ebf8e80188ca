/*
 * Builds the ordered parameter map shared by server requests: the platform code, the installed
 * version code, the business code and the timestamp, plus an empty data entry when asked.
 */
package com.braledex.shopping.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.LinkedHashMap;

public class MLinkedHashMap {
	private MLinkedHashMap() {
	}

	/**
	 * 公共请求字段
	 * 
	 * @param ope
	 *            业务标识
	 * @param ts
	 *            时间戳
	 * @param data
	 *            是否添加data字段
	 *
	 * @param context
	 *            上下文
	 * @return 返回参数的有序Map集合
	 */
	public static LinkedHashMap<String, String> getPublicParams(int ope,
                                                                long ts, boolean data, Context context) {
		// LinkedHashMap keeps insertion order, so entries always come out as pt, vs, ope, ts and
		// then data.
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("pt", ServiceCode.PLATFORM_CODE);
		map.put("vs", getLocalVersion(context) + "");
		map.put("ope", ope + "");
		map.put("ts", ts + "");
		if (data) {
			map.put("data", "");
		}
		return map;
	}

	/**
	 * Reads the versionCode of the running package and returns 0 if the package lookup fails.
	 */
	private static int getLocalVersion(Context ctx) {
		int localVersion = 0;
		try {
			PackageInfo packageInfo = ctx.getApplicationContext()
					.getPackageManager()
					.getPackageInfo(ctx.getPackageName(), 0);
			localVersion = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return localVersion;
	}
}
