/*
 * Maps each API call of the app to one builder method, grouped under section markers for user,
 * timeline and community, products and orders, enrollment, Project 10, recipes and group offers.
 * Every method forwards its arguments, unchanged and in the same order, to the constructor of the
 * matching request class and returns that new instance. The factory has no fields, so builders
 * share no state, need no order among themselves, and each call yields a fresh request object.
 */
package com.obnonia.challenge.app.requests;

import com.obnonia.challenge.app.model.ChallengeOthersPayload;
import com.obnonia.challenge.app.model.CountryCodes;
import com.obnonia.challenge.app.model.Date;
import com.obnonia.challenge.app.model.LangCodes;
import com.obnonia.challenge.app.model.cart.CalculateOrder;
import com.obnonia.challenge.app.model.cart.NewOrder;
import com.obnonia.challenge.app.model.challenge.Challenge;
import com.obnonia.challenge.app.model.editinfo.EditBillingInfo;
import com.obnonia.challenge.app.model.editinfo.EditShippingInfo;
import com.obnonia.challenge.app.model.enrollment.Enrollment;
import com.obnonia.challenge.app.model.post.ProgressPoint;
import com.obnonia.challenge.app.model.project10.Project10TShirt;
import com.obnonia.challenge.app.model.referers.GetReferersRequestPayload;
import com.obnonia.challenge.app.model.referers.SaveReferersRequestPayload;
import com.obnonia.challenge.app.model.rgo.PurchaseGroupOffer;
import com.obnonia.challenge.app.requests.v1.CalculateOrdersRequest;
import com.obnonia.challenge.app.requests.v1.CreateChallengeRequest;
import com.obnonia.challenge.app.requests.v1.EnrollmentRequest;
import com.obnonia.challenge.app.requests.v1.FacebookConnectRequest;
import com.obnonia.challenge.app.requests.v1.FacebookLoginRequest;
import com.obnonia.challenge.app.requests.v1.GetAutoOrdersRequest;
import com.obnonia.challenge.app.requests.v1.GetChallengeKitsRequests;
import com.obnonia.challenge.app.requests.v1.GetChallengeOtherMessageRequest;
import com.obnonia.challenge.app.requests.v1.GetCharityRequest;
import com.obnonia.challenge.app.requests.v1.GetCompletedStepsListRequest;
import com.obnonia.challenge.app.requests.v1.GetCurrentP10StepRequest;
import com.obnonia.challenge.app.requests.v1.GetGroupOffersRequest;
import com.obnonia.challenge.app.requests.v1.GetMyFavoritesRecipesRequest;
import com.obnonia.challenge.app.requests.v1.GetMyRecipesRequest;
import com.obnonia.challenge.app.requests.v1.GetProductsRequest;
import com.obnonia.challenge.app.requests.v1.GetReferersRequest;
import com.obnonia.challenge.app.requests.v1.GetSearchRecipesRequest;
import com.obnonia.challenge.app.requests.v1.GetTimeLineChallengesRequest;
import com.obnonia.challenge.app.requests.v1.GetTimeLineCommentsRequest;
import com.obnonia.challenge.app.requests.v1.GetTimeLinePostsRequests;
import com.obnonia.challenge.app.requests.v1.NewLoginRequest;
import com.obnonia.challenge.app.requests.v1.NewOrderRequest;
import com.obnonia.challenge.app.requests.v1.PostChallengeOtherRequest;
import com.obnonia.challenge.app.requests.v1.PostDonateCharityRequest;
import com.obnonia.challenge.app.requests.v1.PostGroupOfferPurchaseRequest;
import com.obnonia.challenge.app.requests.v1.PostJournalRequest;
import com.obnonia.challenge.app.requests.v1.PostProgressPointRequest;
import com.obnonia.challenge.app.requests.v1.PostValidateBillingInfoRequest;
import com.obnonia.challenge.app.requests.v1.PostValidateShippingInfoRequest;
import com.obnonia.challenge.app.requests.v1.PutEditBillingInfoRequest;
import com.obnonia.challenge.app.requests.v1.PutEditShippingInfoRequest;
import com.obnonia.challenge.app.requests.v1.SaveReferersRequest;
import com.obnonia.challenge.app.requests.v1.SearchPeopleInCommunityRequest;
import com.obnonia.challenge.app.requests.v1.SearchPostsInCommunityRequest;
import com.obnonia.challenge.app.requests.v1.SubmitCommentRequest;
import com.obnonia.challenge.app.requests.v1.SubmitInspiredRequest;
import com.obnonia.challenge.app.requests.v1.SubmitProjectTenVideoIdRequest;
import com.obnonia.challenge.app.requests.v1.SubmitTShirtRequest;
import com.obnonia.challenge.app.requests.v1.ValidateEnrollmentRequest;

/**
 * Builds the requests the controllers send; each method only constructs the request, the
 * controller chooses how the executor runs it.
 */
public class RequestFactory {

