// Stand-in for the Facebook SDK (com.facebook.Response): a plain replacement, no Facebook service is reached.
package com.facebook;

/**
 * Answer of a stand-in {@link Request}; its data reaches the callback as a typed object.
 */
public class Response {

	/**
	 * Unlike the SDK's Response, this has no getError().
	 */
	Response() {
	}
}
