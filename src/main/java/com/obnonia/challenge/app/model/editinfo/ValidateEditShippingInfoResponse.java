/*
 * Carries a single main-address validation flag mapped from the JSON key IsValidMainAddress. It
 * reads false until set, since that is the default for a boolean field.
 */
package com.obnonia.challenge.app.model.editinfo;

import com.obnonia.challenge.parser.JsonField;
import com.obnonia.challenge.parser.JsonObject;

@JsonObject("ValidateEditShippingInfoResponse")
public class ValidateEditShippingInfoResponse {

    @JsonField("IsValidMainAddress")
    private boolean isValidMainAddress;

    public boolean isValidMainAddress() {
        return isValidMainAddress;
    }

    public void setIsValidMainAddress(boolean isValidMainAddress) {
        this.isValidMainAddress = isValidMainAddress;
    }
}