	// User

	public NewLoginRequest buildNewLoginRequest(String username, String password) {
		// Username and password reach the request as given; no trimming or null check happens
		// here.
		return new NewLoginRequest(username, password);
	}

	/**
	 * Takes only the Facebook token, while buildFacebookConnectRequest below also takes a username
	 * and password.
	 */
	public FacebookLoginRequest buildNewFacebookLoginRequest(String fbtoken) {
		return new FacebookLoginRequest(fbtoken);
	}

	/**
	 * Arguments keep their order, username, then pass, then fbtoken, as the request constructor
	 * takes them.
	 */
	public FacebookConnectRequest buildFacebookConnectRequest(String username, String pass, String fbtoken) {
		return new FacebookConnectRequest(username, pass, fbtoken);
	}

	/**
	 * Both ids are Strings here, unlike the int customer ids and the LangCodes values other
	 * builders use.
	 */
	public GetChallengeOtherMessageRequest buildGetChallengeOtherMessageRequest(String customerId, String languageId) {
		return new GetChallengeOtherMessageRequest(customerId, languageId);
	}

	/**
	 * The payload reference is passed on as is; this method makes no copy.
	 */
	public PostChallengeOtherRequest buildPostChallengeOtherRequest(ChallengeOthersPayload payload) {
		return new PostChallengeOtherRequest(payload);
	}

	/**
	 * Takes the same EditBillingInfo type as the validate builder below, so one filled object can
	 * be sent to both.
	 */
	public PutEditBillingInfoRequest buildEditBilligInfoPutRequest(EditBillingInfo editBillingInfo) {
		return new PutEditBillingInfoRequest(editBillingInfo);
	}

	public PostValidateBillingInfoRequest buildValidateBilligInfoPostRequest(EditBillingInfo editBillingInfo) {
		return new PostValidateBillingInfoRequest(editBillingInfo);
	}

	/**
	 * Shipping mirrors billing: one EditShippingInfo type serves this put builder and the validate
	 * builder that follows.
	 */
	public PutEditShippingInfoRequest buildEditShippingInfoPutRequest(EditShippingInfo editShippingInfo) {
		return new PutEditShippingInfoRequest(editShippingInfo);
	}

	public PostValidateShippingInfoRequest buildValidateShippingInfoPostRequest(EditShippingInfo editShippingInfo) {
		return new PostValidateShippingInfoRequest(editShippingInfo);
	}

	// Timeline and community

	public GetTimeLineChallengesRequest buildGetTimeLineChallengesRequest(int customerId) {
		// customerId is an int here, while buildGetAutoOrdersRequest takes it as a String.
		return new GetTimeLineChallengesRequest(customerId);
	}

	/**
	 * challengeStartDate is the app's model Date class imported above, not java.util.Date.
	 */
	public GetTimeLinePostsRequests buildGetTimeLinePostsRequest(String challengeId, int customerId, Date challengeStartDate) {
		return new GetTimeLinePostsRequests(challengeId, customerId, challengeStartDate);
	}

	/**
	 * Post ids are Strings throughout, here and in the comment and inspired builders.
	 */
	public GetTimeLineCommentsRequest buildGetTimeLineCommentsRequest(String postId) {
		return new GetTimeLineCommentsRequest(postId);
	}

	/**
	 * Creates the challenge without a video.
	 */
	public CreateChallengeRequest buildPostCustomerChallenge(Challenge challenge) {
		return new CreateChallengeRequest(challenge);
	}

	/**
	 * java.util.Date is written out in full because the imported name Date already refers to the
	 * app's model class.
	 */
	public PostJournalRequest buildSubmitJournalPost(int customerId, java.util.Date postDate, String content, int active) {
		return new PostJournalRequest(customerId, postDate, content, active);
	}

	/**
	 * Uses java.util.Date for the same reason as the journal builder; the ProgressPoint comes
	 * before the customer id.
	 */
	public PostProgressPointRequest buildPostProgressPointRequest(ProgressPoint pp, int customerId, java.util.Date postDate, int postState) {
		return new PostProgressPointRequest(pp, customerId, postDate, postState);
	}

	/**
	 * Arguments go on in the order customerId, postId, content.
	 */
	public SubmitCommentRequest buildSubmitCommentRequest(int customerId, String postId, String content) {
		return new SubmitCommentRequest(customerId, postId, content);
	}

	public SubmitInspiredRequest buildSubmitInspiredRequest(int customerId, String postId) {
		return new SubmitInspiredRequest(customerId, postId);
	}

	/**
	 * Unlike the people search below, this one also carries the customer id.
	 */
	public SearchPostsInCommunityRequest buildSearchPostsInCommunityRequest(String queryString, int offset, int customerId) {
		return new SearchPostsInCommunityRequest(queryString, offset, customerId);
	}

	/**
	 * offset is forwarded unchanged; no range check is made here.
	 */
	public SearchPeopleInCommunityRequest buildSearchPeopleInCommunityRequest(String queryString, int offset) {
		return new SearchPeopleInCommunityRequest(queryString, offset);
	}

