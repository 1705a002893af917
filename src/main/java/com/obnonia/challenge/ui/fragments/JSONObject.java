package com.obnonia.challenge.ui.fragments;

/**
 * An unordered set of name/value pairs, parsed from or written as JSON text. Built on the
 * platform's org.json, with unchecked exceptions.
 */
public class JSONObject {

	private final org.json.JSONObject object;

	/**
	 * An empty object.
	 */
	public JSONObject() {
		this.object = new org.json.JSONObject();
	}

	/**
	 * The object written in the JSON text.
	 *
	 * @throws JSONException if the text is not a JSON object
	 */
	public JSONObject(String source) {
		try {
			this.object = new org.json.JSONObject(source);
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	/**
	 * Wraps without copying, so changes through either side show in both.
	 */
	JSONObject(org.json.JSONObject object) {
		this.object = object;
	}

	/**
	 * Puts a value under the key: a String, a number, a boolean, a JSONObject or JSONArray, or an
	 * enum, which is written as its name. A null value removes the key.
	 */
	public JSONObject put(String key, Object value) {
		try {
			// Wrapper values are unwrapped first, so org.json stores its own types and writes them
			// as nested JSON; a non-finite number throws.
			object.put(key, unwrap(value));
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
		return this;
	}

	/**
	 * Values that are not an enum or a wrapper pass through unchanged.
	 */
	static Object unwrap(Object value) {
		if (value instanceof Enum) {
			// Written as the name, so reading it back needs Enum.valueOf with the same name.
			return ((Enum<?>) value).name();
		} else if (value instanceof JSONObject) {
			return ((JSONObject) value).object;
		} else if (value instanceof JSONArray) {
			return ((JSONArray) value).array;
		}
		return value;
	}

	public boolean has(String key) {
		return object.has(key);
	}

	/**
	 * The value under the key as text (numbers and booleans are turned into text).
	 */
	public String getString(String key) {
		try {
			// A missing key throws; call has first for optional keys.
			return object.getString(key);
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	public int getInt(String key) {
		try {
			// Numeric text and fractions are coerced: "12" gives 12, 3.7 gives 3.
			return object.getInt(key);
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	public boolean getBoolean(String key) {
		try {
			// The text "true" or "false" in any case is also accepted.
			return object.getBoolean(key);
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	public JSONArray getJSONArray(String key) {
		try {
			return new JSONArray(object.getJSONArray(key));
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	/**
	 * The JSON text of the object.
	 */
	@Override
	public String toString() {
		return object.toString();
	}
}
