/*
 * Gathers a new customer's enrollment into one JSON body. The screens write the names, login, two
 * addresses, ids, currency, payment choice and order lines through setters, and the parser
 * serialises the annotated fields. The payment is chosen by paymentType together with which of
 * creditCard or directDebit stays set. cloneEnrollment returns a copy whose card and debit can be
 * edited apart from the original, with copyCreditCard and copyDirectDebit doing the field-by-field
 * work. CreditCard is an inner class, so every card belongs to an enclosing Enrollment and is
 * created through one.
 */
package com.obnonia.challenge.app.model.enrollment;

import com.obnonia.challenge.app.model.CountryCodes;
import com.obnonia.challenge.app.model.CreditCardType;
import com.obnonia.challenge.app.model.CurrencyCodes;
import com.obnonia.challenge.app.model.cart.AutoOrder;
import com.obnonia.challenge.parser.JsonField;
import com.obnonia.challenge.parser.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON body of a new customer's enrollment, filled screen by screen. The lists, the credit card
 * and the direct debit start non-null, so callers can fill them without checks. Keys that also
 * exist on User are spelled the same.
 */
@JsonObject("Enrollment")
public class Enrollment {

	@JsonField("FirstName")
	private String firstName;

	@JsonField("LastName")
	private String lastName;

	/**
	 * Has a setter and no getter; its value leaves only through JSON and cloneEnrollment.
	 * LoginPassword is handled the same way.
	 */
	@JsonField("LoginName")
	private String loginName;

	@JsonField("LoginPassword")
	private String loginPassword;

	@JsonField("Email")
	private String email;

	/**
	 * The only phone the billing screen asks for; getPhone reads it back.
	 */
	@JsonField("MobilePhone")
	private String mobilePhone;

	/**
	 * The Main* fields form one address block, and the Mail* fields below form a second one with
	 * its own country. Nothing in this class copies one block into the other.
	 */
	@JsonField("MainAddress1")
	private String mainAddress1;

	@JsonField("MainAddress2")
	private String mainAddress2;

	@JsonField("MainCity")
	private String mainCity;

	@JsonField("MainState")
	private String mainState;

	@JsonField("MainZip")
	private String mainZip;

	@JsonField("MainCountry")
	private CountryCodes mainCountry;

	/**
	 * Filled separately from the Main* block; if the mail address equals the main one, a caller
	 * has to set both blocks.
	 */
	@JsonField("MailAddress1")
	private String mailAddress1;

	@JsonField("MailAddress2")
	private String mailAddress2;

	@JsonField("MailCity")
	private String mailCity;

	@JsonField("MailState")
	private String mailState;

	@JsonField("MailZip")
	private String mailZip;

	@JsonField("MailCountry")
	private CountryCodes mailCountry;

	@JsonField("CustomerType")
	private int customerType;

	/**
	 * Has a setter only, and stays 0 until one is called; the same holds for EnrollerID and
	 * SponsorID.
	 */
	@JsonField("LanguageID")
	private int languageID;

	@JsonField("EnrollerID")
	private int enrollerID;

	@JsonField("SponsorID")
	private int sponsorID;

	@JsonField("SubscriberIP")
	private String subscriberIP;

	@JsonField("CurrencyCode")
	private CurrencyCodes currencyCode;

	/**
	 * 1 for card, 4 for direct debit; only the direct-debit step sets it, so it starts as card.
	 */
	@JsonField("PaymentType")
	private int paymentType = 1;

	/**
	 * Stays false unless setNeedToValidateAddress(true) is called.
	 */
	@JsonField("NeedToValidateAddress")
	private boolean needToValidateAddress;

	/**
	 * There is no setter for this list. getAutoOrders returns this list itself, so callers add
	 * lines to it in place; only cloneEnrollment replaces it.
	 */
	@JsonField("AutoOrders")
	private List<AutoOrder> autoOrders = new ArrayList<AutoOrder>();

	/**
	 * Filled in place through getOrders, the same way as AutoOrders.
	 */
	@JsonField("Orders")
	private List<EnrollmentOrder> orders = new ArrayList<EnrollmentOrder>();

	/**
	 * Set to null when paying by direct debit.
	 */
	@JsonField("CreditCard")
	private CreditCard creditCard = new CreditCard();

	/**
	 * Starts as a new object, but setDirectDebit can replace it. cloneEnrollment reads it without
	 * a null check, so it must be non-null whenever cloning.
	 */
	@JsonField("DirectDebit")
	private DirectDebit directDebit = new DirectDebit();

	/**
	 * The field initialisers give every new enrollment card payment (1), two empty lists, a blank
	 * card and a blank direct debit.
	 */
	public Enrollment() {
	}

