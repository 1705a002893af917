/*
 * Holds the t-shirt order form as eleven private fields, each with a public getter and setter;
 * callers fill it through the setters and pass it to RequestFactory.buildSubmitProjectTenTShirt.
 */
package com.obnonia.challenge.app.model.project10;

import com.obnonia.challenge.parser.JsonField;
import com.obnonia.challenge.parser.JsonObject;

/**
 * Project 10 t-shirt order, sent as a form body. Every field is read through its getter by
 * JsonConverter, so each annotated field needs a public getter named after the field.
 */
@JsonObject("Project10TShirt")
public class Project10TShirt {

	/**
	 * Stays 0 until setCustomerid is called, since the constructor sets nothing.
	 */
	@JsonField("customerid")
	private int customerid;

	/**
	 * The localized word for male or female, as shown on the form.
	 */
	@JsonField("gender")
	private String gender;

	/**
	 * The field is shirtSize while the key is shirt_size; the getter is named after the field, not
	 * the key.
	 */
	@JsonField("shirt_size")
	private String shirtSize;

	@JsonField("name")
	private String name;

	@JsonField("address")
	private String address;

	@JsonField("city")
	private String city;

	@JsonField("state")
	private String state;

	@JsonField("zip")
	private String zip;

	@JsonField("country")
	private String country;

	@JsonField("phone")
	private String phone;

	@JsonField("email")
	private String email;

	/**
	 * Leaves every string field null and customerid at 0.
	 */
	public Project10TShirt() {
	}

	/**
	 * getCustomerid keeps the field's lower-case spelling, so renaming only one of field or getter
	 * breaks the pairing.
	 */
	public int getCustomerid() {
		return customerid;
	}

	/**
	 * Setters store values as given, null or empty included, with no trimming or checks.
	 */
	public void setCustomerid(int customerid) {
		this.customerid = customerid;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getShirtSize() {
		return shirtSize;
	}

	public void setShirtSize(String shirtSize) {
		this.shirtSize = shirtSize;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	/**
	 * email is stored unchecked, like every other field here.
	 */
	public void setEmail(String email) {
		this.email = email;
	}
}
