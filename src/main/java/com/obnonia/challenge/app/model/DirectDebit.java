/*
 * Holds a bank name, IBAN and SWIFT code for a direct debit, bound through the parser annotations
 * under keys spelled like the capitalised fields.
 */
package com.obnonia.challenge.app.model;

import com.obnonia.challenge.parser.JsonField;
import com.obnonia.challenge.parser.JsonObject;

@JsonObject("DirectDebit")
public class DirectDebit {

    /**
     * All three fields start as empty strings, so the getters return "" rather than null until a
     * value is set.
     */
    @JsonField("BankName")
    private String BankName = "";

    @JsonField("Iban")
    private  String Iban = "";

    @JsonField("SwiftCode")
    private String SwiftCode = "";

    public String getBankName() {
        return BankName;
    }

    public void setBankName(String bankName) {
        BankName = bankName;
    }

    public String getIban() {
        return Iban;
    }

    public void setIban(String iban) {
        Iban = iban;
    }

    public String getSwiftCode() {
        return SwiftCode;
    }

    public void setSwiftCode(String swiftCode) {
        SwiftCode = swiftCode;
    }
}
