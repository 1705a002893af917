/*
 * Holds one group offer as read from JSON: identifiers, purchase counts and limits, the retail,
 * current, next-drop and lowest prices, a list of price tiers, app URLs and an auth code. Most
 * getters and setters just pass fields through. The three date fields are stored as raw strings
 * and parsed on every read with the shared formatter StringUtils.dateTimeFormatterAutoOrders,
 * returning null when parsing fails. isExpired builds on getExpires and compares the parsed expiry
 * with the current time. Prices is an inner class holding one tier of the price list.
 */
package com.obnonia.challenge.app.model.rgo;

import com.obnonia.challenge.app.model.CountryCodes;
import com.obnonia.challenge.app.utils.StringUtils;
import com.obnonia.challenge.parser.JsonField;
import com.obnonia.challenge.parser.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@JsonObject("GroupOffer")
public class GroupOffer {

    /**
     * CurrentCount and CurrentCountOnly arrive under separate keys into separate ints; nothing
     * here derives one from the other.
     */
    @JsonField("GroupOfferID")
    private int groupOfferID;
    @JsonField("CurrentCount")
    private int currentCount;
    @JsonField("CurrentCountOnly")
    private int currentCountOnly;
    @JsonField("ItemCode")
    private String itemCode;
    @JsonField("Name")
    private String name;
    @JsonField("Text")
    private String text;
    @JsonField("ImageUrl")
    private String imageUrl;
    @JsonField("Country")
    private CountryCodes country;
    @JsonField("QtyLimit")
    private int qtyLimit;
    @JsonField("MaxQtyPerCustomer")
    private int maxQtyPerCustomer;
    @JsonField("NextPriceDropCount")
    private int nextPriceDropCount;
    @JsonField("PriceIndex")
    private int priceIndex;
    @JsonField("CustomerID")
    private int customerID;
    @JsonField("RetailPrice")
    private double retailPrice;
    @JsonField("CurrentPrice")
    private double currentPrice;
    @JsonField("NextDropPrice")
    private double nextDropPrice;
    @JsonField("AsLowAsPrice")
    private double asLowAsPrice;
    /**
     * Held as a String rather than a number, so callers get the value exactly as parsed and must
     * convert it themselves.
     */
    @JsonField("DiscountMaxPercent")
    private String discountMaxPercent;
    @JsonField("Qty")
    private int qty;
    /**
     * Expires, BillDate and LastPurchase are kept as strings, but their getters return Date by
     * parsing on demand, so each setter takes a String while the matching getter yields a Date.
     */
    @JsonField("Expires")
    private String expires;
    @JsonField("BillDate")
    private String billDate;
    @JsonField("LastPurchase")
    private String lastPurchase;
    /**
     * Prices is a non-static inner class, so each element needs an enclosing GroupOffer instance
     * when it is created.
     */
    @JsonField("Prices")
    private List<Prices> prices;
    @JsonField("BuyInCount")
    private int buyInCount;
    @JsonField("RgoFbAppURL")
    private String rgoFbAppURL;
    @JsonField("RgoMobileWebAppURL")
    private String rgoMobileWebAppURL;
    @JsonField("AuthCode")
    private String authCode;

    public int getGroupOfferID() {
        return groupOfferID;
    }

    public void setGroupOfferID(int groupOfferID) {
        this.groupOfferID = groupOfferID;
    }

    public int getCurrentCount() {
        return currentCount;
    }

    public void setCurrentCount(int currentCount) {
        this.currentCount = currentCount;
    }

    public int getCurrentCountOnly() {
        return currentCountOnly;
    }

