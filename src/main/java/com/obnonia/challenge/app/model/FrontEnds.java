/*
 * Names two client kinds, web and mobile, each by the one-letter code that getName returns.
 */
package com.obnonia.challenge.app.model;

public enum FrontEnds {

	WEB("w"), MOBILE("m");

	private String name;

	private FrontEnds(String name) {
		this.name = name;
	}

	public String getName() {
		return this.name;
	}
}
