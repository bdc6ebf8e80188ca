/*
 * Constants for server requests: the platform number, the update endpoint and the update-check
 * business code.
 */
package com.braledex.shopping.util;

public class ServiceCode {
	//请求服务器接口的平台号码
	public static final String PLATFORM_CODE = "3200";
	//版本服务器的地址
	public static final String UPDATE_URL = "http://www.shop.example/api/update";
	//检查更新的业务标识
	public static final int OPE_CHECK_UPDATE = 1001;

}
