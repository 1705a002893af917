/*
 * Holds one auto order: an id, four money amounts as doubles, a list of DetailsField line items,
 * three dates kept as raw strings, and a currency code. The date getters parse their string with
 * StringUtils.dateTimeFormatterAutoOrders on every call. They return null when the string is
 * missing or fails to parse, while the date setters store the string untouched. The other
 * accessors pass values straight through.
 */
package com.obnonia.challenge.app.model.autoorder;

import com.obnonia.challenge.app.model.CurrencyCodes;
import com.obnonia.challenge.app.utils.StringUtils;
import com.obnonia.challenge.parser.JsonField;
import com.obnonia.challenge.parser.JsonObject;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

@JsonObject("AutoOrdersField")
public class AutoOrdersField {

    @JsonField("autoOrderIDField")
    private String autoOrderIDField;

    /**
     * The four amounts are independent fields. Nothing in this class checks that totalField equals
     * subtotal plus tax plus shipping, and currencyCode is the only currency information attached
     * to them.
     */
    @JsonField("totalField")
    private double totalField;

    @JsonField("subTotalField")
    private double subTotalField;

    @JsonField("taxTotalField")
    private double taxTotalField;

    @JsonField("shippingTotalField")
    private double shippingTotalField;

    /**
     * The getter returns and the setter stores this list reference directly, so changes made
     * through either side are visible to this object.
     */
    @JsonField("detailsField")
    private List<DetailsField> detailsField;

    /**
     * Kept as the text received, with conversion to Date happening only in the getters. An
     * unparseable value is therefore stored without complaint and shows up later as null.
     */
    @JsonField("startDateField")
    private String startDateField;

    @JsonField("nextRunDateField")
    private String nextRunDateField;

    @JsonField("lastRunDateField")
    private String lastRunDateField;

    @JsonField("currencyCode")
    private CurrencyCodes currencyCode;

    public String getAutoOrderIDField() {
        return autoOrderIDField;
    }

    public void setAutoOrderIDField(String autoOrderIDField) {
        this.autoOrderIDField = autoOrderIDField;
    }

    public double getTotalField() {
        return totalField;
    }

    public void setTotalField(double totalField) {
        this.totalField = totalField;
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

    public double getShippingTotalField() {
        return shippingTotalField;
    }

    public void setShippingTotalField(double shippingTotalField) {
        this.shippingTotalField = shippingTotalField;
    }

    public List<DetailsField> getDetailsField() {
        return detailsField;
    }

    public void setDetailsField(List<DetailsField> detailsField) {
        this.detailsField = detailsField;
    }

    /**
     * Returns null when the stored string is absent or cannot be parsed by the shared auto-order
     * formatter, so callers must treat null as "no usable date". The setter takes the raw string,
     * not a Date, so get and set are not symmetric.
     */
    public Date getStartDateField() {
        Date tempDate = null;

        try {
            tempDate = startDateField != null ? StringUtils.dateTimeFormatterAutoOrders.parse(startDateField) : null;
        } catch (ParseException pe) {
            tempDate = null;
        }

        return tempDate;
    }

    public void setStartDateField(String startDateField) {
        this.startDateField = startDateField;
    }

    /**
     * Same parse-or-null pattern as getStartDateField. It reparses on each call, so a new string
     * from setLastRunDateField takes effect on the next read.
     */
    public Date getLastRunDateField() {
        Date tempDate = null;

        try {
            tempDate = lastRunDateField != null ? StringUtils.dateTimeFormatterAutoOrders.parse(lastRunDateField) : null;
        } catch (ParseException pe) {
            tempDate = null;
        }

        return tempDate;
    }

    public void setLastRunDateField(String lastRunDateField) {
        this.lastRunDateField = lastRunDateField;
    }

    public Date getNextRunDateField() {
        Date tempDate = null;

        try {
            tempDate = nextRunDateField != null ? StringUtils.dateTimeFormatterAutoOrders.parse(nextRunDateField) : null;
        } catch (ParseException pe) {
            tempDate = null;
        }

        return tempDate;
    }

    public void setNextRunDateField(String nextRunDateField) {
        this.nextRunDateField = nextRunDateField;
    }

    public CurrencyCodes getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(CurrencyCodes currencyCode) {
        this.currencyCode = currencyCode;
    }
}
