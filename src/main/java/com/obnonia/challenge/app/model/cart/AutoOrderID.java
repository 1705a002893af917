/*
 * Holds one integer id bound to the JSON key autoOrderID; NewOrderResponse keeps a list of these
 * wrappers.
 */
package com.obnonia.challenge.app.model.cart;

import com.obnonia.challenge.parser.JsonField;
import com.obnonia.challenge.parser.JsonObject;

@JsonObject("AutoOrderID")
public class AutoOrderID {

    @JsonField("autoOrderID")
    private int autoOrderID;

    public int getAutoOrderID() {
        return autoOrderID;
    }

    public void setAutoOrderID(int autoOrderID) {
        this.autoOrderID = autoOrderID;
    }
}
