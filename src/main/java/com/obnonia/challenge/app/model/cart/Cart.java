/*
 * Keeps a list of Order lines and saves the whole cart through ChallengeApp.storage.saveCart after
 * each add, edit or remove; setItems replaces the list without saving.
 */
package com.obnonia.challenge.app.model.cart;

import com.obnonia.challenge.app.ChallengeApp;
import com.obnonia.challenge.parser.JsonField;
import com.obnonia.challenge.parser.JsonObject;

import java.util.ArrayList;
import java.util.List;

@JsonObject("cart")
public class Cart {
    @JsonField("items")
    private List<Order> items;

    public Cart() {
        items = new ArrayList<Order>();
    }

    /**
     * Example: with a non-autoship line ABC, quantity 2, start day 5, addItem("abc", 3, false, 9)
     * gives quantity 5 and start day 9 and keeps SKU ABC.
     */
    public void addItem(String productCode, int quantity, boolean autoship, int startDay) {
        Order item = findProductInCart(productCode, autoship, startDay);
        if (item == null) {
            items.add(new Order(productCode, quantity, autoship, startDay));
        } else {
            item.setQuantity(item.getQuantity() + quantity);
            item.setAutoship(autoship);
            item.setStartDay(startDay);
        }
        ChallengeApp.storage.saveCart(this);
    }

    public void editOrder(Order order, int newquantity, boolean newautoship, int newstartDay) {
        order.setQuantity(newquantity);
        order.setStartDay(newstartDay);
        order.setAutoship(newautoship);
        ChallengeApp.storage.saveCart(this);
    }

    public void removeOrder(Order order) {
        // Order does not override equals, so only the very instance held in this cart is removed;
        // an equal-valued copy leaves the list unchanged.
        items.remove(order);
        ChallengeApp.storage.saveCart(this);
    }

    public void removeAll() {
        items.clear();
        ChallengeApp.storage.saveCart(this);
    }

    public Order findProductInCart(String productCode, boolean autoship, int startDay) {
        Order result = null;
        for (Order item : items) {
            if (item.getSku().equalsIgnoreCase(productCode) && item.isAutoship() == autoship) {
                // Non-autoship lines match on SKU alone, ignoring startDay; autoship lines also
                // need the same start day.
                if (autoship && item.getStartDay() == startDay || !autoship) {
                    result = item;
                    break;
                }
            }
        }
        return result;
    }

    public List<Order> getItems() {
        return items;
    }

    public void setItems(List<Order> items) {
        this.items = items;
    }
}
