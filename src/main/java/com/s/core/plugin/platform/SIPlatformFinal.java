/*
 * Declares the platform operations a game can call: login, payment, exit, store and account
 * screens, role updates and user queries. It also has generic callFunction entry points keyed by
 * an int type, with optional arguments and string results.
 */
package com.s.core.plugin.platform;

import java.util.Map;

/**
 * The platform calls a game makes; PluginManager finds the platform façade by this type.
 */
public interface SIPlatformFinal {

	void doLogin();

	void doPay(Map<String, String> arguments);

	void doExit();

	void doShowDiscountGift(int index);

	void doShowSuperStore(int index);

	void doShowCloseAccount();

	void doAntiAddictionQuery();

	void setRoleInfo(Map<String, String> params);

	void onRoleLevelUpgrade(int level);

	void onRoleNameUpdate(String name);

	String getPlatformSDKVersion();

	Map<String, String> getUser();

	boolean isLogined();

	boolean isFunctionSupported(int type);

	void callFunction(int type);

	void callFunctionWithParams(int type, Object... infos);

	String callFunctionForResult(int type);

	String callFunctionWithParamsForResult(int type, Object... infos);

}
