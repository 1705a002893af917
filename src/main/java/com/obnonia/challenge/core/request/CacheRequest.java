package com.obnonia.challenge.core.request;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Parsed results of GET requests, by method and full URL
 */
public class CacheRequest {

	/**
	 * Request threads read and write this map at the same time, hence a concurrent map.
	 */
	private final Map<String, Object> results = new ConcurrentHashMap<String, Object>();

	public CacheRequest() {
	}

	/**
	 * The result stored under the key, or null
	 */
	public Object get(String key) {
		return results.get(key);
	}

	/**
	 * Stores the result under the key; a null result is not stored
	 */
	public void put(String key, Object result) {
		// The map rejects null values, so storing a null result here would throw.
		if (result != null) {
			results.put(key, result);
		}
	}

	public void clear() {
		results.clear();
	}
}
