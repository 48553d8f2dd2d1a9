package com.s.core.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * A newer game version offered by the login reply (code 30002); sent to the game as event 12.
 */
public class VersionInfo extends BaseEntity {
	public int versionCode;
	public String versionName;
	public String title;
	public String content;
	public String updateUrl;
	public boolean isForce;

	@Override
	public Map<String, String> getPropertys() {
		Map<String, String> map = new HashMap<String, String>();
		// Text fields never set stay null and go into the map as null.
		map.put("versionCode", String.valueOf(versionCode));
		map.put("versionName", versionName);
		map.put("title", title);
		map.put("content", content);
		map.put("updateUrl", updateUrl);
		// Sent as "true" or "false", not as "1" or "0".
		map.put("isForce", String.valueOf(isForce));
		return map;
	}
}
