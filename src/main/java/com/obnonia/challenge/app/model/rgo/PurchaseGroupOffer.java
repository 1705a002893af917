/*
 * Carries a purchase request naming a group offer, a customer id kept as a string, a quantity and
 * an item code.
 */
package com.obnonia.challenge.app.model.rgo;

import com.obnonia.challenge.parser.JsonField;
import com.obnonia.challenge.parser.JsonObject;

@JsonObject ("PurchaseGroupOffer")
public class PurchaseGroupOffer {

    // The Java field is spelled groupOfferId while the key is "GroupOfferID"; the annotation, not
    // the field name, decides the key, and the space before its parenthesis makes no difference.
    @JsonField ("GroupOfferID")
    private int groupOfferId;

    @JsonField ("ObnoniaCustomerID")
    private String obnoniaCustomerID;

    @JsonField ("Qty")
    private int qty;

    @JsonField ("ItemCode")
    private String itemCode;

    public int getGroupOfferId() {
        return groupOfferId;
    }

    public void setGroupOfferId(int groupOfferId) {
        this.groupOfferId = groupOfferId;
    }

    public String getObnoniaCustomerID() {
        return obnoniaCustomerID;
    }

    public void setObnoniaCustomerID(String obnoniaCustomerID) {
        this.obnoniaCustomerID = obnoniaCustomerID;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }
}
