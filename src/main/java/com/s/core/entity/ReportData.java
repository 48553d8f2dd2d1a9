package com.s.core.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * One host's network diagnosis: whether the network was up, how long the DNS lookup took and
 * the addresses it gave. Kept as JSON in the local store until it is reported.
 */
public final class ReportData extends BaseEntity {
	public String host = "";
	public boolean networkAvailable;
	public String dnsTime = "";
	public String remoteIp = "";

	public ReportData() {
	}

	/**
	 * Reads a stored record; an unreadable one gives an empty host.
	 */
	public ReportData(String json) {
		// Keys not found keep their "" defaults; a parse failure leaves every field at its
		// default.
		try {
			JSONObject object = new JSONObject(json);
			host = object.optString("host", "");
			// Stored as the text "1" or "0"; anything else, including a missing key, reads as
			// false.
			networkAvailable = "1".equals(object.optString("net_available"));
			dnsTime = object.optString("dns_time", "");
			remoteIp = object.optString("remote_ip", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A new map on every call, so a caller may add its own keys.
	 */
	@Override
	public Map<String, String> getPropertys() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("host", host);
		map.put("net_available", networkAvailable ? "1" : "0");
		map.put("dns_time", dnsTime);
		map.put("remote_ip", remoteIp);
		return map;
	}

	public String toJson() {
		// Uses the same keys the String constructor reads, so this output reads back into the same
		// fields.
		return new JSONObject(getPropertys()).toString();
	}
}
