/*
 * Holds a country's settings as bound through the parser annotations: a flag value, a country
 * code, the languages offered, the chosen language and a phone country code. getLocale combines
 * selectedLanguage with code to pick a java.util.Locale, so both must be set before it is called.
 */
package com.obnonia.challenge.app.model;

import com.obnonia.challenge.parser.JsonField;
import com.obnonia.challenge.parser.JsonObject;

import java.util.Locale;

@JsonObject("Country")
public class Country {

    @JsonField("countryFlag")
    private int countryFlag;

    @JsonField("code")
    private CountryCodes code;

    @JsonField("languages")
    private LangCodes[] languages = new LangCodes[2];

    @JsonField("selectedLanguage")
    private LangCodes selectedLanguage = null;

    private String phoneCountryCode;
    public Country() {
    }

    /**
     * Picks a locale from the selected language, refining English by country: EN with US gives
     * Locale.US, UK, GB or IE give Locale.UK, CA gives Locale.CANADA, and DE or AT give Locale.US.
     * Any pair not matched, such as EN with JA or NL, or the languages KO and ET, keeps the device
     * default.
     */
    public Locale getLocale() {
        Locale locale = Locale.getDefault();

        switch (this.selectedLanguage) {
            case EN:
                // Only reached for English; code must be non-null here, or this switch throws
                // NullPointerException.
                switch (this.code) {
                    case US:
                        locale = Locale.US;
                        break;
                    case UK:
                    case GB:
                    case IE:
                        locale = Locale.UK;
                        break;
                    case CA:
                        locale = Locale.CANADA;
                        break;
                    case DE:
                    case AT:
                        locale = Locale.US;
                        break;
                }
                break;

            case ES:
                locale = new Locale("es");
                break;

            case FR:
                locale = Locale.FRANCE;
                break;

            case DE:
                locale = Locale.GERMANY;
                break;

            case NL:
                locale = new Locale("nl");
                break;
        }

        return locale;
    }

    public int getCountryFlag() {
        return countryFlag;
    }

    public void setCountryFlag(int countryFlag) {
        this.countryFlag = countryFlag;
    }


    public CountryCodes getCode() {
        return code;
    }

    public void setCode(CountryCodes code) {
        this.code = code;
    }

    public LangCodes[] getLanguages() {
        return languages;
    }

    public void setLanguages(LangCodes[] languages) {
        this.languages = languages;
    }

    public LangCodes getSelectedLanguage() {
        return selectedLanguage;
    }

    public void setSelectedLanguage(LangCodes selectedLanguage) {
        this.selectedLanguage = selectedLanguage;
    }

    public String getPhoneCountryCode() {
        return phoneCountryCode;
    }

    public void setPhoneCountryCode(String phoneCountryCode) {
        this.phoneCountryCode = phoneCountryCode;
    }
}
