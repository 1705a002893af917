/*
 * Holds two validation flags read from a JSON object, one for the main address and one for the
 * credit card, and combines them into a single pass or fail answer. Both start as false, which is
 * Java's default for boolean fields.
 */
package com.obnonia.challenge.app.model.editinfo;

import com.obnonia.challenge.parser.JsonField;
import com.obnonia.challenge.parser.JsonObject;

@JsonObject("ValidateEditBillingInfoResponse")
public class ValidateEditBillingInfoResponse {

    @JsonField("IsValidMainAddress")
    private boolean isValidMainAddress;

    @JsonField("IsCreditCardValid")
    private boolean isCreditCardValid;

    public boolean isValidMainAddress() {
        return isValidMainAddress;
    }

    public void setIsValidMainAddress(boolean isValidMainAddress) {
        this.isValidMainAddress = isValidMainAddress;
    }

    public boolean isCreditCardValid() {
        return isCreditCardValid;
    }

    public void setIsCreditCardValid(boolean isCreditCardValid) {
        this.isCreditCardValid = isCreditCardValid;
    }

    /**
     * True only when both flags are true. With one flag still false, for example a valid address
     * but a rejected card, the result is false.
     */
    public boolean isValidMainAddressAndCreditCard() {
        return isValidMainAddress() && isCreditCardValid();
    }
}
