/*
 * Wraps a Map that ignores null keys and null values on put and can render its entries as a
 * key=value query string.
 */
package com.s.core.common;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public final class ParamMap<K, V> {
	private Map<K, V> map;

	public ParamMap() {
		map = new HashMap<K, V>();
	}

	public ParamMap(Map<K, V> map) {
		if (map == null) {
			this.map = new HashMap<K, V>();
		} else {
			// A non-null map is used as is, not copied, so changes made through either reference
			// are seen by both.
			this.map = map;
		}
	}

	public void clear() {
		map.clear();
	}

	public Map<K, V> getMap() {
		return map;
	}

	public Map<K, V> getSortedMap() {
		return new TreeMap<K, V>(map);
	}

	public void put(K key, V value) {
		if (key == null || value == null) {
			return;
		} else {
			map.put(key, value);
		}
	}

	public void putAll(Map<K, V> map) {
		if (map != null) {
			this.map.putAll(map);
		}
	}

	/**
	 * 生成key=value&key=value形式的参数字符串
	 */
	public String toQueryString() {
		String query = "";
		int index = 0;
		for (K key : map.keySet()) {
			// Each value must be a String because it is cast, and it is passed through Uri.decode.
			// Entries follow the backing map's iteration order, so {a=1,b=2} can give a=1&b=2.
			query += key + "=" + Uri.decode((String) map.get(key));
			index++;
			if (map.size() != index) {
				query += "&";
			}
		}
		return query;
	}
	
	
	@Override
	public String toString() {
		return map.toString();
	}
}
