package com.s.core.notification;

import com.s.core.common.SLog;

/**
 * Posts the SDK's notices; nothing in this project listens to them, so each is logged.
 */
public final class SNotificationCenter {

	private static SNotificationCenter instance;

	public static SNotificationCenter getInstance() {
		if (instance == null) {
			instance = new SNotificationCenter();
		}
		return instance;
	}

	public void post(String name, Object value) {
		// The value is logged through string concatenation, so null shows as "null".
		SLog.d("notification " + name + ": " + value);
	}
}
