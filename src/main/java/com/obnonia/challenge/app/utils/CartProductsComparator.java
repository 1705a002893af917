/*
 * Orders cart products by ascending mobile order, so orders 3 and 5 give -2 and the first product
 * sorts ahead.
 */
package com.obnonia.challenge.app.utils;

import com.obnonia.challenge.app.model.cart.Product;

import java.util.Comparator;

public class CartProductsComparator implements Comparator<Product> {

	@Override
	public int compare(Product p1, Product p2) {
		
		// If either product is null, the pair counts as equal.
		if (p1 == null || p2 == null) {
			return 0;
		}
		
		return p1.getMobileOrder() - p2.getMobileOrder();
		
	}

	
}
