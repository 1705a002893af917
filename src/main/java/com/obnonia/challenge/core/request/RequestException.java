package com.obnonia.challenge.core.request;

/**
 * Raised while processing the answer of a request; the request then ends in onException
 */
public class RequestException extends Exception {

	/**
	 * Exception is Serializable; this pins the version instead of a computed one.
	 */
	private static final long serialVersionUID = 1L;

	public RequestException(String message) {
		super(message);
	}

	public RequestException(String message, Throwable cause) {
		super(message, cause);
	}

	public RequestException(Throwable cause) {
		super(cause);
	}
}
