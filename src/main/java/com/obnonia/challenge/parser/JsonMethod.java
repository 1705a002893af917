/*
 * Marks a method with a json variable name, kept at runtime so reflection can read the value.
 */
package com.obnonia.challenge.parser;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JsonMethod {

	/**
	 * json variable name
	 */
	public abstract String value();

}
