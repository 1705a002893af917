/*
 * Carries an offer request with group offer, customer, quantity and app ids, plus an Auth object
 * that is created with the payload and filled with fixed login values by its own constructor.
 */
package com.obnonia.challenge.app.model.rgo;

import com.obnonia.challenge.parser.JsonField;
import com.obnonia.challenge.parser.JsonObject;

@JsonObject("GroupOfferRequestPayLoad")
public class GroupOfferRequestPayLoad {

    @JsonField("GroupOfferID")
    private int groupOfferID;

    @JsonField("CustomerID")
    private int customerID;

    @JsonField("Qty")
    private int qty;

    @JsonField("AppID")
    private int appId;

    /**
     * Initialised here, and the class has no setter for it, so code going through the getters
     * always reads this Auth instance.
     */
    @JsonField("Auth")
    private Auth auth = new Auth();

    public int getGroupOfferID() {
        return groupOfferID;
    }

    public void setGroupOfferID(int groupOfferID) {
        this.groupOfferID = groupOfferID;
    }

    public int getCustomerID() {
        return customerID;
    }

    public void setCustomerID(int customerID) {
        this.customerID = customerID;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public Auth getAuth() {
        return auth;
    }

    @JsonObject("Auth")
    public class Auth {

        @JsonField("Login")
        private String login;
        @JsonField("Password")
        private String password;


        /**
         * The constructor assigns fixed login and password strings, and Auth has no setters, so
         * every Auth built this way carries the same login pair.
         */
        public Auth() {
            this.login = "demo.user";
            this.password = "PASSWORD_PLACEHOLDER";
        }

        public String getLogin() {
            return login;
        }

        public String getPassword() {
            return password;
        }

    }
}
