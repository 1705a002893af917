/*
 * Asks the server to validate an Enrollment and records the answer. The enrollment is serialised
 * to JSON as the POST body after the base setup. The reply is parsed into a
 * ValidateEnrollmentResponse, which operateWithContent stores as the current validation on
 * ChallengeApp.enrollmentController. Like SaveReferersRequest, it extends ChallengeBaseHttpRequest
 * rather than the BaseChallengeBasicAuthRequest used by the other requests here.
 */
package com.obnonia.challenge.app.requests.v1;

import com.obnonia.challenge.app.ChallengeApp;
import com.obnonia.challenge.app.model.enrollment.Enrollment;
import com.obnonia.challenge.app.model.enrollment.ValidateEnrollmentResponse;
import com.obnonia.challenge.app.requests.ChallengeBaseHttpRequest;
import com.obnonia.challenge.core.action.Actions;
import com.obnonia.challenge.core.request.AbstractHttpRequest;
import com.obnonia.challenge.core.request.Params;
import com.obnonia.challenge.core.request.RequestException;
import com.obnonia.challenge.parser.JsonParser;

public class ValidateEnrollmentRequest extends ChallengeBaseHttpRequest<ValidateEnrollmentResponse> {
    private static final String VALIDATE_ENROLLMENT_PATH = "/enrollments/validate";
    /**
     * Held by reference and serialised only in setup, so it reflects the object's state at that
     * point.
     */
    private Enrollment enrollment;

    public ValidateEnrollmentRequest(Enrollment enrollment) {
        super(Actions.VALIDATE_ENROLLMENT);
        this.enrollment = enrollment;
    }

    @Override
    protected void setup(Params params) {
        super.setup(params);
        // The whole enrollment becomes one JSON string passed to appendPostParam, which matches
        // the JSON content type returned below.
        appendPostParam(JsonParser.toJson(enrollment));
    }

    @Override
    protected ValidateEnrollmentResponse processContents(String resultContent, Params params) throws RequestException {
        return JsonParser.fromJson(ValidateEnrollmentResponse.class, resultContent);
    }

    @Override
    protected void operateWithContent(ValidateEnrollmentResponse content) {
        // The parsed response goes to the controller as the current enrollment validation; this
        // request keeps no copy of it.
        ChallengeApp.enrollmentController.setCurrentEnrollmentValidation(content);
    }

    @Override
    public AbstractHttpRequest.HttpMethod getMethod() {
        return AbstractHttpRequest.HttpMethod.POST;
    }

    @Override
    public AbstractHttpRequest.ContentType getContentType() {
        return AbstractHttpRequest.ContentType.JSON;
    }

    @Override
    public String getPath() {
        return VALIDATE_ENROLLMENT_PATH;
    }
}
