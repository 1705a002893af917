/*
 * Receives two referer counts: the total under "RefererCount" and a separate count under
 * "RefererCountForFree". Both are ints, so a field the parser never sets stays at 0.
 */
package com.obnonia.challenge.app.model.referers;

import com.obnonia.challenge.parser.JsonField;
import com.obnonia.challenge.parser.JsonObject;

@JsonObject("ReferersResponse")
public class ReferersResponse {


    @JsonField("RefererCount")
    private int refererCount;

    @JsonField("RefererCountForFree")
    private int refererCountForFree;

    public int getRefererCount() {
        return refererCount;
    }

    public void setRefererCount(int refererCount) {
        this.refererCount = refererCount;
    }

    public int getRefererCountForFree() {
        return refererCountForFree;
    }

    public void setRefererCountForFree(int refererCountForFree) {
        this.refererCountForFree = refererCountForFree;
    }
}
