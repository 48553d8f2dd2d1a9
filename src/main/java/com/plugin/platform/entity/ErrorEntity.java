/*
 * Builds ErrorInfo values for init, validation, login and payment failures; each factory fixes its
 * own code and takes the message from the caller, from a LanguageManager string, or from a
 * fallback when the caller passes null.
 */
package com.plugin.platform.entity;

import com.s.core.entity.ErrorInfo;
import com.s.core.language.LanguageManager;

/**
 * 自定义错误实体
 */
public final class ErrorEntity extends ErrorInfo {

	public ErrorEntity(int code, String message) {
		super(code, message);
	}

	// 初始化错误
	public static ErrorInfo createInitError(String extra) {
		return new ErrorEntity(30, (extra == null) ? "初始化失败" : extra);
	}

	// 参数校验错误
	public static ErrorInfo create(String extra) {
		return new ErrorEntity(20, extra);
	}

	// 支付取消
	public static ErrorInfo createPayCancelError() {
		return new ErrorEntity(22, LanguageManager.getInstance().getString("error_pay_cancel"));
	}
	
	// 登录失败
	public static ErrorInfo createLoginError() {
		return new ErrorEntity(11, LanguageManager.getInstance().getString("error_login_fail"));
	}

	// 支付错误
	public static ErrorInfo createPayError(String extra) {
		// A null extra falls back to the localized pay-failure text; any non-null extra, even a
		// blank one, is used as the message.
		return new ErrorEntity(21, (extra == null) ? LanguageManager.getInstance().getString("error_pay_fail") : extra);
	}

}
