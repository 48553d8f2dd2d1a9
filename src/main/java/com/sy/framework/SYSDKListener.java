package com.sy.framework;

import java.util.Map;

/**
 * Receives the SDK's events: the code says which, the map carries its data (null for none).
 */
public interface SYSDKListener {

	/**
	 * The tests use code 1 for init, 3 login, 4 login error, 8 pay, 12 update and 13 real-name
	 * status.
	 */
	void onCallBack(int code, Map<String, String> params);

}
