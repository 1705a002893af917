package com.obnonia.challenge.ui.fragments;

/**
 * Allows a class to produce its own JSON serialization. 
 *
 */
public interface JSONString {	
	/**
	 * Returns the JSON text for this object.
	 */
	String toJSONString();
}
