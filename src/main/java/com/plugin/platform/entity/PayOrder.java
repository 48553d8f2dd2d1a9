/*
 * Parses an order reply: the title from the top-level json and, when code is 0, the order number,
 * the free-pay flag and count, and the sdk web-pay settings from data.
 */
package com.plugin.platform.entity;

import com.s.core.entity.ApiResponse;

import org.json.JSONException;
import org.json.JSONObject;

public final class PayOrder extends ApiResponse {
	public String orderNo;
	public Boolean isFreePay;
	public String freePayCount;
	public String title;
	public JSONObject sdkInfo;
	public String webPayUrl;
	public boolean useWebPay;
    
    public PayOrder(String message) {
    	super(message);
    	// The broad catch also covers a null json, which leaves title null.
    	try {
            this.title = this.json.optString("title", "");
        } catch (Exception e) {
        	e.printStackTrace();
		}
        
        if (0 == this.code) {
        	if (this.data != null) {
        		try {
        			// orderno is required; if it is missing, the throw skips the next two lines,
        			// so isFreePay and freePayCount stay null.
        			this.orderNo = this.data.getString("orderno");
        			
        			this.isFreePay = this.data.optString("isFreePay","0").equals("1");
        			this.freePayCount = this.data.optString("freePayCount", "0");
        		} catch (JSONException e) {
        			e.printStackTrace();
        		}
        		
                if (this.data.has("sdk")) {
                	this.sdkInfo = this.data.optJSONObject("sdk");
                	if (this.sdkInfo != null) {
                        this.webPayUrl = this.sdkInfo.optString("web_pay_url","");
                        // Web pay is on only with use_web_pay set to 1 and a non-empty URL, so a
                        // flag of 1 with no web_pay_url gives false.
                        this.useWebPay = (1 == this.sdkInfo.optInt("use_web_pay",0)) && !this.webPayUrl.isEmpty();
					}
                }
        	}
		}
    }
    
}
