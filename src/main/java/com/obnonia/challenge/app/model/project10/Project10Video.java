/*
 * Links a customer id and an entry id to one Project10Step, and exposes that step's category as
 * its own.
 */
package com.obnonia.challenge.app.model.project10;

import com.obnonia.challenge.parser.JsonField;
import com.obnonia.challenge.parser.JsonObject;

@JsonObject("Project10Video")
public class Project10Video {

    @JsonField("customerId")
    private int customerId;

    @JsonField("step")
    private Project10Step step;

    @JsonField("entryId")
    private String entryId;

    public int getCustomerId() {
        return customerId;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public Project10Step getStep() {
        return step;
    }

    public void setStep(Project10Step step) {
        this.step = step;
    }

    public String getEntryId() {
        return entryId;
    }

    public void setEntryId(String entryId) {
        this.entryId = entryId;
    }

    /**
     * Delegates to the step's category, so a video at t_shirt or complete yields an empty string,
     * and a video whose step is still null throws NullPointerException here.
     */
    public String getCategory() {
        return step.getCategory();
    }
}
