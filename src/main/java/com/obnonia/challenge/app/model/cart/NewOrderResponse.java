/*
 * Holds an order id, money, weight and volume totals, a payment id, amount and authorization code,
 * and a list of AutoOrderID entries, each bound to a JSON key through @JsonField. Nothing is
 * computed or cross-checked: Total is not derived from SubTotal, TaxTotal, ShippingTotal or
 * DiscountTotal, and ints read 0, doubles 0.0, and the string and list null until set.
 */
package com.obnonia.challenge.app.model.cart;

import com.obnonia.challenge.parser.JsonField;
import com.obnonia.challenge.parser.JsonObject;

import java.util.List;

@JsonObject("NewOrderResponse")
public class NewOrderResponse {
    /**
     * An int id, so a value of 0 cannot be told apart from one that was never set.
     */
    @JsonField("OrderID")
    private int orderID;

    @JsonField("Total")
    private double total;

    @JsonField("SubTotal")
    private double subTotal;

    @JsonField("TaxTotal")
    private double taxTotal;

    @JsonField("ShippingTotal")
    private double shippingTotal;

    /**
     * Held as given; whether it is positive or negative is up to the source, and no sign is
     * applied here.
     */
    @JsonField("DiscountTotal")
    private double discountTotal;

    @JsonField("WeightTotal")
    private double weightTotal;

    @JsonField("BusinessVolumeTotal")
    private double businessVolumeTotal;

    @JsonField("CommissionableVolumeTotal")
    private double commissionableVolumeTotal;

    /**
     * Tax is reported both split (ShippingTax, OrderTax) and as TaxTotal; the class keeps all
     * three independently.
     */
    @JsonField("ShippingTax")
    private double shippingTax;

    @JsonField("OrderTax")
    private double orderTax;

    /**
     * Money fields are doubles; compare them with a tolerance rather than ==.
     */
    @JsonField("PaymentAmount")
    private double paymentAmount;

    /**
     * Null until set, so callers should guard before calling string methods on it.
     */
    @JsonField("AuthorizationCode")
    private String authorizationCode;

    @JsonField("PaymentID")
    private int paymentID;

    /**
     * Each entry wraps one int id under the key autoOrderID; the list is null until set and may be
     * empty.
     */
    @JsonField("AutoOrderID")
    private List<AutoOrderID> autoOrderID;

    public int getOrderID() {
        return orderID;
    }

    public void setOrderID(int orderID) {
        this.orderID = orderID;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public double getSubTotal() {
        return subTotal;
    }

    public void setSubTotal(double subTotal) {
        this.subTotal = subTotal;
    }

    public double getTaxTotal() {
        return taxTotal;
    }

    public void setTaxTotal(double taxTotal) {
        this.taxTotal = taxTotal;
    }

    public double getShippingTotal() {
        return shippingTotal;
    }

    public void setShippingTotal(double shippingTotal) {
        this.shippingTotal = shippingTotal;
    }

    public double getDiscountTotal() {
        return discountTotal;
    }

    public void setDiscountTotal(double discountTotal) {
        this.discountTotal = discountTotal;
    }

    public double getWeightTotal() {
        return weightTotal;
    }

    public void setWeightTotal(double weightTotal) {
        this.weightTotal = weightTotal;
    }

    public double getBusinessVolumeTotal() {
        return businessVolumeTotal;
    }

    public void setBusinessVolumeTotal(double businessVolumeTotal) {
        this.businessVolumeTotal = businessVolumeTotal;
    }

    public double getCommissionableVolumeTotal() {
        return commissionableVolumeTotal;
    }

    public void setCommissionableVolumeTotal(double commissionableVolumeTotal) {
        this.commissionableVolumeTotal = commissionableVolumeTotal;
    }

    public double getShippingTax() {
        return shippingTax;
    }

    public void setShippingTax(double shippingTax) {
        this.shippingTax = shippingTax;
    }

    public double getOrderTax() {
        return orderTax;
    }

    public void setOrderTax(double orderTax) {
        this.orderTax = orderTax;
    }

    public double getPaymentAmount() {
        return paymentAmount;
    }

    public void setPaymentAmount(double paymentAmount) {
        this.paymentAmount = paymentAmount;
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }

    public void setAuthorizationCode(String authorizationCode) {
        this.authorizationCode = authorizationCode;
    }

    public int getPaymentID() {
        return paymentID;
    }

    public void setPaymentID(int paymentID) {
        this.paymentID = paymentID;
    }

    /**
     * Returns the stored list itself, so changes through it alter this response.
     */
    public List<AutoOrderID> getAutoOrderID() {
        return autoOrderID;
    }

    /**
     * Stores the given list reference, not a copy.
     */
    public void setAutoOrderID(List<AutoOrderID> autoOrderID) {
        this.autoOrderID = autoOrderID;
    }
}
