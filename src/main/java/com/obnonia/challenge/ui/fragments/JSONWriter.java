package com.obnonia.challenge.ui.fragments;

import java.io.IOException;
import java.io.Writer;

/**
 * Writes JSON text to a Writer, one call per array, object, key or value. Objects and arrays must
 * be closed in the order they were opened, and inside an object every value must follow a key.
 */
public class JSONWriter {

	private static final int MAXDEPTH = 200;

	/**
	 * 'i' before anything was written, 'a' inside an array, 'k' inside an object waiting for a key,
	 * 'o' inside an object waiting for the value of a key, 'd' once the text is complete.
	 */
	protected char mode;

	/** Where the text goes. */
	protected Writer writer;

	/** Whether a value was already written at this level, so the next one needs a comma. */
	private boolean comma;

	/** Modes of the enclosing arrays ('a') and objects ('k'). */
	private final char[] stack = new char[MAXDEPTH];
	private int top;

	public JSONWriter(Writer w) {
		this.mode = 'i';
		this.writer = w;
		this.comma = false;
		this.top = 0;
	}

	/**
	 * Begins an array; end it with {@link #endArray()}.
	 */
	public JSONWriter array() {
		return open('a', "[");
	}

	public JSONWriter endArray() {
		return close('a', ']');
	}

	/**
	 * Begins an object; add pairs with {@link #key(String)} and a value, end it with
	 * {@link #endObject()}.
	 */
	public JSONWriter object() {
		return open('k', "{");
	}

	public JSONWriter endObject() {
		return close('k', '}');
	}

	/**
	 * Writes the key of the next pair of the current object.
	 */
	public JSONWriter key(String key) {
		if (key == null) {
			throw new JSONException("Null key.");
		}
		if (mode != 'k') {
			throw new JSONException("Misplaced key.");
		}
		write((comma ? "," : "") + org.json.JSONObject.quote(key) + ":");
		comma = false;
		mode = 'o';
		return this;
	}

	public JSONWriter value(boolean b) {
		return append(b ? "true" : "false");
	}

	public JSONWriter value(double d) {
		return value(Double.valueOf(d));
	}

	public JSONWriter value(long l) {
		return append(Long.toString(l));
	}

	/**
	 * Writes a value: null, a Boolean or Number, a JSONString, a JSONObject or JSONArray, an enum
	 * (by name), or anything else as the quoted text of its toString().
	 */
	public JSONWriter value(Object o) {
		String text;
		if (o == null) {
			text = "null";
		} else if (o instanceof Boolean) {
			text = o.toString();
		} else if (o instanceof Number) {
			try {
				text = org.json.JSONObject.numberToString((Number) o);
			} catch (org.json.JSONException e) {
				throw new JSONException(e);
			}
		} else if (o instanceof JSONString) {
			text = ((JSONString) o).toJSONString();
		} else if (o instanceof JSONObject || o instanceof JSONArray) {
			text = o.toString();
		} else if (o instanceof Enum) {
			text = org.json.JSONObject.quote(((Enum<?>) o).name());
		} else {
			text = org.json.JSONObject.quote(o.toString());
		}
		return append(text);
	}

	private JSONWriter open(char newMode, String opening) {
		if (mode != 'i' && mode != 'o' && mode != 'a') {
			throw new JSONException("Misplaced " + (newMode == 'a' ? "array." : "object."));
		}
		append(opening);
		if (top >= MAXDEPTH) {
			throw new JSONException("Nesting too deep.");
		}
		stack[top++] = newMode;
		mode = newMode;
		comma = false;
		return this;
	}

	private JSONWriter close(char expected, char closing) {
		if (mode != expected) {
			throw new JSONException(expected == 'a' ? "Misplaced endArray." : "Misplaced endObject.");
		}
		top--;
		mode = top == 0 ? 'd' : stack[top - 1];
		write(String.valueOf(closing));
		comma = true;
		return this;
	}

	/**
	 * Writes a value where one may stand: at the start, in an array or after a key.
	 */
	private JSONWriter append(String text) {
		if (mode == 'i') {
			write(text);
			// A lone value completes the text; an opening bracket is followed by its contents.
			mode = 'd';
		} else if (mode == 'a' || mode == 'o') {
			write((comma && mode == 'a' ? "," : "") + text);
			if (mode == 'o') {
				mode = 'k';
			}
		} else {
			throw new JSONException("Value out of sequence.");
		}
		comma = true;
		return this;
	}

	private void write(String text) {
		try {
			writer.write(text);
		} catch (IOException e) {
			throw new JSONException(e);
		}
	}
}
