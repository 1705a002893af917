/*
 * Carries the input for an order calculation: destination address, currency, price type, shipping
 * method, warehouse and the lines to price. It is a plain holder bound to JSON keys through
 * @JsonField, and nothing is validated or derived, so each value is exactly what the last setter
 * or the parser stored.
 */
package com.obnonia.challenge.app.model.cart;

import com.obnonia.challenge.app.model.CountryCodes;
import com.obnonia.challenge.app.model.CurrencyCodes;
import com.obnonia.challenge.parser.JsonField;
import com.obnonia.challenge.parser.JsonObject;

import java.util.List;

@JsonObject("CalculateOrder")
public class CalculateOrder {

    @JsonField("City")
    private String city;
    @JsonField("Country")
    private CountryCodes country;
    @JsonField("CurrencyCode")
    private CurrencyCodes currencyCode;
    /**
     * Price type id as an int; Product's static getters return 1 for its retail constant and 3 for
     * its wholesale constant.
     */
    @JsonField("PriceType")
    private int priceType;
    @JsonField("ShipMethodID")
    private int shipMethodId;
    @JsonField("State")
    private String state;
    @JsonField("WarehouseID")
    private int warehouseId;
    @JsonField("Zip")
    private String zip;
    /**
     * Both lists are null until assigned, so readers must check for null; an empty list and a
     * missing list are not the same here.
     */
    @JsonField("OrderDetails")
    private List<Order> orders;
    @JsonField("AutoOrders")
    private List<AutoOrder> autoOrders;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public CountryCodes getCountry() {
        return country;
    }

    public void setCountry(CountryCodes country) {
        this.country = country;
    }

    public CurrencyCodes getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(CurrencyCodes currencyCode) {
        this.currencyCode = currencyCode;
    }

    public int getPriceType() {
        return priceType;
    }

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }

    public int getShipMethodId() {
        return shipMethodId;
    }

    public void setShipMethodId(int shipMethodId) {
        this.shipMethodId = shipMethodId;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public int getWarehouseId() {
        return warehouseId;
    }

    public void setWarehouseId(int warehouseId) {
        this.warehouseId = warehouseId;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public List<Order> getOrders() {
        return orders;
    }

    /**
     * Stores the given list reference, not a copy, so later changes made through the caller's list
     * are visible here too.
     */
    public void setOrders(List<Order> orders) {
        this.orders = orders;
    }

    public List<AutoOrder> getAutoOrders() {
        return autoOrders;
    }

    public void setAutoOrders(List<AutoOrder> autoOrders) {
        this.autoOrders = autoOrders;
    }


}
