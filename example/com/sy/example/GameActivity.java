/*
 * Acts as the host game's activity. onCreate registers a listener that prints each SDK callback,
 * sets the backend URL from the launch intent and calls init with fixed demo arguments. Every
 * other lifecycle override calls super first and then passes the same arguments to the matching
 * static SPluginWrapper method. The SDK therefore always sees an event after the framework has
 * handled it.
 */
package com.sy.example;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.sy.framework.SPluginWrapper;
import com.sy.framework.SYSDK;
import com.sy.framework.SYSDKListener;
import com.sy.framework.platform.SYSDKPlatform;

import java.util.HashMap;
import java.util.Map;

/**
 * A game's part: it forwards its lifecycle through SPluginWrapper, prints every SDK event, points
 * the SDK at the backend named by the "api_url" extra and initialises it.
 */
public class GameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is set before init, so events raised while init runs already have a
        // receiver.
        SYSDKPlatform.getInstance().setListener(new SYSDKListener() {
            @Override
            public void onCallBack(int code, Map<String, String> params) {
                System.out.println("event " + code + ": " + params);
            }
        });
        // Set before init so the SDK knows its backend when init runs. Without the "api_url"
        // extra, getStringExtra gives null here.
        SYSDK.getInstance().setApiURL(getIntent().getStringExtra("api_url"));
        // These are the keys AppInfo's constructor reads. If they reach it, serverType and
        // languageType must be integer strings, because AppInfo parses them with Integer.parseInt.
        Map<String, String> args = new HashMap<String, String>();
        args.put("gameId", "demo");
        args.put("appId", "1001");
        args.put("appKey", "demo-key");
        args.put("serverType", "0");
        args.put("languageType", "0");
        // Passes this activity as the SDK's host, tying it to this instance's lifetime.
        SYSDK.getInstance().init(this, args);
    }

    @Override
    protected void onStart() {
        super.onStart();
        SPluginWrapper.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SPluginWrapper.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SPluginWrapper.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SPluginWrapper.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SPluginWrapper.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SPluginWrapper.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SPluginWrapper.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SPluginWrapper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results reach the SDK only through this forward, so a plugin that requested
        // permissions depends on it.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SPluginWrapper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SPluginWrapper.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        SPluginWrapper.onSaveInstanceState(outState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        SPluginWrapper.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() by default finishes the activity, so the SDK hears of the back
        // press after finishing has begun.
        super.onBackPressed();
        SPluginWrapper.onBackPressed();
    }
}
