/*
 * Constants for calls to the Taobao REST gateway: the pid, the app id, the endpoint and the coupon
 * method name.
 */
package com.braledex.shopping.util;

public class TaoBao {

	public static final String PID = "YOUR_PID";
	public static final String APPID = "YOUR_APP_ID";
	public static final String URL_REST="http://gw.api.taobao.com/router/rest";
	public static final String METHOD_COUPON_GET="taobao.tbk.dg.item.coupon.get";
}
