/*
 * Loads the challenge kit products for a country and language with a GET, sorts them and stores
 * them as the enrollment controller's challenge kits. setup sends the front-end type, country and
 * language as query parameters. processContents parses the reply as a list of Product.
 * operateWithContent orders that same list in place before handing it over.
 */
package com.obnonia.challenge.app.requests.v1;

import com.obnonia.challenge.app.ChallengeApp;
import com.obnonia.challenge.app.model.CountryCodes;
import com.obnonia.challenge.app.model.FrontEnds;
import com.obnonia.challenge.app.model.LangCodes;
import com.obnonia.challenge.app.model.cart.Product;
import com.obnonia.challenge.app.requests.ChallengeBaseHttpRequest;
import com.obnonia.challenge.app.utils.CartProductsComparator;
import com.obnonia.challenge.core.action.Actions;
import com.obnonia.challenge.core.request.AbstractHttpRequest;
import com.obnonia.challenge.core.request.Params;
import com.obnonia.challenge.core.request.RequestException;
import com.obnonia.challenge.parser.JsonParser;

import java.util.Collections;
import java.util.List;

public class GetChallengeKitsRequests extends ChallengeBaseHttpRequest<List<Product>> {

	private static final String PATH = "/products";

	private CountryCodes countryCode;
	/**
	 * Starts as MOBILE, and setup sends webOrMobile only while this field is non-null.
	 */
	private FrontEnds mobileOrWeb = FrontEnds.MOBILE;

	private LangCodes langCode;

	public GetChallengeKitsRequests(CountryCodes countryCode, LangCodes langCode) {
		super(Actions.CHALLENGE_KITS);
		this.countryCode = countryCode;
		this.langCode = langCode;
	}

	@Override
	public void setup(Params params) {
		super.setup(params);
		if (mobileOrWeb != null) {
			addParameter("webOrMobile", mobileOrWeb.getName());
		}
		// countryCode and langCode have no null check, so a null for either makes getName throw
		// during setup.
		addParameter("countryCode", countryCode.getName());
		// Only the language parameter is added with the extra false flag.
		addParameter("langCode", langCode.getName(), false);

	}

	@Override
	protected List<Product> processContents(String response, Params params) throws RequestException {
		return JsonParser.fromJson(List.class, Product.class, response);
	}

	@Override
	protected void operateWithContent(List<Product> response) {
		// Sorting changes the parsed list itself, so the controller receives that same list object
		// already in comparator order.
		Collections.sort(response, new CartProductsComparator());
		ChallengeApp.enrollmentController.setChallengeKits(response);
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
