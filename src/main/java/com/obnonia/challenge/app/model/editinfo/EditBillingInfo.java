/*
 * Carries a customer's card and billing address to the server as one flat JSON body. Callers fill
 * it through setters, and the customer id is the only value that can be read back. The card
 * number, expiry and security code are kept as text exactly as entered.
 */
package com.obnonia.challenge.app.model.editinfo;

import com.obnonia.challenge.app.model.CreditCardType;
import com.obnonia.challenge.parser.JsonField;
import com.obnonia.challenge.parser.JsonObject;

/**
 * JSON body that validates or saves a customer's card and billing address. NeedToValidate is true
 * for the validation call and false for the final save.
 */
@JsonObject("EditBillingInfo")
public class EditBillingInfo {

	/**
	 * The only field with a getter, so callers can read back which customer the body belongs to.
	 */
	@JsonField("CustomerID")
	private int customerID;

	@JsonField("BillingName")
	private String billingName;

	@JsonField("BillingAddress1")
	private String billingAddress1;

	@JsonField("BillingAddress2")
	private String billingAddress2;

	@JsonField("BillingCity")
	private String billingCity;

	@JsonField("BillingState")
	private String billingState;

	/**
	 * The country code name as text, unlike the enrollment card which holds the enum.
	 */
	@JsonField("BillingCountry")
	private String billingCountry;

	@JsonField("BillingZip")
	private String billingZip;

	/**
	 * Kept as a String, so the digits go out exactly as the caller passes them, with no number
	 * conversion.
	 */
	@JsonField("Number")
	private String number;

	/**
	 * Two digits, e.g. "08".
	 */
	@JsonField("ExpireMonth")
	private String expireMonth;

	/**
	 * Four digits, e.g. "2026".
	 */
	@JsonField("ExpireYear")
	private String expireYear;

	/**
	 * Also text, so a code with a leading zero keeps that zero.
	 */
	@JsonField("SecurityCode")
	private String securityCode;

	/**
	 * A CreditCardType value, whereas ValidCreditCards compares spinner labels; callers map the
	 * selection to this type.
	 */
	@JsonField("Type")
	private CreditCardType type;

	/**
	 * This is false unless setNeedToValidate(true) is called, so a body built without that call is
	 * the final save, not the validation.
	 */
	@JsonField("NeedToValidate")
	private boolean needToValidate;

	/**
	 * The no-arg constructor lets the parser build the object; all text fields start null.
	 */
	public EditBillingInfo() {
	}

	public int getCustomerID() {
		return customerID;
	}

	public void setCustomerID(int customerID) {
		this.customerID = customerID;
	}

	public void setBillingName(String billingName) {
		this.billingName = billingName;
	}

	public void setBillingAddress1(String billingAddress1) {
		this.billingAddress1 = billingAddress1;
	}

	public void setBillingAddress2(String billingAddress2) {
		this.billingAddress2 = billingAddress2;
	}

	public void setBillingCity(String billingCity) {
		this.billingCity = billingCity;
	}

	public void setBillingState(String billingState) {
		this.billingState = billingState;
	}

	public void setBillingCountry(String billingCountry) {
		this.billingCountry = billingCountry;
	}

	public void setBillingZip(String billingZip) {
		this.billingZip = billingZip;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public void setExpireMonth(String expireMonth) {
		this.expireMonth = expireMonth;
	}

	public void setExpireYear(String expireYear) {
		this.expireYear = expireYear;
	}

	public void setSecurityCode(String securityCode) {
		this.securityCode = securityCode;
	}

	public void setType(CreditCardType type) {
		this.type = type;
	}

	/**
	 * Send once with true to validate, then again with false to save, as the two calls the class
	 * describes.
	 */
	public void setNeedToValidate(boolean needToValidate) {
		this.needToValidate = needToValidate;
	}
}
