/*
 * Gathers device facts from the given Context. These are a per-install GUID kept in preferences,
 * advertising ids read from SDataCenter with null turned into "", the screen size and the current
 * network type.
 */
package com.s.core.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

import com.s.core.common.SDataCenter;

import java.util.UUID;

/**
 * Device facts sent with every request.
 */
public final class SDevicesHelper {

	private final Context context;

	public SDevicesHelper(Context context) {
		this.context = context;
	}

	/**
	 * No OAID provider is in this project, so the ids are unsupported and empty.
	 */
	public void getIDS(IDListener listener) {
		listener.onResult(false, "", "", "");
	}

	/**
	 * A UUID made on first use and kept in the s_sdk_data preferences.
	 */
	public String getGuid() {
		// The same preferences file and key are used on every call, so the GUID stays the same
		// until the app's data is cleared.
		SharedPreferences preferences = context.getSharedPreferences("s_sdk_data", Context.MODE_PRIVATE);
		String guid = preferences.getString("guid", null);
		if (guid == null) {
			guid = UUID.randomUUID().toString();
			// commit() writes synchronously, so the GUID is stored before it is returned.
			preferences.edit().putString("guid", guid).commit();
		}
		return guid;
	}

	public String getOAID() {
		return orEmpty(SDataCenter.getInstance().getOaid());
	}

	public String getVAID() {
		return orEmpty(SDataCenter.getInstance().getVaid());
	}

	public String getAAID() {
		return orEmpty(SDataCenter.getInstance().getAaid());
	}

	private static String orEmpty(String value) {
		return value == null ? "" : value;
	}

	public String getScreenResolution(String separator) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// With "x" as separator, a 1080 by 1920 display gives "1080x1920".
		return dm.widthPixels + separator + dm.heightPixels;
	}

	/**
	 * "wifi", "mobile", "other" or "none".
	 */
	public String getNetworkType() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service and having no active network both end in "none".
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "none";
		}
		switch (info.getType()) {
			case ConnectivityManager.TYPE_WIFI:
				return "wifi";
			case ConnectivityManager.TYPE_MOBILE:
				return "mobile";
			default:
				return "other";
		}
	}
}
