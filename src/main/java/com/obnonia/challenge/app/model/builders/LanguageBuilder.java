/*
 * Produces lists of CountryLanguage entries, each holding a LangCodes value and a display title
 * looked up through InternationalLangCodes. buildAllLanguages returns English, Spanish, French and
 * German in that order, with no Dutch. build instead picks languages from the logged-in user's
 * main country, so a user must be loaded in userController before it is called. Each private
 * builder creates a new object, so callers get independent instances.
 */
package com.obnonia.challenge.app.model.builders;

import com.obnonia.challenge.app.ChallengeApp;
import com.obnonia.challenge.app.model.CountryCodes;
import com.obnonia.challenge.app.model.CountryLanguage;
import com.obnonia.challenge.app.model.InternationalLangCodes;
import com.obnonia.challenge.app.model.LangCodes;

import java.util.ArrayList;
import java.util.List;

public class LanguageBuilder {

    public static List<CountryLanguage> buildAllLanguages() {
	List<CountryLanguage> ret = new ArrayList<CountryLanguage>();
	ret.add(buildEnglish());
	ret.add(buildSpanish());
	ret.add(buildFrench());
	ret.add(buildGerman());
	return ret;
    }

    public static List<CountryLanguage> build() {
	// A null main country makes the switch below throw NullPointerException.
	CountryCodes userCountry = ChallengeApp.userController.getUser().getMainCountry();

	List<CountryLanguage> ret = new ArrayList<CountryLanguage>();
	// There is no default branch, so any country not listed returns an empty list; for example, CA
	// gives [English, French] and NL gives [Dutch].
	switch (userCountry) {
	case US:
	    ret.add(buildEnglish());
	    ret.add(buildSpanish());
	    break;
	case UK:
	case GB:
	case IE:
	    ret.add(buildEnglish());
	    break;
	case CA:
	    ret.add(buildEnglish());
	    ret.add(buildFrench());
	    break;
	case JA:
	    ret.add(buildEnglish());
	    break;
	case DE:
	case AT:
	    ret.add(buildEnglish());
	    ret.add(buildGerman());
	    break;
	case NL:
	    ret.add(buildDutch());
	    break;
	}
	return ret;
    }

    /**
     * Maps a LangCodes value to its display name, and any code not handled here yields null, which
     * then becomes the language title.
     */
    private static String langCodeToText(LangCodes code) {
	String name = null;
	switch (code) {
	case EN:
	    name = InternationalLangCodes.EN.getName();
	    break;
	case ES:
	    name = InternationalLangCodes.ES.getName();
	    break;
	case FR:
	    name = InternationalLangCodes.FR.getName();
	    break;
	case DE:
	    name = InternationalLangCodes.DE.getName();
	    break;
	case NL:
	    name = InternationalLangCodes.NL.getName();
	    break;
	default:
	    break;
	}
	return name;
    }

    private static CountryLanguage buildDutch() {
	CountryLanguage cl = new CountryLanguage();
	cl.setLangCode(LangCodes.NL);
	cl.setLanguageTitle(langCodeToText(LangCodes.NL));
	return cl;
    }

    private static CountryLanguage buildGerman() {
	CountryLanguage cl = new CountryLanguage();
	cl.setLangCode(LangCodes.DE);
	cl.setLanguageTitle(langCodeToText(LangCodes.DE));
	return cl;
    }

    private static CountryLanguage buildFrench() {
	CountryLanguage cl = new CountryLanguage();
	cl.setLangCode(LangCodes.FR);
	cl.setLanguageTitle(langCodeToText(LangCodes.FR));
	return cl;
    }

    private static CountryLanguage buildSpanish() {
	CountryLanguage cl = new CountryLanguage();
	cl.setLangCode(LangCodes.ES);
	cl.setLanguageTitle(langCodeToText(LangCodes.ES));
	return cl;
    }

    /**
     * Every language builder follows this same pattern, differing only in the code passed to both
     * setters.
     */
    private static CountryLanguage buildEnglish() {
	CountryLanguage cl = new CountryLanguage();
	cl.setLangCode(LangCodes.EN);
	cl.setLanguageTitle(langCodeToText(LangCodes.EN));
	return cl;
    }
}
