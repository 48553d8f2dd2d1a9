/*
 * Holds process-wide SDK settings in one lazily created instance: app info, debug flag, API and
 * spare URLs, device identifiers, UI colors, agreement links and SDK parameters from assets. Most
 * members are plain getters and setters. getApiURL picks and caches a base URL from
 * AppInfo.serverType when none is set, and getLanguageString maps AppInfo.languageType to a
 * language code. Both read getAppInfo() without a null check, so setAppInfo must be called first.
 * The sdkParams getters parse an assets JSON file on first use.
 */
package com.s.core.common;

import android.content.Context;
import android.text.TextUtils;

import com.s.core.entity.AppInfo;
import com.s.core.helper.SFileHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SDataCenter {

	private boolean debug;
	private AppInfo appInfo;
	private boolean useSpareUrl;
	/**
	 * Empty means not chosen yet: getApiURL fills it on demand, and setApiURL with an empty string
	 * makes the next call choose again from serverType.
	 */
	private String apiUrl = "";
	/**
	 * These start as an empty array and index zero until setSpareURLs and setSpareURLIndex supply
	 * values.
	 */
	private String[] spareUrls = new String[0];
	private int spareUrlIndex = 0;



	private boolean overseas;
	private boolean screenShotEnabled;
	private boolean netReportEnabled;
	private boolean showProtocolDialog;
	private JSONObject sdkParams;

	private int certificationColor;
	private int dialogMainColor;

	private boolean apiUrlChanged;
	private String oaid = "";
	private String vaid = "";
	private String aaid = "";

	private static SDataCenter instance;
	private String privacyUrl = "http://main.platform-a.example/about/privacy";
	private String policyUrl = "http://main.platform-a.example/about/user";
	private String childPrivacyUrl = "http://main.platform-a.example/about/child";
	private String thirdShareListUrl = "http://main.platform-a.example/about/share";

	private SDataCenter() {
	}

	/**
	 * Creates the instance on the first call; later calls return the same object.
	 */
	public static final SDataCenter getInstance() {
		if (instance == null) {
			instance = new SDataCenter();
		}
		return instance;
	}

	public String getAaid() {
		return aaid;
	}

	public String getApiURL() {
		// The chosen URL is cached in apiUrl, so a later change to serverType has no effect until
		// apiUrl is cleared. A serverType outside 0-4 and 100-102 falls back to the same URL as 0.
		if (TextUtils.isEmpty(apiUrl)) {
			// 按服务器类型选择接口地址
			switch (getAppInfo().serverType) {
				case 0:
					apiUrl = "https://main.platform-a.example/";
					break;
				case 1:
					apiUrl = "https://tw.platform-a.example/";
					break;
				case 2:
					apiUrl = "https://kr.platform-b.example/";
					break;
				case 3:
					apiUrl = "https://api.platform-b.example/";
					break;
				case 4:
					apiUrl = "https://na.platform-b.example/";
					break;
				case 100:
					apiUrl = "https://main.platform-c.example/";
					break;
				case 101:
					apiUrl = "https://main.platform-d.example/";
					break;
				case 102:
					apiUrl = "https://main.platform-e.example/";
					break;
				default:
					apiUrl = "https://main.platform-a.example/";
					break;
			}
		}
		return apiUrl;
	}

	public final AppInfo getAppInfo() {
		return appInfo;
	}

	@Deprecated
	public final int getCertificationColor() {
		return certificationColor;
	}

	public String getChildPrivacyUrl() {
		return childPrivacyUrl;
	}

	public final int getDialogMainColor() {
		return dialogMainColor;
	}

	/**
	 * 返回当前语言的代码
	 */
	public final String getLanguageString() {
		String language;
		// Computed on each call, not cached: languageType 4 gives ko, while 0 or any unlisted
		// value gives zh-cn.
		switch (getAppInfo().languageType) {
			case 1:
				language = "zh-tw";
				break;
			case 2:
				language = "en";
				break;
			case 3:
				language = "th";
				break;
			case 4:
				language = "ko";
				break;
			case 5:
				language = "fr";
				break;
			case 6:
				language = "de";
				break;
			case 7:
				language = "es";
				break;
			case 8:
				language = "in";
				break;
			default:
				language = "zh-cn";
				break;
		}
		return language;
	}

	public String getOaid() {
		return oaid;
	}

	/**
	 * 返回平台sdkParams
	 */
	public final JSONObject getPlatformSDKParams(Context context) {
		// Returns the object under platform when that key exists, else the whole parameter object;
		// optJSONObject gives null when platform holds a non-object value.
		if (getSDKParams(context) == null) {
			return null;
		}
		if (getSDKParams(context).has("platform")) {
			return getSDKParams(context).optJSONObject("platform");
		} else {
			return getSDKParams(context);
		}
	}

	public String getPolicyUrl() {
		return policyUrl;
	}

	public String getPrivacyUrl() {
		return privacyUrl;
	}

	/**
	 * 返回所有sdkParams
	 */
	public final JSONObject getSDKParams(Context context) {
		// Loaded once. An unreadable, empty or unparsable file leaves sdkParams null, so each
		// later call tries the file again and callers must handle null.
		if (sdkParams == null) {
			String data = SFileHelper.openAssetsTextFile(context,
					"SResources/sdkParams.json");
			if (data != null && data.length() > 0) {
				try {
					sdkParams = new JSONObject(data);
				} catch (JSONException e) {
				}
			}
		}
		return sdkParams;
	}

	public final JSONArray getShareSDKParams(Context context) {
		if (getSDKParams(context) == null) {
			return null;
		}
		// Null when the share key is missing or does not hold an array.
		return getSDKParams(context).optJSONArray("share");
	}

	public String getSonChannel() {
		return sonChannel;
	}

	public int getSpareURLIndex() {
		return spareUrlIndex;
	}

	public String[] getSpareURLs() {
		return spareUrls;
	}

	public String getThirdShareListUrl() {
		return thirdShareListUrl;
	}

	public String getVaid() {
		return vaid;
	}

	public boolean isApiUrlChanged() {
		return apiUrlChanged;
	}

	/**
	 * 是否调试模式
	 */
	public final boolean isDebug() {
		return debug;
	}

	public boolean isNetReportEnabled() {
		return netReportEnabled;
	}

	public boolean isOverseas() {
		return overseas;
	}

	public boolean isScreenShotEnabled() {
		return screenShotEnabled;
	}

	public boolean isShowProtocolDialog() {
		return showProtocolDialog;
	}

	public boolean isUseSpareURL() {
		return useSpareUrl;
	}

	public void setAaid(String aaid) {
		this.aaid = aaid;
	}

	public void setApiURL(String apiUrl) {
		this.apiUrl = apiUrl;
	}

	public void setApiUrlChanged(boolean apiUrlChanged) {
		this.apiUrlChanged = apiUrlChanged;
	}

	public final void setAppInfo(AppInfo appInfo) {
		this.appInfo = appInfo;
	}

	public final void setCertificationColor(int color) {
		// Setting the certification color also overwrites the dialog main color, while
		// setDialogMainColor alone leaves certificationColor unchanged.
		certificationColor = color;
		setDialogMainColor(color);
	}

	public void setChildPrivacyUrl(String childPrivacyUrl) {
		this.childPrivacyUrl = childPrivacyUrl;
	}

	/**
	 * 设置是否调试模式
	 */
	public final void setDebug(boolean debug) {
		this.debug = debug;
	}

	public final void setDialogMainColor(int color) {
		this.dialogMainColor = color;
	}

	public void setNetReportEnabled(boolean netReportEnabled) {
		this.netReportEnabled = netReportEnabled;
	}

	public void setOaid(String oaid) {
		this.oaid = oaid;
	}

	public void setOverseas(boolean overseas) {
		this.overseas = overseas;
	}

	public void setPolicyUrl(String policyUrl) {
		this.policyUrl = policyUrl;
	}

	public void setPrivacyUrl(String privacyUrl) {
		this.privacyUrl = privacyUrl;
	}

	public void setScreenShotEnabled(boolean screenShotEnabled) {
		this.screenShotEnabled = screenShotEnabled;
	}

	public void setShowProtocolDialog(boolean showProtocolDialog) {
		this.showProtocolDialog = showProtocolDialog;
	}

	public void setSonChannel(String sonChannel) {
		this.sonChannel = sonChannel;
	}

	public void setSpareURLIndex(int spareUrlIndex) {
		this.spareUrlIndex = spareUrlIndex;
		// Each change of the spare index is logged.
		SLog.i("this.spareURLIndex=" + this.spareUrlIndex);
	}

	public void setSpareURLs(String[] spareUrls) {
		this.spareUrls = spareUrls;
	}

	public void setThirdShareListUrl(String thirdShareListUrl) {
		this.thirdShareListUrl = thirdShareListUrl;
	}

	public void setUseSpareURL(boolean useSpareUrl) {
		this.useSpareUrl = useSpareUrl;
	}

	public void setVaid(String vaid) {
		this.vaid = vaid;
	}


	/**
	 * Public, and also reachable through getSonChannel and setSonChannel; it starts empty.
	 */
	public String sonChannel = "";
}
