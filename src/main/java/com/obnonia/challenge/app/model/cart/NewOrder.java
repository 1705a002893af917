/*
 * Holds a new order as a JSON body that a caller fills field by field and the parser then sends
 * under the JsonField keys. The setters store values as given, with no checks. There are no
 * getters, so nothing in the app reads an order back from this object. The ints stay 0 and the
 * references stay null until they are set.
 */
package com.obnonia.challenge.app.model.cart;

import com.obnonia.challenge.app.model.CountryCodes;
import com.obnonia.challenge.app.model.CurrencyCodes;
import com.obnonia.challenge.app.model.DirectDebit;
import com.obnonia.challenge.parser.JsonField;
import com.obnonia.challenge.parser.JsonObject;

import java.util.List;

/**
 * JSON body of a new order: the customer's shipping data, the one-time lines and the auto
 * orders. The shared keys match CalculateOrder.
 */
@JsonObject("NewOrder")
public class NewOrder {

	/**
	 * Stays 0 until setCustomerID is called.
	 */
	@JsonField("CustomerID")
	private int customerID;

	@JsonField("CurrencyCode")
	private CurrencyCodes currencyCode;

	/**
	 * This is the order-level warehouse; each AutoOrder carries its own WarehouseID, and nothing
	 * here copies one into the other.
	 */
	@JsonField("WarehouseID")
	private int warehouseId;

	/**
	 * The same applies here: AutoOrder has its own ShipMethodID, which is set separately.
	 */
	@JsonField("ShipMethodID")
	private int shipMethodId;

	@JsonField("PriceType")
	private int priceType;

	@JsonField("FirstName")
	private String firstName;

	@JsonField("LastName")
	private String lastName;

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
	 * Sent as the CountryCodes enum, whereas EditShippingInfo takes the country name as text.
	 */
	@JsonField("Country")
	private CountryCodes country;

	@JsonField("Email")
	private String email;

	@JsonField("Phone")
	private String phone;

	/**
	 * Null when the cart holds no one-time lines.
	 */
	@JsonField("OrderDetails")
	private List<Order> orders;

	/**
	 * Null when the cart holds no autoship lines.
	 */
	@JsonField("AutoOrders")
	private List<AutoOrder> autoOrders;

	/**
	 * Set only when paying by direct debit.
	 */
	@JsonField("DirectDebit")
	private DirectDebit directDebit;

	/**
	 * 1 for card, 4 for direct debit.
	 */
	@JsonField("PaymentType")
	private int paymentType;

	/**
	 * The no-arg constructor lets the parser build the object; both lists start null, unlike
	 * Enrollment's lists, which start empty.
	 */
	public NewOrder() {
	}

	public void setCustomerID(int customerID) {
		this.customerID = customerID;
	}

	public void setCurrencyCode(CurrencyCodes currencyCode) {
		this.currencyCode = currencyCode;
	}

	public void setWarehouseId(int warehouseId) {
		this.warehouseId = warehouseId;
	}

	public void setShipMethodId(int shipMethodId) {
		this.shipMethodId = shipMethodId;
	}

	public void setPriceType(int priceType) {
		this.priceType = priceType;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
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

	public void setCountry(CountryCodes country) {
		this.country = country;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * Keeps the caller's list itself, not a copy, so lines added to that list afterwards are part
	 * of this body.
	 */
	public void setOrders(List<Order> orders) {
		this.orders = orders;
	}

	public void setAutoOrders(List<AutoOrder> autoOrders) {
		this.autoOrders = autoOrders;
	}

	public void setDirectDebit(DirectDebit directDebit) {
		this.directDebit = directDebit;
	}

	/**
	 * Set together with setDirectDebit, because this class does not derive one value from the
	 * other.
	 */
	public void setPaymentType(int paymentType) {
		this.paymentType = paymentType;
	}
}
