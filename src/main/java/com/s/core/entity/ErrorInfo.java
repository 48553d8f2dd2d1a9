package com.s.core.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * An error code and its message, sent to the game as the map of events 4 and 8.
 */
public class ErrorInfo extends BaseEntity {
	public int code;
	public String message;

	public ErrorInfo(int code, String message) {
		this.code = code;
		this.message = message;
	}

	@Override
	public Map<String, String> getPropertys() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("code", String.valueOf(code));
		// message may be null, and the map then holds null under "message".
		map.put("message", message);
		return map;
	}
}
