/*
 * Keeps one lazily created registry of plugin module instances. Adding a module first drops an
 * earlier one whose class name ends with the new module's class name, and lookup returns the first
 * registered module assignable to the requested class.
 */
package com.s.core.module;

import java.util.ArrayList;
import java.util.List;

/**
 * 这个类用来管理插件模块，这样子取plugin方便点，根据class拿到对应的模块
 * */
public final class PluginManager {
	
	private static PluginManager instance;
	
	private List<PluginModule> plugins;
	
	private PluginManager(){
		plugins = new ArrayList<PluginModule>();
	}
	
	public static PluginManager getInstance(){
		if(instance == null){
			instance = new PluginManager();
		}
		return instance;
	}
	
	public boolean addPlugin(PluginModule plugin){
		for(PluginModule item : plugins){
			if(item.getClass().getName().endsWith(plugin.getClass().getName())){
				// The loop breaks right after the removal, so the list is never iterated again
				// after being changed.
				plugins.remove(item);
				break;
			}
		}
		return plugins.add(plugin);
	}
	
	/**
	 * 查找模块的时候，只管传需要的模块类，不需要传实例，
	 * 然后会自动从插件实例列表中查找
	 * */
	public PluginModule findPlugin(Class<?> cls){
		for(PluginModule plugin : plugins){
			// Matching uses assignability, so asking for a superclass or interface returns the
			// earliest registered module that extends or implements it.
			if(cls.isAssignableFrom(plugin.getClass())){
				return plugin;
			}
		}
		return null;
	}
	
}
