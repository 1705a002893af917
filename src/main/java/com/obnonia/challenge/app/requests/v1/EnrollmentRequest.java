/*
 * Sends an Enrollment to the server as a JSON POST and keeps the parsed EnrollmentResponse in the
 * shared enrollment controller. setup serializes the enrollment into the request body.
 * processContents turns the reply text into an EnrollmentResponse. operateWithContent hands that
 * object to ChallengeApp.enrollmentController, replacing any response it held before.
 */
package com.obnonia.challenge.app.requests.v1;

import com.obnonia.challenge.app.ChallengeApp;
import com.obnonia.challenge.app.model.enrollment.Enrollment;
import com.obnonia.challenge.app.model.enrollment.EnrollmentResponse;
import com.obnonia.challenge.app.requests.ChallengeBaseHttpRequest;
import com.obnonia.challenge.core.action.Actions;
import com.obnonia.challenge.core.request.AbstractHttpRequest;
import com.obnonia.challenge.core.request.Params;
import com.obnonia.challenge.core.request.RequestException;
import com.obnonia.challenge.parser.JsonParser;

public class EnrollmentRequest extends ChallengeBaseHttpRequest<EnrollmentResponse> {

	private final static String ENROLLMENT_PATH = "/enrollments";

	private Enrollment enrollment;

	public EnrollmentRequest(Enrollment enrollment) {
		super(Actions.ENROLLMENT);
		// Only the reference is kept here; serialization waits until setup, so changes made to
		// this object before then still reach the body.
		this.enrollment = enrollment;
	}

	@Override
	protected void setup(Params params) {
		super.setup(params);
		// The whole JSON document becomes the post body rather than named fields, which matches
		// the JSON content type declared below.
		appendPostParam(JsonParser.toJson(enrollment));
	}

	@Override
	protected EnrollmentResponse processContents(String response, Params params) throws RequestException {
		return JsonParser.fromJson(EnrollmentResponse.class, response);
	}

	@Override
	protected void operateWithContent(EnrollmentResponse response) {
		ChallengeApp.enrollmentController.setCurrentEnrollmentResponse(response);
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
		return ENROLLMENT_PATH;
	}

}
