/*
 * Parses a login reply and keeps only the sdk object from data; it is set when code is 0, data
 * exists and sdk holds a JSON object, and otherwise sdkInfo stays null.
 */
package com.plugin.platform.entity;

import com.s.core.entity.ApiResponse;

import org.json.JSONObject;

@SuppressWarnings("unused")
public class LoginResult extends ApiResponse {

    public JSONObject sdkInfo;
    
    public LoginResult(String message) {
    	super(message);
    	
        if (0 == this.code) {
        	if (this.data != null) {
        		if (this.data.has("sdk")) {
                    this.sdkInfo = this.data.optJSONObject("sdk");
                }
        	}
		}
    }
    
}
