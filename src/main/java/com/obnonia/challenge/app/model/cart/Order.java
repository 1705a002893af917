/*
 * A cart line of SKU, quantity, autoship flag and start day, each bound to a JSON key; Cart
 * matches lines on SKU, flag and start day and updates them through the setters.
 */
package com.obnonia.challenge.app.model.cart;

import com.obnonia.challenge.parser.JsonField;
import com.obnonia.challenge.parser.JsonObject;

@JsonObject("Order")
public class Order {
    @JsonField("Sku")
    private String sku = "";

    @JsonField("Quantity")
    private int quantity = 0;

    @JsonField("autoship")
    private boolean autoship = false;

    @JsonField("startDay")
    private int startDay;

    public Order(String sku, int quantity, boolean autoship, int startDay) {
        this.sku = sku;
        this.quantity = quantity;
        this.autoship = autoship;
        this.startDay = startDay;
    }

    /**
     * Leaves sku empty, quantity 0, autoship false and startDay 0.
     */
    public Order() {
    }


    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    /**
     * Adds to the current count with no bounds check, so a negative argument lowers it and a very
     * large sum wraps around as int arithmetic does.
     */
    public void addQuantity(int quantity) {
        this.quantity += quantity;
    }

    public boolean isAutoship() {
        return autoship;
    }

    public void setAutoship(boolean autoship) {
        this.autoship = autoship;
    }

    public int getStartDay() {
        return startDay;
    }

    public void setStartDay(int startDay) {
        this.startDay = startDay;
    }
}
