/*
 * Parses an init reply on top of ApiResponse. After super(message) it reads the inherited json,
 * code and data. Only for codes 0, 30002 and 40000 does it fill the anti-addiction flags, the
 * user, the sdk data and the activation data from data. Code 30002 also builds a VersionInfo from
 * top-level json fields, and code 40000 builds an UpdateInfo. Each block parses in its own try, so
 * a missing required key leaves only that object null. As a side effect it sets the shared
 * screen-shot flag in SDataCenter and posts SCREEN_SHOT_NOTIFICATION.
 */
package com.plugin.platform.entity;

import com.s.core.common.SDataCenter;
import com.s.core.entity.ApiResponse;
import com.s.core.entity.VersionInfo;
import com.s.core.language.LanguageManager;
import com.s.core.notification.SNotificationCenter;

import org.json.JSONException;
import org.json.JSONObject;

public final class InitResponse extends ApiResponse {
	/**
	 * Defaults to the localized hint text and is replaced by the json title only when json is
	 * non-null.
	 */
	public String title = LanguageManager.getInstance().getString("hint");
    public UserInfo userInfo;
    @SuppressWarnings("unused")
	public JSONObject sdkInfo;
    public UpdateInfo updateInfo;
    public ActivateInfo activateInfo;
    public boolean isUpdateBySelf;//是否自更新
    public int openType;//打开类型
    public VersionInfo versionInfo;
    /**
     * These defaults hold only when data is absent; once data is present, a missing key yields 0
     * instead, so realNameStatus becomes 0, not 2.
     */
    public int showCertification = 0;//展示认证
    public int realNameStatus = 2;//实名制状态
    public int isHoliday = 0;//假期
    public int antiAddiction;//是否开启防沉迷
    
    public InitResponse(String message) {
    	super(message);
    	if (this.json != null) {
    		this.title = this.json.optString("title", LanguageManager.getInstance().getString("hint"));
        }
    	
        if (0 == this.code || 30002 == this.code || 40000 == this.code) {
        	
        	if (this.data != null) {
        		// 以下为防沉迷认证相关
        		this.antiAddiction = this.data.optInt("anti_addiction",0);
        		this.showCertification = this.data.optInt("show_certification",0);
        		this.realNameStatus = this.data.optInt("real_name_status",0);
        		this.isHoliday = this.data.optInt("is_holiday",0);
        		// Only the value 1 enables screenshots; a missing key or any other value disables
        		// them, and the same raw int is then posted to listeners.
        		if (this.data.optInt("screen_shot_enable", 0) == 1) {
        			SDataCenter.getInstance().setScreenShotEnabled(true);
				} else {
					SDataCenter.getInstance().setScreenShotEnabled(false);
				}
                SNotificationCenter.getInstance().post("SCREEN_SHOT_NOTIFICATION",this.data.optInt("screen_shot_enable", 0));
        		// 用户数据
                try {
                    // uid, puid, pfid and token are required, and getString/getInt throw
                    // JSONException if one is missing, which leaves userInfo null; optional keys
                    // fall back to defaults, so a missing groupid gives -1, which UserInfo later
                    // leaves out of its map.
                    UserInfo user = new UserInfo();
                    user.userId = this.data.getString("uid");
                    user.platformUserId = this.data.getString("puid");
                    user.platformId = this.data.getInt("pfid");
                    user.token = this.data.getString("token");
                    user.appId = this.data.optInt("appid", 0);
                    user.extend = this.data.optJSONObject("custom");
                    user.groupId = this.data.optInt("groupid", -1);
                    user.mdid = this.data.optString("mdid", null);
                    user.jwt = this.data.optString("jwt", null);
                    user.isNewUser = this.data.optInt("is_new_user", 0);
                    user.acToken = this.data.optString("ac_token", "");
                    this.userInfo = user;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // SDK数据
                if (this.data.has("sdk")) {
                	// optJSONObject returns null when sdk is not an object, so sdkInfo can be null
                	// even though the key exists.
                	this.sdkInfo = this.data.optJSONObject("sdk");
                }
                // 激活数据
                if (this.data.has("activate")) {
                    try {
                        JSONObject json = this.data.getJSONObject("activate");
                        ActivateInfo activate = new ActivateInfo();
                        // activate must be an object and status, title and message are required;
                        // if one is missing activateInfo stays null.
                        activate.status = json.getInt("status");
                        activate.title = json.getString("title");
                        activate.message = json.getString("message");
                        activate.okButtonText = json.optString("ok_btn_text", "OK");
                        activate.cancelButtonText = json.optString("cancel_btn_text", "Cancel");
                        activate.url = json.optString("url", "");
                        this.activateInfo = activate;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
        	}
        	
        	if (30002 == code) {
        		//自更新
        		try {
        			// Self-update fields are read from the top-level json, not from data; any
        			// missing required key drops the whole VersionInfo.
        			this.isUpdateBySelf = this.json.getInt("is_update_by_self") == 1;
        			this.openType = this.json.getInt("open_type");
        			VersionInfo version = new VersionInfo();
        			version.versionCode = this.json.getInt("vcode");
        			version.versionName = this.json.getString("vname");
        			version.title = this.json.optString("title","Update");
        			// The message uses | as a line separator, so "Fixes|Speedups" becomes two
        			// lines.
        			version.content = this.message.replace("|", "\n");
        			version.updateUrl = this.json.getString("updateurl");
        			version.isForce = this.json.getInt("isforce") == 1;
        			this.versionInfo = version;
        		} catch (JSONException e) {
        			e.printStackTrace();
        		}
        	} else if (40000 == code) {
                // 更新数据
                try {
                    UpdateInfo update = new UpdateInfo();
                    // A popout_type of 1 gives showMessageBox true; any other number gives false.
                    update.showMessageBox = (1 == this.json.getInt("popout_type"));
                    update.cancelAction = this.json.getInt("cancel_act");
                    update.downloadUrl = this.json.getString("dl_url");
                    this.updateInfo = update;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            
        }
    }
    
    /**
	 * 激活信息
	 */
	public final class ActivateInfo {

		/**
		 * Filled only from the activate object; as a non-static inner class, each instance keeps a
		 * reference to its InitResponse.
		 */
		public int status;
		public String title;
		public String message;
		public String okButtonText;
		public String cancelButtonText;
		public String url;

	}
}
