/*
 * Exposes fixed SDK constants through static getters; the name from getSdkName also serves as the
 * log tag in SLog.
 */
package com.s.core.common;

public final class SdkInfo {
	private final static String VERSION = "2.11";
	private final static String SDK_NAME = "SYSDK";
	private final static String PLATFORM = "android";

	/**
	 * 获取版本号
	 */
	public final static String getVersion() {
		return VERSION;
	}

	/**
	 * 获取平台号
	 */
	public final static String getPlatform() {
		return PLATFORM;
	}

	/**
	 * 获取sdkName
	 */
	public final static String getSdkName() {
		return SDK_NAME;
	}
}
