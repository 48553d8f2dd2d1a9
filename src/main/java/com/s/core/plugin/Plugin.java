package com.s.core.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Base of every plugin: keeps the game's Activity and receives the lifecycle calls that
 * PluginFactory forwards; each hook does nothing unless a plugin overrides it.
 */
public abstract class Plugin {

	private Activity activity;

	/**
	 * PluginFactory.getPlugin returns the first plugin with a given tag, so with equal tags only
	 * the first is found.
	 */
	public abstract int getTag();

	public void init(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Null until init has been called.
	 */
	public Activity getActivity() {
		return activity;
	}

	/**
	 * Called from PluginFactory.release.
	 */
	protected void release() {
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	protected void onBackPressed() {
	}

	protected void onConfigurationChanged(Configuration newConfig) {
	}

	protected void onDestroy() {
	}

	protected void onNewIntent(Intent intent) {
	}

	protected void onPause() {
	}

	protected void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	}

	protected void onRestart() {
	}

	protected void onResume() {
	}

	protected void onSaveInstanceState(Bundle outState) {
	}

	protected void onStart() {
	}

	protected void onStop() {
	}

	protected void onWindowFocusChanged(boolean hasFocus) {
	}
}
