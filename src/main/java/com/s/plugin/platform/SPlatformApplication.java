/*
 * An Application subclass that initializes the BmHostInit SDK as soon as the base context is
 * attached, before onCreate runs; onCreate adds nothing beyond the superclass.
 */
package com.s.plugin.platform;

import android.app.Application;
import android.content.Context;

import com.joke.sdk.BmHostInit;

public class SPlatformApplication extends Application {

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Application#attachBaseContext(android.content.Context)
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        BmHostInit.initBm(this);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Application#onCreate()
     */
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
