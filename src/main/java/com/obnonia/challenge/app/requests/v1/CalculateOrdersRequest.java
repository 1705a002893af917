package com.obnonia.challenge.app.requests.v1;

import com.obnonia.challenge.app.ChallengeApp;
import com.obnonia.challenge.app.model.cart.CalculateOrder;
import com.obnonia.challenge.app.model.cart.CalculateOrderResponse;
import com.obnonia.challenge.app.requests.ChallengeBaseHttpRequest;
import com.obnonia.challenge.core.action.Actions;
import com.obnonia.challenge.core.request.Params;
import com.obnonia.challenge.core.request.RequestException;
import com.obnonia.challenge.parser.JsonParser;

/**
 * Asks the server to total an order (items, shipping, tax) as a JSON body, and keeps the answer
 * as the cart data of the products controller, for the cart and the enrollment alike.
 */
public class CalculateOrdersRequest extends ChallengeBaseHttpRequest<CalculateOrderResponse> {

	private static final String PATH = "/orders/calculate";

	private CalculateOrder calculateOrder;

	public CalculateOrdersRequest(CalculateOrder calculateOrder) {
		super(Actions.CALCULATE_ORDERS);
		this.calculateOrder = calculateOrder;
	}

	@Override
	protected void setup(Params params) {
		super.setup(params);
		// The order is the whole raw JSON body; appendPostParam adds no encoding or separator, so
		// nothing else can be added to the body here.
		appendPostParam(JsonParser.toJson(this.calculateOrder));
	}

	@Override
	protected CalculateOrderResponse processContents(String body, Params extras) throws RequestException {
		return JsonParser.fromJson(CalculateOrderResponse.class, body);
	}

	@Override
	protected void operateWithContent(CalculateOrderResponse content) {
		// Replaces the cart data before the listeners get onDone, so they already read the new
		// totals.
		ChallengeApp.productsController.setCartData(content);
	}

	@Override
	protected HttpMethod getMethod() {
		return HttpMethod.POST;
	}

	@Override
	protected ContentType getContentType() {
		return ContentType.JSON;
	}

	@Override
	public String getPath() {
		return PATH;
	}
}
