/*
 * Carries the two values a referer lookup sends: a numeric group offer id and a customer id kept
 * as a string.
 */
package com.obnonia.challenge.app.model.referers;

import com.obnonia.challenge.parser.JsonField;
import com.obnonia.challenge.parser.JsonObject;

@JsonObject("GetReferersRequestPayload")
public class GetReferersRequestPayload {


    /**
     * Spelled "GroupOfferId" here but "GroupOfferID" in the save payload; each key must match its
     * payload's spelling exactly.
     */
    @JsonField("GroupOfferId")
    private int groupOfferId;

    @JsonField("ObnoniaCustomerId")
    private String obnoniaCustomerId;

    public int getGroupOfferId() {
        return groupOfferId;
    }

    public void setGroupOfferId(int groupOfferId) {
        this.groupOfferId = groupOfferId;
    }

    public String getObnoniaCustomerId() {
        return obnoniaCustomerId;
    }

    public void setObnoniaCustomerId(String obnoniaCustomerId) {
        this.obnoniaCustomerId = obnoniaCustomerId;
    }
}
