/*
 * Holds the logged-in user that InitResponse builds from init data, and flattens it into a string
 * map.
 */
package com.plugin.platform.entity;

import com.s.core.entity.BaseEntity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 用户数据
 */
public final class UserInfo extends BaseEntity {

	public String userId; // 用户ID
	public String platformUserId; // 平台用户ID
	public String token; // 认证令牌
	public int platformId; // 平台ID
	public int appId; // 应用ID
	public int groupId; // 渠道组
	public String mdid;
    public String jwt;
	public int isNewUser; // 是否新用户
	public String acToken;
    public JSONObject extend; // 扩展数据

    @Override
    public Map<String, String> getPropertys() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", this.userId);
        map.put("platformUserId", this.platformUserId);
        map.put("token", this.token);
        map.put("platformId", this.platformId + "");
        map.put("appId", this.appId + "");
        // extend is serialized to its JSON text, or stored as a null value when absent.
        map.put("extend", (this.extend != null)? this.extend.toString():null);
        map.put("acToken", this.acToken);
        // Optional keys are left out rather than stored as null: groupId when it is -1 (the
        // default when groupid is missing), and mdid or jwt when they are null.
        if (-1 != this.groupId) {
            map.put("groupId", this.groupId + "");
        }
        if (null != this.mdid) {
        	map.put("mdid", this.mdid);
        }
        if (null != this.jwt) {
        	map.put("jwt", this.jwt);
        }
        map.put("isNewUser", this.isNewUser + "");
        return map;
    }
}
