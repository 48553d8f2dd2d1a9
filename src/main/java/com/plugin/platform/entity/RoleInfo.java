/*
 * Holds role data parsed from a string map and turns it back into a map through getPropertys,
 * which ProductInfo extends and toString prints.
 */
package com.plugin.platform.entity;

import com.s.core.entity.BaseEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * 角色数据
 */
@SuppressWarnings("unused")
public class RoleInfo extends BaseEntity {
	
	public String roleId; // 角色ID
	public String roleName; // 角色名称
	public int roleLevel; // 角色等级
	public int roleVipLevel; // VIP等级
	public String zoneId; // 区服ID
	public String zoneName; // 区服名称
	public float balance; // 余额
	public boolean isNewRole; // 是否新角色
	public String partyName; // 帮派名称
	public String inviteCode; // 邀请码
	public String extInfo; // 扩展数据

	/**
	 * 构造函数
	 * @param info - 角色信息
	 */
	public RoleInfo(Map<String, String> info) {
		super(info);
		this.roleId = info.get("roleId");
		this.roleName = info.get("roleName");
		// roleLevel, roleVipLevel and balance must be present and numeric; otherwise parseInt or
		// parseFloat throws and the constructor fails.
		this.roleLevel = Integer.parseInt(info.get("roleLevel"));
		this.roleVipLevel = Integer.parseInt(info.get("roleVipLevel"));
		this.zoneId = info.get("zoneId");
		this.zoneName = info.get("zoneName");
		this.balance = Float.parseFloat(info.get("balance"));
		// isNewRole is optional and defaults to false; "1" gives true, any other integer gives
		// false, and non-numeric text throws.
		if (null != info.get("isNewRole")) {
			this.isNewRole = (1 == Integer.parseInt(info.get("isNewRole")));
		}
		this.partyName = info.get("partyName");
		this.inviteCode = info.get("inviteCode");
		this.extInfo = info.get("extInfo");
	}
	
	@Override
	public Map<String, String> getPropertys() {
		// A fresh HashMap on each call lets a subclass add keys without touching a shared map.
		final Map<String, String> map = new HashMap<String, String>();
		map.put("roleId", this.roleId);
		map.put("roleName", this.roleName);
		map.put("roleLevel", this.roleLevel + "");
		map.put("roleVipLevel", this.roleVipLevel + "");
		map.put("zoneId", this.zoneId);
		map.put("zoneName", this.zoneName);
		map.put("balance", this.balance + "");
		// The flag is written as "true" or "false", not in the 1/0 form the constructor reads.
		map.put("isNewRole", this.isNewRole + "");
		map.put("partyName", this.partyName);
		map.put("inviteCode", this.inviteCode);
		map.put("extInfo", this.extInfo);
		return map;
	}
	
	@Override
	public String toString() {
		return this.getPropertys().toString();
	}
	
}
