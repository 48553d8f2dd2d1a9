/*
 * Defines the base that platform SDK adapters extend. Subclasses must report the SDK version, the
 * platform name, user info and pay info, and may override any of the other hooks. Each default
 * hook only writes the runtime subclass name and its arguments to SLog.d, so an adapter that skips
 * an override silently does nothing for that call. Queries fall back to neutral answers:
 * isFunctionSupported reports false and both result-returning call variants return an empty
 * string.
 */
package com.s.core.plugin.platform;

import com.s.core.common.SLog;
import com.s.core.plugin.Plugin;

import java.util.Map;

abstract public class PlatformPlugin extends Plugin{
	@Override
	public int getTag() {
		// Tag 0 marks platform plugins, while SharePlugin returns 1, so the two bases report
		// different tags.
		return 0;
	}

	/**
	 * 获取SDK版本号
	 */
	abstract public String getSdkVersion();

	/**
	 * 获取平台名称
	 */
	abstract public String getPlatformName();

	/**
	 * 获取用户信息
	 */
	abstract public Map<String ,String> getUserInfo();

	/**
	 * 获取支付信息
	 */
	abstract public Map<String ,String> getPayInfo();

	/**
	 * 监听游戏角色名的更新
	 */
	public void onRoleNameUpdate(String newName){
		SLog.d(getClass().getName()+"->onRoleNameUpdate newName:"+newName);
	}

	/**
	 * 账号切换
	 */
	public void doAccountSwitch(){
		SLog.d(getClass().getName()+"->doAccountSwitch");
	}

	/**
	 * 防沉迷查询
	 */
	public void doAntiAddictionQuery(){
		SLog.d(getClass().getName()+"->doAntiAddictionQuery");
	}

	/**
	 * 退出时执行
	 */
	public void doExit(){
		SLog.d(getClass().getName()+"->doExit");
	}

	/**
	 * 调起登陆面板
	 */
	public void doLogin(){
		SLog.d(getClass().getName()+"->doLogin");
	}

	/**
	 * 监听游戏角色的升级
	 */
	public void onRoleLevelUpgrade(int newLevel){
		SLog.d(getClass().getName()+"->onRoleLevelUpgrade newLevel:"+newLevel);
	}

	/**
	 * 执行支付
	 */
	public void doPay(Map<String ,String> info){
		// The map is dereferenced to build the log line, so a null info throws
		// NullPointerException even in this default; setRoleInfo behaves the same way.
		SLog.d(getClass().getName()+"->doPay info:"+info.toString());
	}

	/**
	 * 设置角色信息
	 */
	public void setRoleInfo(Map<String, String> info){
		SLog.d(getClass().getName()+"->setRoleInfo info:"+info.toString());
	}

	/**
	 * 调起折扣礼包界面
	 */
	public void doShowDiscountGift(int type){
		SLog.d(getClass().getName()+"->doShowDiscountGift:"+type);
	}

	/**
	 * 调起超级商店界面
	 */
	public void doShowSuperStore(int type){
		SLog.d(getClass().getName()+"->doShowSuperStore:"+type);
	}

	/**
	 * 判断功能是否支持
	 *
	 * @param type 功能类型
	 * @return 是否支持
	 */
	public boolean isFunctionSupported(int type ){
		SLog.d(getClass().getName()+"->isFunctionSupported funcType:"+type);
		// Because the default is false, every function type counts as unsupported until a subclass
		// overrides this.
		return false;
	}

	/**
	 * 显示注销帐号页面
	 */
	public void doShowCloseAccount(){
		SLog.d(getClass().getName()+"->doShowCloseAccount");
	}

	/**
	 * 调用功能
	 *
	 * @param type 功能类型
	 */
	public void callFunction(int type){
		SLog.d(getClass().getName()+"->callFunction funcType:"+type);
	}

	/**
	 * 调用功能并带返回值
	 *
	 * @param type 功能类型
	 * @return 返回值
	 */
	public String callFunctionForResult(int type){
		SLog.d(getClass().getName()+"->callFunctionForResult funcType:"+type);
		// The default result is an empty string rather than null, so callers can use it without a
		// null check.
		return "";
	}

	/**
	 * 调用功能，带自定义参数
	 *
	 * @param type 功能类型
	 * @param infos 自定义参数
	 */
	public void callFunctionWithParams(int type,Object... infos){
		SLog.d(getClass().getName()+"->callFunctionWithParams funcType:"+type+" infos:"+infos);
	}

	/**
	 * 调用功能，带自定义参数，带返回值
	 *
	 * @param type 功能类型
	 * @param infos 自定义参数
	 * @return 返回值
	 */
	public String callFunctionWithParamsForResult(int type, Object... infos){
		SLog.d(getClass().getName()+"->callFunctionWithParamsForResult funcType:"+type+" infos:"+infos);
		return "";
	}
}
