/*
 * Keeps the current user's group offers and a referer response in memory and turns user actions
 * into requests for ChallengeApp.requestExecutor. Each request method reads the customer ID (and,
 * for offers, the main country) from ChallengeApp.userController, fills a payload or arguments,
 * and hands a request built by ChallengeApp.requestFactory to the executor. None of them returns
 * data, so the cached fields are filled only through the setters. Lookup and update work on the
 * cached offer list, which clear() drops along with the referer response.
 */
package com.obnonia.challenge.app.controllers;

import com.obnonia.challenge.app.ChallengeApp;
import com.obnonia.challenge.app.model.CountryCodes;
import com.obnonia.challenge.app.model.referers.GetReferersRequestPayload;
import com.obnonia.challenge.app.model.referers.ReferersResponse;
import com.obnonia.challenge.app.model.referers.SaveReferersRequestPayload;
import com.obnonia.challenge.app.model.rgo.GroupOffer;
import com.obnonia.challenge.app.model.rgo.PurchaseGroupOffer;

import java.util.List;

public class RgoController extends BaseController {
	
	private List<GroupOffer> groupOffers;
	
	private ReferersResponse referersResponse;

	public List<GroupOffer> getGroupOffers() {
		return groupOffers;
	}

	public void setGroupOffers(List<GroupOffer> groupOffers) {
		this.groupOffers = groupOffers;
	}

	/**
	 * The payload takes the offer's ID and item code plus the current customer ID converted to a
	 * string; quantity is passed as given, and the request goes through async.
	 */
	public void performPurchaseRgo(GroupOffer gor, int quantity) {
		int customerId = ChallengeApp.userController.getUser().getCustomerId();
		PurchaseGroupOffer pgo = new PurchaseGroupOffer();
		pgo.setObnoniaCustomerID(String.valueOf(customerId));
		pgo.setGroupOfferId(gor.getGroupOfferID());
		pgo.setQty(quantity);
		pgo.setItemCode(gor.getItemCode());
		ChallengeApp.requestExecutor.async(ChallengeApp.requestFactory
				.buildPostGroupOfferPurchaseRequest(pgo));
	}

	@Override
	public void clear() {
		groupOffers = null;
		referersResponse = null;
	}

	/**
	 * Uses forceAsync rather than the async used by the other request methods here.
	 */
	public void retrieveGroupOffers() {
		CountryCodes countryCode = ChallengeApp.userController.getUser().getMainCountry();
		int customerId = ChallengeApp.userController.getUser().getCustomerId();
		ChallengeApp.requestExecutor.forceAsync(ChallengeApp.requestFactory
				.buildGetGroupOffersRequest( countryCode,customerId));
	}

	/**
	 * Linear scan comparing IDs with ==, returning the first match; null when the list is not
	 * loaded yet or no offer has that ID.
	 */
	public GroupOffer getGroupOfferById(int rgoId) {
		if (groupOffers != null) {
			for (GroupOffer rgo : groupOffers) {
				if (rgo.getGroupOfferID() == rgoId)
					return rgo;
			}
		}
		return null;
	}

	/**
	 * Replaces in place every entry whose ID equals the new offer's, so duplicate IDs are all
	 * replaced; an offer with no match is not added, and nothing happens before the list is
	 * loaded.
	 */
	public void updateGroupOffer(GroupOffer content) {
		if (groupOffers != null) {
			for (int x = 0; x < groupOffers.size(); x++) {
				GroupOffer rgo = groupOffers.get(x);
				if (rgo.getGroupOfferID() == content.getGroupOfferID()) {
					groupOffers.set(x, content);
				}
			}
		}
	}

	public ReferersResponse getReferersResponse() {
		return referersResponse;
	}

	public void setReferersResponse(ReferersResponse referersResponse) {
		this.referersResponse = referersResponse;
	}

	public void retrieveReferers(int groupOfferId) {
		String obnoniaCustomerId = String.valueOf(ChallengeApp.userController.getUser().getCustomerId());
		GetReferersRequestPayload gRRP = new GetReferersRequestPayload();
		gRRP.setGroupOfferId(groupOfferId);
		gRRP.setObnoniaCustomerId(obnoniaCustomerId);
		ChallengeApp.requestExecutor.async(ChallengeApp.requestFactory
				.buildGetReferersRequest(gRRP));
	}
	
	/**
	 * The referer's ID is forwarded as the given string, while the current user's ID is built from
	 * the int customer ID.
	 */
	public void saveReferers(int groupOfferId, String refObnoniaCustomerID) {
		String obnoniaCustomerId = String.valueOf(ChallengeApp.userController.getUser().getCustomerId());
		SaveReferersRequestPayload sRRP = new SaveReferersRequestPayload();
		sRRP.setObnoniaCustomerID(obnoniaCustomerId);
		sRRP.setGroupOfferID(groupOfferId);
		sRRP.setRefObnoniaCustomerID(refObnoniaCustomerID);
		ChallengeApp.requestExecutor.async(ChallengeApp.requestFactory
				.buildSaveReferersRequest(sRRP));
	}
}
