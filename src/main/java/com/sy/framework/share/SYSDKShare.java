package com.sy.framework.share;

import com.s.core.module.PluginManager;
import com.s.core.module.PluginModule;

/**
 * Façade of the share module; like SYSDKPlatform it registers itself with PluginManager.
 */
public final class SYSDKShare extends PluginModule
{
    private static SYSDKShare instance;

    public SYSDKShare()
    {
        // Every construction registers with PluginManager.
        PluginManager.getInstance().addPlugin( this );
    }

    public static SYSDKShare getInstance()
    {
        // The first call creates the instance; later calls return the same one.
        if ( instance == null )
        {
            instance = new SYSDKShare();
        }
        return instance;
    }

    @Override
    protected int getTag() {
        return MODULE_SHARE;
    }
}
