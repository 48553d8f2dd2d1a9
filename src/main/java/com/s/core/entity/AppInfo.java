package com.s.core.entity;

import java.util.Map;

/**
 * The game's init arguments: gameId, appId, appKey, serverType and languageType. A missing
 * number is 0 and a missing text "".
 */
public final class AppInfo {
	public String gameId;
	public String appId;
	public String appKey;
	public int serverType;
	public int languageType;

	public AppInfo(Map<String, String> args) {
		gameId = text(args, "gameId");
		appId = text(args, "appId");
		appKey = text(args, "appKey");
		serverType = number(args, "serverType");
		languageType = number(args, "languageType");
	}

	private static String text(Map<String, String> args, String key) {
		String value = args.get(key);
		return value == null ? "" : value;
	}

	private static int number(Map<String, String> args, String key) {
		String value = args.get(key);
		// An empty or missing value gives 0. Any other non-digit text makes Integer.parseInt throw
		// NumberFormatException, so the constructor fails.
		return value == null || value.length() == 0 ? 0 : Integer.parseInt(value);
	}
}
