package com.obnonia.challenge.app.model;

/**
 * Card types as labelled in the credit_card_types spinner array, in the same order. toString
 * returns the label, which validation compares with the selected spinner text, so each label has
 * to match its array entry exactly.
 */
public enum ValidCreditCards {
	VISA("Visa"),
	MASTERCARD("MasterCard"),
	AMEX("American Express"),
	DISCOVER("Discover"),
	JCB("JCB"),
	DINERS("Diners Club");

	private String label;

	ValidCreditCards(String label) {
		this.label = label;
	}

	/**
	 * Returns the spinner label, not the constant name, e.g. AMEX gives "American Express";
	 * validation depends on this.
	 */
	@Override
	public String toString() {
		return label;
	}
}
