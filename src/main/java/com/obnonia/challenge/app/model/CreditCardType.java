/*
 * Lists card types, each tied to a numeric code string that toString returns; for example
 * JCB.toString() yields "8", not "JCB".
 */
package com.obnonia.challenge.app.model;

public enum CreditCardType {
    UNKNOWN("1"),
    VISA("2"),
    MASTERCARD("3"),
    AMEX("4"),
    DISCOVER("5"),
    JCB("8"),
    DINERS("15");

    private String code;

    CreditCardType(String c) {
        code = c;
    }

    @Override
    public String toString() {
        return code;
    }

}
