/*
 * Lists languages by two-letter lowercase names and converts between them and numeric language
 * ids; fromId and fromName share one id table: 0, 1, 2, 3, 6, 18 and 22.
 */
package com.obnonia.challenge.app.model;

public enum LangCodes{
	
	EN("en"), ES("es"), FR("fr"), DE("de"), NL("nl"),KO("ko"), ET("et");

	private String name;

	private LangCodes(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * Any id outside the table, such as 4 or -1, falls back to EN, so fromName(fromId(4)) returns
	 * 0 rather than 4.
	 */
	public static LangCodes fromId(int languageId) {

		LangCodes langCode = EN;
		switch (languageId) {
		case 0:
			langCode = EN;
			break;
		case 1:
			langCode = ES;
			break;
		case 2:
			langCode = DE;
			break;
		case 3:
			langCode = KO;
			break;
		case 6:
			langCode = FR;
			break;
		case 18:
			langCode = NL;
			break;
		case 22:
			langCode = ET;
			break;
		}

		return langCode;
	}

	/**
	 * Inverse of fromId for every constant; a null argument throws NullPointerException from the
	 * switch.
	 */
	public static int fromName(LangCodes langName) {

		int languageId = 0;
		switch (langName) {
			case EN: languageId = 0; break;
			case ES: languageId = 1; break;
			case DE: languageId = 2; break;
			case KO: languageId = 3; break;
			case FR: languageId = 6; break;
			case NL: languageId = 18; break;
			case ET: languageId = 22; break;
		}

		return languageId;
	}


}
