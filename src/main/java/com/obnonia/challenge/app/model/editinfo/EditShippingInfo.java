package com.obnonia.challenge.app.model.editinfo;

import com.obnonia.challenge.parser.JsonField;
import com.obnonia.challenge.parser.JsonObject;

/**
 * JSON body that validates or saves a customer's shipping address. NeedToValidate is true for
 * the validation call and false for the final save.
 */
@JsonObject("EditShippingInfo")
public class EditShippingInfo {

	@JsonField("CustomerID")
	private int customerID;

	@JsonField("Address1")
	private String address1;

	@JsonField("Address2")
	private String address2;

	@JsonField("City")
	private String city;

	@JsonField("State")
	private String state;

	@JsonField("Zip")
	private String zip;

	/**
	 * The country code name as text.
	 */
	@JsonField("Country")
	private String country;

	@JsonField("NeedToValidate")
	private boolean needToValidate;

	/**
	 * No-arg constructor lets the parser instantiate before setting fields.
	 */
	public EditShippingInfo() {
	}

	public int getCustomerID() {
		return customerID;
	}

	public void setCustomerID(int customerID) {
		this.customerID = customerID;
	}

	public void setAddress1(String address1) {
		this.address1 = address1;
	}

	public void setAddress2(String address2) {
		this.address2 = address2;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	/**
	 * Pass the country code's name as text; NewOrder and Enrollment take the enum instead.
	 */
	public void setCountry(String country) {
		this.country = country;
	}

	/**
	 * false by default, so a body sent without calling this saves the address instead of only
	 * validating it.
	 */
	public void setNeedToValidate(boolean needToValidate) {
		this.needToValidate = needToValidate;
	}
}
