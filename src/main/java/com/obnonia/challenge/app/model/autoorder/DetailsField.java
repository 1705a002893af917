/*
 * Holds one line item of an auto order, the element type of AutoOrdersField's detailsField list:
 * an image URL, product name, integer quantity and a price total, each with a plain getter and
 * setter.
 */
package com.obnonia.challenge.app.model.autoorder;

import com.obnonia.challenge.parser.JsonField;
import com.obnonia.challenge.parser.JsonObject;

@JsonObject("detailsField")
public class DetailsField {

    @JsonField("imageURL")
    private String imageURL;

    @JsonField("productName")
    private String productName;

    @JsonField("quantityField")
    private int quantityField;

    /**
     * Stored as given; nothing here multiplies it by quantityField or derives it from other
     * fields.
     */
    @JsonField("priceTotalField")
    private double priceTotalField;

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getQuantityField() {
        return quantityField;
    }

    public void setQuantityField(int quantityField) {
        this.quantityField = quantityField;
    }

    public double getPriceTotalField() {
        return priceTotalField;
    }

    public void setPriceTotalField(double priceTotalField) {
        this.priceTotalField = priceTotalField;
    }
}
