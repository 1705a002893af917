/*
 * Holds the result of an order calculation: order-wide shipping, tax, subtotal and total amounts
 * plus one Details entry per priced line. Every member is a plain field bound to a JSON key
 * through @JsonField, with getters and setters and no computation, so no total is checked against
 * the line values. Number fields read 0.0, flags false, and strings and the list null until
 * something assigns them.
 */
package com.obnonia.challenge.app.model.cart;

import com.obnonia.challenge.parser.JsonField;
import com.obnonia.challenge.parser.JsonObject;

import java.util.List;

@JsonObject("CalculateOrderResponse")
public class CalculateOrderResponse {

    /**
     * Null until set; each element is an inner Details instance and so belongs to some enclosing
     * CalculateOrderResponse.
     */
    @JsonField("detailsField")
    private List<Details> detailsField;
    /**
     * These totals are doubles, so sums of them carry binary rounding (0.1 + 0.2 gives
     * 0.30000000000000004); round before display or comparison.
     */
    @JsonField("shippingTotalField")
    private double shippingTotalField;
    @JsonField("shippingTaxField")
    private double shippingTaxField;
    @JsonField("subTotalField")
    private double subTotalField;
    @JsonField("taxTotalField")
    private double taxTotalField;
    @JsonField("totalField")
    private double totalField;

    public List<Details> getDetailsField() {
        return detailsField;
    }

    /**
     * Keeps the given list reference rather than a copy.
     */
    public void setDetailsField(List<Details> detailsField) {
        this.detailsField = detailsField;
    }

    public double getShippingTotalField() {
        return shippingTotalField;
    }

    /**
     * Any double is accepted, including negative values.
     */
    public void setShippingTotalField(double shippingTotalField) {
        this.shippingTotalField = shippingTotalField;
    }

    public double getShippingTaxField() {
        return shippingTaxField;
    }

    public void setShippingTaxField(double shippingTaxField) {
        this.shippingTaxField = shippingTaxField;
    }

    public double getSubTotalField() {
        return subTotalField;
    }

    public void setSubTotalField(double subTotalField) {
        this.subTotalField = subTotalField;
    }

    public double getTaxTotalField() {
        return taxTotalField;
    }

    public void setTaxTotalField(double taxTotalField) {
        this.taxTotalField = taxTotalField;
    }

    /**
     * Returns the stored total as given; it is not recomputed from subTotalField, taxTotalField or
     * the shipping fields.
     */
    public double getTotalField() {
        return totalField;
    }

    public void setTotalField(double totalField) {
        this.totalField = totalField;
    }

    /**
     * Per-line breakdown: item code and description, quantity, unit and total price, weights,
     * volumes and a tax split by authority. Being a non-static inner class, an instance can only
     * be created with an enclosing CalculateOrderResponse, e.g. response.new Details().
     */
    @JsonObject("Details")
    public class Details {
        /**
         * Line-level and per-unit values come in pairs (businesVolumeField and
         * businessVolumeEachField, priceTotalField and priceEachField, weightField and
         * weightEachField); the class never multiplies the unit value by quantityField, so each
         * pair is only as consistent as its source.
         */
        @JsonField("businesVolumeField")
        private double businesVolumeField;
        @JsonField("businessVolumeEachField")
        private double businessVolumeEachField;
        /**
         * Tax amounts are split into city, city local, county, county local, state, federal and
         * manual parts, with taxField alongside; none of them are summed here.
         */
        @JsonField("cityLocalTaxField")
        private double cityLocalTaxField;
        @JsonField("cityTaxField")
        private double cityTaxField;
        @JsonField("commissionableVolumeEachField")
        private double commissionableVolumeEachField;
        @JsonField("commissionableVolumeField")
        private double commissionableVolumeField;
        @JsonField("countyLocalTaxField")
        private double countyLocalTaxField;
        @JsonField("countyTaxField")
        private double countyTaxField;
        @JsonField("descriptionField")
        private String descriptionField;
        @JsonField("fedTaxField")
        private double fedTaxField;
        /**
         * A boolean whose name already starts with is, so its getter is isIsStateTaxOverrideField;
         * it reads false until set.
         */
        @JsonField("isStateTaxOverrideField")
        private boolean isStateTaxOverrideField;
        @JsonField("itemCodeField")
        private String itemCodeField;
        @JsonField("manualTaxField")
        private double manualTaxField;
        /**
         * Stored as a double, unlike quantityField, which is an int and holds whole units only.
         */
        @JsonField("orderLineField")
        private double orderLineField;
        @JsonField("priceEachField")
        private double priceEachField;
        @JsonField("priceTotalField")
        private double priceTotalField;
        @JsonField("quantityField")
        private int quantityField;
        @JsonField("stateTaxField")
        private double stateTaxField;
        /**
         * taxableField is a double rather than a boolean, so read it as a number.
         */
        @JsonField("taxableField")
        private double taxableField;
        @JsonField("taxField")
        private double taxField;
        @JsonField("weightEachField")
        private double weightEachField;
        @JsonField("weightField")
        private double weightField;

