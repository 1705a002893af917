/*
 * Describes a product with code, name, descriptions, picture strings, flags and a list of Details
 * entries, each bound to a JSON key. Each Details carries currency, price type, ship method and
 * warehouse values plus a list of Prices; getRetailPrice and getWholesalePrice scan that list for
 * type ids 1 and 3, the values of RETAIL and WHOLESALE, which the static getters also return.
 */
package com.obnonia.challenge.app.model.cart;

import com.obnonia.challenge.app.model.CurrencyCodes;
import com.obnonia.challenge.parser.JsonField;
import com.obnonia.challenge.parser.JsonObject;

import java.util.List;

@JsonObject("Product")
public class Product {
    /**
     * Price type ids matched against Prices.typeId; they are constants, not read from any JSON
     * key.
     */
    private static final int RETAIL = 1;
    private static final int WHOLESALE = 3;

    @JsonField("ItemCode")
    private String code;

    @JsonField("ItemName")
    private String name;

    @JsonField("Desc_Mobile")
    private String descMobile;

    @JsonField("Desc_Web")
    private String descWeb;

    @JsonField("TinyPicture")
    private String tinyPicture;

    @JsonField("SmallPicture")
    private String smallPicture;

    @JsonField("LargePicture")
    private String largePicture;

    /**
     * Null until set; the getter returns the stored list itself.
     */
    @JsonField("Details")
    private List<Details> details;

    @JsonField("Enrollment")
    private boolean enrrolmment;

    @JsonField("Customer")
    private boolean Customer;

    @JsonField("Promoter")
    private boolean Promoter;

    @JsonField("MobileOrder")
    private int mobileOrder;

    @JsonField("Featured")
    private boolean featured;

    /**
     * mobileOrder starts at 0, the same value an int field gets by default; the other fields start
     * null or false.
     */
    public Product() {
        this.mobileOrder  = 0;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescMobile() {
        return descMobile;
    }

    public void setDescMobile(String descMobile) {
        this.descMobile = descMobile;
    }

    public String getDescWeb() {
        return descWeb;
    }

    public void setDescWeb(String descWeb) {
        this.descWeb = descWeb;
    }

    public String getTinyPicture() {
        return tinyPicture;
    }

    public void setTinyPicture(String tinyPicture) {
        this.tinyPicture = tinyPicture;
    }

    public String getSmallPicture() {
        return smallPicture;
    }

    public void setSmallPicture(String smallPicture) {
        this.smallPicture = smallPicture;
    }

    public String getLargePicture() {
        return largePicture;
    }

    public void setLargePicture(String largePicture) {
        this.largePicture = largePicture;
    }

    public List<Details> getDetails() {
        return details;
    }

    public void setDetails(List<Details> details) {
        this.details = details;
    }

    public boolean isEnrrolmment() {
        return enrrolmment;
    }

    public boolean isCustomer() {
        return Customer;
    }

    public boolean isPromoter() {
        return Promoter;
    }

    public void setPromoter(boolean promoter) {
        Promoter = promoter;
    }

    public void setCustomer(boolean customer) {
        Customer = customer;
    }

    public void setEnrrolmment(boolean enrrolmment) {
        this.enrrolmment = enrrolmment;
    }

    public boolean isFeatured() {
        return featured;
    }

    public void setFeatured(boolean featured) {
        this.featured = featured;
    }

    public int getMobileOrder() {
        return mobileOrder;
    }

    public void setMobileOrder(int mobileOrder) {
        this.mobileOrder = mobileOrder;
    }

    /**
     * Returns 1, the same id getRetailPrice looks for in Prices.typeId.
     */
    public static int getRetailPriceType() {
        return RETAIL;
    }

    public static int getWholesalePriceType() {
        return WHOLESALE;
    }

    /**
     * A non-static inner class, so each instance needs an enclosing Product, e.g. product.new
     * Details(); it reads RETAIL and WHOLESALE from Product directly.
     */
    @JsonObject("Details")
    public class Details {
        @JsonField("CurrencyCode")
        private CurrencyCodes currencyCode;
        @JsonField("PriceTypeID")
        private int priceTypeID;
        @JsonField("ShipMethodID")
        private int shipMethodID;
        /**
         * Kept as a String, so comparisons with numeric warehouse ids need a conversion.
         */
        @JsonField("WareHouseID")
        private String wareHouseID;
        @JsonField("Prices")
        private List<Prices> prices;

        public String getWareHouseID() {
            return wareHouseID;
        }

        public void setWareHouseID(String wareHouseID) {
            this.wareHouseID = wareHouseID;
        }

        public CurrencyCodes getCurrencyCode() {
            return currencyCode;
        }

        public void setCurrencyCode(CurrencyCodes currencyCode) {
            this.currencyCode = currencyCode;
        }

        public int getPriceTypeID() {
            return priceTypeID;
        }

        public void setPriceTypeID(int priceTypeID) {
            this.priceTypeID = priceTypeID;
        }

        public List<Prices> getPrices() {
            return prices;
        }

        public void setPrices(List<Prices> prices) {
            this.prices = prices;
        }

        public int getShipMethodID() {
            return shipMethodID;
        }

        public void setShipMethodID(int shipMethodID) {
            this.shipMethodID = shipMethodID;
        }

        /**
         * Returns the first price whose typeId is 1, parsed as a float: for Prices [{TypeId 3,
         * Value "12.50"}, {TypeId 1, Value "19.99"}] it returns 19.99f, and a later entry with the
         * same type id is ignored.
         */
        public float getRetailPrice() {
            // A null list or no entry with type 1 yields 0, which looks the same as a real price
            // of zero.
            if (this.prices != null) {
                for (Prices p : this.prices) {
                    if (p.getTypeId() == RETAIL) {
                        // Float.valueOf throws NumberFormatException for text that is not a number
                        // and NullPointerException for a null value; nothing here catches either.
                        return Float.valueOf(p.getValue());
                    }
                }
            }
            return 0;
        }

        /**
         * Same scan for typeId 3: with the list above it returns 12.5f, and 0 when the list is
         * null or has no such entry.
         */
        public float getWholesalePrice() {
            if (this.prices != null) {
                for (Prices p : this.prices) {
                    if (p.getTypeId() == WHOLESALE) {
                        return Float.valueOf(p.getValue());
                    }
                }
            }
            return 0;
        }
    }

    /**
     * One price entry: Value holds the amount as text and is parsed only by the Details price
     * getters; Type is a string label and TypeId the number those getters compare.
     */
    @JsonObject("Prices")
    public class Prices {
        @JsonField("Value")
        private String value;
        @JsonField("Type")
        private String type;
        @JsonField("TypeId")
        private int typeId;

        public int getTypeId() {
            return typeId;
        }

        public void setTypeId(int typeId) {
            this.typeId = typeId;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
