package com.s.core.helper;

/**
 * Receives the advertising ids of the device (empty when not supported).
 */
public interface IDListener {

	/**
	 * In SDevicesHelper.getIDS this is called on the caller's thread before getIDS returns.
	 */
	void onResult(boolean isSupport, String oaid, String vaid, String aaid);

}
