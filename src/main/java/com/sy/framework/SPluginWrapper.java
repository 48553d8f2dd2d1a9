/*
 * Static forwarders that pass each Android Activity lifecycle, result and permission callback
 * straight to the PluginFactory singleton, so a host Activity can relay its events to the plugin
 * layer with one call per callback. No state is kept here; ordering and null handling are left to
 * PluginFactory.
 */
package com.sy.framework;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.s.core.plugin.PluginFactory;

/**
 * Each method takes the arguments of the Activity callback of the same name, passes them on
 * unchanged and returns nothing.
 */
public final class SPluginWrapper {
	public static final void onActivityResult( final int requestCode, final int resultCode, final Intent data ) {
		PluginFactory.getInstance().onActivityResult( requestCode, resultCode, data );
	}

	public static final void onBackPressed() {
		PluginFactory.getInstance().onBackPressed();
	}

	public static final void onConfigurationChanged( final Configuration newConfig ) {
		PluginFactory.getInstance().onConfigurationChanged( newConfig );
	}

	public static final void onDestroy() {
		PluginFactory.getInstance().onDestroy();
	}

	public static final void onNewIntent( final Intent intent ) {
		PluginFactory.getInstance().onNewIntent( intent );
	}

	public static final void onPause() {
		PluginFactory.getInstance().onPause();
	}

	/**
	 * The permissions and grantResults arrays are passed as the same references the caller
	 * supplied.
	 */
	public static final void onRequestPermissionsResult( final int requestCode, final String[] permissions, final int[] grantResults ) {
		PluginFactory.getInstance().onRequestPermissionsResult( requestCode, permissions, grantResults );
	}

	public static final void onRestart() {
		PluginFactory.getInstance().onRestart();
	}

	public static final void onResume() {
		PluginFactory.getInstance().onResume();
	}

	public static final void onSaveInstanceState( final Bundle outState ) {
		PluginFactory.getInstance().onSaveInstanceState( outState );
	}

	public static final void onStart() {
		PluginFactory.getInstance().onStart();
	}

	public static final void onStop() {
		PluginFactory.getInstance().onStop();
	}

	public static final void onWindowFocusChanged( final boolean hasFocus ) {
		PluginFactory.getInstance().onWindowFocusChanged( hasFocus );
	}
}
