/*
 * Pairs a language's display title with its LangCodes value, both bound through the parser
 * annotations, and maps that code alone to a java.util.Locale.
 */
package com.obnonia.challenge.app.model;

import com.obnonia.challenge.parser.JsonField;
import com.obnonia.challenge.parser.JsonObject;

import java.util.Locale;

@JsonObject("CountryLanguage")
public class CountryLanguage {

    @JsonField("languageTitle")
    private String languageTitle;

    @JsonField("langCode")
    private LangCodes langCode;

    public CountryLanguage() {
    }


    public String getLanguageTitle() {
        return languageTitle;
    }

    public void setLanguageTitle(String languageTitle) {
        this.languageTitle = languageTitle;
    }

    public LangCodes getLangCode() {
        return langCode;
    }

    public void setLangCode(LangCodes langCode) {
        this.langCode = langCode;
    }

    /**
     * Maps the code to a locale without regard to any country, so EN always gives Locale.US; KO
     * and ET match no case and keep the device default. langCode must be set first, as switching
     * on a null enum throws NullPointerException.
     */
    public Locale getLocale(){
        Locale locale = Locale.getDefault();
        switch (this.langCode){
            case EN:
                locale = Locale.US;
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
}
