/*
 * Base class for modules that forward SDK callbacks to a listener and call plugin methods by
 * reflection. Callbacks that arrive before a listener is set are queued, and they are flushed in
 * arrival order when a listener is set or when the next callback arrives. Reflection calls find
 * their target plugin through PluginFactory, using the tag from the subclass's getTag. Reflection
 * errors are printed and swallowed, so callers see only a null Method or a call that did nothing.
 */
package com.s.core.module;

import com.s.core.entity.CallbackEntry;
import com.s.core.plugin.Plugin;
import com.s.core.plugin.PluginFactory;
import com.sy.framework.SYSDKListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class PluginModule {
	protected static final int MODULE_PLATFORM = 0;
	protected static final int MODULE_SHARE = 1;

	private SYSDKListener listener;

	/**
	 * Queue of callbacks held until a listener exists; each entry keeps the code and params
	 * exactly as they were passed to _callback.
	 */
	private List<CallbackEntry> callBackCaches = new ArrayList<CallbackEntry>();

	public void setListener(SYSDKListener listener) {
		this.listener = listener;
		if (listener != null)
			runCallBackCaches();
	}

	public void _callback(int code, Map<String, String> params) {
		if (listener == null) {
			callBackCaches.add(new CallbackEntry(code, params));
		} else {
			// Queued callbacks are sent before the current one, so the listener sees events in the
			// order they happened.
			runCallBackCaches();
			listener.onCallBack(code, params);
		}
	}
	
	protected abstract int getTag();
	
	/**
	 * Maps MODULE_PLATFORM to 0 and MODULE_SHARE to 1; any other tag gives -1, which is then
	 * passed to PluginFactory as it is.
	 */
	private int getPluginTag(){
		int tag = -1;
		switch (this.getTag()) {
		case MODULE_PLATFORM:
			tag = 0;
			break;
		case MODULE_SHARE:
			tag = 1;
			break;
		}
		return tag;
	}

	private void runCallBackCaches() {
		if (callBackCaches != null && callBackCaches.size() > 0) {
			for (CallbackEntry callback : callBackCaches) {
				listener.onCallBack(callback.code, callback.params);
			}
			callBackCaches.clear();
		}
	}

	/**
	 * A null method is ignored. Otherwise the method is invoked on the plugin for this module's
	 * tag, and access, argument and target exceptions are only printed.
	 */
	public void callFunction(Method method, Object... args) {
		if (method == null)
			return;
		Plugin plugin = PluginFactory.getInstance().getPlugin(getPluginTag());
		try {
			method.invoke(plugin, args);
		} catch (IllegalAccessException ex) {
			ex.printStackTrace();
		} catch (IllegalArgumentException ex) {
			ex.printStackTrace();
		} catch (InvocationTargetException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Returns null when no plugin exists for the tag or when the plugin class has no public method
	 * with that name and parameter types.
	 */
	public Method getMethod(String methodName, Class<?>... parameterTypes) {
		Plugin plugin = PluginFactory.getInstance().getPlugin(getPluginTag());

		if (plugin != null) {
			Method method = null;
			try {
				method = plugin.getClass().getMethod(methodName, parameterTypes);
			} catch (NoSuchMethodException ex) {
				ex.printStackTrace();
			} catch (IllegalArgumentException ex) {
				ex.printStackTrace();
			}
			return method;
		}
		return null;
	}
}
