/*
 * Keeps the current user and the latest billing, shipping and challenge-message results, and turns
 * user actions into requests built by ChallengeApp.requestFactory and passed to
 * requestExecutor.forceAsync. The request methods return nothing, so any result has to come back
 * through the setters. Every method that reads this.user, including the message, challenge,
 * validity and culture methods, needs setUser called first with a non-null user, because calling a
 * method on null throws NullPointerException. The culture and language helpers derive
 * language-country strings from the user's main country and language.
 */
package com.obnonia.challenge.app.controllers;

import android.annotation.SuppressLint;

import com.obnonia.challenge.app.ChallengeApp;
import com.obnonia.challenge.app.model.ChallengeMessage;
import com.obnonia.challenge.app.model.ChallengeOthersPayload;
import com.obnonia.challenge.app.model.CountryCodes;
import com.obnonia.challenge.app.model.CountryLanguage;
import com.obnonia.challenge.app.model.LangCodes;
import com.obnonia.challenge.app.model.User;
import com.obnonia.challenge.app.model.editinfo.EditBillingInfo;
import com.obnonia.challenge.app.model.editinfo.EditShippingInfo;
import com.obnonia.challenge.app.model.editinfo.ValidateEditBillingInfoResponse;
import com.obnonia.challenge.app.model.editinfo.ValidateEditShippingInfoResponse;
import com.obnonia.challenge.core.logger.Logger;
import com.obnonia.challenge.parser.JsonField;
import com.obnonia.challenge.parser.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The Class UserController.
 */
@JsonObject ("UserController")
public class UserController extends BaseController
{

	/** The user. */
	@JsonField("user")
	private User user;
	// Unlike user, these fields carry no @JsonField annotation, and they change only through their
	// setters.
	private ChallengeMessage challengeOthersMessage;
	private ValidateEditBillingInfoResponse editBillingInfoResponse;
	
	private ValidateEditShippingInfoResponse editShippingInfoResponse;
	
	// Stays null until setFacebookName is called.
	private String facebookName = null;

	/**
	 * Perform login.
	 * 
	 * This method performs a user login with a given username & password.
	 *
	 * @param username the username
	 * @param password the password
	 */
	public void performLogin(String username, String password)
	{
		// The credentials go into the request unchanged, and forceAsync returns no result to this
		// method.
		ChallengeApp.requestExecutor.forceAsync(ChallengeApp.requestFactory.buildNewLoginRequest(username, password));
	}
	
	public void performFacebookLogin(String fbtoken)
	{
		ChallengeApp.requestExecutor.forceAsync(ChallengeApp.requestFactory.buildNewFacebookLoginRequest(fbtoken));
	}
	
	public void performFacebookConnect(String username, String pass, String fbtoken)
	{
		ChallengeApp.requestExecutor.forceAsync(ChallengeApp.requestFactory.buildFacebookConnectRequest(username, pass, fbtoken));
	}
	
	/**
	 * Retrieve all others challenge messages.
	 */
	@SuppressLint({ "DefaultLocale", "DefaultLocale" })
	public void retrieveChallengeOthersMessage()
	{
		
		// The customer id is sent as its decimal string form.
		String customerId = String.valueOf(this.user.getCustomerId());
		
		
		LangCodes mainLanguage = this.user.getLanguage();
		CountryCodes mainCountry = this.user.getMainCountry();
				
		String mainCountryCode = mainCountry.getName();
				
		// A US user whose language is Spanish is sent with country "MX" instead of the US code.
		if(mainCountry.equals(CountryCodes.US) && mainLanguage.equals(LangCodes.ES)){
			mainCountryCode="MX";
		}
				
		// The id is the language name, a hyphen and the country code, uppercased. For a US Spanish
		// user this is ES's name plus "-MX". toUpperCase uses the default locale, which is why the
		// DefaultLocale lint is suppressed.
		String languageId = mainLanguage.getName().concat("-").concat(mainCountryCode).toUpperCase();
				
		ChallengeApp.requestExecutor.forceAsync(ChallengeApp.requestFactory.buildGetChallengeOtherMessageRequest(customerId,languageId));
				
	}
	
