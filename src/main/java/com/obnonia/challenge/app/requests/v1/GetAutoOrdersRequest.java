/*
 * Fetches a customer's auto-order entries with a GET and parses the reply as a JSON array of
 * AutoOrdersField. The whole list then goes to the products controller. The customer id from the
 * constructor is the only input and is sent as the customerid query parameter.
 */
package com.obnonia.challenge.app.requests.v1;

import com.obnonia.challenge.app.ChallengeApp;
import com.obnonia.challenge.app.model.autoorder.AutoOrdersField;
import com.obnonia.challenge.app.requests.ChallengeBaseHttpRequest;
import com.obnonia.challenge.core.action.Actions;
import com.obnonia.challenge.core.request.AbstractHttpRequest;
import com.obnonia.challenge.core.request.Params;
import com.obnonia.challenge.core.request.RequestException;
import com.obnonia.challenge.parser.JsonParser;

import java.util.List;

public class GetAutoOrdersRequest extends ChallengeBaseHttpRequest<List<AutoOrdersField>> {

	private static final String PATH = "/orders/getautoorder";

	private String customerId;

	public GetAutoOrdersRequest(String customerId) {
		super(Actions.GET_AUTO_ORDER);
		this.customerId = customerId;
	}

	@Override
	protected void setup(Params params) {
		super.setup(params);
		addParameter("customerid", customerId);
	}

	@Override
	protected List<AutoOrdersField> processContents(String response, Params params) throws RequestException {
		// The element class is passed separately because, with Java type erasure, List.class alone
		// carries no element type at run time.
		return JsonParser.fromJson(List.class, AutoOrdersField.class, response);
	}

	@Override
	protected void operateWithContent(List<AutoOrdersField> response) {
		// The list is passed on as parsed, with no filtering or sorting, in the order the server
		// sent it.
		ChallengeApp.productsController.setAutoOrdersFields(response);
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
		return AbstractHttpRequest.ContentType.FORM;
	}

}
