/*
 * Reads the app's version, package name and label through PackageManager. It finds the channel by
 * scanning the installed APK's zip entries for a name starting with CHANNEL_ENTRY.
 */
package com.s.core.helper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The game package's facts from PackageManager, and the channel stamped into its APK.
 */
public final class SPackageInfoHelper {

	private static final String CHANNEL_ENTRY = "META-INF/channel_";

	private final Context context;

	public SPackageInfoHelper(Context context) {
		this.context = context;
	}

	private PackageInfo getPackageInfo() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// An empty PackageInfo is returned when the lookup fails, so versionCode is 0 and
			// versionName is null. getVersionName then turns that null into "".
			return new PackageInfo();
		}
	}

	public int getVersionCode() {
		return getPackageInfo().versionCode;
	}

	public String getVersionName() {
		String name = getPackageInfo().versionName;
		return name == null ? "" : name;
	}

	public String getPackageName() {
		return context.getPackageName();
	}

	public String getAppName() {
		return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
	}

	/**
	 * The name after "META-INF/channel_" of the entry the APK holds, "" when there is none.
	 */
	public String attainChannelFromMETAINF() {
		String apk = context.getApplicationInfo().sourceDir;
		if (apk == null) {
			return "";
		}
		try (ZipFile zip = new ZipFile(apk)) {
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				String name = entries.nextElement().getName();
				// Entries are scanned in zip order and the first match wins. For example,
				// "META-INF/channel_abc" gives "abc".
				if (name.startsWith(CHANNEL_ENTRY)) {
					return name.substring(CHANNEL_ENTRY.length());
				}
			}
		} catch (IOException e) {
			// An APK that can't be read gives the same "" as one with no channel entry.
			return "";
		}
		return "";
	}
}
