package com.obnonia.challenge.ui.fragments;

/**
 * Thrown when JSON text can't be parsed or a value is missing or of the wrong type. Unchecked, so
 * getters may be called outside a try.
 */
public class JSONException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public JSONException(String message) {
		super(message);
	}

	public JSONException(Throwable cause) {
		// The cause's message is reused, so the text reads as the org.json message, and the cause
		// keeps its stack trace.
		super(cause.getMessage(), cause);
	}
}
