// Stand-in for the Facebook SDK (com.facebook.SessionState): a plain replacement, no Facebook service is reached.
package com.facebook;

/**
 * State of a stand-in {@link Session}: open after the login button signs in, closed after
 * {@link Session#closeAndClearTokenInformation()}.
 */
public enum SessionState {
	/**
	 * The SDK has more states, such as OPENING and CLOSED_LOGIN_FAILED.
	 */
	OPENED,
	CLOSED;

	public boolean isOpened() {
		return this == OPENED;
	}

	public boolean isClosed() {
		return this == CLOSED;
	}
}
