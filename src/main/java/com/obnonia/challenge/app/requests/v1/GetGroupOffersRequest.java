/*
 * Fetches group offers for a country and customer with a GET and keeps only the offers that are
 * not expired on the group-offer controller. getPath builds both values into the query string,
 * because this class does not override setup and adds no parameters there.
 */
package com.obnonia.challenge.app.requests.v1;

import android.annotation.SuppressLint;

import com.obnonia.challenge.app.ChallengeApp;
import com.obnonia.challenge.app.model.CountryCodes;
import com.obnonia.challenge.app.model.rgo.GroupOffer;
import com.obnonia.challenge.app.requests.ChallengeBaseHttpRequest;
import com.obnonia.challenge.core.action.Actions;
import com.obnonia.challenge.core.request.AbstractHttpRequest;
import com.obnonia.challenge.core.request.Params;
import com.obnonia.challenge.core.request.RequestException;
import com.obnonia.challenge.parser.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Suppresses the Android lint warning for String.format in getPath, which formats with the default
 * locale.
 */
@SuppressLint("DefaultLocale")
public class GetGroupOffersRequest extends ChallengeBaseHttpRequest<List<GroupOffer>> {

	/**
	 * %1$s takes the country name and %2$d takes the int customer id; for customer 42 the tail
	 * reads customerId=42.
	 */
	private static final String PATH = "/orders/getgroupoffers/?country=%1$s&customerId=%2$d";

	private CountryCodes countryCode;
	private int customerId;

	public GetGroupOffersRequest(CountryCodes code, int customerId) {
		super(Actions.GET_GROUP_OFFERS);
		countryCode = code;
		this.customerId = customerId;
	}

	@Override
	protected List<GroupOffer> processContents(String response, Params params) throws RequestException {
		// Expired offers are still in this list; they are removed only when the list is handed on
		// below.
		return JsonParser.fromJson(List.class, GroupOffer.class, response);
	}

	@Override
	protected void operateWithContent(List<GroupOffer> response) {
		List<GroupOffer> filteredList = new ArrayList<GroupOffer>();
		for (GroupOffer rgo : response) {
			// Each offer is checked on its own, so an empty reply or one where every offer is
			// expired sets an empty list.
			if (!rgo.isExpired())
				filteredList.add(rgo);
		}
		ChallengeApp.rgoController.setGroupOffers(filteredList);
	}

	@Override
	public AbstractHttpRequest.HttpMethod getMethod() {
		return AbstractHttpRequest.HttpMethod.GET;
	}

	@Override
	public String getPath() {
		// countryCode has no null check, so a null code makes getName throw when the path is
		// built.
		return String.format(PATH, countryCode.getName(), customerId);
	}

	@Override
	public AbstractHttpRequest.ContentType getContentType() {
		return AbstractHttpRequest.ContentType.JSON;
	}

}
