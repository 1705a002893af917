package com.obnonia.challenge.core.request;

import java.util.HashMap;
import java.util.Map;

/**
 * Values that go with a request and its status calls, by key
 */
public final class Params {

	private final Map<String, Object> values = new HashMap<String, Object>();

	public Params() {
	}

	public synchronized Object get(String key) {
		return values.get(key);
	}

	/**
	 * The int under the key, or defaultValue when there is none or it is not a number
	 */
	public synchronized int getInt(String key, int defaultValue) {
		Object value = values.get(key);
		return value instanceof Number ? ((Number) value).intValue() : defaultValue;
	}

	public synchronized void put(String key, Object value) {
		values.put(key, value);
	}

	public synchronized void putInt(String key, int value) {
		values.put(key, value);
	}

	/**
	 * Copies the other map under its lock, then writes under this one. The two locks are never
	 * held together, so two putAll calls in opposite directions cannot deadlock.
	 */
	public void putAll(Params other) {
		Map<String, Object> copy;
		synchronized (other) {
			copy = new HashMap<String, Object>(other.values);
		}
		synchronized (this) {
			values.putAll(copy);
		}
	}
}
