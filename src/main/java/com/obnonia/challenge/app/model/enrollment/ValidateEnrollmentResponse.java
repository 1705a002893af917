/*
 * Collects six enrollment validation flags mapped from JSON keys, each starting false. Callers can
 * read each flag alone, or use isPersonalInfoOK to combine a subset of them into one answer.
 */
package com.obnonia.challenge.app.model.enrollment;

import com.obnonia.challenge.parser.JsonField;
import com.obnonia.challenge.parser.JsonObject;

@JsonObject("ValidateEnrollmentResponse")
public class ValidateEnrollmentResponse {

    @JsonField("IsValidMainAddress")
    private boolean validMainAddress = false;

    /**
     * Separate from the email flag below, because it maps its own key, IsValidMailAddress.
     * isPersonalInfoOK needs both flags to be true.
     */
    @JsonField("IsValidMailAddress")
    private boolean validMailAddress = false;

    /**
     * Not read by isPersonalInfoOK, so a false birth date does not stop that check from passing.
     */
    @JsonField("IsValidBirthdate")
    private boolean validBirthDate = false;

    @JsonField("IsValidUserName")
    private boolean validUsername = false;

    /**
     * Mapped from IsValidCreditCard, while the field and its accessors use the spelling CrediCard.
     * It is also left out of isPersonalInfoOK.
     */
    @JsonField("IsValidCreditCard")
    private boolean validCrediCard = false;

    @JsonField("IsValidEmailAddress")
    private boolean validEmailAddress = false;

    //DO WE NEED TO CHECK CREDIT CARD IF VISAEASY ENROLLMENT?

    public boolean isPersonalInfoOK(){
        // True only when the main address, mail address, username and email address flags are all
        // true. For example, all four true with the birth date and credit card flags false still
        // gives true.
        return validMainAddress && validMailAddress && validUsername && validEmailAddress;
    }

    public boolean isValidMainAddress() {
        return validMainAddress;
    }

    public void setValidMainAddress(boolean isValidMainAddress) {
        this.validMainAddress = isValidMainAddress;
    }

    public boolean isValidMailAddress() {
        return validMailAddress;
    }

    public void setValidMailAddress(boolean isValidMailAddress) {
        this.validMailAddress = isValidMailAddress;
    }

    public boolean isValidBirthDate() {
        return validBirthDate;
    }

    public void setValidBirthDate(boolean isValidBirthDate) {
        this.validBirthDate = isValidBirthDate;
    }

    public boolean isValidUsername() {
        return validUsername;
    }

    public void setValidUsername(boolean isValidUsername) {
        this.validUsername = isValidUsername;
    }

    public boolean isValidCrediCard() {
        return validCrediCard;
    }

    public void setValidCrediCard(boolean isValidCrediCard) {
        this.validCrediCard = isValidCrediCard;
    }

    public boolean isValidEmailAddress() {
        return validEmailAddress;
    }

    public void setValidEmailAddress(boolean validEmailAddress) {
        this.validEmailAddress = validEmailAddress;
    }

}
