package com.s.core.entity;

import java.util.Map;

/**
 * Base of the SDK's data objects: each one can be built from an argument map and gives its
 * properties back as a map of strings.
 */
public abstract class BaseEntity {

	public BaseEntity() {
	}

	/**
	 * Ignores the map; a subclass that needs it must read it itself.
	 */
	public BaseEntity(Map<String, String> info) {
	}

	public abstract Map<String, String> getPropertys();
}
