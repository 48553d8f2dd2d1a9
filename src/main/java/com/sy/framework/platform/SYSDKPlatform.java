/*
 * Platform facade that forwards each account, payment, role and generic function call to the
 * PlatformPlugin held by PluginFactory, looking it up on every call and throwing a
 * RuntimeException when none is registered. Login is gated twice: when SDataCenter asks for the
 * consent dialog, login waits for the listener of SYSDK's protocol dialog, and login itself drops
 * calls within two seconds of the last one that went through. The public constructor registers
 * each new instance with PluginManager, while getInstance keeps one shared instance.
 */
package com.sy.framework.platform;

import com.s.core.common.SDataCenter;
import com.s.core.module.PluginManager;
import com.s.core.module.PluginModule;
import com.s.core.plugin.PluginFactory;
import com.s.core.plugin.platform.PlatformPlugin;
import com.s.core.plugin.platform.SIPlatformFinal;
import com.sy.framework.SProtocolListener;
import com.sy.framework.SYSDK;

import java.util.Map;

public final class SYSDKPlatform extends PluginModule implements SIPlatformFinal
{
    
    
    private static SYSDKPlatform instance;
    
    public SYSDKPlatform()
    {
        PluginManager.getInstance().addPlugin( this );
    }
    
    /**
     * Wall-clock time in milliseconds of the last login that got through; the initial 0 lets the
     * first call pass.
     */
    protected long mLastTimeOfCallDoLoginMethod = 0;
    
    public static SYSDKPlatform getInstance()
    {
        if ( instance == null )
        {
            instance = new SYSDKPlatform();
        }
        return instance;
    }
    
    private PlatformPlugin getPlugin()
    {
        final PlatformPlugin plugin = (PlatformPlugin) PluginFactory.getInstance().findPlugin( PlatformPlugin.class );
        if ( plugin == null )
        {
            throw new RuntimeException( "SPluginPlatform未初始化" );
        }
        return plugin;
    }
    
    public void doAccountSwitch() {
        getPlugin().doAccountSwitch();
    }



    @Override
    public void doShowDiscountGift(int index) {
        getPlugin().doShowDiscountGift(index);
    }

    @Override
    public void doShowSuperStore(int index) {
        getPlugin().doShowSuperStore(index);
    }

    
    @Override
    public String getPlatformSDKVersion()
    {
        return getPlugin().getSdkVersion();
    }
    
    @Override
    public Map<String, String> getUser()
    {
        return getPlugin().getUserInfo();
    }
    
    @Override
	public boolean isFunctionSupported(int type) {
    	return getPlugin().isFunctionSupported(type);
    }
    
    @Override
	public void callFunction(int type) {
    	getPlugin().callFunction(type);
    }
    
    @Override
	public void callFunctionWithParams(int type, Object... infos) {
    	getPlugin().callFunctionWithParams(type,infos);
    }
    
    @Override
	public String callFunctionForResult(int type) {
    	return getPlugin().callFunctionForResult(type);
    }
    
    @Override
	public String callFunctionWithParamsForResult(int type, Object... infos) {
    	return getPlugin().callFunctionWithParamsForResult(type,infos);
    }
    
    /**
     * True for any non-null user map, an empty one included; throws like the other methods when no
     * plugin is registered.
     */
    @Override
    public boolean isLogined() {
        return getUser() != null;
    }
    
    // ignores repeated login calls within 2 seconds
    private void login(){
        // With the last login at t, a call at t+1500 or exactly t+2000 returns, while one at
        // t+2001 proceeds. The time is stored before doLogin, so a plugin that throws still starts
        // a new window.
        if( (System.currentTimeMillis()-mLastTimeOfCallDoLoginMethod) <= 2000)
        {
            return;
        }
        mLastTimeOfCallDoLoginMethod = System.currentTimeMillis();
 	   getPlugin().doLogin();
    }

    
    @Override
    public void doLogin()
    {
        // If consent is missing and the privacy or policy URL is empty, no dialog appears and
        // login never runs; if consent is already stored, login runs at once.
        if(SDataCenter.getInstance().isShowProtocolDialog()){
            SYSDK.getInstance().showProtocolDialog(null, new SProtocolListener() {
                @Override
                public void onAccepted() {
                    login();
                }
            });
        }else{
            login();
        }
    }
    
    @Override
    public void doPay( Map<String, String> arguments )
    {
        getPlugin().doPay(arguments);
    }



    @Override
    public void doShowCloseAccount() {
        getPlugin().doShowCloseAccount();
    }
    
    @Override
    public void doExit()
    {
    	getPlugin().doExit();
    }

    @Override
    public void onRoleLevelUpgrade( int level ) {
        getPlugin().onRoleLevelUpgrade(level);
    }

    @Override
    public void onRoleNameUpdate( String name ) {
        getPlugin().onRoleNameUpdate(name);
    }

    @Override
    public void doAntiAddictionQuery() {
        getPlugin().doAntiAddictionQuery();
    }

    @Override
    public void setRoleInfo( Map<String, String> params ) {
        getPlugin().setRoleInfo(params);
    }


    @Override
    protected int getTag() {
        return MODULE_PLATFORM;
    }

}
