/*
 * Lists currencies with lowercase codes; getName returns them as stored and toString uppercases
 * them, so EUR gives "eur" and "EUR".
 */
package com.obnonia.challenge.app.model;

import android.annotation.SuppressLint;

public enum CurrencyCodes
{
	USD("usd"), CAD("cad"), GBP("gbp"), EUR("eur");
	
	private String name;
	
	private CurrencyCodes(String name)
	{
		this.name = name;		
	}
	
	public String getName()
	{
		return this.name;
	}

	/**
	 * The argument-less toUpperCase() follows the default locale, which Lint's DefaultLocale check
	 * flags; this annotation suppresses that warning.
	 */
	@SuppressLint("DefaultLocale")
	@Override
	public String toString() {
		return name.toUpperCase();
	}

}