        /**
         * The getters and setters below just read and write the matching field with no checks; a
         * negative or NaN amount is stored as given.
         */
        public double getBusinessVolumeEachField() {
            return businessVolumeEachField;
        }

        public void setBusinessVolumeEachField(double businessVolumeEachField) {
            this.businessVolumeEachField = businessVolumeEachField;
        }

        public double getBusinesVolumeField() {
            return businesVolumeField;
        }

        public void setBusinesVolumeField(double businesVolumeField) {
            this.businesVolumeField = businesVolumeField;
        }

        public double getCityLocalTaxField() {
            return cityLocalTaxField;
        }

        public void setCityLocalTaxField(double cityLocalTaxField) {
            this.cityLocalTaxField = cityLocalTaxField;
        }

        public double getCityTaxField() {
            return cityTaxField;
        }

        public void setCityTaxField(double cityTaxField) {
            this.cityTaxField = cityTaxField;
        }

        public double getCommissionableVolumeEachField() {
            return commissionableVolumeEachField;
        }

        public void setCommissionableVolumeEachField(double commissionableVolumeEachField) {
            this.commissionableVolumeEachField = commissionableVolumeEachField;
        }

        public double getCommissionableVolumeField() {
            return commissionableVolumeField;
        }

        public void setCommissionableVolumeField(double commissionableVolumeField) {
            this.commissionableVolumeField = commissionableVolumeField;
        }

        public double getCountyLocalTaxField() {
            return countyLocalTaxField;
        }

        public void setCountyLocalTaxField(double countyLocalTaxField) {
            this.countyLocalTaxField = countyLocalTaxField;
        }

        public double getCountyTaxField() {
            return countyTaxField;
        }

        public void setCountyTaxField(double countyTaxField) {
            this.countyTaxField = countyTaxField;
        }

        public String getDescriptionField() {
            return descriptionField;
        }

        public void setDescriptionField(String descriptionField) {
            this.descriptionField = descriptionField;
        }

        public double getFedTaxField() {
            return fedTaxField;
        }

        public void setFedTaxField(double fedTaxField) {
            this.fedTaxField = fedTaxField;
        }

        /**
         * Reads the override flag; false unless a setter or the parser stored true.
         */
        public boolean isIsStateTaxOverrideField() {
            return isStateTaxOverrideField;
        }

        public void setIsStateTaxOverrideField(boolean isStateTaxOverrideField) {
            this.isStateTaxOverrideField = isStateTaxOverrideField;
        }

        public String getItemCodeField() {
            return itemCodeField;
        }

        public void setItemCodeField(String itemCodeField) {
            this.itemCodeField = itemCodeField;
        }

        public double getManualTaxField() {
            return manualTaxField;
        }

        public void setManualTaxField(double manualTaxField) {
            this.manualTaxField = manualTaxField;
        }

        public double getOrderLineField() {
            return orderLineField;
        }

        public void setOrderLineField(double orderLineField) {
            this.orderLineField = orderLineField;
        }

        public double getPriceEachField() {
            return priceEachField;
        }

        public void setPriceEachField(double priceEachField) {
            this.priceEachField = priceEachField;
        }

        /**
         * Returns the stored line total; it is not derived from priceEachField times
         * quantityField, so for quantity 3 at 2.50 each it can differ from 7.50 if the source sent
         * another value.
         */
        public double getPriceTotalField() {
            return priceTotalField;
        }

        public void setPriceTotalField(double priceTotalField) {
            this.priceTotalField = priceTotalField;
        }

        public int getQuantityField() {
            return quantityField;
        }

        public void setQuantityField(int quantityField) {
            this.quantityField = quantityField;
        }

        public double getStateTaxField() {
            return stateTaxField;
        }

        public void setStateTaxField(double stateTaxField) {
            this.stateTaxField = stateTaxField;
        }

        public double getTaxableField() {
            return taxableField;
        }

        public void setTaxableField(double taxableField) {
            this.taxableField = taxableField;
        }

        public double getTaxField() {
            return taxField;
        }

        public void setTaxField(double taxField) {
            this.taxField = taxField;
        }

        public double getWeightEachField() {
            return weightEachField;
        }

        public void setWeightEachField(double weightEachField) {
            this.weightEachField = weightEachField;
        }

        /**
         * Returns the stored line weight, independent of weightEachField and quantityField.
         */
        public double getWeightField() {
            return weightField;
        }

        public void setWeightField(double weightField) {
            this.weightField = weightField;
        }
    }
}
