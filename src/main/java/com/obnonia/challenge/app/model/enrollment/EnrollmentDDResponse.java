package com.obnonia.challenge.app.model.enrollment;

import com.obnonia.challenge.parser.JsonObject;

/**
 * Reply to a direct-debit enrollment. The controller only holds it; no field of it is read.
 */
@JsonObject("EnrollmentDDResponse")
public class EnrollmentDDResponse {
}