	/**
	 * Returns a copy carrying every field. The lists are new lists holding the same orders; the
	 * credit card and the direct debit are new objects with the same values, so filling them on
	 * the copy leaves this enrollment unchanged.
	 */
	public Enrollment cloneEnrollment() {
		// The blank card and debit built by this constructor are replaced below.
		Enrollment clone = new Enrollment();
		clone.firstName = firstName;
		clone.lastName = lastName;
		clone.loginName = loginName;
		clone.loginPassword = loginPassword;
		clone.email = email;
		clone.mobilePhone = mobilePhone;
		clone.mainAddress1 = mainAddress1;
		clone.mainAddress2 = mainAddress2;
		clone.mainCity = mainCity;
		clone.mainState = mainState;
		clone.mainZip = mainZip;
		clone.mainCountry = mainCountry;
		clone.mailAddress1 = mailAddress1;
		clone.mailAddress2 = mailAddress2;
		clone.mailCity = mailCity;
		clone.mailState = mailState;
		clone.mailZip = mailZip;
		clone.mailCountry = mailCountry;
		clone.customerType = customerType;
		clone.languageID = languageID;
		clone.enrollerID = enrollerID;
		clone.sponsorID = sponsorID;
		clone.subscriberIP = subscriberIP;
		clone.currencyCode = currencyCode;
		clone.paymentType = paymentType;
		clone.needToValidateAddress = needToValidateAddress;
		// Because the AutoOrder objects are shared, a change inside one (such as its Details list)
		// shows in both enrollments. Adding or removing lines affects only the one list.
		clone.autoOrders = new ArrayList<AutoOrder>(autoOrders);
		clone.orders = new ArrayList<EnrollmentOrder>(orders);
		// Called on the clone because CreditCard is an inner class: the new CreditCard inside
		// copyCreditCard binds to the receiver, so the copy belongs to the clone. A null card, as
		// after choosing direct debit, stays null.
		clone.creditCard = creditCard == null ? null : clone.copyCreditCard(creditCard);
		// Unlike the card, this copy has no null guard, so a null directDebit throws a
		// NullPointerException here.
		clone.directDebit = copyDirectDebit(directDebit);
		return clone;
	}

	/**
	 * Copies all twelve CreditCard fields, reading the private fields directly because the class
	 * is nested here. A field added to CreditCard is lost on cloning unless it is copied here too.
	 */
	private CreditCard copyCreditCard(CreditCard source) {
		CreditCard copy = new CreditCard();
		copy.billingName = source.billingName;
		copy.billingAddress1 = source.billingAddress1;
		copy.billingAddress2 = source.billingAddress2;
		copy.billingCity = source.billingCity;
		copy.billingState = source.billingState;
		copy.billingCountry = source.billingCountry;
		copy.billingZip = source.billingZip;
		copy.number = source.number;
		copy.expireMonth = source.expireMonth;
		copy.expireYear = source.expireYear;
		copy.securityCode = source.securityCode;
		copy.type = source.type;
		return copy;
	}

