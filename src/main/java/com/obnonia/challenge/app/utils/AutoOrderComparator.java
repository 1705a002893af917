package com.obnonia.challenge.app.utils;

import com.obnonia.challenge.app.model.autoorder.AutoOrdersField;

import java.util.Comparator;

/**
 * Orders auto-orders by next run date, earliest first.
 */
public class AutoOrderComparator implements java.util.Comparator<AutoOrdersField> {

	@Override
	public int compare(AutoOrdersField lhs, AutoOrdersField rhs) {
		
		// Null orders or null run dates compare as equal, so they keep no defined position.
		if (lhs == null || rhs == null || lhs.getNextRunDateField() == null || rhs.getNextRunDateField() == null) {
			return 0;
		}
		return lhs.getNextRunDateField().compareTo(rhs.getNextRunDateField());
		
	}
	

}
