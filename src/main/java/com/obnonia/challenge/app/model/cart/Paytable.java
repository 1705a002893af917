/*
 * Enumerates seven payment types, each tied to a fixed number from 0 to 6.
 */
package com.obnonia.challenge.app.model.cart;

public enum Paytable {
    CHECK(0),
    WIRE_TRANSFER(1),
    PAYMENT_CARD(2),
    DIRECT_DEPOSIT(3),
    ON_HOLD(4),
    BANK_WIRE(5),
    DEBIT_CARD_HOLD(6);

    private int pos;

    Paytable(int pos) {
        this.pos = pos;
    }

    /**
     * Yields the number as text, e.g. "2" for PAYMENT_CARD, not the constant name.
     */
    @Override
    public String toString() {
        return String.valueOf(pos);
    }
}
