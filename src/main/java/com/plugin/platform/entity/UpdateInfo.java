/*
 * Holds the update prompt that InitResponse fills for code 40000 and exposes it as a string map;
 * the URL is stored under the key downloadURL.
 */
package com.plugin.platform.entity;

import com.s.core.entity.BaseEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * 游戏更新
 */
@SuppressWarnings("unused")
public class UpdateInfo extends BaseEntity {

	public boolean showMessageBox; // 是否弹框
	public int cancelAction; // 关闭行为
	public String downloadUrl; // 下载地址
	
	@Override
	public Map<String, String> getPropertys() {
		final Map<String, String> map = new HashMap<String, String>();
		map.put("showMessageBox", String.valueOf(this.showMessageBox));
		map.put("cancelAction", String.valueOf(this.cancelAction));
		map.put("downloadURL", this.downloadUrl);
		return map;
	}

}
