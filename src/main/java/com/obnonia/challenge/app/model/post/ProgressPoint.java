/*
 * Holds body measurements parsed from a post's content: chest, body fat percentage, waist, weight
 * and hips, each mapped from a JSON key. Values stay Strings, so this class does no number parsing
 * and adds no units. PostContent.fromJson builds it for the measurements post type.
 */
package com.obnonia.challenge.app.model.post;

import com.obnonia.challenge.parser.JsonField;
import com.obnonia.challenge.parser.JsonObject;

@JsonObject("ProgressPoint")
public class ProgressPoint extends PostContent {

    @JsonField("chest")
    private String chest;

    /**
     * The JSON key is bfp, while the field and its accessors use the name bodyFatPercentage.
     */
    @JsonField("bfp")
    private String bodyFatPercentage;

    @JsonField("waist")
    private String waist;

    /**
     * A String like the other measurements, so any arithmetic on it needs parsing by the caller.
     */
    @JsonField("weight")
    private String weight;

    @JsonField("hips")
    private String hips;

    public String getChest() {
        return chest;
    }

    public void setChest(String chest) {
        this.chest = chest;
    }

    public String getBodyFatPercentage() {
        return bodyFatPercentage;
    }

    public void setBodyFatPercentage(String bodyFatPercentage) {
        this.bodyFatPercentage = bodyFatPercentage;
    }

    public String getWaist() {
        return waist;
    }

    public void setWaist(String waist) {
        this.waist = waist;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getHips() {
        return hips;
    }

    public void setHips(String hips) {
        this.hips = hips;
    }
}
