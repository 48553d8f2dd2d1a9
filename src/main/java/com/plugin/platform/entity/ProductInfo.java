/*
 * Extends the role data with product fields read from the same string map. Its getPropertys adds
 * those fields onto the parent's map, so one map carries both role and product data.
 */
package com.plugin.platform.entity;

import java.util.Map;

public final class ProductInfo extends RoleInfo {
	
	public String productId; // 商品ID
	public String productName; // 商品名称
	public String productDesc; // 商品描述
	public float productPrice; // 商品价格
	public int productCount; // 商品数量
	public int productType; // 商品类型
	public int coinRate; // 虚拟币比率
	public String coinName; // 虚拟币名称
	public String extendInfo; // 扩展信息
	public String orderType; // 下单类型
	
	/**
	 * 构造函数
	 */
	public ProductInfo(Map<String, String> info) {
		super(info);
		this.productId = info.get("productId");
		this.productName = info.get("productName");
		this.productDesc = info.get("productDesc");
		// productPrice, productCount, productType and coinRate are required numbers; a missing or
		// non-numeric value throws, and the object is not built.
		this.productPrice = Float.parseFloat(info.get("productPrice"));
		this.productCount = Integer.parseInt(info.get("productCount"));
		this.productType = Integer.parseInt(info.get("productType"));
		this.coinRate = Integer.parseInt(info.get("coinRate"));
		this.coinName = info.get("coinName");
		this.extendInfo = info.get("extendInfo");
		// orderType falls back to "0" only when the key is absent; a key mapped to null stays
		// null.
		this.orderType = info.containsKey("orderType") ? info.get("orderType") : "0";
	}
	
	@Override
	public Map<String, String> getPropertys() {
		
		final Map<String, String> map = super.getPropertys();
		map.put("productId", this.productId);
		map.put("productName", this.productName);
		map.put("productDesc", this.productDesc);
		// Numbers become text by concatenation, so a price of 6 is written as "6.0".
		map.put("productPrice", this.productPrice + "");
		map.put("productCount", this.productCount + "");
		map.put("productType", this.productType + "");
		map.put("coinRate", this.coinRate + "");
		map.put("coinName", this.coinName);
		map.put("extendInfo", this.extendInfo);
		map.put("orderType", this.orderType);
		return map;
	}
	
	@Override
	public String toString() {
		return this.getPropertys().toString();
	}

}
