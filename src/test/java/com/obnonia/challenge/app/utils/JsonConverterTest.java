/*
 * Checks how toHttpPostFields turns JsonField-named fields into a form body: values are
 * URL-encoded (space as plus, ampersand as %26), pairs are joined by ampersands, and a field set
 * to null is left out entirely.
 */
package com.obnonia.challenge.app.utils;

import static org.junit.Assert.assertEquals;

import com.obnonia.challenge.app.model.rgo.PurchaseGroupOffer;
import com.obnonia.challenge.parser.JsonField;

import org.junit.Test;

public class JsonConverterTest {

	@Test
	public void formFieldsAreEncodedJoinedAndNullsDropped() {
		PurchaseGroupOffer offer = new PurchaseGroupOffer();
		offer.setGroupOfferId(7);
		offer.setObnoniaCustomerID("a b&c");
		offer.setQty(2);
		offer.setItemCode("KIT-1");
		assertEquals("GroupOfferID=7&ObnoniaCustomerID=a+b%26c&Qty=2&ItemCode=KIT-1",
				JsonConverter.toHttpPostFields(offer));

		offer.setItemCode(null);
		assertEquals("GroupOfferID=7&ObnoniaCustomerID=a+b%26c&Qty=2",
				JsonConverter.toHttpPostFields(offer));
		assertEquals("a=1&b=x", JsonConverter.toHttpPostFields(new Pair()));
	}

	/**
	 * Pair shows the same encoding works for any class whose fields carry JsonField names; the int
	 * 1 is written as its decimal text, and a comes before b.
	 */
	public static class Pair {
		@JsonField("a")
		private int a = 1;
		@JsonField("b")
		private String b = "x";

		public int getA() {
			return a;
		}

		public String getB() {
			return b;
		}
	}
}
