package com.braledex.shopping.util;

public class ServiceCode {
	//请求服务器接口的平台号码
	public static final String PLATFORM_CODE = "3200";

}
