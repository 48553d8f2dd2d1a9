/*
 * Sends one analytics event as soon as it is constructed. When the send succeeds and a callback
 * was given, it re-parses the response JSON as a LoginResult and hands it to the callback along
 * with the event name.
 */
package com.s.plugin.platform.request;

import android.content.Context;

import com.s.core.analytics.SAnalytics;
import com.s.core.analytics.SAnalyticsListener;
import com.s.core.common.LoadingDialogHelper;
import com.s.core.entity.ApiResponse;
import com.plugin.platform.entity.LoginResult;

import java.util.Map;

import org.json.JSONObject;

public final class AnalyticsRequest extends LoadingDialogHelper {

	private String eventName;
	private Map<String, String> eventParams;
	private LoginCallback callback;

	/**
	 * 构造函数
	 */
	public AnalyticsRequest(Context context, String eventName, Map<String, String> eventParams, LoginCallback callback) {
		super(context);
		this.eventName = eventName;
		this.eventParams = eventParams;
		this.callback = callback;
		this.sendAnalyticsData();
	}

	/**
	 * 发送数据
	 */
	private void sendAnalyticsData() {
		// The callback is invoked only from onSuccess.
		SAnalytics.sendData(this.getContext(), this.eventName, this.eventParams, new SAnalyticsListener() {
			@Override
			public void onSuccess(ApiResponse response) {
				if (callback != null) {
					JSONObject dataJson = response.json;
					// A null response json is passed on as an empty string.
					final LoginResult loginResult = new LoginResult((dataJson != null) ? dataJson.toString() : "");
					callback.onLoginResult(eventName, loginResult);
				}
			}
		});
	}

}