	/**
	 * Copies field by field, because DirectDebit's own copy constructor keeps none of its
	 * argument's values.
	 */
	private static DirectDebit copyDirectDebit(DirectDebit source) {
		// Carries over fourteen values through DirectDebit's getters and setters. Any other value
		// a DirectDebit holds is not copied.
		DirectDebit copy = new DirectDebit();
		copy.setCustomerId(source.getCustomerId());
		copy.setCustomerType(source.getCustomerType());
		copy.setFirstName(source.getFirstName());
		copy.setLastName(source.getLastName());
		copy.setStreetAddress(source.getStreetAddress());
		copy.setPostalCode(source.getPostalCode());
		copy.setCity(source.getCity());
		copy.setCountry(source.getCountry());
		copy.setIban(source.getIban());
		copy.setSwiftCode(source.getSwiftCode());
		copy.setBankName(source.getBankName());
		copy.setRequester(source.getRequester());
		copy.setBankState(source.getBankState());
		copy.setBankCountry(source.getBankCountry());
		return copy;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public void setLoginPassword(String loginPassword) {
		this.loginPassword = loginPassword;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	/**
	 * The mobile phone given on the billing screen.
	 */
	public String getPhone() {
		// Returns the same value that setMobilePhone stored, since there is no separate phone
		// field.
		return mobilePhone;
	}

	public String getMainAddress1() {
		return mainAddress1;
	}

	public void setMainAddress1(String mainAddress1) {
		this.mainAddress1 = mainAddress1;
	}

	public String getMainAddress2() {
		return mainAddress2;
	}

	public void setMainAddress2(String mainAddress2) {
		this.mainAddress2 = mainAddress2;
	}

	public String getMainCity() {
		return mainCity;
	}

	public void setMainCity(String mainCity) {
		this.mainCity = mainCity;
	}

	public String getMainState() {
		return mainState;
	}

	public void setMainState(String mainState) {
		this.mainState = mainState;
	}

	public String getMainZip() {
		return mainZip;
	}

	public void setMainZip(String mainZip) {
		this.mainZip = mainZip;
	}

	public CountryCodes getMainCountry() {
		return mainCountry;
	}

	public void setMainCountry(CountryCodes mainCountry) {
		this.mainCountry = mainCountry;
	}

	public String getMailAddress1() {
		return mailAddress1;
	}

	public void setMailAddress1(String mailAddress1) {
		this.mailAddress1 = mailAddress1;
	}

	public String getMailAddress2() {
		return mailAddress2;
	}

	public void setMailAddress2(String mailAddress2) {
		this.mailAddress2 = mailAddress2;
	}

	public String getMailCity() {
		return mailCity;
	}

	public void setMailCity(String mailCity) {
		this.mailCity = mailCity;
	}

	public String getMailState() {
		return mailState;
	}

	public void setMailState(String mailState) {
		this.mailState = mailState;
	}

	public String getMailZip() {
		return mailZip;
	}

	public void setMailZip(String mailZip) {
		this.mailZip = mailZip;
	}

	public CountryCodes getMailCountry() {
		return mailCountry;
	}

	public void setMailCountry(CountryCodes mailCountry) {
		this.mailCountry = mailCountry;
	}

	public int getCustomerType() {
		return customerType;
	}

	public void setCustomerType(int customerType) {
		this.customerType = customerType;
	}

	public void setLanguageID(int languageID) {
		this.languageID = languageID;
	}

	public void setEnrollerID(int enrollerID) {
		this.enrollerID = enrollerID;
	}

	public void setSponsorID(int sponsorID) {
		this.sponsorID = sponsorID;
	}

	public void setSubscriberIP(String subscriberIP) {
		this.subscriberIP = subscriberIP;
	}

	public CurrencyCodes getCurrencyCode() {
		return currencyCode;
	}

	public void setCurrencyCode(CurrencyCodes currencyCode) {
		this.currencyCode = currencyCode;
	}

	/**
	 * Setting 4 does not clear creditCard by itself; the caller also calls setCreditCard(null) so
	 * that only the direct debit goes out.
	 */
	public void setPaymentType(int paymentType) {
		this.paymentType = paymentType;
	}

	public void setNeedToValidateAddress(boolean needToValidateAddress) {
		this.needToValidateAddress = needToValidateAddress;
	}

	public List<AutoOrder> getAutoOrders() {
		return autoOrders;
	}

	/**
	 * Returns the list itself; adding EnrollmentOrder lines here changes this enrollment's body.
	 */
	public List<EnrollmentOrder> getOrders() {
		return orders;
	}

	/**
	 * Returns null after setCreditCard(null), so code that fills the card checks this when direct
	 * debit is chosen.
	 */
	public CreditCard getCreditCard() {
		return creditCard;
	}

	public void setCreditCard(CreditCard creditCard) {
		this.creditCard = creditCard;
	}

	public DirectDebit getDirectDebit() {
		return directDebit;
	}

	/**
	 * Passing null here makes a later cloneEnrollment throw, as the copy step reads this object
	 * unguarded.
	 */
	public void setDirectDebit(DirectDebit directDebit) {
		this.directDebit = directDebit;
	}

	/**
	 * Card details of the enrollment. The billing country is the enum here, while
	 * EditBillingInfo takes its name as text.
	 */
	@JsonObject("CreditCard")
	public class CreditCard {

		/**
		 * This class has only setters, no getters. Its values leave through JSON and through
		 * copyCreditCard, which reads these private fields directly.
		 */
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
		 * Sent as the CountryCodes enum, whereas EditBillingInfo sends the country name as text.
		 */
		@JsonField("BillingCountry")
		private CountryCodes billingCountry;

		@JsonField("BillingZip")
		private String billingZip;

		/**
		 * Kept as text, so the number goes out exactly as set.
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

		@JsonField("SecurityCode")
		private String securityCode;

		@JsonField("Type")
		private CreditCardType type;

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

		public void setBillingCountry(CountryCodes billingCountry) {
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

		/**
		 * The last value set on the card, and it is copied like the rest by copyCreditCard.
		 */
		public void setType(CreditCardType type) {
			this.type = type;
		}
	}
}
