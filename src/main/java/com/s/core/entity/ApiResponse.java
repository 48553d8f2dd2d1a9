package com.s.core.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A backend reply {"code":…, "msg":…, "data":{…}}; code 0 is a success. An unreadable reply
 * leaves json and data null and says why in errorMessage.
 */
public class ApiResponse {
	public JSONObject json;
	public JSONObject data;
	/**
	 * Stays -1 when the reply is null, is not JSON or has no code, so such a reply never counts as
	 * success.
	 */
	public int code = -1;
	public String message = "";
	public boolean success;
	public String errorMessage;

	public ApiResponse(String response) {
		if (response == null) {
			errorMessage = "返回内容为空";
			return;
		}
		try {
			json = new JSONObject(response);
		} catch (JSONException e) {
			errorMessage = "返回内容无法解析: " + e.getMessage();
			return;
		}
		code = json.optInt("code", -1);
		message = json.optString("msg", "");
		// Null when the reply has no "data" object, even on success.
		data = json.optJSONObject("data");
		success = 0 == code;
		if (!success) {
			errorMessage = message;
		}
	}
}
