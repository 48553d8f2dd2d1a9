/*
 * AnalyticsRequest calls this with the sent event name and the parsed reply.
 */
package com.s.plugin.platform.request;

import com.plugin.platform.entity.LoginResult;

public interface LoginCallback {
	
	/**
	 * 登录结果回调
	 */
	void onLoginResult(String eventName, LoginResult loginResult);

}
