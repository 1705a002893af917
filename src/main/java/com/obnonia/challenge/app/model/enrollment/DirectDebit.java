/*
 * Holds the name, address, bank account and requester details for a direct debit, each as a String
 * mapped to a JSON key spelled like the field. Every field starts as an empty string rather than
 * null, so a getter returns null only after its setter has stored null. Instances come from the
 * no-argument constructor, or from cloneEnrollmentDD, which passes this object to the one-argument
 * constructor.
 */
package com.obnonia.challenge.app.model.enrollment;

import com.obnonia.challenge.parser.JsonField;
import com.obnonia.challenge.parser.JsonObject;

@JsonObject("DirectDebit")
public class DirectDebit {

    /**
     * Kept as a String, so no numeric parsing or range check happens in this class.
     */
    @JsonField("CustomerId")
    private String CustomerId = "";

    @JsonField("CustomerType")
    private String CustomerType = "";

    @JsonField("FirstName")
    private String FirstName = "";

    @JsonField("LastName")
    private String LastName = "";

    @JsonField("StreetAddress")
    private String StreetAddress = "";

    @JsonField("PostalCode")
    private String PostalCode = "";

    @JsonField("City")
    private String City = "";

    @JsonField("Country")
    private String Country = "";

    /**
     * Stored exactly as given; this class does no format or checksum check on it.
     */
    @JsonField("Iban")
    private String Iban = "";

    /**
     * The setter for this field takes its value through a parameter named bIC.
     */
    @JsonField("SwiftCode")
    private String SwiftCode = "";

    @JsonField("BankName")
    private String BankName = "";

    /**
     * Like every other field here, it has a plain getter and setter, with no validation on write.
     */
    @JsonField("Requester")
    private String Requester = "";

    /**
     * BankState and BankCountry are separate from the customer's own Country field and map to
     * their own JSON keys.
     */
    @JsonField("BankState")
    private String BankState = "";

    @JsonField("BankCountry")
    private String BankCountry = "";

    /**
     * Leaves every field at its empty-string starting value.
     */
    public DirectDebit(){

    }
    public String getBankState() {
        return BankState;
    }

    public void setBankState(String bankState) {
        BankState = bankState;
    }

    public String getBankCountry() {
        return BankCountry;
    }

    public void setBankCountry(String bankCountry) {
        BankCountry = bankCountry;
    }

    public DirectDebit(DirectDebit directDebit) {

    }

    /**
     * Builds the result by handing this object to the one-argument constructor, so the returned
     * object holds whatever that constructor sets.
     */
    public DirectDebit cloneEnrollmentDD() {
        return new DirectDebit(this);
    }

    public String getCustomerId() {
        return CustomerId;
    }

    public void setCustomerId(String customerId) {
        CustomerId = customerId;
    }

    public String getCustomerType() {
        return CustomerType;
    }

    public void setCustomerType(String customerType) {
        CustomerType = customerType;
    }

    public String getFirstName() {
        return FirstName;
    }

    public void setFirstName(String firstName) {
        FirstName = firstName;
    }

    public String getLastName() {
        return LastName;
    }

    public void setLastName(String lastName) {
        LastName = lastName;
    }

    public String getStreetAddress() {
        return StreetAddress;
    }

    public void setStreetAddress(String streetAddress) {
        StreetAddress = streetAddress;
    }

    public String getPostalCode() {
        return PostalCode;
    }

    public void setPostalCode(String postalCode) {
        PostalCode = postalCode;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getCountry() {
        return Country;
    }

    public void setCountry(String country) {
        Country = country;
    }

    public String getIban() {
        return Iban;
    }

    /**
     * Overwrites the Iban field with the value from the parameter named iBAN, without trimming or
     * checking it.
     */
    public void setIban(String iBAN) {
        Iban = iBAN;
    }

    public String getSwiftCode() {
        return SwiftCode;
    }

    public void setSwiftCode(String bIC) {
        SwiftCode = bIC;
    }

    public String getBankName() {
        return BankName;
    }

    public void setBankName(String bankName) {
        BankName = bankName;
    }

    public String getRequester() {
        return Requester;
    }

    public void setRequester(String requester) {
        Requester = requester;
    }
}