	// Products and orders

	public GetProductsRequest buildGetProductsRequest(CountryCodes countryCode, LangCodes langCode) {
		// Takes the same CountryCodes and LangCodes pair as buildGetChallengeKitsRequest.
		return new GetProductsRequest(countryCode, langCode);
	}

	/**
	 * customerId is a String here, unlike the int ids most builders take.
	 */
	public GetAutoOrdersRequest buildGetAutoOrdersRequest(String customerId) {
		return new GetAutoOrdersRequest(customerId);
	}

	/**
	 * CalculateOrder and NewOrder are separate payload types, each handed to its own request.
	 */
	public CalculateOrdersRequest buildCalculateOrdersRequest(CalculateOrder calculateOrder) {
		return new CalculateOrdersRequest(calculateOrder);
	}

	public NewOrderRequest buildNewOrderRequest(NewOrder newOrder) {
		return new NewOrderRequest(newOrder);
	}

	// Enrollment

	public ValidateEnrollmentRequest buildValidateEnrollmentRequest(Enrollment enrollment) {
		// Takes the same Enrollment type as buildEnrollmentRequest, so one filled object can go to
		// both.
		return new ValidateEnrollmentRequest(enrollment);
	}

	public EnrollmentRequest buildEnrollmentRequest(Enrollment enrollment) {
		return new EnrollmentRequest(enrollment);
	}

	/**
	 * Listed with enrollment, though its parameters match buildGetProductsRequest.
	 */
	public GetChallengeKitsRequests buildGetChallengeKitsRequest(CountryCodes countryCode, LangCodes langCode) {
		return new GetChallengeKitsRequests(countryCode, langCode);
	}

	// Project 10

	public GetCurrentP10StepRequest buildGetProjectTenStepsRequest(int customerId) {
		// The method is named for ProjectTenSteps but returns a GetCurrentP10StepRequest; search
		// for both names when tracing callers.
		return new GetCurrentP10StepRequest(customerId);
	}

	public GetCompletedStepsListRequest buildGetCompletedStepsListRequest(int customerId) {
		return new GetCompletedStepsListRequest(customerId);
	}

	/**
	 * The three arguments reach the request in the same order; both ids stay Strings.
	 */
	public SubmitProjectTenVideoIdRequest buildSubmitProjectTenVideoIdRequest(int customerId, String kalturaEntryId, String categoryId) {
		return new SubmitProjectTenVideoIdRequest(customerId, kalturaEntryId, categoryId);
	}

	/**
	 * Takes no arguments; each Charity model carries its own country and state.
	 */
	public GetCharityRequest buildGetCharityRequest() {
		return new GetCharityRequest();
	}

	/**
	 * charityId is forwarded unchanged; Charity's fixed choices use ids 1 to 3.
	 */
	public PostDonateCharityRequest buildPostDonateCharityRequest(int customerId, int charityId) {
		return new PostDonateCharityRequest(customerId, charityId);
	}

	/**
	 * Any field of project10tShirt never set through its setters keeps its default, null or 0.
	 */
	public SubmitTShirtRequest buildSubmitProjectTenTShirt(Project10TShirt project10tShirt) {
		return new SubmitTShirtRequest(project10tShirt);
	}

	// Recipes

	/**
	 * A null query asks for all recipes.
	 */
	public GetSearchRecipesRequest buildSearchRecipesRequest(String queryString) {
		return new GetSearchRecipesRequest(queryString);
	}

	/**
	 * Favorite and own recipes are separate requests, both keyed by the int customer id.
	 */
	public GetMyFavoritesRecipesRequest buildGetMyFavoritesRecipesRequest(int customerId) {
		return new GetMyFavoritesRecipesRequest(customerId);
	}

	public GetMyRecipesRequest buildGetMyRecipesRequest(int customerId) {
		return new GetMyRecipesRequest(customerId);
	}

	// Group offers

	public GetGroupOffersRequest buildGetGroupOffersRequest(CountryCodes countryCode, int customerId) {
		// Takes a country code and an int customer id, in that order.
		return new GetGroupOffersRequest(countryCode, customerId);
	}

	public PostGroupOfferPurchaseRequest buildPostGroupOfferPurchaseRequest(PurchaseGroupOffer purchaseGroupOffer) {
		return new PostGroupOfferPurchaseRequest(purchaseGroupOffer);
	}

	/**
	 * Getting and saving referers each take their own payload type, built by the caller.
	 */
	public GetReferersRequest buildGetReferersRequest(GetReferersRequestPayload payload) {
		return new GetReferersRequest(payload);
	}

	/**
	 * The payload is forwarded as is, as every argument in this factory is.
	 */
	public SaveReferersRequest buildSaveReferersRequest(SaveReferersRequestPayload payload) {
		return new SaveReferersRequest(payload);
	}
}
