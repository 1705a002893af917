package com.obnonia.challenge.app.errors;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Error answer of the app's API. The status code is the app code of the body when it has
 * one (e.g. 101 bad login), else the HTTP status.
 */
public class ChallengeError {

	private int statusCode;
	private String message;

	/**
	 * Reads the app code from "StatusCode", the first of "statusCode" or "Code", and the
	 * message from the first of "statusMessage", "Message" or "ExceptionMessage"
	 * 
	 * @param httpStatus HTTP status of the answer, used when the body has no app code
	 * @param body body of the answer, may be empty or not JSON
	 */
	public ChallengeError(int httpStatus, String body) {
		// Stays null when the body is empty, is not JSON, or is a JSON array or plain value; the
		// HTTP status and a generic text are used then.
		JSONObject json = null;
		try {
			Object value = new JSONTokener(body == null ? "" : body).nextValue();
			if (value instanceof JSONObject) {
				json = (JSONObject) value;
			}
		} catch (Exception e) {
			// no details in the body
		}

		Integer code = null;
		String text = null;
		if (json != null) {
			code = number(json.opt("StatusCode"));
			if (code == null) {
				// statusCode and statusMessage are arrays, and only their first element counts,
				// e.g. {"statusCode":["101"]} gives 101.
				code = number(first(json.opt("statusCode")));
			}
			if (code == null) {
				code = number(json.opt("Code"));
			}
			text = text(first(json.opt("statusMessage")));
			if (text == null) {
				text = text(json.opt("Message"));
			}
			if (text == null) {
				text = text(json.opt("ExceptionMessage"));
			}
		}
		// For example, a 500 answer with body "oops" gives code 500 and "The server answered with
		// error 500".
		this.statusCode = code != null ? code : httpStatus;
		this.message = text != null ? text : "The server answered with error " + this.statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getMessage() {
		return message;
	}

	private static Object first(Object value) {
		return value instanceof JSONArray ? ((JSONArray) value).opt(0) : null;
	}

	private static Integer number(Object value) {
		if (value instanceof Number) {
			// Fractions are cut off, e.g. 101.9 gives 101.
			return ((Number) value).intValue();
		}
		if (value instanceof String) {
			try {
				return Integer.valueOf(((String) value).trim());
			} catch (NumberFormatException e) {
				return null;
			}
		}
		return null;
	}

	private static String text(Object value) {
		// JSON null and blank strings count as no message, so the next key is tried.
		if (value == null || value == JSONObject.NULL) {
			return null;
		}
		String text = value.toString();
		return text.trim().length() == 0 ? null : text;
	}
}
