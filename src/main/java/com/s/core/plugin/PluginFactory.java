/*
 * Keeps one shared list of plugins built by reflection from PLUGIN_CLASSES. initPlugins fills the
 * list and attachActivity hands each plugin the Activity. The lifecycle forwards and lookups act
 * only on what is already in the list. Before initPlugins, the forwards loop over an empty list
 * and the lookups return null. Each forward reaches the plugins in list order.
 */
package com.s.core.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.s.core.common.SLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates the plugins by class name (core does not import them), hands them the game's Activity
 * and forwards every lifecycle call to each of them.
 */
public final class PluginFactory {

	private static final String[] PLUGIN_CLASSES = { "com.s.plugin.platform.SPlatformWrapper" };

	private static PluginFactory instance;

	private final List<Plugin> plugins = new ArrayList<Plugin>();

	private PluginFactory() {
	}

	public static PluginFactory getInstance() {
		if (instance == null) {
			instance = new PluginFactory();
		}
		return instance;
	}

	public void initPlugins() {
		// Once any plugin exists, a later call does nothing, so plugins are created once per
		// process. If every class failed, the list stays empty and a later call tries again.
		if (!plugins.isEmpty()) {
			return;
		}
		for (String name : PLUGIN_CLASSES) {
			try {
				// The class needs an accessible no-argument constructor and must extend Plugin.
				// Any other case throws, the exception (ClassCastException included) is logged,
				// and that class is skipped.
				plugins.add((Plugin) Class.forName(name).getDeclaredConstructor().newInstance());
			} catch (Exception e) {
				SLog.e("插件创建失败: " + name + " " + e);
			}
		}
	}

	public void attachActivity(Activity activity) {
		for (Plugin plugin : plugins) {
			plugin.init(activity);
		}
	}

	/**
	 * Releases each plugin but keeps the list, so initPlugins will not rebuild them afterwards.
	 */
	public void release() {
		for (Plugin plugin : plugins) {
			plugin.release();
		}
	}

	/**
	 * Matches by instanceof, not exact class, so asking for an interface or superclass returns the
	 * first plugin that implements or extends it.
	 */
	public Plugin findPlugin(Class<?> cls) {
		for (Plugin plugin : plugins) {
			if (cls.isInstance(plugin)) {
				return plugin;
			}
		}
		return null;
	}

	/**
	 * Returns the first plugin with that tag. If two share a tag, the one earlier in
	 * PLUGIN_CLASSES wins.
	 */
	public Plugin getPlugin(int tag) {
		for (Plugin plugin : plugins) {
			if (plugin.getTag() == tag) {
				return plugin;
			}
		}
		return null;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		for (Plugin plugin : plugins) {
			plugin.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void onBackPressed() {
		for (Plugin plugin : plugins) {
			plugin.onBackPressed();
		}
	}

	public void onConfigurationChanged(Configuration newConfig) {
		for (Plugin plugin : plugins) {
			plugin.onConfigurationChanged(newConfig);
		}
	}

	public void onDestroy() {
		for (Plugin plugin : plugins) {
			plugin.onDestroy();
		}
	}

	public void onNewIntent(Intent intent) {
		for (Plugin plugin : plugins) {
			plugin.onNewIntent(intent);
		}
	}

	public void onPause() {
		for (Plugin plugin : plugins) {
			plugin.onPause();
		}
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		for (Plugin plugin : plugins) {
			plugin.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	public void onRestart() {
		for (Plugin plugin : plugins) {
			plugin.onRestart();
		}
	}

	public void onResume() {
		for (Plugin plugin : plugins) {
			plugin.onResume();
		}
	}

	public void onSaveInstanceState(Bundle outState) {
		for (Plugin plugin : plugins) {
			plugin.onSaveInstanceState(outState);
		}
	}

	public void onStart() {
		for (Plugin plugin : plugins) {
			plugin.onStart();
		}
	}

	public void onStop() {
		for (Plugin plugin : plugins) {
			plugin.onStop();
		}
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		for (Plugin plugin : plugins) {
			plugin.onWindowFocusChanged(hasFocus);
		}
	}
}
