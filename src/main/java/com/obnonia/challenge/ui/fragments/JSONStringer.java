package com.obnonia.challenge.ui.fragments;

import java.io.StringWriter;

/**
 * Implements JSONArray and JSONObject serialization by using JSONWriter to
 * build JSON text.
 *
 */
public class JSONStringer extends JSONWriter {
	/**
	 * Make a fresh JSONStringer. It can be used to build one JSON text.
	 */
	public JSONStringer() {
		super(new StringWriter());
	}

	/**
	 * Return the JSON text. This method is used to obtain the product of the JSONStringer instance. It will return <code>null</code> if there
	 * was a problem in the construction of the JSON text (such as the calls to
	 * <code>array</code> were not properly balanced with calls to
	 * <code>endArray</code>).
	 * 
	 * @return The JSON text.
	 */
	public String toString() {
		// Mode 'd' means the JSON text has been completed; in any other mode the result is null.
		return mode == 'd' ? writer.toString() : null;
	}
}
