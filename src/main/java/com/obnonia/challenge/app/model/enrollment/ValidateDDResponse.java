/*
 * Reports the outcome of a direct debit check as a success flag, the SepaResponse text and a
 * failure reason, all mapped from JSON keys. An unfilled object reads as failed, with both strings
 * empty.
 */
package com.obnonia.challenge.app.model.enrollment;

import com.obnonia.challenge.parser.JsonField;
import com.obnonia.challenge.parser.JsonObject;

@JsonObject("ValidateDDResponse")
public class ValidateDDResponse {

    @JsonField("Success")
    private boolean Success = false;

    @JsonField("SepaResponse")
    private String SepaResponse = "";

    @JsonField("FailureReason")
    private String FailureReason = "";

    public boolean isSuccess() {
        return Success;
    }

    public void setSuccess(boolean success) {
        Success = success;
    }

    /**
     * Despite the accessor names, this pair reads and writes the field mapped to the JSON key
     * SepaResponse.
     */
    public String getInterfaceResponse() {
        return SepaResponse;
    }

    public void setInterfaceResponse(String interfaceResponse) {
        SepaResponse = interfaceResponse;
    }

    public String getFailureReason() {
        return FailureReason;
    }

    public void setFailureReason(String failureReason) {
        FailureReason = failureReason;
    }
}
