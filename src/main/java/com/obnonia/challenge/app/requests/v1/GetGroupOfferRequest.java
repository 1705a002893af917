/*
 * Posts a GroupOfferRequestPayLoad as a JSON body to get a single GroupOffer back. Unlike the
 * other requests here, operateWithContent has an empty body, so this class stores the parsed offer
 * in no controller.
 */
package com.obnonia.challenge.app.requests.v1;

import com.obnonia.challenge.app.model.rgo.GroupOffer;
import com.obnonia.challenge.app.model.rgo.GroupOfferRequestPayLoad;
import com.obnonia.challenge.app.requests.ChallengeBaseHttpRequest;
import com.obnonia.challenge.core.action.Actions;
import com.obnonia.challenge.core.request.AbstractHttpRequest;
import com.obnonia.challenge.core.request.Params;
import com.obnonia.challenge.core.request.RequestException;
import com.obnonia.challenge.parser.JsonParser;

public class GetGroupOfferRequest extends ChallengeBaseHttpRequest<GroupOffer> {

	private static final String PATH = "/orders/getgroupoffer";

	private GroupOfferRequestPayLoad gorp;

	public GetGroupOfferRequest(GroupOfferRequestPayLoad gorp) {
		super(Actions.GET_GROUP_OFFER);
		this.gorp = gorp;
	}

	@Override
	protected void setup(Params params) {
		super.setup(params);
		// The payload is serialized whole at setup time, so its state at that moment is what gets
		// sent.
		appendPostParam(JsonParser.toJson(gorp));
	}

	@Override
	protected GroupOffer processContents(String response, Params params) throws RequestException {
		return JsonParser.fromJson(GroupOffer.class, response);
	}

	/**
	 * Nothing happens here, and no controller state changes when this request's content arrives.
	 */
	@Override
	protected void operateWithContent(GroupOffer response) {
	}

	@Override
	public AbstractHttpRequest.HttpMethod getMethod() {
		return AbstractHttpRequest.HttpMethod.POST;
	}

	@Override
	public String getPath() {
		return PATH;
	}

	@Override
	public AbstractHttpRequest.ContentType getContentType() {
		return AbstractHttpRequest.ContentType.JSON;
	}

}
