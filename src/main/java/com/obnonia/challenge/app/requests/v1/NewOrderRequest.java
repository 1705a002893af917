/*
 * Places an order by POSTing a NewOrder as JSON to the orders path. Before serializing, setup sets
 * the order's payment type from the app-wide direct debit flag. The reply is parsed into a
 * NewOrderResponse and stored in the products controller during parsing. operateWithContent does
 * nothing.
 */
package com.obnonia.challenge.app.requests.v1;

import com.obnonia.challenge.app.ChallengeApp;
import com.obnonia.challenge.app.model.cart.NewOrder;
import com.obnonia.challenge.app.model.cart.NewOrderResponse;
import com.obnonia.challenge.app.requests.ChallengeBaseHttpRequest;
import com.obnonia.challenge.core.action.Actions;
import com.obnonia.challenge.core.request.Params;
import com.obnonia.challenge.core.request.RequestException;
import com.obnonia.challenge.parser.JsonParser;

public class NewOrderRequest extends ChallengeBaseHttpRequest<NewOrderResponse> {

    private static final String PATH = "/orders";

    private NewOrder newOrder;

    public NewOrderRequest(NewOrder newOrder) {
        super(Actions.ORDER);
        this.newOrder = newOrder;
    }

    @Override
    public void setup(Params params) {
        super.setup(params);
        // The passed-in NewOrder object is changed in place. When the flag is set its payment type
        // becomes 4, and otherwise it becomes 1.
        if (ChallengeApp.shoppingusingdirectdebit) {
            this.newOrder.setPaymentType(4);
        } else {
            this.newOrder.setPaymentType(1);
        }
        // Serialization must come after the payment type is set, or the body would carry the
        // earlier value.
        appendPostParam(JsonParser.toJson(this.newOrder));
    }

    @Override
    protected NewOrderResponse processContents(String body, Params extras) throws RequestException {
        NewOrderResponse nor = JsonParser.fromJson(NewOrderResponse.class, body);
        // The response reaches the products controller here in processContents, so it is stored as
        // soon as the body parses.
        ChallengeApp.productsController.setNewOrderResponse(nor);
        return nor;
    }

    @Override
    protected void operateWithContent(NewOrderResponse content) {

    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.JSON;
    }

    @Override
    public String getPath() {
        return PATH;
    }
}
