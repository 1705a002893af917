package com.obnonia.challenge.ui.fragments;

/**
 * An ordered sequence of values, parsed from or written as JSON text. Built on the platform's
 * org.json, with unchecked exceptions.
 */
public class JSONArray {

	/**
	 * Package-private so JSONObject.unwrap can hand the wrapped org.json array to org.json.
	 */
	final org.json.JSONArray array;

	/**
	 * The array written in the JSON text.
	 *
	 * @throws JSONException if the text is not a JSON array
	 */
	public JSONArray(String source) {
		try {
			this.array = new org.json.JSONArray(source);
		} catch (org.json.JSONException e) {
			// Malformed text and text that isn't an array both land here.
			throw new JSONException(e);
		}
	}

	/**
	 * Wraps without copying, so this wrapper and the given array share one content.
	 */
	JSONArray(org.json.JSONArray array) {
		this.array = array;
	}

	/**
	 * The value at the index as text (numbers, booleans and objects are turned into text).
	 */
	public String getString(int index) {
		try {
			return array.getString(index);
		} catch (org.json.JSONException e) {
			// An index out of range also throws, as a JSONException.
			throw new JSONException(e);
		}
	}

	public JSONObject getJSONObject(int index) {
		try {
			// Each call builds a new wrapper over the same org.json object.
			return new JSONObject(array.getJSONObject(index));
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	/**
	 * The JSON text of the array.
	 */
	@Override
	public String toString() {
		return array.toString();
	}
}
