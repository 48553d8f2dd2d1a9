/*
 * Static logging wrappers over android.util.Log that tag every message with the SDK name from
 * SdkInfo; only d is suppressed, whenever SDataCenter's debug flag is off.
 */
package com.s.core.common;

import android.util.Log;

public final class SLog {

	/**
	 * 调试日志，仅调试模式输出
	 * */
	public static void d(String log) {
		if (SDataCenter.getInstance().isDebug()) {
			Log.d(SdkInfo.getSdkName(), log);
		}
	}

	/**
	 * 错误日志
	 * */
	public static void e(String log) {
		Log.e(SdkInfo.getSdkName(), log);
	}

	/**
	 * 提示日志
	 * */
	public static void i(String log) {
		Log.i(SdkInfo.getSdkName(), log);
	}

	/**
	 * 输出日志
	 * */
	public static void v(String log) {
		Log.v(SdkInfo.getSdkName(), log);
	}

	/**
	 * 警告日志
	 * */
	public static void w(String log) {
		Log.w(SdkInfo.getSdkName(), log);
	}
}
