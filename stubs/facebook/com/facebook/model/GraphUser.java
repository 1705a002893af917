// Stand-in for the Facebook SDK (com.facebook.model.GraphUser): a plain replacement, no Facebook service is reached.
package com.facebook.model;

/**
 * The signed-in Facebook user.
 */
public interface GraphUser {

	/**
	 * Only the name; the SDK's GraphUser has many more getters.
	 */
	String getName();
}
