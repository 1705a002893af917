/*
 * Enumerates the supported countries, each carrying its two-letter code as its name, with a
 * display variant that merges GB into UK.
 */
package com.obnonia.challenge.app.model;

public enum CountryCodes
{
	US("US"), UK("UK"), CA("CA"),GB("GB"), JA("JA"), DE("DE"), AT("AT"), IE("IE"),NL("NL");
	
	private String name;
	
	private CountryCodes(String name)
	{
		this.name = name;		
	}
	
	public String getName()
	{
		return name;
	}

	/**
	 * Returns the constant's own name, except that GB shows as "UK"; for example GB.getNameForUI()
	 * gives "UK" while GB.getName() gives "GB".
	 */
	public String getNameForUI(){
		String nameForUI = "";
		switch(this){
			case US:
				nameForUI = US.getName();
				break;
			case UK:
			case GB:
				nameForUI = UK.getName();
				break;
			case CA:
				nameForUI = CA.getName();
				break;
			case JA:
				nameForUI = JA.getName();
				break;
			case DE:
				nameForUI = DE.getName();
				break;
			case AT:
				nameForUI = AT.getName();
				break;
			case IE:
				nameForUI = IE.getName();
				break;
			case NL:
				nameForUI = NL.getName();
				break;
		}
		return nameForUI;
	}
}