    public void setCurrentCountOnly(int currentCountOnly) {
        this.currentCountOnly = currentCountOnly;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public CountryCodes getCountry() {
        return country;
    }

    public void setCountry(CountryCodes country) {
        this.country = country;
    }

    public int getQtyLimit() {
        return qtyLimit;
    }

    public void setQtyLimit(int qtyLimit) {
        this.qtyLimit = qtyLimit;
    }

    public int getMaxQtyPerCustomer() {
        return maxQtyPerCustomer;
    }

    public void setMaxQtyPerCustomer(int maxQtyPerCustomer) {
        this.maxQtyPerCustomer = maxQtyPerCustomer;
    }

    public int getNextPriceDropCount() {
        return nextPriceDropCount;
    }

    public void setNextPriceDropCount(int nextPriceDropCount) {
        this.nextPriceDropCount = nextPriceDropCount;
    }

    public int getPriceIndex() {
        return priceIndex;
    }

    public void setPriceIndex(int priceIndex) {
        this.priceIndex = priceIndex;
    }

    public int getCustomerID() {
        return customerID;
    }

    public void setCustomerID(int customerID) {
        this.customerID = customerID;
    }

    public double getRetailPrice() {
        return retailPrice;
    }

    public void setRetailPrice(double retailPrice) {
        this.retailPrice = retailPrice;
    }

    public double getCurrentPrice() {
        return currentPrice;
    }

    public void setCurrentPrice(double currentPrice) {
        this.currentPrice = currentPrice;
    }

    public double getNextDropPrice() {
        return nextDropPrice;
    }

    public void setNextDropPrice(double nextDropPrice) {
        this.nextDropPrice = nextDropPrice;
    }

    public double getAsLowAsPrice() {
        return asLowAsPrice;
    }

    public void setAsLowAsPrice(double asLowAsPrice) {
        this.asLowAsPrice = asLowAsPrice;
    }

    public String getDiscountMaxPercent() {
        return discountMaxPercent;
    }

    public void setDiscountMaxPercent(String discountMaxPercent) {
        this.discountMaxPercent = discountMaxPercent;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public Date getExpires() {
        // All three date getters use this one formatter, so all three fields must arrive in its
        // single pattern.
        SimpleDateFormat df = StringUtils.dateTimeFormatterAutoOrders;

        try {
            // A ParseException falls through to the null return below, so an unparsable string
            // gives null instead of an exception; DateFormat.parse also stops once the pattern is
            // matched, so trailing text after a valid date is ignored.
            return df.parse(expires);
        } catch (ParseException e) {
        }
        return null;
    }

    public void setExpires(String expires) {
        this.expires = expires;
    }

    public Date getBillDate() {
        SimpleDateFormat df = StringUtils.dateTimeFormatterAutoOrders;

        try {
            // Same parse-or-null rule as getExpires, applied to the bill date string.
            return df.parse(billDate);
        } catch (ParseException e) {
        }
        return null;
    }

    public void setBillDate(String billDate) {
        this.billDate = billDate;
    }

    public Date getLastPurchase() {
        SimpleDateFormat df = StringUtils.dateTimeFormatterAutoOrders;

        try {
            // Same parse-or-null rule again, for the last purchase string.
            return df.parse(lastPurchase);
        } catch (ParseException e) {
        }
        return null;
    }

    public void setLastPurchase(String lastPurchase) {
        this.lastPurchase = lastPurchase;
    }

    /**
     * Returns the stored list itself rather than a copy, so changes made through it show in this
     * offer.
     */
    public List<Prices> getPrices() {
        return prices;
    }

    public void setPrices(List<Prices> prices) {
        this.prices = prices;
    }

    public int getBuyInCount() {
        return buyInCount;
    }

    public void setBuyInCount(int buyInCount) {
        this.buyInCount = buyInCount;
    }

    public String getRgoFbAppURL() {
        return rgoFbAppURL;
    }

    public void setRgoFbAppURL(String rgoFbAppURL) {
        this.rgoFbAppURL = rgoFbAppURL;
    }

    public String getRgoMobileWebAppURL() {
        return rgoMobileWebAppURL;
    }

    public void setRgoMobileWebAppURL(String rgoMobileWebAppURL) {
        this.rgoMobileWebAppURL = rgoMobileWebAppURL;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    /**
     * Expired means the parsed expiry is strictly earlier than now; an expiry equal to the current
     * millisecond still counts as not expired.
     */
    public boolean isExpired() {
        Calendar calendar = Calendar.getInstance();
        // getExpires returns null when the string does not parse, and calling before on null
        // throws NullPointerException, so callers need a parseable Expires value first.
        return getExpires().before(calendar.getTime());
    }

    /**
     * One tier of the price list: the numeric price and its preformatted text are separate fields,
     * so nothing here keeps them in step, and a purchase count goes with each tier.
     */
    @JsonObject("Prices")
    public class Prices {

        @JsonField("Price")
        private double price;

        @JsonField("PriceFormatted")
        private String priceFormatted;

        @JsonField("PurchaseCount")
        private int purchaseCount;

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public String getPriceFormatted() {
            return priceFormatted;
        }

        public void setPriceFormatted(String priceFormatted) {
            this.priceFormatted = priceFormatted;
        }

        public int getPurchaseCount() {
            return purchaseCount;
        }

        public void setPurchaseCount(int purchaseCount) {
            this.purchaseCount = purchaseCount;
        }
    }

}
