/*
 * Gives display names for five languages, matching the first five LangCodes constants by name but
 * lacking KO and ET.
 */
package com.obnonia.challenge.app.model;

public enum InternationalLangCodes{
	
	EN("English"), ES("Español"), FR("Français"), DE("Deutsch"), NL("Dutch");

	private String name;

	private InternationalLangCodes(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