	/**
	 * Retrieve all others challenge messages passing a Country Language.
	 *
	 * @param countryLanguage the country language
	 */
	@SuppressLint("DefaultLocale")
	public void retrieveChallengeOthersMessage(CountryLanguage countryLanguage)
	{
		
		String customerId = String.valueOf(this.user.getCustomerId());
		// This overload ignores the user's own country and derives the country only from the given
		// language.
		LangCodes langCode = countryLanguage.getLangCode();
		
		// US stays the country for any language without a case below.
		String country = CountryCodes.US.getName();
				
		// Switching on a null langCode throws NullPointerException.
		switch (langCode) {
		case EN:
			country=CountryCodes.US.getName();
			break;
		case ES:
			country="MX";
			break;
		case FR:
			country=CountryCodes.CA.getName();
			break;
		case DE:
			country=CountryCodes.DE.getName();
			break;
		case NL:
			country=CountryCodes.NL.getName();
			break;
		default:
			break;
		}
		
		String languageId = langCode.getName().concat("-").concat(country).toUpperCase();
		
		ChallengeApp.requestExecutor.forceAsync(ChallengeApp.requestFactory.buildGetChallengeOtherMessageRequest(customerId,languageId));
		
	}

	
	public void performChallengeOther(String countryCode, String phoneNumber, String msj)
	{
		int customerId = user.getCustomerId();
		String customerPhoneNumber = String.valueOf(user.getMobilePhone());
		// The country code and number are joined with no separator, so "1" and "5550100" become
		// "15550100".
		String toPhoneNumber = countryCode.concat(phoneNumber);
		String encodedMsj = "";
		
		try {
			// The message is URL-encoded as UTF-8. If the encoding were unsupported, the error is
			// logged and an empty message is sent.
			encodedMsj = URLEncoder.encode(msj, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			Logger.error(e.getMessage());
		}
		
		ChallengeOthersPayload payload = new ChallengeOthersPayload();
		payload.setPromoterId(customerId);
		payload.setFromPhoneNumber(customerPhoneNumber);
		payload.setToPhoneNumber(toPhoneNumber);
		payload.setMessage(encodedMsj);
		
		ChallengeApp.requestExecutor.forceAsync(ChallengeApp.requestFactory.buildPostChallengeOtherRequest(payload));
	}
	
	/**
	 * Gets the user.
	 *
	 * @return the user
	 */
	public User getUser()
	{
		return this.user;
	}

	/**
	 * Sets the user.
	 *
	 * @param user the new user
	 */
	public void setUser(User user)
	{
		this.user = user;		
	}

	@Override
	public void clear()
	{
		// Only the user is reset. The Facebook name and stored responses keep their values.
		this.user = null;
	}
	
	/**
	 * Checks if is valid user.
	 *
	 * @return true, if is valid user
	 */
	public boolean isValidUser()
	{
		
		// Only customer types 1, 2, 3, 8, 9, 10, 11, 15, 16 and 17 count as valid. Any other type,
		// such as 4 or 12, returns false.
		switch(this.user.getCustomerType()){
		
		case 1:
			return true;
		case 2:
			return true;
		case 3:
			return true;
		case 8:
			return true;
		case 9:
			return true;
		case 10:
			return true;
		case 11:
			return true;
		case 15:
			return true;
		case 16:
			return true;
		case 17:
			return true;
		default:
			//Anything else is not allowed.
			return false;
		
		}
	}

	public void editBillingInfo(EditBillingInfo editBillingInfo){
		
		// The edit is sent as a PUT request, while validateBillingInfo builds a POST request for
		// the same data.
		ChallengeApp.requestExecutor.forceAsync(ChallengeApp.requestFactory.buildEditBilligInfoPutRequest(editBillingInfo));
		
	}
	
	public void validateBillingInfo(EditBillingInfo editBillingInfo){
		
		ChallengeApp.requestExecutor.forceAsync(ChallengeApp.requestFactory.buildValidateBilligInfoPostRequest(editBillingInfo));
		
	}
	
	public void editShippingInfo(EditShippingInfo editShippingInfo){
		
		// Mirrors the billing pair: the edit goes as a PUT, validation as a POST.
		ChallengeApp.requestExecutor.forceAsync(ChallengeApp.requestFactory.buildEditShippingInfoPutRequest(editShippingInfo));
		
	}
	
	public void validateShippingInfo(EditShippingInfo editShippingInfo){
		
		ChallengeApp.requestExecutor.forceAsync(ChallengeApp.requestFactory.buildValidateShippingInfoPostRequest(editShippingInfo));
		
	}
	
	public ValidateEditBillingInfoResponse getEditBillingInfoResponse() {
		return editBillingInfoResponse;
	}

	public void setEditBillingInfoResponse(
			ValidateEditBillingInfoResponse editBillingInfoResponse) {
		this.editBillingInfoResponse = editBillingInfoResponse;
	}

	public ValidateEditShippingInfoResponse getEditShippingInfoResponse() {
		return editShippingInfoResponse;
	}

	public void setEditShippingInfoResponse(
			ValidateEditShippingInfoResponse editShippingInfoResponse) {
		this.editShippingInfoResponse = editShippingInfoResponse;
	}

	public String getFacebookName() {
		return facebookName;
	}

	public void setFacebookName(String facebookName) {
		this.facebookName = facebookName;	
	}	

	public ChallengeMessage getChallengeOthersMessage() {
		return challengeOthersMessage;
	}

	public void setChallengeOthersMessage(ChallengeMessage challengeOthersMessage) {
		this.challengeOthersMessage = challengeOthersMessage;
	}
	
	/**
	 * Gets the culture.
	 *
	 * @return the culture
	 */
	public String getCulture(){
		
		String culture = "";
				
		// The result is lowercase, unlike the uppercase language id used for challenge messages.
		// AT maps to the German culture, and IE and UK map to the GB culture. Any country without
		// a case falls back to English-US.
		switch (this.user.getMainCountry()) {		
		case US:
			// Only Spanish keeps a non-English culture for US users. Any other language gives
			// English-US.
			switch (this.user.getLanguage()) {
			case ES:
				culture = createCulture(LangCodes.ES,CountryCodes.US);
				break;
			default:
				culture = createCulture(LangCodes.EN,CountryCodes.US);
				break;
			}
			break;
		case DE:
		case AT:
			culture = createCulture(LangCodes.DE,CountryCodes.DE);
			break;
		case CA:
			// A Canadian user gets the French culture only when their language is FR. For example,
			// CA with FR gives FR's name, "-" and CA's name, lowercased.
			switch (this.user.getLanguage()) {
			case FR:
				culture = createCulture(LangCodes.FR,CountryCodes.CA);
				break;
			default:
				culture = createCulture(LangCodes.EN,CountryCodes.CA);
				break;
			}
			break;
		// JA leaves the culture as the empty string, while getValidLangCodeForCountry falls back
		// to English for JA.
		case JA:
			break;
		case NL:
			culture = createCulture(LangCodes.NL,CountryCodes.NL);
			break;
		case IE:
		case UK:
		case GB:
			culture = createCulture(LangCodes.EN,CountryCodes.GB);
			break;
		default:
			culture = createCulture(LangCodes.EN,CountryCodes.US);
			break;		
		}
			
		return culture;
	}
	
	/**
	 * Creates the culture.
	 *
	 * @param langCode the lang code
	 * @param countryCode the country code
	 * @return the string
	 */
	@SuppressLint("DefaultLocale")
	private String createCulture(LangCodes langCode, CountryCodes countryCode){
		
		String splitter = "-";
		// Joins the two enum names with a hyphen before the whole string is lowercased.
		String culture = langCode.getName().concat(splitter).concat(countryCode.getName());
		 
		return culture.toLowerCase();
	}
	
	/**
	 * Gets the valid lang code for country.
	 *
	 * @param mainCountry the main country
	 * @return the valid lang code for country
	 */
	public LangCodes getValidLangCodeForCountry(CountryCodes mainCountry){
		
		// Every branch below assigns a value, so the method never returns null.
		LangCodes validLangCode = null;
		LangCodes langCode = this.user.getLanguage();
		
		// The country comes from the argument, but the language always comes from the current
		// user.
		switch (mainCountry) {		
		
		case US:
			switch (langCode) {
			case ES:
				validLangCode=LangCodes.ES;
				break;
			default:
				validLangCode=LangCodes.EN;
				break;
			}
			break;
		case DE:
		case AT:
			// For DE and AT, English is kept only when the user chose English. Any other language
			// becomes German.
			switch (langCode) {
			case EN:
				validLangCode=LangCodes.EN;
				break;
			default:
				validLangCode=LangCodes.DE;
				break;
			}
			break;
		case CA:
			switch (langCode) {
			case FR:
				validLangCode=LangCodes.FR;
				break;
			default:
				validLangCode=LangCodes.EN;
				break;
			}
			break;
		// NL always maps to Dutch, whatever language the user chose.
		case NL:
			validLangCode=LangCodes.NL;
			break;
		case IE:
		case UK:
		case GB:
			validLangCode=LangCodes.EN;
			break;
		// Countries without a case, including JA, fall back to English.
		default:
			validLangCode = LangCodes.EN;
			break;		
		}
				
		return validLangCode;		
	}
}
