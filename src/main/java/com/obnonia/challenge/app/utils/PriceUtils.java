/*
 * Chooses which of a product's two prices applies to a customer, based on the customer's main
 * country and numeric customer type, and gives the matching price-type code. All three methods
 * share the same nested switch table. Two of them return a price from Product.Details, for an
 * Enrollment or a User, and one returns a price-type code from Product, so a change to one table
 * must be copied to the others to keep them agreeing. Checked case by case, the result is retail
 * only for type 1 in the US and type 11 in the US or Canada. Every other pairing gives wholesale,
 * including countries not listed.
 */
package com.obnonia.challenge.app.utils;

import com.obnonia.challenge.app.model.CountryCodes;
import com.obnonia.challenge.app.model.User;
import com.obnonia.challenge.app.model.cart.Product;
import com.obnonia.challenge.app.model.enrollment.Enrollment;

public class PriceUtils {

    /**
     * Reads the country and type from the enrollment; a null main country makes the switch on the
     * enum throw NullPointerException before any price is read.
     */
    public static float getPriceForUser(Enrollment user, Product.Details product) {
        // unmatched customer types fall through to the next country's rules
        switch (user.getMainCountry()) {
            case US:
                switch (user.getCustomerType()) {
                    case 1:
                        return product.getRetailPrice();

                    case 2:
                    case 3:
                        return product.getWholesalePrice();
                }
            // Also reached by a US customer whose type matched nothing above: US type 11 lands
            // here and gets the retail price, and US type 9 gets wholesale.
            case CA:
                switch (user.getCustomerType()) {
                    case 9:
                    case 10:
                        return product.getWholesalePrice();

                    case 11:
                        return product.getRetailPrice();
                }
            case UK:
            case GB:
            case IE:
                switch (user.getCustomerType()) {
                    case 15:
                    case 16:
                    case 17:
                        return product.getWholesalePrice();
                }
            case DE:
            case AT:
                switch (user.getCustomerType()) {
                    case 15:
                    case 16:
                    case 17:
                        return product.getWholesalePrice();
                }
                // Ends the fall-through chain, so DE and AT types other than 15 to 17 reach the
                // wholesale default below.
                break;
        }
        return product.getWholesalePrice();
    }


    /**
     * Same table as the Enrollment overload, read from a User instead.
     */
    public static float getPriceForUser(User user, Product.Details product) {
        // unmatched customer types fall through to the next country's rules
        switch (user.getMainCountry()) {
            case US:
                switch (user.getCustomerType()) {
                    case 1:
                        return product.getRetailPrice();

                    case 2:
                    case 3:
                        return product.getWholesalePrice();
                }
            case CA:
                switch (user.getCustomerType()) {
                    case 9:
                    case 10:
                        return product.getWholesalePrice();

                    case 11:
                        return product.getRetailPrice();
                }
            case UK:
            case GB:
            case IE:
                switch (user.getCustomerType()) {
                    case 15:
                    case 16:
                    case 17:
                        return product.getWholesalePrice();
                }
            case DE:
            case AT:
                switch (user.getCustomerType()) {
                    case 15:
                    case 16:
                    case 17:
                        return product.getWholesalePrice();
                }
                break;
        }
        return product.getWholesalePrice();
    }


    /**
     * Takes the country and type directly and returns the code from Product.getRetailPriceType or
     * getWholesalePriceType instead of a price; for example, CA with type 11 yields the retail
     * type code.
     */
    public static int getCustomerPriceType(CountryCodes countryID, int customerType) {
        // unmatched customer types fall through to the next country's rules
        switch (countryID) {
            case US:
                switch (customerType) {
                    case 1:
                        return Product.getRetailPriceType();

                    case 2:
                    case 3:
                        return Product.getWholesalePriceType();
                }
            case CA:
                switch (customerType) {
                    case 9:
                    case 10:
                        return Product.getWholesalePriceType();

                    case 11:
                        return Product.getRetailPriceType();
                }
            case UK:
            case GB:
            case IE:
                switch (customerType) {
                    case 15:
                    case 16:
                    case 17:
                        return Product.getWholesalePriceType();
                }
            case DE:
            case AT:
                switch (customerType) {
                    case 15:
                    case 16:
                    case 17:
                        return Product.getWholesalePriceType();
                }
                break;
        }
        return Product.getWholesalePriceType();
    }
}
