package com.obnonia.challenge.app.utils;

import com.obnonia.challenge.app.model.autoorder.AutoOrdersField;

import java.util.Comparator;

/**
 * Orders auto-orders by next run date, earliest first.
 */
public class AutoOrderComparator implements java.util.Comparator<AutoOrdersField> {

	@Override
	public int compare(AutoOrdersField lhs, AutoOrdersField rhs) {
		
		// Null orders or null run dates go after all dated ones and compare as equal among
		// themselves.
		if (lhs == null || lhs.getNextRunDateField() == null) {
			return rhs == null || rhs.getNextRunDateField() == null ? 0 : 1;
		}
		if (rhs == null || rhs.getNextRunDateField() == null) {
			return -1;
		}
		return lhs.getNextRunDateField().compareTo(rhs.getNextRunDateField());
		
	}
	

}
