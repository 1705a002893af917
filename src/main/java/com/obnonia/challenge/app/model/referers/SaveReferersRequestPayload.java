/*
 * Carries a save-referer request that ties one group offer id to two customer ids, the customer
 * and the one who referred them, each under its own key and each kept as a string.
 */
package com.obnonia.challenge.app.model.referers;

import com.obnonia.challenge.parser.JsonField;
import com.obnonia.challenge.parser.JsonObject;

@JsonObject("SaveReferersRequestPayload")
public class SaveReferersRequestPayload {

    /**
     * Keys here end in "ID", unlike "Id" in GetReferersRequestPayload, so the annotation values
     * must not be copied between the two classes.
     */
    @JsonField("GroupOfferID")
    private int groupOfferID;

    @JsonField("ObnoniaCustomerID")
    private String obnoniaCustomerID;

    /**
     * Id of the referring customer, as distinct from ObnoniaCustomerID.
     */
    @JsonField("RefObnoniaCustomerID")
    private String refObnoniaCustomerID;

    public int getGroupOfferID() {
        return groupOfferID;
    }

    public void setGroupOfferID(int groupOfferID) {
        this.groupOfferID = groupOfferID;
    }

    public String getObnoniaCustomerID() {
        return obnoniaCustomerID;
    }

    public void setObnoniaCustomerID(String obnoniaCustomerID) {
        this.obnoniaCustomerID = obnoniaCustomerID;
    }

    public String getRefObnoniaCustomerID() {
        return refObnoniaCustomerID;
    }

    public void setRefObnoniaCustomerID(String refObnoniaCustomerID) {
        this.refObnoniaCustomerID = refObnoniaCustomerID;
    }
}
