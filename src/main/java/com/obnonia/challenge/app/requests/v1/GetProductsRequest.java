/*
 * Fetches the product catalogue for one country and language, then keeps only the products meant
 * for the logged-in user's role. processContents parses the JSON list. operateWithContent sorts it
 * with CartProductsComparator, filters it by role, and stores the result in the products
 * controller. The stored list is a new list, so the controller gets an empty list rather than null
 * when the reply holds no products.
 */
package com.obnonia.challenge.app.requests.v1;

import com.obnonia.challenge.app.ChallengeApp;
import com.obnonia.challenge.app.model.CountryCodes;
import com.obnonia.challenge.app.model.FrontEnds;
import com.obnonia.challenge.app.model.LangCodes;
import com.obnonia.challenge.app.model.User;
import com.obnonia.challenge.app.model.cart.Product;
import com.obnonia.challenge.app.requests.ChallengeBaseHttpRequest;
import com.obnonia.challenge.app.utils.CartProductsComparator;
import com.obnonia.challenge.core.action.Actions;
import com.obnonia.challenge.core.request.Params;
import com.obnonia.challenge.core.request.RequestException;
import com.obnonia.challenge.parser.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GetProductsRequest extends ChallengeBaseHttpRequest<List<Product>> {

    private static final String PATH = "/products";

    /**
     * This field and itemCode are private and set only at their declarations. As a result,
     * webOrMobile is always sent as MOBILE's name and itemCodes is never added.
     */
    private FrontEnds mobileOrWeb = FrontEnds.MOBILE;
    private String itemCode = null;
    private CountryCodes countryCode;
    private LangCodes langCode;

    public GetProductsRequest(CountryCodes countryCode, LangCodes langCode) {
        super(Actions.PRODUCTS);
        this.countryCode = countryCode;
        this.langCode = langCode;
    }

    @Override
    public void setup(Params params) {
        super.setup(params);
        if (mobileOrWeb != null) {
            addParameter("webOrMobile", mobileOrWeb.getName());
        }
        if (this.itemCode != null) {
            addParameter("itemCodes", itemCode);
        }
        // countryCode and langCode must not be null, because getName is called on both of them
        // without a check.
        addParameter("countryCode", countryCode.getName());
        addParameter("langCode", langCode.getName(), false);
    }

    @Override
    protected List<Product> processContents(String body, Params extras) throws RequestException {
        return JsonParser.fromJson(List.class, Product.class, body);
    }

    @Override
    protected void operateWithContent(List<Product> content) {
        if (content != null) {
            // Sorting comes before filtering so that the filtered list keeps the comparator's
            // order.
            Collections.sort(content, new CartProductsComparator());
        }
        User user = ChallengeApp.userController.getUser();
        List<Product> newlist = new ArrayList<>();
        if (content != null) {
            // Keep only the products offered to the current user's role
            for (Product p : content) {
                // The user's role picks which product flag is tested. For a customer with products
                // A (customer only), B (promoter only) and C (both), the result is A and C. Any
                // user who is not a customer gets B and C. The user is read only inside the loop,
                // so a null user is reached only when at least one product came back.
                if (user.isCustomer()) {
                    if (p.isCustomer()) {
                        newlist.add(p);
                    }
                } else {
                    if (p.isPromoter()) {
                        newlist.add(p);
                    }
                }
            }
        }
        ChallengeApp.productsController.setProducts(newlist);
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.GET;
    }

    @Override
    public String getPath() {
        return PATH;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.FORM;
    }

}
