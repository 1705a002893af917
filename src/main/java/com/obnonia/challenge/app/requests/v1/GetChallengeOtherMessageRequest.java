/*
 * Fetches a ChallengeMessage for a given customer and language with a GET and stores it on the
 * user controller. Both constructor values go out as query parameters, because setup adds no body.
 */
package com.obnonia.challenge.app.requests.v1;

import com.obnonia.challenge.app.ChallengeApp;
import com.obnonia.challenge.app.model.ChallengeMessage;
import com.obnonia.challenge.app.requests.ChallengeBaseHttpRequest;
import com.obnonia.challenge.core.action.Actions;
import com.obnonia.challenge.core.request.AbstractHttpRequest;
import com.obnonia.challenge.core.request.Params;
import com.obnonia.challenge.core.request.RequestException;
import com.obnonia.challenge.parser.JsonParser;

public class GetChallengeOtherMessageRequest extends ChallengeBaseHttpRequest<ChallengeMessage> {

	private static final String PATH = "/utilities/sendsms/challenged";
	private String customerId;
	private String languageId;

	public GetChallengeOtherMessageRequest(String customerId, String languageId) {
		super(Actions.GET_CHALLENGE_OTHERS_MESSAGE);
		this.customerId = customerId;
		this.languageId = languageId;
	}

	@Override
	protected void setup(Params params) {
		super.setup(params);
		// The customer id goes out under the key PromoterID, so the server receives it by that
		// name rather than as customerid.
		addParameter("PromoterID", customerId);
		// Language is added with two extra flags, the same pair the Password field uses in the
		// Facebook connect request.
		addParameter("Language", languageId, false, true);
	}

	@Override
	protected ChallengeMessage processContents(String response, Params params) throws RequestException {
		return JsonParser.fromJson(ChallengeMessage.class, response);
	}

	@Override
	protected void operateWithContent(ChallengeMessage response) {
		ChallengeApp.userController.setChallengeOthersMessage(response);
	}

	@Override
	public AbstractHttpRequest.HttpMethod getMethod() {
		return AbstractHttpRequest.HttpMethod.GET;
	}

	@Override
	public String getPath() {
		return PATH;
	}

	@Override
	public AbstractHttpRequest.ContentType getContentType() {
		// JSON is declared as the content type even though setup adds no body; only the query
		// parameters carry data.
		return AbstractHttpRequest.ContentType.JSON;
	}
}
