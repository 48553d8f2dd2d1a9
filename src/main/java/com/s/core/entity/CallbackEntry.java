package com.s.core.entity;

import java.util.Map;

/**
 * An event kept until the game sets its listener.
 */
public final class CallbackEntry {
	public int code;
	public Map<String, String> params;

	public CallbackEntry(int code, Map<String, String> params) {
		this.code = code;
		// Keeps the given map itself, so later changes to it show here.
		this.params = params;
	}
}
