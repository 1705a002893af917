/*
 * Builds the fixed lists of Country entries the app offers, one for enrollment and one for
 * challenging others. Each public method calls the private per-country builders in a set order, so
 * every call returns new Country objects in a new list. Each builder sets a flag drawable, a
 * country code, a phone calling prefix stored as digits without a plus sign, and language codes
 * written by index into the country's languages array.
 */
package com.obnonia.challenge.app.model.builders;

import com.obnonia.challenge.R;
import com.obnonia.challenge.app.model.Country;
import com.obnonia.challenge.app.model.CountryCodes;
import com.obnonia.challenge.app.model.LangCodes;

import java.util.ArrayList;
import java.util.List;

/**
 * Class for creating list of countries supported by the challenge.
 */
public class CountryBuilder {

    /**
     * Return list of countries supported for enrollment
     */
    public static List<Country> buildCountriesEnrollment() {
	// List order is insertion order: USA, Canada, UK, Ireland, Germany, Austria, Netherlands,
	// which gives seven entries.
	List<Country> res = new ArrayList<Country>();
	res.add(buildUSA());
	res.add(buildCanada());
	res.add(buildUK());
	res.add(buildIE());
	res.add(buildGermany());
	res.add(buildAustria());
	res.add(buildNL());
	return res;
    }

    /**
     * Return list of countries supported for challenging others
     */
    public static List<Country> buildCountriesChallengeOthers() {
	// Uses the same countries in the same order as the enrollment list, but without the
	// Netherlands, so this list has six entries.
	List<Country> res = new ArrayList<Country>();
	res.add(buildUSA());
	res.add(buildCanada());
	res.add(buildUK());
	res.add(buildIE());
	res.add(buildGermany());
	res.add(buildAustria());
	return res;
    }

    private static Country buildUSA() {
	Country usa = new Country();
	usa.setCountryFlag(R.drawable.usa);
	usa.setCode(CountryCodes.US);
	usa.setPhoneCountryCode("1");
	// Languages are assigned by index, not through a setter, so Country must supply an array with
	// at least two slots; otherwise the write to index 1 throws ArrayIndexOutOfBoundsException.
	usa.getLanguages()[0] = LangCodes.EN;
	usa.getLanguages()[1] = LangCodes.ES;
	return usa;
    }

    private static Country buildCanada() {
	Country can = new Country();
	can.setCountryFlag(R.drawable.canada);
	can.setCode(CountryCodes.CA);
	// Canada shares the prefix "1" with the USA, so only the country code tells the two apart.
	can.setPhoneCountryCode("1");
	can.getLanguages()[0] = LangCodes.EN;
	can.getLanguages()[1] = LangCodes.FR;
	return can;
    }

    private static Country buildUK() {
	Country uk = new Country();
	uk.setCountryFlag(R.drawable.uk);
	// The United Kingdom is stored under the GB code.
	uk.setCode(CountryCodes.GB);
	uk.setPhoneCountryCode("44");
	uk.getLanguages()[0] = LangCodes.EN;
	return uk;
    }

    private static Country buildIE() {
	Country ie = new Country();
	ie.setCountryFlag(R.drawable.ie);
	ie.setCode(CountryCodes.IE);
	ie.setPhoneCountryCode("353");
	ie.getLanguages()[0] = LangCodes.EN;
	return ie;
    }

    private static Country buildJamaica() {
	Country jam = new Country();
	jam.setCountryFlag(R.drawable.jamaica);
	jam.setCode(CountryCodes.JA);
	jam.setPhoneCountryCode("1876");
	jam.getLanguages()[0] = LangCodes.EN;
	return jam;
    }

    private static Country buildGermany() {
	Country ger = new Country();
	ger.setCountryFlag(R.drawable.germany);
	ger.setCode(CountryCodes.DE);
	ger.setPhoneCountryCode("49");
	// Germany and Austria put DE in slot 0 and EN in slot 1, the reverse of the USA and Canada,
	// where EN comes first.
	ger.getLanguages()[0] = LangCodes.DE;
	ger.getLanguages()[1] = LangCodes.EN;
	return ger;
    }

    private static Country buildAustria() {
	Country aus = new Country();
	aus.setCountryFlag(R.drawable.austria);
	aus.setCode(CountryCodes.AT);
	aus.setPhoneCountryCode("43");
	aus.getLanguages()[0] = LangCodes.DE;
	aus.getLanguages()[1] = LangCodes.EN;
	return aus;
    }

    private static Country buildNL() {
	Country nl = new Country();
	nl.setCountryFlag(R.drawable.nl);
	nl.setCode(CountryCodes.NL);
	nl.setPhoneCountryCode("31");
	// Only slot 0 is filled for the Netherlands and the UK, so their second slot keeps whatever
	// Country puts there initially.
	nl.getLanguages()[0] = LangCodes.NL;
	return nl;
    }

}
